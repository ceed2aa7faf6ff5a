/*
 * Shows one category's videos in a pull-to-refresh grid with a banner carousel as the list header,
 * fetched page by page from the server. The first lazy load, a tap on the empty layout, a swipe
 * refresh and each load-more request all go through requestServer, which sends the current page
 * and the category id. Each response appends its items, advances page, sets the adapter's
 * load-more state and rebuilds or collapses the banner. Taps on items and banners open a video
 * player, a live room or a shared web page, and Live events from RxBus refresh the matching grid
 * item.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.home.ViedioInitEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.VideoFristListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.medassn.widgets.divider.DividerGridItemEvDecoration;
import com.norrivia.user.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class VideoFristFragment extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        VideoFristListAdapter.OnClickListener {

    /**
     * Argument keys shared by newInstance and initViews; a key that was never stored makes
     * initViews fall back to null, 0 or the given default.
     */
    private    static final   String         ARG_SECTION_TYPE     = "arg_section_type";
    private    static final   String         ARG_CATEGORY_TYPE    = "arg_category_type";
    private    static final   String         ARG_SPAN_COUNT       = "arg_span_count";

    private    SwipeRefreshLayout            refreshVideoFristList;
    private    RecyclerView                  mRecyclerView;
    private    VideoFristListAdapter         videoListAdapter;
    private    View                          rootView;
    private    View                          buildingView;
    private    EmptyLayout                   emptyLayout;
    /**
     * Key into CategoryDifine.categoryMap, whose value is sent as the first argument of the video
     * request.
     */
    private    int                           categoryType;

    /**
     * Zero-based index of the next page to request; it is reset to 0 before a fresh load and
     * advanced only after a response that carried items.
     */
    private    int                           page        = 0;
    /**
     * Supplies the category id for every request; while it is null, requestServer sends nothing.
     */
    private    CategoryTypeEntity            categoryTypeEntity       = null;
    /**
     * Column count of the grid; initViews overwrites it with the argument value, or with 2 when
     * none was stored.
     */
    private    int                           spanCount   = 3;
    private    Subscription                  mBusSubscription;
    private    BGABanner                     viewBanner; //轮播


    /**
     * Stores no span count, so initViews reads the default of 2 and the two-column item layout is
     * used.
     */
    public static VideoFristFragment newInstance(Parcelable parcelable, int fdType) {
        VideoFristFragment fragment = new VideoFristFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, parcelable);
        args.putInt(ARG_CATEGORY_TYPE, fdType);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, a spanCount of 3 gives a three-column grid with the three-column item layout,
     * while 2 gives the two-column layout.
     */
    public static VideoFristFragment newInstance(Parcelable parcelable, int fdType, int spanCount) {
        VideoFristFragment fragment = new VideoFristFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, parcelable);
        args.putInt(ARG_CATEGORY_TYPE, fdType);
        args.putInt(ARG_SPAN_COUNT, spanCount);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_frist, container, false);
        categoryTypeEntity    = getArguments().getParcelable(ARG_SECTION_TYPE);
        categoryType  = getArguments().getInt(ARG_CATEGORY_TYPE);
        // The default here is 2, not the field's initial 3, so the shorter newInstance always
        // yields a two-column grid.
        spanCount  = getArguments().getInt(ARG_SPAN_COUNT, 2);
        initView();
        // Subscribed once the views exist, because each event is applied to rootView.
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        // The first load starts from page 0 as a lazy load, so the empty layout shows loading and
        // then error or hidden states.
        page = 0;
        requestServer(true);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void initView() {
        mRecyclerView =  (RecyclerView) rootView.findViewById(R.id.rv_video_frist_list);
        refreshVideoFristList =  (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_video_frist_list);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);

        refreshVideoFristList.setOnRefreshListener(this);
        refreshVideoFristList.setColorSchemeResources(R.color.theme_color);

        int itemViewId = 0;

        // Only exactly 2 selects the two-column item layout; any other count, such as 3 or 4, uses
        // the three-column layout.
        if(spanCount == 2) {
            itemViewId = R.layout.item_home_list_grid_item;
        }else {
            itemViewId = R.layout.item_home_list_grid_item_three;
        }

        videoListAdapter = new VideoFristListAdapter(itemViewId, new ArrayList<VideoListItemEntity>() ,this);
        // With load-more enabled, scrolling to the end calls onLoadMoreRequested, which requests
        // the current value of page.
        videoListAdapter.setEnableLoadMore(true);

        videoListAdapter.setOnLoadMoreListener(this);
        videoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The header holds the banner and is added once, so getHeadView also assigns viewBanner
        // here, before any response can reach it.
        videoListAdapter.addHeaderView(getHeadView());

        ContextCompat.getDrawable(getActivity(), R.drawable.divider_common);

        mRecyclerView.addItemDecoration(new DividerGridItemEvDecoration(getContext(), R.drawable.list_grid_divider));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(videoListAdapter);

        // Retries from page 0 as a lazy load, so the empty layout again moves through its loading
        // and error states.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               page = 0;
               requestServer(true);
           }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropping the footer and its reference lets the next empty first response pass the null
        // check in onNext and add a new footer.
        if (null != buildingView) {
            videoListAdapter.removeFooterView(buildingView);
            buildingView = null;
        }
        super.onDestroyView();
    }

    /**
     * Inflated without a parent, so the adapter supplies its layout when it is added as the
     * header.
     */
    private  View getHeadView(){
        View headView  =  getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null,false);
        viewBanner = (BGABanner) headView.findViewById(R.id.viewBanner);
        viewBanner.setAdapter(new BGABanner.Adapter(){
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Each banner model is an image URL string, decoded at 376 by 188 dp for both
                // resize options.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model, ResizeOptionsUtils.createWithDP(getActivity(), 376, 188), ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));
            }
        });
        return headView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Not a lazy load, so the empty layout is left alone and only the adapter's load-more
        // state reports the outcome.
        requestServer();
    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request, so page 0 replaces the old items instead of
        // being appended after them.
        videoListAdapter.setNewData(new ArrayList<VideoListItemEntity>());
        page = 0;
        requestServer();
    }

    private View initBuildFooterView() {
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_footer_building, null, false);
        // Full width and content height, so the notice spans the grid's whole row.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footerView;
    }

    private void requestServer() {
        requestServer(false);
    }

    private void requestServer(Boolean isLazyload) {
        if(null != categoryTypeEntity) {
            if(isLazyload) {
                // Empty layout types change only for lazy loads: NETWORK_LOADING before the
                // request, HIDE_LAYOUT on completion, NETWORK_ERROR on error.
                emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
            }

            // The Observer's callbacks are the only place that stops the refresh spinner and
            // settles the load-more state, so every request path must end in onCompleted or
            // onError.
            addSubscription(HomeDao.requestVideo(CategoryDifine.categoryMap.get(categoryType), categoryTypeEntity.getCategoryid(), page).subscribe(new ResonseObserver<ViedioInitEntity> () {

                    @Override
                    public void onCompleted() {
                        refreshVideoFristList.setRefreshing(false);
                        if (isLazyload) {
                            emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                        }
                    }

                    @Override
                    public void onNext(ViedioInitEntity viedioInitEntity) {

                        List<VideoListItemEntity> viedoListEntities = viedioInitEntity.getViedoListEntities();

                        // For example, page 0 with 15 items appends them, sets page to 1 and
                        // leaves load-more open for page 1.
                        if (viedoListEntities.size() > 0) {
                            //如果buildingView不为空就先删除
                            videoListAdapter.removeFooterView(buildingView);
                            buildingView = null;
                            videoListAdapter.addData(viedoListEntities);
                            videoListAdapter.notifyDataSetChanged();
                            page++;
                        } else if (0 == videoListAdapter.getData().size() && null == buildingView) {

                            //if Recyclerview has none footview and data as we added a HeaderView, can use this method
                            buildingView = initBuildFooterView();
                            videoListAdapter.addFooterView(buildingView);
                        }

                        //通知load more
                        if (viedoListEntities.size() < 15) {
                            videoListAdapter.loadMoreEnd();
                        } else {
                            videoListAdapter.loadMoreComplete();
                        }

                        //初始化轮播图
                        if(null != viedioInitEntity.getBannerEntity() && viedioInitEntity.getBannerEntity().getNews().size() > 0) {
                            ViewGroup.LayoutParams layoutParams = viewBanner.getLayoutParams();
                            // Restores the 188 dp height that matches the 188 dp image decode in
                            // getHeadView.
                            layoutParams.height = DensityUtil.dip2px(getActivity(), 188);
                            viewBanner.setLayoutParams(layoutParams);
                            viewBanner.setVisibility(View.VISIBLE);

                            initBanner(viedioInitEntity.getBannerEntity());
                        }else {
                            ViewGroup.LayoutParams layoutParams = viewBanner.getLayoutParams();
                            // A height of 1 pixel together with INVISIBLE collapses the header
                            // without removing it from the adapter.
                            layoutParams.height = 1;
                            viewBanner.setLayoutParams(layoutParams);
                            viewBanner.setVisibility(View.INVISIBLE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isLazyload) {
                            emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                        }
                        // Lets the adapter show its retry state for the page that failed; page was
                        // not advanced, so a retry asks for the same page.
                        videoListAdapter.loadMoreFail();
                        refreshVideoFristList.setRefreshing(false);
                    }
                })
            );
        }
    }

    /**
     * 初始化轮播图
     * @param bannerEntity 轮播图数据
     */
    private void initBanner(@NonNull final BannerEntity bannerEntity) {
        // Filled in the same order as bannerEntity.getNews(), so a click position indexes both
        // lists alike.
        ArrayList<String> banners = new ArrayList<>();
        ArrayList<String> titils = new ArrayList<>();
        for (BannerEntity.NewsBean newsBean : bannerEntity.getNews()) {
            banners.add(newsBean.getTitlepic());
            // One empty title per image keeps both lists the same length.
            titils.add("");
        }

        // A single banner does not auto-play; two or more do.
        if(bannerEntity.getNews().size() > 1) {
            viewBanner.setAutoPlayAble(true);
        }else {
            viewBanner.setAutoPlayAble(false);
        }

        viewBanner.setData(R.layout.bga_banner_item_fresco, banners, titils);
        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The click position selects the NewsBean from the same list the images came from.
                BannerEntity.NewsBean newsBean = bannerEntity.getNews().get(position);
                final String type = newsBean.getCode();
                if ("video".equals(type)) {
                    // For video banners, the resources field carries the video id.
                    VideoWCPAActivity.startActivityWithVideoId(getActivity(), newsBean.getResources());
                } else if ("live".equals(type)) {
                    // live banners are not opened
                } else if ("web".equals(type)) {
                    // For web banners, the resources field carries the URL, and the rid is passed
                    // as text to the counting call; banner codes other than video, live and web do
                    // nothing.
                    WebViewConfig config = new WebViewConfig().setUrl(newsBean.getResources()).setNeedShare(true);
                    ShareWebViewActivity.startActivityAndCountNum(itemView.getContext(), config, String.valueOf(newsBean.getRid()));
                }
            }
        });
    }



    @Override
    public void onClick(VideoListItemEntity item) {
        // A null item is ignored, and so is an item that is neither video nor live type.
        if(null != item) {
            if(item.isVideoType()) {
                VideoWCPAActivity.startActivityWithVideoId(getActivity(), item.getVideoid());
            }else if(item.isLiveType()) { //直播
                // A live item opens only after its detail has been fetched; the room is entered
                // from onNext.
                addSubscription(LiveModel.obtainLiveDetail(item.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                    @Override
                    public void onNext(LiveDetailEntity t) {
                        GotoUitl.gotoLive(getContext(), t);
                    }
                }));
            }
        }

    }

    private  void  registerRxBus() {
        // Skips subscribing while a subscription is still active, so a second call cannot attach a
        // duplicate listener.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            addSubscription(mBusSubscription = RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object event) {
                    if (event instanceof Live) {
                        // Only Live events are handled; every other event type on the bus is
                        // ignored.
                        VideoFristListAdapter.refreshItem(rootView, (Live)event);
                    }
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewBanner is assigned only when the header is built in initViews, so it may still be
        // null here.
        if(null != viewBanner) {
            viewBanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is paused; onResume starts it again.
        if(null != viewBanner) {
            viewBanner.stopAutoPlay();
        }
    }
}
