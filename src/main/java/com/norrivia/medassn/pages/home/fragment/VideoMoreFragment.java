/*
 * Shows a fixed set of video items, handed in as a serializable BaseVideoItemEntity, in a
 * two-column grid without contacting the server. initViews reads the entity from the arguments and
 * builds the adapter directly on its item list; a delayed runnable then hides the empty layout and
 * closes load-more. Swipe refresh only stops its spinner, and page is reset without triggering a
 * request. Taps open a video or fetch live details first, and Live events from RxBus refresh the
 * matching item in the grid.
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
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.BaseVideoItemEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.VideoFristListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.medassn.widgets.divider.DividerGridItemEvDecoration;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class VideoMoreFragment extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        VideoFristListAdapter.OnClickListener {

    /**
     * Argument keys read back in initViews; values that were never stored fall back to null, 0 or
     * the given default.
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
    private    int                           categoryType;

    /**
     * Reset in initData and by the empty layout click, but no request reads it here.
     */
    private    int                           page = 0;
    /**
     * Entity whose item list backs the adapter, read from the arguments in initViews.
     */
    private    BaseVideoItemEntity                     data = null;
    private    int                           spanCount = 3;
    private    Subscription mBusSubscription;
    private    BGABanner viewBanner; //轮播


    /**
     * The argument must be a BaseVideoItemEntity, because initViews casts it to that type; a
     * category type and span count are not stored, so they read as 0 and 3.
     */
    public static VideoMoreFragment newInstance(Serializable parcelable) {
        VideoMoreFragment fragment = new VideoMoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_TYPE, parcelable);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the category type and span count in the arguments. A category carries no videos, so
     * the section entity stored is an empty one.
     */
    public static VideoMoreFragment newInstance(Parcelable parcelable, int fdType, int spanCount) {
        VideoMoreFragment fragment = new VideoMoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_TYPE, new BaseVideoItemEntity());
        args.putInt(ARG_CATEGORY_TYPE, fdType);
        args.putInt(ARG_SPAN_COUNT, spanCount);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_frist, container, false);
        // The cast fails with ClassCastException if the stored object is not a
        // BaseVideoItemEntity, and a null entity would fail in initView when its item list is
        // read.
        data    = (BaseVideoItemEntity)getArguments().getSerializable(ARG_SECTION_TYPE);
        categoryType  = getArguments().getInt(ARG_CATEGORY_TYPE);
        spanCount  = getArguments().getInt(ARG_SPAN_COUNT, 3);
        initView();
        // Subscribed after initView, because each event is applied to rootView.
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        // Loads nothing, because the items already arrived with the arguments.
        page = 0;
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

        // The adapter is built directly on the entity's list, so the grid shows exactly the passed
        // items; the two-column item layout matches the two-column grid below.
        videoListAdapter = new VideoFristListAdapter(R.layout.item_home_list_grid_item, data.getVideoListItemEntities() ,this);
        // No page is ever fetched here, so load-more stays off.
        videoListAdapter.setEnableLoadMore(false);

        videoListAdapter.setOnLoadMoreListener(this);
        videoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        ContextCompat.getDrawable(getActivity(), R.drawable.divider_common);

        mRecyclerView.addItemDecoration(new DividerGridItemEvDecoration(getContext(), R.drawable.list_grid_divider));
        // Always two columns, whatever span count the arguments carried.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(videoListAdapter);

        // Runs once, 300 ms after setup: sets the empty layout to HIDE_LAYOUT and marks load-more as ended.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                videoListAdapter.loadMoreEnd();
            }
        }, 300L);

        // A tap only resets page; it starts no load and leaves the empty layout as it is.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               page = 0;
           }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears the footer reference so that the adapter no longer holds the footer view when the
        // fragment's view is destroyed.
        if (null != buildingView) {
            videoListAdapter.removeFooterView(buildingView);
            buildingView = null;
        }
        super.onDestroyView();
    }

    private  View getHeadView(){
        // Builds a header holding a banner carousel and assigns viewBanner from it.
        View headView  =  getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null,false);
        viewBanner = (BGABanner) headView.findViewById(R.id.viewBanner);
        viewBanner.setAdapter(new BGABanner.Adapter(){
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Each banner model is an image URL string, decoded at 376 by 188 dp.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model, ResizeOptionsUtils.createWithDP(getActivity(), 376, 188), ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));
            }
        });
        return headView;
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onRefresh() {


        // There is nothing to reload, so the spinner is stopped as soon as the gesture starts it.
        refreshVideoFristList.setRefreshing(false);
    }

    private View initBuildFooterView() {
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_footer_building, null, false);
        // Full width and content height, so the footer spans a whole row.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footerView;
    }

    private void requestServer() {
        requestServer(false);
    }

    private void requestServer(Boolean isLazyload) {
    }

    /**
     * 初始化轮播图
     * @param bannerEntity 轮播图数据
     */
    private void initBanner(@NonNull final BannerEntity bannerEntity) {
        ArrayList<String> banners = new ArrayList<>();
        ArrayList<String> titils = new ArrayList<>();
        // Image URLs and titles are collected in the order of getNews(), with one empty title per
        // image so both lists stay the same length.
        for (BannerEntity.NewsBean newsBean : bannerEntity.getNews()) {
            banners.add(newsBean.getTitlepic());
            titils.add("");
        }

        // Auto-play is on only when there are at least two banners.
        if(bannerEntity.getNews().size() > 1) {
            viewBanner.setAutoPlayAble(true);
        }else {
            viewBanner.setAutoPlayAble(false);
        }

        viewBanner.setData(R.layout.bga_banner_item_fresco, banners, titils);
        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The clicked position indexes the same news list the images were taken from.
                BannerEntity.NewsBean newsBean = bannerEntity.getNews().get(position);
                final String type = newsBean.getCode();
                // A video code opens the player using resources as the video id; a web code opens
                // the shared web page with resources as the URL and the rid as the count id; any
                // other code does nothing.
                if ("video".equals(type)) {
                    VideoWCPAActivity.startActivityWithVideoId(getActivity(), newsBean.getResources());
                } else if ("live".equals(type)) {
                    // live banners are not opened
                } else if ("web".equals(type)) {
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
                // Live items need their detail before the room can open, so the navigation waits
                // for onNext.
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
        // Subscribes only when no active subscription exists, which prevents duplicate handlers if
        // this is called again.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            addSubscription(mBusSubscription = RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object event) {
                    if (event instanceof Live) {
                        // Any event that is not a Live instance passes through without effect.
                        VideoFristListAdapter.refreshItem(rootView, (Live)event);
                    }
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
