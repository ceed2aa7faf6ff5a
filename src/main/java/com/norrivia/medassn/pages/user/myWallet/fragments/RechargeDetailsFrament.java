/*
 * Shows the user's recharge records as a paged list of 15 per page, with pull-to-refresh,
 * load-more, a retry screen and a footer shown when there are no records. Every fetch goes through
 * requestServer. It requests the current page from the recharge endpoint, appends a non-empty
 * result, advances the page counter and tells the adapter whether more pages remain. Only the
 * first load and retry drive the full-screen EmptyLayout. Live events from RxBus are passed to
 * DetailListAdapter.refreshItem so the tagged row can be updated.
 */
package com.norrivia.medassn.pages.user.myWallet.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.entities.user.RechargeListEntity;
import com.norrivia.medassn.pages.home.fragment.BaseProgressLazyFragment;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class RechargeDetailsFrament extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,DetailListAdapter.OnClickListener {

    private   RecyclerView     mRecyclerView;
    private   EmptyLayout      emptyLayout;
    private     View rootView;

    /**
     * Empty-result footer; non-null only while it is attached to the adapter.
     */
    private   View buildingView;

    private SwipeRefreshLayout refreshVideoFristList;
    private DetailListAdapter infoListAdapter;

    /**
     * 1-based page for the next request; reset by initData, refresh and retry, and incremented
     * only when a page brings rows.
     */
    private int page=1;

    private Subscription mBusSubscription;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static RechargeDetailsFrament newInstance(int categoryClassify){
        RechargeDetailsFrament fragment=new RechargeDetailsFrament();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the payment list, so the view IDs below match in both
        // fragments.
        rootView = inflater.inflate(R.layout.fragment_recharge_details, container, false);
        initView();
        //注册接受器消息
        registerRxBus();
        return rootView;
    }

    @Override
    protected void initData() {
        page = 1;
        requestServer(true);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video_frist_list);
        refreshVideoFristList = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh_video_frist_list);
        emptyLayout = (EmptyLayout)rootView.findViewById(R.id.empty_layout);
        refreshVideoFristList.setOnRefreshListener(this);
        refreshVideoFristList.setColorSchemeResources(R.color.theme_color);

        // Uses the recharge row layout; DetailListAdapter tags clicked rows for the static refresh
        // lookups.
        infoListAdapter=new DetailListAdapter(R.layout.recharge_detail_list,new ArrayList<RechargeListEntity.RechargeItemEntity>(),this);

        infoListAdapter.setEnableLoadMore(true);
        infoListAdapter.setOnLoadMoreListener(this);
        infoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.divider_common);
        DividerItemDecoration  dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(infoListAdapter);

        // Retry from the empty or error screen reloads page 1 with the full-screen loading state.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                requestServer(true);
            }
        });

    }



    @Override
    public void onDestroyView() {
        // Removes the footer before the view is destroyed and clears the field, so the next view
        // can add its own footer.
        if(buildingView!=null){
            infoListAdapter.removeFooterView(buildingView);
            buildingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads the page after the last one appended, without touching the empty layout.
        requestServer(false);
    }

    @Override
    public void onRefresh() {
        // Empties the list first, then resets the page, so the fresh page 1 replaces the old rows
        // rather than adding to them.
        infoListAdapter.setNewData(new ArrayList<RechargeListEntity.RechargeItemEntity>());
        page = 1;
        requestServer(false);
    }


    private View initBuildFooterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fagment_details_footer, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }



    /**
     * isLazyload chooses between full-screen states (first load or retry) and inline indicators
     * (refresh or load-more).
     */
    private void requestServer(final Boolean isLazyload){
        if (isLazyload) {
            emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        }
        addSubscription(AccountDao.getUserRechargeList(page, 15).subscribe(new ResonseObserver<RechargeListEntity>() {


            @Override
            public void onCompleted() {
                // Completion always ends the refresh spinner, and also hides the loading screen on
                // a lazy load.
                refreshVideoFristList.setRefreshing(false);
                if (isLazyload) {
                    emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                }
            }

            @Override
            public void onNext(RechargeListEntity rechargeListEntity) {

                // Rows present: drop any footer, append and advance the page; for example, a
                // second page of 15 rows moves page from 2 to 3.
                if (rechargeListEntity.getRows().size() > 0) {
                    //移除底部加载布局
                    infoListAdapter.removeFooterView(buildingView);
                    buildingView = null;
                    infoListAdapter.addData(rechargeListEntity.getRows());
                    infoListAdapter.notifyDataSetChanged();
                    page++;
                }
                else if (infoListAdapter.getData().size() == 0 && buildingView == null) {
                    buildingView = initBuildFooterView();
                    infoListAdapter.addFooterView(buildingView);
                }
                // Fewer than 15 rows, including none, means the last page: 9 rows calls
                // loadMoreEnd, 15 calls loadMoreComplete.
                if (rechargeListEntity.getRows().size() < 15) {
                    //数据全部加载完毕
                    infoListAdapter.loadMoreEnd();
                } else {
                    //成功获取更多数据
                    infoListAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLazyload) {
                    emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                }
                // Marks load-more as failed without changing page, so the next attempt repeats the
                // same request.
                infoListAdapter.loadMoreFail();
                refreshVideoFristList.setRefreshing(false);
            }
        }));
    }

    @Override
    public void onClick(RechargeListEntity.RechargeItemEntity item) {

    }

    /**
     * 注册接受器
     */
    private void registerRxBus(){
        if(mBusSubscription==null||mBusSubscription.isUnsubscribed()){
            // Only Live objects are forwarded; refreshItem returns without changes unless the
            // tagged row belongs to a RecyclerView backed by an InformationListAdapter.
            addSubscription(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if(o instanceof Live){
                        DetailListAdapter.refreshItem(rootView,(Live) o);
                    }
                }
            }));
        }
    }
}
