/*
 * Shows a pull-to-refresh list whose header is an image banner and whose rows come from one
 * HomeDao.requestNewHomePage call, keyed by the category type and the category entity's id taken
 * from the arguments. initViews reads those arguments, wires the list, the header and the
 * listeners, and joins the RxBus before returning the view; initData then makes the first load.
 * Every load goes through requestServer, which fills the banner and the adapter and sets the
 * EmptyLayout state. Taps on cards, rows and banner items open the video player or a web page; a
 * live item first fetches its detail and opens from that result.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.norrivia.medassn.entities.home.BaseNewHomeEntity;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.HomeNewInfoEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.HomeChildItemAdapter;
import com.norrivia.medassn.pages.home.adapter.HomeChildListAdapter;
import com.norrivia.medassn.pages.home.adapter.InformationListAdapter;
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
 * 推荐: the first category page of the home tab. A top banner over the sections 精选视频,
 * 精选阅读 and 猜你喜欢, all from HomeDao.requestNewHomePage; pull to refresh loads them again.
 */
public class HomeChildFragment extends BaseProgressLazyFragment implements HomeChildItemAdapter.OnClickListener,
        InformationListAdapter.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in initViews: ARG_SECTION_TYPE carries
     * the CategoryTypeEntity parcel, ARG_CATEGORY_TYPE the int type.
     */
    private static final String ARG_SECTION_TYPE = "arg_section_type";
    private static final String ARG_CATEGORY_TYPE = "arg_category_type";

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private EmptyLayout emptyLayout;
    /**
     * Set only in getHeadView, so the null checks in onResume and onPause cover any call before
     * the header exists.
     */
    private BGABanner viewBanner;
    private HomeChildListAdapter homeChildListAdapter;
    private Subscription mBusSubscription;
    private CategoryTypeEntity categoryTypeEntity;
    /**
     * Stays 1 until initViews reads the argument, and 1 is also the fallback when the argument is
     * absent; requestServer uses it as the key into CategoryDifine.categoryMap.
     */
    private int categoryType = 1;

    /**
     * Both values go into the arguments bundle rather than fields, so Android restores them when
     * it re-creates the fragment; the entity must therefore be Parcelable.
     */
    public static Fragment newInstance(int categoryType, CategoryTypeEntity categoryTypeEntity) {
        HomeChildFragment fragment = new HomeChildFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, categoryTypeEntity);
        args.putInt(ARG_CATEGORY_TYPE, categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        categoryTypeEntity = getArguments().getParcelable(ARG_SECTION_TYPE);
        categoryType = getArguments().getInt(ARG_CATEGORY_TYPE, 1);
        initView();
        // Uses rootView, so it must run after the inflate above; refreshItem later searches this
        // view for the tapped item.
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        // true marks a first load: the empty layout shows loading and, on failure, the network
        // error.
        requestServer(true);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto play runs only between onResume and onPause, so it stops while the page is
        // not in the foreground.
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

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_home_list);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_list);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false marks a pull to refresh: the spinner shows progress, so the empty layout
                // stays hidden and the current list stays visible.
                requestServer(false);
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout, shown only for no data or a network error, retries as
                // a first load.
                requestServer(true);
            }
        });
        // Starts empty; each load replaces the whole list through setNewData. The fragment is
        // passed twice, once for each click listener interface it implements.
        homeChildListAdapter = new HomeChildListAdapter(new ArrayList<BaseNewHomeEntity>(), this, this);
        // The header is added before setAdapter, so the banner is the first row from the start.
        homeChildListAdapter.addHeaderView(getHeadView());
        mRecyclerView.setAdapter(homeChildListAdapter);
    }

    @NonNull
    private View getHeadView() {
        View headView = getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null, false);
        viewBanner = (BGABanner) headView.findViewById(R.id.viewBanner);
        viewBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Each banner model is one image url string from initBanner; both resize options
                // ask for 376x188 dp, the same 188 dp height requestServer gives the banner.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model,
                        ResizeOptionsUtils.createWithDP(getActivity(), 376, 188),
                        ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));
            }
        });
        return headView;
    }

    /**
     * isLazyload true shows the loading and failed states on the empty layout; a pull to refresh
     * keeps the list shown.
     */
    private void requestServer(final boolean isLazyload) {
        // A first load shows the loading state; a refresh hides the empty layout so the previous
        // content stays.
        emptyLayout.setType(isLazyload ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
        addSubscription(HomeDao.requestNewHomePage(CategoryDifine.categoryMap.get(categoryType), categoryTypeEntity.getCategoryid())
                .subscribe(new ResonseObserver<HomeNewInfoEntity>() {
                    // Set by onNext and read by onCompleted; if onNext never runs it stays false,
                    // so completion without a value hides the empty layout instead of showing no
                    // data.
                    private boolean empty;

                    @Override
                    public void onNext(HomeNewInfoEntity homeNewInfoEntity) {
                        BannerEntity bannerEntity = homeNewInfoEntity.getBannerEntity();
                        ViewGroup.LayoutParams lp = viewBanner.getLayoutParams();
                        // The banner is shown only when the entity exists and has at least one
                        // news item, at a fixed 188 dp height.
                        if (bannerEntity != null && bannerEntity.getNews().size() > 0) {
                            lp.height = DensityUtil.dip2px(getActivity(), 188);
                            viewBanner.setLayoutParams(lp);
                            viewBanner.setVisibility(View.VISIBLE);
                            initBanner(bannerEntity);
                        } else {
                            // Shrinks the banner to 1 px and hides it with INVISIBLE rather than
                            // GONE, so the header row stays in the list but takes almost no room.
                            lp.height = 1;
                            viewBanner.setLayoutParams(lp);
                            viewBanner.setVisibility(View.INVISIBLE);
                        }
                        List<BaseNewHomeEntity> homeEntities = homeNewInfoEntity.getHomeEntities();
                        homeChildListAdapter.setNewData(homeEntities);
                        // Empty only when there are no banner items and no rows: a banner with 3
                        // items and 0 rows still counts as content, while 0 items and 0 rows gives
                        // NODATA.
                        empty = (bannerEntity == null || bannerEntity.getNews().isEmpty()) && homeEntities.isEmpty();
                    }

                    @Override
                    public void onCompleted() {
                        // Runs only on success; onError stops the spinner itself, so the spinner
                        // ends either way.
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setType(empty ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed first load shows NETWORK_ERROR, which the listener in initView
                        // lets the user tap to retry; a failed refresh hides the layout and keeps
                        // the last list.
                        emptyLayout.setType(isLazyload ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
                        refreshLayout.setRefreshing(false);
                    }
                }));
    }

    /**
     * One empty title per image, so both lists given to the banner have the same size.
     */
    private void initBanner(@NonNull final BannerEntity entity) {
        List<String> urls = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (BannerEntity.NewsBean newsBean : entity.getNews()) {
            urls.add(newsBean.getTitlepic());
            titles.add("");
        }
        // Auto play only with two or more images; a single image stays still.
        viewBanner.setAutoPlayAble(entity.getNews().size() > 1);
        viewBanner.setData(R.layout.bga_banner_item_fresco, urls, titles);
        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                // position can index entity.getNews() directly because urls were built from that
                // list in the same order.
                BannerEntity.NewsBean newsBean = entity.getNews().get(position);
                String type = newsBean.getCode();
                // By code: "video" opens the player with getResources as the id, "live" looks up
                // the detail by getVideoid first, "web" opens getResources as a shareable page
                // counted by rid; any other code does nothing.
                if ("video".equals(type)) {
                    VideoWCPAActivity.startActivityWithVideoId(getActivity(), newsBean.getResources());
                } else if ("live".equals(type)) {
                    addSubscription(LiveModel.obtainLiveDetail(newsBean.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                        @Override
                        public void onNext(LiveDetailEntity liveDetailEntity) {
                            // Opens the live only when the detail arrives, using the fragment's
                            // context at that moment.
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

    /**
     * A video or guess-like card: a video opens the player, a live goes through its detail.
     */
    @Override
    public void onClick(VideoListItemEntity videoListItem) {
        // Items that are neither video nor live do nothing on tap.
        if (videoListItem.isVideoType()) {
            VideoWCPAActivity.startActivityWithVideoId(getActivity(), videoListItem.getVideoid());
        } else if (videoListItem.isLiveType()) {
            addSubscription(LiveModel.obtainLiveDetail(videoListItem.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                @Override
                public void onNext(LiveDetailEntity liveDetailEntity) {
                    GotoUitl.gotoLive(getContext(), liveDetailEntity);
                }
            }));
        }
    }

    /**
     * A reading row: an article opens in the browser and counts the click, a live goes through its
     * detail.
     */
    @Override
    public void onClick(InformationListEntity informationListEntity) {
        if (informationListEntity.isInformationType()) {
            InformationListAdapter.addCount(rootView);
            ShareWebViewActivity.startActivityAndCountNum(getActivity(),
                    new WebViewConfig().setUrl(informationListEntity.getContenturl()).setNeedShare(true),
                    informationListEntity.getRid());
        } else if (informationListEntity.isLiveType()) {
            // Rows carry the live id in getLiveid, while cards use getVideoid for both videos and
            // lives.
            addSubscription(LiveModel.obtainLiveDetail(informationListEntity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {
                @Override
                public void onNext(LiveDetailEntity liveDetailEntity) {
                    GotoUitl.gotoLive(getContext(), liveDetailEntity);
                }
            }));
        }
    }

    /**
     * Live state changes from the bus update the card or row that was tapped.
     */
    private void registerRxBus() {
        // Subscribes at most once at a time: a call while the subscription is still active does
        // nothing, and a new one is made only after the old one is unsubscribed.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            mBusSubscription = RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Only Live events are handled; both adapters get the event, so a live shown
                    // as a card or as a row updates either way.
                    if (o instanceof Live) {
                        HomeChildItemAdapter.refreshItem(rootView, (Live) o);
                        InformationListAdapter.refreshItem(rootView, (Live) o);
                    }
                }
            });
            // Handed to addSubscription like the request subscriptions, as well as kept in
            // mBusSubscription for the check above.
            addSubscription(mBusSubscription);
        }
    }
}
