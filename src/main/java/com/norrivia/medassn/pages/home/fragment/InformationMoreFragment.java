/*
 * Shows a fixed list of information entries that arrives as a Serializable
 * BaseInfomationItemEntity instead of being fetched page by page. newInstance puts the entity into
 * the arguments. initViews reads it back before initView, so the adapter can be built on its
 * entries, and a delayed task then hides the placeholder and ends load-more. Pull-to-refresh only
 * stops the spinner, and the list passed in stays as it is. Item clicks and RxBus Live updates
 * work as in the home list: articles open in a web view, and live entries open once their details
 * load.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.BaseInfomationItemEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.InformationListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class InformationMoreFragment extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, InformationListAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private InformationListAdapter infoListAdapter;
    private SwipeRefreshLayout refreshVideoFristList;
    private View rootView;
    /**
     * Holds the Serializable list entity here, not a category entity.
     */
    private static final String ARG_SECTION_TYPE = "arg_section_type";
    private static final String ARG_CATEGORY_TYPE = "arg_category_type";
    private EmptyLayout emptyLayout;
    private BGABanner viewBanner;
    private Subscription mBusSubscription;
    private int categoryType = -1;
    /**
     * Set to 0 by initData and by the empty-layout retry.
     */
    private int page = 0;
    /**
     * Set from the arguments in initViews; initView needs it to be non-null because the adapter is
     * built on its entry list.
     */
    private BaseInfomationItemEntity data = null;

    /**
     * Stored as a Serializable, so the whole entry list travels in the arguments bundle and is
     * rebuilt when the fragment is re-created.
     */
    public static InformationMoreFragment newInstance(Serializable data) {
        InformationMoreFragment fragment = new InformationMoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SECTION_TYPE, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_information_home, container, false);
        // Must be read before initView, which hands data.getInformationListEntities() to the
        // adapter.
        data = (BaseInfomationItemEntity) getArguments().getSerializable(ARG_SECTION_TYPE);
        initView();
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        categoryType = getArguments().getInt(ARG_CATEGORY_TYPE);
        page = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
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

        // The adapter is built straight on the entries passed in, so rows appear without any
        // request.
        infoListAdapter = new InformationListAdapter(R.layout.item_information_list, data.getInformationListEntities(),this);

        // Load-more is turned off because the complete list is already present; the listener is
        // still registered.
        infoListAdapter.setEnableLoadMore(false);
        infoListAdapter.setOnLoadMoreListener(this);
        infoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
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

                // Resets the page and calls requestServer with true, the same steps as the home
                // list's retry.
                page = 0;
                requestServer(true);

            }
        });

        // the list comes with the arguments, so just hide the placeholder and end paging
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs once, 300 ms after initView, on the RecyclerView's message queue; hiding
                // the placeholder reveals the rows that are already there.
                emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                infoListAdapter.loadMoreEnd();

            }
        },300);

    }

    @Override
    public void onLoadMoreRequested() {
        // Forwards to requestServer with false, the mode that leaves the placeholder alone.
        requestServer(false);

    }


    @Override
    public void onRefresh() {

        // No request is made on refresh; the spinner is cleared at once and the rows stay
        // unchanged.
        refreshVideoFristList.setRefreshing(false);
    }

    private View getHeadView() {
        // Builds a banner header like the home list's; it is inflated with no parent so an adapter
        // can attach it as a row.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_home_list_head, null, false);
        viewBanner = (BGABanner) view.findViewById(R.id.viewBanner);

        viewBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // Each banner model is an image URL string, loaded into the SimpleDraweeView with
                // a 376x188 dp resize.
                FrescoImageLoader.displayImagePublic((SimpleDraweeView) itemView, (String) model,
                        ResizeOptionsUtils.createWithDP(getActivity(), 376, 188), ResizeOptionsUtils.createWithDP(getActivity(), 376, 188));
            }
        });
        return view;
    }

    private void requestServer(Boolean isLazyload) {

    }


    /**
     * 加载焦点图
     *
     * @param bannerEntity banner数据
     */
    private void initBanner(@NonNull final BannerEntity bannerEntity) {

        // Builds lists of equal length from the news items: image URLs as the models and empty
        // strings as the titles.
        ArrayList<String> imgs = new ArrayList<>();
        ArrayList<String> pageNameList = new ArrayList<>();

        for (BannerEntity.NewsBean newsBean : bannerEntity.getNews()) {
            imgs.add(newsBean.getTitlepic());
            pageNameList.add("");
        }
        // Auto play is on only for two or more pictures.
        if (bannerEntity.getNews().size() > 1) {
            viewBanner.setAutoPlayAble(true);
        } else {
            viewBanner.setAutoPlayAble(false);
        }
        viewBanner.setData(R.layout.bga_banner_item_fresco, imgs, pageNameList);

        viewBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // position indexes getNews() in the same order the images were added. "video"
                // opens the video screen with getResources() as the id, and "web" opens a
                // shareable page at getResources().
                BannerEntity.NewsBean newsBean = bannerEntity.getNews().get(position);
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
        // Every object posted on the default bus reaches call; only Live objects update rows under
        // rootView, through InformationListAdapter.refreshItem.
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
                // along.
                ShareWebViewActivity.startActivityAndCountNum(getActivity(), new WebViewConfig().setUrl(informationListEntity.getContenturl()).setNeedShare(true),informationListEntity.getRid());


            }else if (informationListEntity.isLiveType()){  // 直播

                // A live entry fetches its details by live id first, and GotoUitl.gotoLive opens
                // them only once a result arrives.
                addSubscription(
                        LiveModel.obtainLiveDetail(informationListEntity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity entity) {
                                GotoUitl.gotoLive(InformationMoreFragment.this.getContext(), entity);
                            }
                        })
                );

            }
        }

    }
}
