/*
 * Shows the user's payment records as a paged list of 15 per page, with pull-to-refresh,
 * load-more, a retry screen and a footer shown when there are no records. Every fetch goes through
 * requestServer. It requests the current page, appends a non-empty result and advances the page
 * counter, and tells the adapter whether more pages remain. Only the first load and retry
 * (isLazyload true) drive the full-screen EmptyLayout; refresh and load-more use their own
 * indicators. Live events from RxBus are forwarded to DetailListAdapter.refreshItem with this
 * fragment's root view.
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
import com.norrivia.medassn.entities.user.PayListEntity;
import com.norrivia.medassn.pages.home.fragment.BaseProgressLazyFragment;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class PayDetailsFragment  extends BaseProgressLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, PayDetailsAdapter.OnClickListener {

    private   RecyclerView     mRecyclerView;
    private   EmptyLayout      emptyLayout;
    private View rootView;

    /**
     * Footer shown when the first page comes back empty; null whenever no such footer is attached.
     */
    private   View buildingView;

    private SwipeRefreshLayout refreshVideoFristList;
    private PayDetailsAdapter infoListAdapter;
    /**
     * Next page to request, starting at 1; reset to 1 by initData, refresh and retry, and advanced
     * only after a non-empty response.
     */
    private int page=1;

    private Subscription mBusSubscription;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        // Starts with an empty list and uses this fragment as the row-click listener.
        infoListAdapter=new PayDetailsAdapter(R.layout.consume_detail_list,new ArrayList<PayListEntity.PayItemEntity>(),this);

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

        // Tapping the error or empty screen restarts from page 1 with the full-screen loading
        // state.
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
        // Detaches the empty-result footer and clears the field, so a recreated view does not
        // start with a stale footer.
        if(buildingView!=null){
            infoListAdapter.removeFooterView(buildingView);
            buildingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current page value, which already points past the last loaded page.
        requestServer(false);
    }

    @Override
    public void onRefresh() {
        // Clears the old rows before resetting the page, so page 1 is appended to an empty list
        // and no rows are duplicated.
        infoListAdapter.setNewData(new ArrayList<PayListEntity.PayItemEntity>());
        page = 1;
        requestServer(false);
    }


    private View initBuildFooterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fagment_details_footer, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }



    /**
     * When true, shows loading, hides it on completion and shows the error screen on failure.
     */
    private void requestServer(final Boolean isLazyload){
        if (isLazyload) {
            emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        }
        addSubscription(AccountDao.getUserPayList(page, 15).subscribe(new ResonseObserver<PayListEntity>() {


            @Override
            public void onCompleted() {
                // Stops the pull-to-refresh spinner whichever path started the request.
                refreshVideoFristList.setRefreshing(false);
                if (isLazyload) {
                    emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                }
            }

            @Override
            public void onNext(PayListEntity payListEntity) {

                // A non-empty page removes any empty-result footer, appends the rows and advances
                // the page; for example, if page 1 returns 15 rows, page becomes 2.
                if (payListEntity.getList().size() > 0) {
                    //移除底部加载布局
                    infoListAdapter.removeFooterView(buildingView);
                    buildingView = null;
                    infoListAdapter.addData(payListEntity.getList());
                    infoListAdapter.notifyDataSetChanged();
                    page++;
                }
                else if (infoListAdapter.getData().size() == 0 && buildingView == null) {
                    buildingView = initBuildFooterView();
                    infoListAdapter.addFooterView(buildingView);
                }
                // A short page ends load-more. An empty page does too; for example, 7 rows calls
                // loadMoreEnd, while 15 rows calls loadMoreComplete so another page may be asked
                // for.
                if (payListEntity.getList().size() < 15) {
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
                // Puts the load-more row into its failed state so it can be tried again; page is
                // unchanged, so a retry asks for the same page.
                infoListAdapter.loadMoreFail();
                refreshVideoFristList.setRefreshing(false);
            }
        }));
    }

    @Override
    public void onClick(PayListEntity.PayItemEntity item) {

    }

    /**
     * 注册接受器
     */
    private void registerRxBus(){
        if(mBusSubscription==null||mBusSubscription.isUnsubscribed()){
            // Receives every bus event but acts only on Live. refreshItem finds the tagged row
            // under rootView and changes nothing unless that row's RecyclerView uses an
            // InformationListAdapter.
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
