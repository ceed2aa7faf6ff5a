/*
 * Shows a lazily loaded, paged list of information entries for one category, with an optional
 * image banner as the list header. newInstance stores the category entity and type in the
 * arguments. initViews builds the views and subscribes to the RxBus, then initData reads the
 * arguments and requests page 0. requestServer fetches one page through HomeDao, shows or
 * collapses the banner, appends the entries and advances the page counter; it serves the first
 * load, the empty-layout retry, pull-to-refresh and load-more. Clicking an entry opens an article
 * in a web view or, for a live entry, loads its details and opens the live screen.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.base.CategoryDifine;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.InfoInitEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.model.LiveModel;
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

public class InformationHomeFragment extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, InformationListAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private InformationListAdapter infoListAdapter;
    private SwipeRefreshLayout refreshVideoFristList;
    private View rootView;
    /**
     * Despite its name, this key holds the Parcelable category entity; ARG_CATEGORY_TYPE holds the
     * int type.
     */
    private static final String ARG_SECTION_TYPE = "arg_section_type";
    private static final String ARG_CATEGORY_TYPE = "arg_category_type";
    private EmptyLayout emptyLayout;
    private BGABanner viewBanner;
    private Subscription mBusSubscription;
    /**
     * Stays -1 until initData reads the argument; it is the key into CategoryDifine.categoryMap
     * when a page is requested.
     */
    private int categoryType = -1;
    /**
     * The next page index to request. It is set to 0 for the first load, the retry and the
     * refresh, and it goes up by one only when a response brings entries.
     */
    private int page = 0;
    /**
     * Stays null until initData runs; while it is null, requestServer sends nothing.
     */
    private CategoryTypeEntity categoryTypeEntity = null;

    /**
     * Both values go into the arguments bundle so they survive re-creation of the fragment; they
     * are read back in initData.
     */
    public static InformationHomeFragment newInstance(int categoryType, Parcelable categoryTypeEntity) {
        InformationHomeFragment fragment = new InformationHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, categoryTypeEntity);
        args.putInt(ARG_CATEGORY_TYPE, categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_information_home, container, false);

        initView();
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        // The arguments are read here, not in initViews, so a retry tap that comes before initData
        // makes no request, because the entity is still null.
        categoryTypeEntity = getArguments().getParcelable(ARG_SECTION_TYPE);
        categoryType = getArguments().getInt(ARG_CATEGORY_TYPE);
        page = 0;
        // true marks a first load: the loading placeholder is shown, and the response later
        // replaces it with the hidden or error state.
        requestServer(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because viewBanner is only set once getHeadView has run during initViews.
        if (viewBanner != null) {
            // Auto play starts again on resume and is stopped in onPause, so the banner does not
            // page while the fragment is paused.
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
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video_frist_list);
        refreshVideoFristList = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_video_frist_list);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        refreshVideoFristList.setOnRefreshListener(this);
        refreshVideoFristList.setColorSchemeResources(R.color.theme_color);

        // The adapter starts with an empty list; pages are appended in onNext, and this fragment
        // receives item clicks through OnClickListener.
        infoListAdapter = new InformationListAdapter(R.layout.item_information_list, new ArrayList<InformationListEntity>(),this);

        infoListAdapter.setEnableLoadMore(true);
        infoListAdapter.setOnLoadMoreListener(this);
        infoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The banner is a header row, kept apart from the adapter's data, so getData() in
        // onCompleted counts list entries only.
        infoListAdapter.addHeaderView(getHeadView());
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_common);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(infoListAdapter);


        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A retry restarts from the first page and, as a first load, shows the loading
                // placeholder again.
                page = 0;
                requestServer(true);

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current value of page, which already points past the last page that brought
        // entries; false leaves the placeholder alone.
        requestServer(false);

    }


    @Override
    public void onRefresh() {
        // The list is cleared first, so the page-0 response replaces the old entries instead of
        // extending them; the spinner is stopped in onCompleted or onError.
        infoListAdapter.setNewData(new ArrayList<InformationListEntity>());
        page = 0;
        requestServer(false);
    }

    private View getHeadView() {
        // Inflated with no parent because the adapter attaches it as a header row.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null, false);
        viewBanner = (BGABanner) view.findViewById(R.id.viewBanner);

        viewBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Banner models are the image URL strings set in initBanner; each one loads into
                // the item's SimpleDraweeView with a 376x188 dp resize.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model,
                        ResizeOptionsUtils.createWithDP(getActivity(), 376, 188), ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));
            }
        });
        return view;
    }

    /**
     * isLazyload is true for the first load and the empty-layout retry, and false for refresh and
     * load-more; only when it is true does the EmptyLayout move through the loading, hidden and
     * error states. categoryType is mapped through CategoryDifine.categoryMap to the third request
     * argument.
     */
    private void requestServer(Boolean isLazyload) {

        if(categoryTypeEntity != null){
            if (isLazyload) {
                emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
            }

            addSubscription(HomeDao.requestInfomationPage(categoryTypeEntity.getCategoryid(),page, CategoryDifine.categoryMap.get(categoryType)).subscribe(new ResonseObserver<InfoInitEntity>() {
                @Override
                public void onCompleted() {


                    // Stopped on every completion, which also ends a pull-to-refresh.
                    refreshVideoFristList.setRefreshing(false);
                    if (isLazyload) {
                        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                    }
                    // This check runs after the HIDE_LAYOUT switch, so an empty list ends on NODATA
                    // even on the first load.
                    if (infoListAdapter.getData().size() == 0) {
                        emptyLayout.setType(EmptyLayout.NODATA);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onNext(InfoInitEntity infoInitEntity) {
                    List<InformationListEntity> infoInitEntities = infoInitEntity.getInformationListEntities();
                    BannerEntity bannerEntity = infoInitEntity.getBannerEntity();

                    // With at least one banner item, the banner gets a height of 188 dp and is
                    // filled. Otherwise it shrinks to 1 px and turns invisible, so the header
                    // takes almost no space.
                    if (bannerEntity != null&&bannerEntity.getNews().size() > 0) {
                        ViewGroup.LayoutParams layoutParams = viewBanner.getLayoutParams();
                        layoutParams.height = DensityUtil.dip2px(getActivity(), 188);
                        viewBanner.setLayoutParams(layoutParams);
                        viewBanner.setVisibility(View.VISIBLE);
                        initBanner(bannerEntity);
                    }else{
                        ViewGroup.LayoutParams layoutParams = viewBanner.getLayoutParams();
                        layoutParams.height = 1;
                        viewBanner.setLayoutParams(layoutParams);
                        viewBanner.setVisibility(View.INVISIBLE);
                    }

                    // page advances only when entries arrive, so an empty response leaves the next
                    // request on the same page.
                    if (infoInitEntities.size() > 0) {
                        infoListAdapter.addData(infoInitEntities);
                        infoListAdapter.notifyDataSetChanged();
                        page++;
                    }
                    // a short page means there is nothing more to load
                    if (infoInitEntities.size() < 15) {
                        infoListAdapter.loadMoreEnd();
                    } else {
                        // Exactly 15 entries count as a full page: page goes from 0 to 1 and
                        // reaching the end requests page 1, while 14 entries end paging.
                        infoListAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only a first load shows the error placeholder; a failed refresh or load-more
                    // keeps the current rows and marks load-more as failed.
                    if (isLazyload) {
                        emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                    }
                    infoListAdapter.loadMoreFail();
                    refreshVideoFristList.setRefreshing(false);
                }
            }));
        }

    }


    /**
     * 加载焦点图
     *
     * @param bannerEntity banner数据
     */
    private void initBanner(@NonNull final BannerEntity bannerEntity) {

        // Two lists of equal length: image URLs serve as the banner models and empty strings as
        // the page titles.
        ArrayList<String> imgs = new ArrayList<>();
        ArrayList<String> pageNameList = new ArrayList<>();

        for (BannerEntity.NewsBean newsBean : bannerEntity.getNews()) {
            imgs.add(newsBean.getTitlepic());
            pageNameList.add("");
        }
        // Auto play is on only when there are two or more pictures; a single picture stays still.
        if (bannerEntity.getNews().size() > 1) {
            viewBanner.setAutoPlayAble(true);
        } else {
            viewBanner.setAutoPlayAble(false);
        }
        viewBanner.setData(R.layout.bga_banner_item_fresco, imgs, pageNameList);

        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // position indexes getNews() directly, which works because imgs was built in the
                // same order.
                BannerEntity.NewsBean newsBean = bannerEntity.getNews().get(position);
                // The code picks the action: "video" opens the video screen with getResources() as
                // the video id, and "web" opens a shareable web view at getResources() as the URL.
                String type = newsBean.getCode();

                if ("video".equals(type)) {// 专区-视频
                    VideoWCPAActivity.startActivityWithVideoId(getActivity(), newsBean.getResources());
                } else if ("live".equals(type)) {// 专区-直播


                } else if ("web".equals(type)) {// 专区-WEB
                    WebViewConfig config = new WebViewConfig()
                            .setUrl(newsBean.getResources())
                            .setNeedShare(true);
                    ShareWebViewActivity.startWeb(getActivity(), config);
                }
            }
        });
    }

    private void registerRxBus() {
        // Every object posted on the default bus reaches call, but only Live objects are acted on:
        // InformationListAdapter.refreshItem updates the matching views under rootView.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            addSubscription(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object obj) {
                    if (obj instanceof Live) {
                        // 直播列表更新
                        InformationListAdapter.refreshItem(rootView, (Live) obj);
                    }
                }
            }));
        }
    }


    @Override
    public void onClick(InformationListEntity informationListEntity) {

        // Null entries are ignored, and an entry of neither type does nothing.
        if(informationListEntity != null){
            if(informationListEntity.isInformationType()){ // 资讯

                // 点击量+1
                InformationListAdapter.addCount(rootView);
                // Opens the entry's content URL in a shareable web view and passes the entry's rid
                // along with it.
                ShareWebViewActivity.startActivityAndCountNum(getActivity(), new WebViewConfig().setUrl(informationListEntity.getContenturl()).setNeedShare(true),informationListEntity.getRid());


            }else if (informationListEntity.isLiveType()){  // 直播

                // A live entry needs its details first: they are fetched by live id, and
                // GotoUitl.gotoLive runs only once a result arrives, with the subscription tracked
                // like the others.
                addSubscription(
                        LiveModel.obtainLiveDetail(informationListEntity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity entity) {
                                GotoUitl.gotoLive(InformationHomeFragment.this.getContext(), entity);
                            }
                        })
                );

            }
        }

    }
}
