/*
 * Shows a paged list of information and live entries for one category, with pull-to-refresh,
 * load-more and a retry tap on the empty layout. newInstance stores the category entity and type
 * in the arguments. initViews builds the views and subscribes to the RxBus, and initData later
 * reads the arguments and fetches page 0. requestServer is the single fetch path: it uses and
 * advances the shared page counter, appends results, and adds a footer when the list is still
 * empty after a fetch. Taps open a web page for information entries, or fetch live details and
 * navigate for live entries.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.InformationListAdapter;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 内容列表
 */
public class ContentListFragment extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, InformationListAdapter.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes both values, and initData, which reads them
     * back.
     */
    private static final String ARG_SECTION_TYPE = "arg_section_type";
    private static final String ARG_CATEGORY_TYPE = "arg_category_type";
    private View rootView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshVideoFristList;
    private InformationListAdapter infoListAdapter;
    /**
     * Stays -1 until initData reads the argument, and is sent as the third value of every request.
     */
    private int categoryType = -1;
    private EmptyLayout emptyLayout;
    /**
     * Number of the next page to fetch. Initial load, refresh and the retry tap set it to 0, and
     * it rises by one only when a non-empty page arrives, so an empty or failed page is asked for
     * again on the next load.
     */
    private int page = 0;
    /**
     * Null until initData runs; while it is null, requestServer returns at once, so a refresh or
     * load-more before then is dropped.
     */
    private CategoryTypeEntity categoryTypeEntity = null;
    /**
     * Footer added when a fetch leaves the list empty; it is null whenever it is not attached to
     * the adapter.
     */
    private View buildingView;
    private Subscription mBusSubscription;

    public ContentListFragment() {

    }

    /**
     * Both values go into the arguments Bundle, so they are kept when the fragment is recreated.
     */
    public static ContentListFragment newInstance(int categoryType, Parcelable parcelable) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SECTION_TYPE, parcelable);
        args.putInt(ARG_CATEGORY_TYPE, categoryType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_frist, container, false);
        initView();
        // Registered on each view creation, with the subscription passed to addSubscription.
        registerRxBus();
        return rootView;
    }


    @Override
    protected void initData() {
        // The arguments are read here rather than in initViews, so the first request waits for the
        // lazy initData call.
        categoryTypeEntity = getArguments().getParcelable(ARG_SECTION_TYPE);
        categoryType = getArguments().getInt(ARG_CATEGORY_TYPE);
        page = 0;
        requestServer(true);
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
        // The adapter starts empty and uses this fragment as its click listener; items are only
        // appended through addData or cleared through setNewData.
        infoListAdapter = new InformationListAdapter(R.layout.item_information_list, new ArrayList<>(), this);
        infoListAdapter.setEnableLoadMore(true);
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
            public void onClick(View v) {
                // Retry restarts at page 0 with the full loading state; items already in the
                // adapter are not cleared here.
                page = 0;
                requestServer(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the empty-list footer and clears the field before the view goes away, so the
        // next view starts without it.
        if (buildingView != null) {
            infoListAdapter.removeFooterView(buildingView);
            buildingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more fetches whatever page the counter holds and leaves the empty layout untouched.
        requestServer(false);
    }

    @Override
    public void onRefresh() {
        // The list is cleared first so that page 0 replaces it instead of being appended; false
        // keeps the empty layout as it is under the spinner.
        infoListAdapter.setNewData(new ArrayList<InformationListEntity>());
        page = 0;
        requestServer(false);
    }


    private View initBuildFooterView() {
        // Inflated without a parent, so layout params are set by hand to fill the width.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_footer_building, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 请求服务器
     */
    private void requestServer(Boolean isLazyload) {
        // Does nothing while categoryTypeEntity is null. isLazyload true moves the empty layout
        // through NETWORK_LOADING, then HIDE_LAYOUT or NETWORK_ERROR; false leaves it untouched.
        if (categoryTypeEntity != null) {
            if (isLazyload) {
                emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
            }

            // Requests the category id, the shared page counter and the category type;
            // addSubscription ties the result to the fragment.
            addSubscription(HomeDao.informationlist(categoryTypeEntity.getCategoryid(), page, categoryType)
                    .subscribe(new ResonseObserver<List<InformationListEntity>>() {
                                   @Override
                                   public void onCompleted() {
                                       refreshVideoFristList.setRefreshing(false);
                                       if (isLazyload) {
                                           emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                                       }
                                   }

                                   @Override
                                   public void onNext(List<InformationListEntity> informationListEntities) {
                                       // A non-empty page removes the footer, appends the items
                                       // and moves the counter on; for example, after page 0
                                       // returns 15 items, page becomes 1.
                                       if (informationListEntities.size() > 0) {
                                           infoListAdapter.removeFooterView(buildingView);
                                           buildingView = null;
                                           infoListAdapter.addData(informationListEntities);
                                           infoListAdapter.notifyDataSetChanged();
                                           page++;
                                       } else if (infoListAdapter.getData().size() == 0) {
                                           if (buildingView == null) {
                                               buildingView = initBuildFooterView();
                                               infoListAdapter.addFooterView(buildingView);
                                           }
                                       }

                                       // Fewer than 15 items, zero included, ends load-more, while
                                       // 15 or more allows another request; for example, pages of
                                       // 15 and then 3 stop after the second page.
                                       if (informationListEntities.size() < 15) {
                                           infoListAdapter.loadMoreEnd();
                                       } else {
                                           infoListAdapter.loadMoreComplete();
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       super.onError(e);
                                       if (isLazyload) {
                                           emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                                       }
                                       // loadMoreFail lets the adapter offer load-more again, and
                                       // since page was not advanced, the next try asks for the
                                       // same page.
                                       infoListAdapter.loadMoreFail();
                                       refreshVideoFristList.setRefreshing(false);
                                   }
                               }
                    ));

        }
    }

    /*****
     * rxbus监听直播更新，刷新对应条目
     */
    private void registerRxBus() {
        // Subscribes only when mBusSubscription holds no active subscription.
        if (mBusSubscription == null || mBusSubscription.isUnsubscribed()) {
            addSubscription(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Only Live events are handled, and the matching item is found through
                    // rootView; any other bus object is ignored.
                    if (o instanceof Live) {
                        InformationListAdapter.refreshItem(rootView, (Live) o);
                    }
                }
            }));
        }
    }

    @Override
    public void onClick(InformationListEntity entity) {
        if (entity != null) {
            // Information entries raise a count in the list and open the content URL in a
            // shareable web view with the record id; live entries first fetch details by live id
            // and navigate once they arrive.
            if (entity.isInformationType()) {
                InformationListAdapter.addCount(rootView);
                ShareWebViewActivity.startActivityAndCountNum(getActivity(), new WebViewConfig().setUrl(entity.getContenturl()).setNeedShare(true), entity.getRid());
            } else if (entity.isLiveType()) {
                addSubscription(LiveModel.obtainLiveDetail(entity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {

                    @Override
                    public void onNext(LiveDetailEntity entity) {
                        GotoUitl.gotoLive(getContext(), entity);
                    }
                }));
            }

        }
    }
}
