/*
 * Lists the videos and live streams passed in the Intent under the given title and opens the one
 * that is tapped. A video opens VideoWCPAActivity directly, while a live item first fetches its
 * detail and then opens through GotoUitl.gotoLive, with the request added to the activity's
 * subscriptions. An RxBus subscription refreshes rows whenever a Live object is posted. onCreate
 * reads the extras before initBar and initView, which depend on them.
 */
package com.norrivia.medassn.pages.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrivia.base.app.RxBus;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.SearchVideoListAdapter;
import com.norrivia.medassn.pages.home.adapter.VideoFristListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.utils.GotoUitl;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SearchResultLiveAndVideoActivity extends BaseActivity implements SearchVideoListAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private EmptyLayout emptyLayout;
    private SearchVideoListAdapter videoFristListAdapter;
    private VideoFristListAdapter.OnClickListener onClickListener;
    private View rootView;
    private Subscription mBusSubscription;
    /**
     * Replaced in onCreate by the Intent's list, which is null when the extra is absent.
     */
    private List<VideoListItemEntity> livesOrVideos = new ArrayList<>();
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        rootView = getWindow().getDecorView();
        // Unchecked cast: the caller must store a serializable list of VideoListItemEntity under
        // this key.
        livesOrVideos = (List<VideoListItemEntity>) getIntent().getSerializableExtra("livesOrvides");
        title = getIntent().getStringExtra("title");
        onClickListener = new VideoFristListAdapter.OnClickListener() {
            @Override
            public void onClick(VideoListItemEntity entity) {
                if (entity != null) {
                    if (entity.isVideoType()) {
                        VideoWCPAActivity.startActivityWithVideoId(SearchResultLiveAndVideoActivity.this, entity.getVideoid());
                    } else if (entity.isLiveType()) {
                        addSubscription(LiveModel.obtainLiveDetail(entity.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity entity) {
                                GotoUitl.gotoLive(SearchResultLiveAndVideoActivity.this, entity);
                            }
                        }));
                    }
                }
            }
        };
        // The bus is subscribed before the list is built; refreshItem works from rootView, which
        // is already set above.
        registerRxBus();
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        // The title comes from the Intent extra and is null when that extra was not supplied.
        bar.setTitle(title);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_video_frist_list);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // The data is already in hand, so no loading, empty or error state is shown.
        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
        // The activity itself is passed as the click listener, so taps on rows arrive in onClick
        // below.
        videoFristListAdapter = new SearchVideoListAdapter(R.layout.item_list_item, livesOrVideos, this);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_common);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(videoFristListAdapter);

    }

    private void registerRxBus() {
        // Subscribes only once: a live subscription is kept, while a missing or unsubscribed one
        // is replaced.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            mBusSubscription = RxBus.getDefault()
                    .toObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Every event that is not a Live is ignored.
                            if (o instanceof Live) {
                                SearchVideoListAdapter.refreshItem(rootView, (Live) o);
                            }
                        }
                    });
            // Added to the activity's subscriptions in the same way as the live-detail requests.
            addSubscription(mBusSubscription);
        }

    }

    @Override
    public void onClick(VideoListItemEntity entity) {
        if (entity != null) {
            // Video items open at once, live items need their detail first, and items of neither
            // type do nothing.
            if (entity.isVideoType()) {
                VideoWCPAActivity.startActivityWithVideoId(this, entity.getVideoid());
            } else if (entity.isLiveType()) {
                // The detail request is added to the activity's subscriptions; on success, the
                // returned detail opens the live screen.
                addSubscription(LiveModel.obtainLiveDetail(entity.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                    @Override
                    public void onNext(LiveDetailEntity entity) {
                        GotoUitl.gotoLive(SearchResultLiveAndVideoActivity.this, entity);
                    }
                }));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
