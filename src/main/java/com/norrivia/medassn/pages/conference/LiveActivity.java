/*
 * Shows a conference's videos in three sections (ongoing, upcoming, past), loaded page by page
 * from HomeDao.videolist using the conference id taken from the intent extra. onCreate reads the
 * id, builds the bar and then wires the views; without an id it only shows a toast and never
 * requests. requestServer serves the first load, pull-to-refresh, retry and load-more alike. Each
 * successful response sorts items by live status into the three lists, builds section entities on
 * page 0, hands the section list to LiveAdapter and advances page. page, the three lists and
 * homeListEntities carry over between calls, so a full reload must reset page to 0 first.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.HomeInitEntity;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.conference.adapter.LiveAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.utils.GotoUitl;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity {


    /**
     * Shows the loading, error and no-data states over the list, and its click acts as the retry
     * button.
     */
    private EmptyLayout empty_layout;
    private SwipeRefreshLayout srl_home_list;
    private RecyclerView rv_home_list;

    /**
     * 正在直播
     */
    private ArrayList<VideoListItemEntity> living;

    /**
     * 直播预告
     */
    private ArrayList<VideoListItemEntity> livepre;
    /**
     * 历史直播
     */
    private ArrayList<VideoListItemEntity> liveend;

    private LiveAdapter liveAdapter;

    /**
     * Zero-based page index sent with each request; it goes up after each successful response and
     * is reset to 0 by refresh and retry, and 0 also makes onNext start from fresh lists.
     */
    private int page = 0;

    /**
     * Replaced on every response; onCompleted reads it to decide whether to show the no-data
     * state.
     */
    private HomeInitEntity homeInitEntity;

    /**
     * Section list given to the adapter; created only when page is 0, so later pages keep working
     * on the same list object.
     */
    private List<HomeListEntity> homeListEntities;

    /**
     * Passes the conference id under the ID key, which initData reads back.
     */
    public static void StartActivity(Context context, String id) {

        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }


    private static final String ID = "id";

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // Must run before initView, because initView checks id to decide whether to build the list
        // at all.
        initData();
        initBar();
        initView();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
    }


    private void initView() {
        // With no conference id the views stay unbound and no request is made.
        if (id == null) {
            ToastUtils.makeText(this, "会议不存在");
        } else {
            rv_home_list = (RecyclerView) findViewById(R.id.rv_home_list);
            srl_home_list = (SwipeRefreshLayout) findViewById(R.id.srl_home_list);
            empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);

            empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 0;
                    requestServer(true);
                }
            });

            rv_home_list.setLayoutManager(new LinearLayoutManager(this));
            rv_home_list.setHasFixedSize(false);
            rv_home_list.buildDrawingCache(false);

            srl_home_list.setColorSchemeResources(R.color.theme_color);
            srl_home_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 0;
                    // Refresh passes false so the full-screen loading overlay stays hidden while
                    // the swipe spinner shows progress.
                    requestServer(false);
                }
            });

            // This replaces the retry listener set above, because a view keeps a single click
            // listener, so it retries the same way.
            empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 0;
                    requestServer(true);
                }
            });

            // Starts empty; requestServer fills it through setNewData.
            liveAdapter = new LiveAdapter(R.layout.item_home_list_grid, new ArrayList<>());

            liveAdapter.addOnClickLiveListener(new LiveAdapter.OnClickLiveListener() {
                @Override
                public void Onclick(VideoListItemEntity videosBean) {
                    onClickLive(videosBean);
                }
            });
            liveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // page is not reset here: it already points at the next page because onNext
                    // increments it after each success.
                    requestServer(false);
                }
            });
            rv_home_list.setAdapter(liveAdapter);
            // The first load passes true so the full-screen loading state shows until the response
            // arrives.
            requestServer(true);

        }
    }


    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("会议直播");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Video items open the player at once; live items first fetch the live detail through
     * LiveModel, then open the live screen with it; items of neither type are ignored.
     */
    public void onClickLive(VideoListItemEntity videosBean) {
        if (videosBean.isVideoType()) {
            VideoWCPAActivity.startActivityWithVideoId(this, videosBean.getVideoid());
        } else if (videosBean.isLiveType()) {
            //获取直播详情
            addSubscription(LiveModel.obtainLiveDetail(videosBean.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                @Override
                public void onNext(LiveDetailEntity entity) {
                    GotoUitl.gotoLive(LiveActivity.this, entity);
                }
            }));
        }
    }

    private void requestServer(final boolean isLazyload) {
        // The flag chooses between the full-screen loading state (first load, retry) and a hidden
        // overlay (refresh, load-more); onError uses the same flag to decide whether to show the
        // error state.
        empty_layout.setType(isLazyload ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
        addSubscription(HomeDao.videolist("", id, page).subscribe(new ResonseObserver<List<VideoListItemEntity>>() {
            @Override
            public void onCompleted() {
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                srl_home_list.setRefreshing(false);
                // Falls back to the no-data state only when the banner has no news and no section
                // was built.
                if ((homeInitEntity.getBannerEntity() == null || homeInitEntity.getBannerEntity().getNews().size() == 0) && homeInitEntity.getHomeListEntities().size() == 0) //如果两个都没有
                {
                    empty_layout.setType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onNext(List<VideoListItemEntity> viedioInitEntity) {
                HomeInitEntity entity = new HomeInitEntity();
                homeInitEntity = entity;
                List<VideoListItemEntity> listEntities = viedioInitEntity;
                // Page 0 starts from new lists, dropping earlier items; later pages append to the
                // existing lists.
                if (page == 0) {
                    living = new ArrayList<>();
                    livepre = new ArrayList<>();
                    liveend = new ArrayList<>();
                    homeListEntities = new ArrayList<>();
                }
                entity.setHomeListEntities(homeListEntities);
                if (listEntities.size() > 0) {
                    // LIVE_STATUS_ING goes to living, either sign-up status goes to livepre, and
                    // any other status, including null, goes to liveend; for example statuses ING,
                    // HAS_SIGN_UP and one other put one item in each list.
                    for (VideoListItemEntity listEntity : listEntities) {
                        String livestatus = listEntity.getLivestatus();
                        if (VideoListItemEntity.LIVE_STATUS_ING.equals(livestatus)) {//直播中
                            living.add(listEntity);
                        } else if (VideoListItemEntity.LIVE_STATUS__NOT_SIGN_UP.equals(livestatus) || VideoListItemEntity.LIVE_STATUS_HAS_SIGN_UP.equals(livestatus)) {//直播预告
                            livepre.add(listEntity);
                        } else {//历史直播
                            liveend.add(listEntity);
                        }
                    }
                    // Sections are created only on page 0, in the fixed order ongoing, upcoming,
                    // past, and an empty group gets no section; later pages add no sections.
                    if (living.size() > 0 && page == 0) {//正在直播
                        HomeListEntity livingEntity = new HomeListEntity();
                        livingEntity.setVideotypename("正在进行");
                        livingEntity.setVideoListItemEntities(living);
                        homeListEntities.add(livingEntity);
                    }
                    if (livepre.size() > 0 && page == 0) {//直播预告
                        HomeListEntity livpreEntity = new HomeListEntity();
                        livpreEntity.setVideotypename("直播预告");
                        livpreEntity.setVideoListItemEntities(livepre);
                        homeListEntities.add(livpreEntity);
                    }
                    if (liveend.size() > 0 && page == 0) {
                        HomeListEntity livendEntity = new HomeListEntity();
                        livendEntity.setVideotypename("历史直播");
                        livendEntity.setVideoListItemEntities(liveend);
                        homeListEntities.add(livendEntity);
                    }
                }
                liveAdapter.setNewData(homeListEntities);
                // A page of 15 or more items means more may follow, so load-more stays on; fewer
                // ends it, e.g. 15 items call loadMoreComplete, 14 call loadMoreEnd.
                if (viedioInitEntity.size() >= 15) {
                    liveAdapter.loadMoreComplete();
                } else {
                    liveAdapter.loadMoreEnd();
                }
                // Advancing only after success means a failed load-more asks for the same page
                // again.
                page++;
            }

            @Override
            public void onError(Throwable e) {
                // The error state shows only for first load or retry; otherwise the overlay stays
                // hidden and load-more is marked failed.
                empty_layout.setType(isLazyload ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
                srl_home_list.setRefreshing(false);
                liveAdapter.loadMoreFail();
            }
        }));
    }
}
