package com.norrivia.live.ui.img;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.base.activityresult.IActivityIntentProvider;
import com.norrivia.live.R;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of pictures. The first networkCount entries are network images of
 * the given bucket, the rest local files. When editable, the shown picture can be deleted.
 * <p>
 * Started either through INTENT_PROVIDER or with the raw extras "urls", "position" (0-based) and
 * "networkCount". It always answers RESULT_OK with "urls" (the list as left, deletions applied)
 * and "position" (the page shown last, 1-based).
 */
public class ImagePagerActivity extends AppCompatActivity implements OnPagerListener {
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_NETWORK_COUNT = "networkCount";
    private static final String EXTRA_EDITABLE = "editable";
    private static final String EXTRA_BUCKET_TYPE = "bucketType";

    public static final IActivityIntentProvider<Data> INTENT_PROVIDER = new IActivityIntentProvider<Data>() {
        @Override
        public Intent provideIntent(Context context, Data data) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_URLS, data.urls);
            intent.putExtra(EXTRA_POSITION, data.position);
            intent.putExtra(EXTRA_NETWORK_COUNT, data.networkCount);
            intent.putExtra(EXTRA_EDITABLE, data.editable);
            intent.putExtra(EXTRA_BUCKET_TYPE, data.type);
            return intent;
        }
    };

    public static class Data {
        private final ArrayList<String> urls;
        private final int position;
        private final int networkCount;
        private final boolean editable;
        private final BucketType type;

        /**
         * @param urls         pictures to page through
         * @param position     0-based page to open at
         * @param networkCount how many leading entries are network images
         * @param editable     whether the shown picture can be deleted
         * @param type         bucket of the network images
         */
        public Data(ArrayList<String> urls, int position, int networkCount, boolean editable, BucketType type) {
            this.urls = urls;
            this.position = position;
            this.networkCount = networkCount;
            this.editable = editable;
            this.type = type;
        }
    }

    private ViewPager viewPager;
    private TextView tvTitle;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        Intent intent = getIntent();
        ArrayList<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        int networkCount = intent.getIntExtra(EXTRA_NETWORK_COUNT, 0);
        // The raw-extra form (CreateFaqActivity) carries no flag and takes the edited list back,
        // so a missing flag means editable.
        boolean editable = intent.getBooleanExtra(EXTRA_EDITABLE, true);
        BucketType type = (BucketType) intent.getSerializableExtra(EXTRA_BUCKET_TYPE);
        if (type == null) {
            type = BucketType.PUBLIC;
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvTitle = (TextView) findViewById(R.id.textView_title);
        View ivDelete = findViewById(R.id.image_right);
        findViewById(R.id.image_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        if (editable) {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }

        adapter = new PreviewAdapter(networkCount, type, this);
        adapter.getPictures().addAll(urls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        viewPager.setCurrentItem(position, false);
        updateTitle();
    }

    private void updateTitle() {
        tvTitle.setText(getString(R.string.image_pager_index, viewPager.getCurrentItem() + 1, adapter.getCount()));
    }

    /**
     * Removes the shown picture. A network entry also lowers networkCount, so the entries after it
     * keep their kind. Deleting the last picture closes the pager.
     */
    private void deleteCurrent() {
        int current = viewPager.getCurrentItem();
        adapter.getPictures().remove(current);
        if (current < adapter.getNetworkCount()) {
            adapter.setNetworkCount(adapter.getNetworkCount() - 1);
        }
        if (adapter.getPictures().isEmpty()) {
            finishWithResult();
            return;
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_URLS, adapter.getPictures());
        data.putExtra(EXTRA_POSITION, viewPager.getCurrentItem() + 1);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onTap(View view, String url, BucketType type) {
        finishWithResult();
    }

    @Override
    public void onLongPress(View view, String url, BucketType type) {
        // No action on long press.
    }
}
