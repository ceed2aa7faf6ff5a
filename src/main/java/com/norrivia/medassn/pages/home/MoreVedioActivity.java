package com.norrivia.medassn.pages.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.BaseVideoItemEntity;
import com.norrivia.medassn.pages.home.fragment.VideoMoreFragment;

/**
 * 精选视频, all of them: the "more" page of the recommended home page's video section. The
 * section comes with the intent; VideoMoreFragment shows its videos.
 */
public class MoreVedioActivity extends BaseActivity {

    private static final String EXTRA_ENTITY = "entity";

    public static void startActivity(Context context, BaseVideoItemEntity entity) {
        Intent intent = new Intent(context, MoreVedioActivity.class);
        intent.putExtra(EXTRA_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Bar bar = new Bar(this);
        bar.setTitle(getString(R.string.home_more_video_title));
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_more_content, VideoMoreFragment.newInstance(getIntent().getSerializableExtra(EXTRA_ENTITY)))
                    .commit();
        }
    }
}
