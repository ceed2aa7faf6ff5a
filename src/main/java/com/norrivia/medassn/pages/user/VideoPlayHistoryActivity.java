/*
 * Shows the user's video watch history as a paged list. Pages of PAGE_SIZE items are requested
 * from VideoDao with a zero-based page index. One shared observer handles every page and reads the
 * page field to decide whether to replace or append, so that field must always match the request
 * in flight. Pull-to-refresh, a tap on the empty layout and a local broadcast all restart at page
 * 0, while load-more moves page forward. Tapping a row opens VideoWCPAActivity for that video's
 * id.
 */
package com.norrivia.medassn.pages.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseRecyclerViewActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.VideoHistory;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class VideoPlayHistoryActivity extends BaseRecyclerViewActivity {

    /**
     * Sent as the page-size parameter and also compared with each returned page's size to detect
     * the last page.
     */
    private static final int PAGE_SIZE = 15;
    private VideoPlayHistoryAdapter adapter;
    /**
     * Zero-based index of the most recently requested page. onError lowers it again when a later
     * page fails.
     */
    private int page = 0;
    /**
     * Holds only the latest page request, so loadFirstPage can cancel it.
     */
    private Subscription pageSubscription;
    /**
     * A single observer instance receives every page, which is why it depends on the page field
     * rather than on anything passed with the result.
     */
    private Observer observer = new ResonseObserver<List<VideoHistory>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(List<VideoHistory> videoHistories) {
            // Both spinners, refresh and load-more, stop for every result, empty or not.
            getSwipeRefreshWidget().setRefreshing(false);
            getAdapter().loadMoreComplete();
            // An empty first page empties the list and shows the empty layout. An empty page ends
            // paging.
            if(videoHistories == null || (videoHistories != null && videoHistories.size() == 0)) {
                if(page == 0) {
                    getAdapter().getData().clear();
                    getAdapter().notifyDataSetChanged();
                    getEmptyLayout().setType(EmptyLayout.NODATA_EMPTY);
                }
                getAdapter().loadMoreEnd();
                return;
            }
            // The first page replaces the list, so a refresh or broadcast reload does not
            // duplicate rows already shown.
            if(page == 0) {
                getAdapter().getData().clear();
                getAdapter().getData().addAll(videoHistories);
                getAdapter().notifyDataSetChanged();
            } else {
                getAdapter().getData().addAll(videoHistories);
                getAdapter().notifyDataSetChanged();
            }

            // A page shorter than PAGE_SIZE ends paging. For example, 15 items keep load-more on,
            // while 9 items call loadMoreEnd. A full final page costs one extra request that comes
            // back empty and ends paging.
            if(videoHistories == null || (videoHistories != null && videoHistories.size() < PAGE_SIZE)) {
                getAdapter().loadMoreEnd();
            } else {
                // A full page turns load-more on, which a refresh may need after an earlier
                // loadMoreEnd.
                getAdapter().setEnableLoadMore(true);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The error layout is set for any failed page, and the refresh spinner stops.
            getEmptyLayout().setType(EmptyLayout.NETWORK_ERROR);
            getSwipeRefreshWidget().setRefreshing(false);
            // A failed later page is asked for again on the next load-more.
            if(page > 0) {
                // For example, a failed page 3 sets page back to 2, so the next
                // onLoadMoreRequested asks for 3 again. A failed first page keeps page at 0, and a
                // tap on the empty layout retries it.
                page = page - 1;
                getAdapter().loadMoreFail();
            }
        }
    };

    public static Intent startIntent(Context context) {
        return new Intent(context, VideoPlayHistoryActivity.class);
    }

    /**
     * Created on first call and reused afterwards, so every caller and the observer work on the
     * same adapter and data list.
     */
    @Override
    protected VideoPlayHistoryAdapter getAdapter() {
        if(adapter == null) {
            adapter = new VideoPlayHistoryAdapter();
        }
        return adapter;
    }

    @Override
    protected void init() {
        getBar().setTitle("播放记录");
        getEmptyLayout().setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        getRecyclerView().addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, and the numeric video id is passed on
                // as a String.
                VideoHistory videoHistory = getAdapter().getItem(position);
                VideoWCPAActivity.startActivityWithVideoId(VideoPlayHistoryActivity.this,
                        String.valueOf(videoHistory.getVideoid()));
            }
        });
        loadFirstPage();
        // The action string must match the check in broadcastReceiver and the one used by senders.
        IntentFilter intentFilter = new IntentFilter("com.norrivia.course.action.update.video.play.history");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in init, so no receiver stays registered once the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onRefresh() {
        // Load-more may have been turned off by loadMoreEnd, so it is switched back on before
        // reloading from the start.
        getAdapter().setEnableLoadMore(true);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // A later page still on its way would be taken for the first page, so it is dropped.
        if(pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        page = 0;
        loadPage(page);
    }

    private void loadPage(int page) {
        // The parameter shadows the field. The subscription is stored before it is handed to
        // addSubscription so loadFirstPage can cancel it later.
        addSubscription(pageSubscription = VideoDao
                .getvideowatch_v1_1(String.valueOf(PAGE_SIZE), String.valueOf(page))
                .subscribe(observer));
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised before the request is made; onError undoes this if the page fails.
        page = page + 1;
        loadPage(page);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.norrivia.course.action.update.video.play.history")) {
                loadFirstPage();
            }
        }
    };
}
