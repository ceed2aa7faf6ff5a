/*
 * Shows one category's videos and lives: a banner header above sections grouped by live status,
 * with pull-to-refresh and paged load-more. initViews builds the views and the bus subscription.
 * initData then reads the arguments stored by newInstance and makes the first request, so the
 * views exist before any request runs. Each requestServer call fetches the page held in `page`. A
 * page 0 response resets the status buckets and the sections, later pages append items, and the
 * adapter always receives the shared homeListEntities list. Banner and list clicks open a video, a
 * live (after fetching its detail) or a web page.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.base.CategoryDifine;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.HomeInitEntity;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.entities.home.RedDotEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.home.ViedioInitEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.HomeItemAdapter;
import com.norrivia.medassn.pages.home.adapter.HomeListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.user.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Also receives row clicks from HomeItemAdapter through onClick.
 */
public class HomeFragment extends BaseProgressLazyFragment implements HomeItemAdapter.OnClickListener {
    private static final String ARG_SECTION_TYPE = "arg_section_type";
    private static final String ARG_CATEGORY_TYPE = "ARG_CATEGORY_TYPE";
    private Subscription mBusSubscription;
    private BGABanner viewBanner;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private EmptyLayout emptyLayout;
    private HomeListAdapter homeListAdapter;
    /**
     * Replaced by a new instance on every response; the initial empty one only supplies the
     * adapter's starting data in initView. onCompleted reads this field to decide whether to show
     * the no-data state.
     */
    private HomeInitEntity homeInitEntity = new HomeInitEntity();
    private CategoryTypeEntity categoryTypeEntity;
    private View rootView;
    /**
     * Set from the arguments in initData (1 if absent) and used as the key into
     * CategoryDifine.categoryMap for every request.
     */
    private int categroyType = -1;
    /**
     * Index of the next page to request. It is incremented after each successful response and
     * reset to 0 only by pull-to-refresh; a response arriving while it is 0 rebuilds the buckets
     * and sections.
     */
    private int page = 0;
    /**
     * Section list handed to the adapter; recreated on page 0 and holding at most three sections,
     * one per non-empty status bucket.
     */
    private List<HomeListEntity> homeListEntities;
    /**
     * Status buckets: lives in progress, upcoming lives (signed up or not), and every other
     * status. Later pages keep appending to the lists created for page 0.
     */
    private ArrayList<VideoListItemEntity> living;
    private ArrayList<VideoListItemEntity> livepre;
    private ArrayList<VideoListItemEntity> liveend;

    /**
     * Both values go into the arguments bundle so they are kept when the fragment is recreated;
     * initData reads them back.
     */
    public static HomeFragment newInstance(int categroyType, Parcelable sectionType) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, sectionType);
        args.putInt(ARG_CATEGORY_TYPE, categroyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);


        // initView creates emptyLayout, the adapter and viewBanner, which requestServer uses once
        // initData runs.
        initView();
        // Calling initViews again does not add a second bus handler, because registerRxBus checks
        // the existing subscription.
        registerRxBus();

        return rootView;

    }

    @Override
    protected void initData() {
        categoryTypeEntity = getArguments().getParcelable(ARG_SECTION_TYPE);
        categroyType = getArguments().getInt(ARG_CATEGORY_TYPE, 1);

        // true marks the first lazy load: a full-screen loading state, and the network error
        // screen on failure.
        requestServer(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewBanner is assigned only in getHeadView during initViews, so it can still be null
        // here.
        if (viewBanner != null) {
            viewBanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewBanner != null) {
            viewBanner.stopAutoPlay();
        }
    }


    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_home_list);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_list);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0, so the response rebuilds the sections
                // instead of appending to them.
                page = 0;
                // false keeps the current content visible: the empty layout is hidden, and a
                // failure leaves the list as it was.
                requestServer(false);
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty layout shows the loading screen again; page is not reset
                // here.
                requestServer(true);
            }
        });
        homeListAdapter = new HomeListAdapter(homeInitEntity.getHomeListEntities(), this);
        homeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current page, which the previous successful response has already
                // advanced.
                requestServer(false);
            }

        });
        // The header holds the banner, so viewBanner is set once this call returns.
        homeListAdapter.addHeaderView(getHeadView());

        mRecyclerView.setAdapter(homeListAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                HomeListEntity videosBean = (HomeListEntity) baseQuickAdapter.getItem(position);
                super.onItemChildClick(baseQuickAdapter, view, position);
                switch (view.getId()) {
                    case R.id.rl_simple_video:
                        // Opens the first video (index 0) of the clicked row's entity.
                        startVideo(videosBean, 0);
                        break;
                }
            }
        });


    }

    private void startVideo(HomeListEntity banEntity, int itemPos) {
        // itemPos indexes getVideos(), so the list must hold at least itemPos + 1 entries.
        HomeListEntity.VideosBean entity = banEntity.getVideos().get(itemPos);
        VideoWCPAActivity.startActivityWithVideoId(getActivity(), entity.getVideoid());

    }


    @NonNull
    private View getHeadView() {
        // Inflated without a parent because the adapter attaches it as a header view.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null, false);
        viewBanner = (BGABanner) headView.findViewById(R.id.viewBanner);

        viewBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Models are the title picture URLs set in initBanner, and item views come from
                // bga_banner_item_fresco, hence the two casts. Images are requested at 376 x 188
                // dp, matching the 188 dp banner height set in requestServer.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model
                        , ResizeOptionsUtils.createWithDP(getActivity(), 376, 188)
                        , ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));

            }
        });
        return headView;
    }


    private void requestServer(final boolean isLazyload) {
        emptyLayout.setType(isLazyload ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
        // The request combines the mapped category type, the category id from the arguments and
        // the current page.
        addSubscription(HomeDao.requestVideo(CategoryDifine.categoryMap.get(categroyType), categoryTypeEntity.getCategoryid(), page)
                .subscribe(new ResonseObserver<ViedioInitEntity>() {
                    @Override
                    public void onNext(ViedioInitEntity viedioEntity) {
                        // A fresh entity is built for each response and also stored in the field,
                        // so onCompleted checks this response's banner and sections.
                        HomeInitEntity homeInitEntity = new HomeInitEntity();
                        HomeFragment.this.homeInitEntity = homeInitEntity;
                        homeInitEntity.setBannerEntity(viedioEntity.getBannerEntity());
                        List<VideoListItemEntity> viedoListEntity = viedioEntity.getViedoListEntities();
                        // Page 0 starts new buckets and a new section list; other pages append to
                        // the existing ones, which therefore need a page 0 response to have
                        // arrived first.
                        if (page == 0) {
                            living = new ArrayList<>();
                            livepre = new ArrayList<>();
                            liveend = new ArrayList<>();
                            homeListEntities = new ArrayList<>();

                        }
                        homeInitEntity.setHomeListEntities(homeListEntities);
                        // An empty page adds nothing, but the banner, adapter and paging steps
                        // below still run.
                        if(viedoListEntity.size()>0) {
                            for (VideoListItemEntity viedoEntity : viedoListEntity) {
                                // Status decides the bucket: LIVE_STATUS_ING goes to living, both
                                // sign-up states go to livepre, and any other value, including
                                // null, goes to liveend.
                                String livestatus = viedoEntity.getLivestatus();
                                if (VideoListItemEntity.LIVE_STATUS_ING.equals(livestatus)) {
                                    living.add(viedoEntity);
                                } else if (VideoListItemEntity.LIVE_STATUS__NOT_SIGN_UP.equals(livestatus) || VideoListItemEntity.LIVE_STATUS_HAS_SIGN_UP.equals(livestatus)) {
                                    livepre.add(viedoEntity);
                                } else {

                                    liveend.add(viedoEntity);
                                }
                            }


                            // Sections are created only for page 0, in the order in progress,
                            // upcoming, ended, and only for non-empty buckets. Example: page 0
                            // with 2 live items and no upcoming items yields one in-progress
                            // section; upcoming items arriving on page 1 go into livepre, but no
                            // section is added for them.
                            if (living.size() > 0 && page == 0) {
                                HomeListEntity livingEntity = new HomeListEntity();
                                livingEntity.setVideotypename("正在进行");
                                livingEntity.setVideoListItemEntities(living);
                                homeListEntities.add(livingEntity);
                            }
                            if (livepre.size() > 0 && page == 0) {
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
                        // With no news the banner is collapsed to 1 px and hidden. Otherwise its
                        // height is restored to 188 dp and it is shown, because an earlier empty
                        // response may have collapsed and hidden it.
                        if (HomeFragment.this.homeInitEntity.getBannerEntity() != null && homeInitEntity.getBannerEntity().getNews().size() > 0) {
                            ViewGroup.LayoutParams lp = viewBanner.getLayoutParams();
                            lp.height = DensityUtil.dip2px(getActivity(), 188);
                            viewBanner.setLayoutParams(lp);
                            viewBanner.setVisibility(View.VISIBLE);
                            initBanner(homeInitEntity.getBannerEntity());

                        } else {
                            ViewGroup.LayoutParams lp = viewBanner.getLayoutParams();
                            lp.height = 1;
                            viewBanner.setLayoutParams(lp);
                            viewBanner.setVisibility(View.INVISIBLE);
                        }
                        // The same accumulated list is passed on every response.
                        homeListAdapter.setNewData(homeListEntities);
                        // 15 items count as a full page: 15 or more keeps load-more enabled, fewer
                        // ends it. Example: page 0 returning 15 items calls loadMoreComplete and
                        // moves page to 1; page 1 returning 6 items then calls loadMoreEnd.
                        if (viedioEntity.getViedoListEntities().size() >= 15) {
                            homeListAdapter.loadMoreComplete();
                        } else {
                            homeListAdapter.loadMoreEnd();
                        }
                        // Advanced only on success; onError leaves it unchanged, so a retried
                        // load-more asks for the same page.
                        page++;
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after onNext. The no-data screen needs a non-null banner entity
                        // with no news and no sections, so a null banner entity never shows it.
                        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                        refreshLayout.setRefreshing(false);

                        if (homeInitEntity.getBannerEntity() != null && homeInitEntity.getBannerEntity().getNews().size() == 0
                                && homeInitEntity.getHomeListEntities().size() == 0) {
                            emptyLayout.setType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the first lazy load shows the error screen; refresh and load-more
                        // failures keep what is already on screen.
                        emptyLayout.setType(isLazyload ?
                                EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
                        refreshLayout.setRefreshing(false);
                    }
                })
        );
    }

    /**
     * 进行一次红点提示的请求
     */
    private void requestRedNotification() {
        // Forwards a non-null red-dot result to every RxBus subscriber.
        addSubscription(HomeDao.getnews()
                .subscribe(new ResonseObserver<RedDotEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RedDotEntity redDotEntity) {
                        if (redDotEntity != null) {
                            RxBus.getDefault().send(redDotEntity);
                        }
                    }
                }));
    }

    private void initBanner(@NonNull final BannerEntity entity) {
        // urls and titils are filled together, with one empty title per news item, so both lists
        // follow the news order that the click handler indexes by position.
        List<String> urls = new ArrayList<>();
        List<String> titils = new ArrayList<>();
        for (BannerEntity.NewsBean string : entity.getNews()) {
            urls.add(string.getTitlepic());
            titils.add("");
        }
        // Auto play only with more than one item; a single banner stays still.
        if (entity.getNews().size() > 1) {
            viewBanner.setAutoPlayAble(true);
        } else {
            viewBanner.setAutoPlayAble(false);
        }
        viewBanner.setData(R.layout.bga_banner_item_fresco, urls, titils);
        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                // position is valid for getNews() because the banner data was built from that list
                // in the same order.
                BannerEntity.NewsBean newsBean = entity.getNews().get(position);
                String type = newsBean.getCode();
                // The code selects the target. For "video", getResources() is the video id. For
                // "live", the detail is fetched by videoid before opening. For "web",
                // getResources() opens as a shareable page counted by rid. Any other code does
                // nothing.
                if ("video".equals(type)) {
                    VideoWCPAActivity.startActivityWithVideoId(getActivity(), newsBean.getResources());
                } else if ("live".equals(type)) {
                    addSubscription(LiveModel.obtainLiveDetail(newsBean.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                        @Override
                        public void onNext(LiveDetailEntity liveDetailEntity) {
                            GotoUitl.gotoLive(getContext(), liveDetailEntity);
                        }
                    }));
                } else if ("web".equals(type)) {
                    WebViewConfig webViewConfig = new WebViewConfig().setUrl(newsBean.getResources())
                            .setNeedShare(true);
                    ShareWebViewActivity.startActivityAndCountNum(view.getContext(), webViewConfig, String.valueOf(newsBean.getRid()));
                }
            }
        });
    }

    @Override
    public void onClick(VideoListItemEntity videoItemEntity) {
        if (videoItemEntity.isVideoType()) {
            VideoWCPAActivity.startActivityWithVideoId(getContext(), videoItemEntity.getVideoid());
        } else if (videoItemEntity.isLiveType()) {
            addSubscription(LiveModel.obtainLiveDetail(videoItemEntity.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                @Override
                public void onNext(LiveDetailEntity liveDetailEntity) {
                    GotoUitl.gotoLive(getContext(), liveDetailEntity);
                }
            }));

        }
    }

    /**
     * 处理Rxbus导致的直播状态刷新
     */
    private void registerRxBus() {
        // Subscribes only when there is no active subscription, so creating the views again does
        // not stack handlers.
        if (mBusSubscription == null
                || mBusSubscription.isUnsubscribed()) {
            mBusSubscription = RxBus.getDefault().toObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Only Live events are handled here; each updates the matching item
                            // inside rootView through HomeItemAdapter. Other bus events, such as
                            // red-dot results, are ignored.
                            if (o instanceof Live) {
                                HomeItemAdapter.refreshItem(rootView, (Live) o);
                            }
                        }
                    });
            // Handed to addSubscription together with the request subscriptions.
            addSubscription(mBusSubscription);
        }
    }

}
