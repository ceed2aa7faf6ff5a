/*
 * Shows purchase records fetched page by page from PayDao.informationlist, with pull-to-refresh,
 * load-more and an overlay for loading, error and no-data states. onCreate builds the views and
 * adapter, which onResume needs; onResume, a pull to refresh and a tap on the empty layout each
 * clear the list, reset page to 0 and call requestServer. Load-more calls requestServer with the
 * current page, which advances only after a non-empty page arrives, so it holds the index of the
 * next page to fetch. The first-load flag decides whether the overlay shows loading, hidden and
 * error states, while no-data shows whenever a request completes with an empty list.
 */
package com.norrivia.medassn.pages.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.PayDao;
import com.norrivia.medassn.entities.payment.PurchaseRecordListEntity;
import com.norrivia.medassn.pages.payment.adapter.PurchaseRecordListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private SwipeRefreshLayout refreshRecordList;
    private RecyclerView mRecyclerView;
    private PurchaseRecordListAdapter recordListAdapter;
    private EmptyLayout emptyLayout;
    /**
     * Zero-based index of the next page to request; after pages 0 and 1 arrive it holds 2.
     */
    private int page = 0;
    /**
     * Starts this screen with no extras, so the caller supplies only a context; the payment
     * message rows use it for their check-order tap.
     */
    public static void startActivityFromMine(Context context) {
        Intent intent = new Intent(context, PurchaseRecordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_records);
        initBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen. It clears the list and reloads it
        // from the first page, so statuses changed meanwhile (an order paid) show.
        recordListAdapter.setNewData(new ArrayList<PurchaseRecordListEntity>());
        page = 0;
        requestServer(true);
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("购买记录");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        refreshRecordList = (SwipeRefreshLayout) findViewById(R.id.refresh_record_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_record_list);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        refreshRecordList.setOnRefreshListener(this);
        refreshRecordList.setColorSchemeResources(R.color.theme_color);
        recordListAdapter = new PurchaseRecordListAdapter(R.layout.item_purchase_records_list, new ArrayList<PurchaseRecordListEntity>());
        // With load-more enabled, reaching the end of the list calls onLoadMoreRequested on this
        // activity.
        recordListAdapter.setEnableLoadMore(true);
        recordListAdapter.setOnLoadMoreListener(this);
        recordListAdapter.openLoadAnimation(
                BaseQuickAdapter.ALPHAIN);

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_10dp);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(recordListAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts at the first page, on an empty list, and shows the loading state
                // again.
                recordListAdapter.setNewData(new ArrayList<PurchaseRecordListEntity>());
                page = 0;
                requestServer(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        recordListAdapter.setNewData(new ArrayList<PurchaseRecordListEntity>());
        page = 0;
        // Passes false so the refresh spinner, not the loading overlay, shows progress;
        // onCompleted or onError stops the spinner.
        requestServer(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses page unchanged: it already points past the last page loaded, and a failed request
        // leaves it as is, so the next attempt asks for the same page.
        requestServer(false);
    }

    private void requestServer(final boolean isFristLoad){
        if (isFristLoad){
            // loading
            emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        }
        addSubscription(PayDao.informationlist(page).subscribe(new ResonseObserver<List<PurchaseRecordListEntity>>(){
            @Override
            public void onCompleted() {
                // Runs when the request finishes without error; the overlay is hidden only for
                // first loads, then shown as no-data if nothing has been added, which covers both
                // an empty first page and an empty refresh.
                refreshRecordList.setRefreshing(false);
                if(isFristLoad){
                    // success
                    emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                }
                if(recordListAdapter.getData().size() == 0){
                    // no data
                    emptyLayout.setType(EmptyLayout.NODATA);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void onNext(List<PurchaseRecordListEntity> purchaseRecordListEntities) {
                // A non-empty page is appended and advances page; an empty page puts the adapter
                // into its end-of-list state so it stops requesting more.
                if(purchaseRecordListEntities.size() > 0){
                    recordListAdapter.addData(purchaseRecordListEntities);
                    recordListAdapter.notifyDataSetChanged();
                    recordListAdapter.loadMoreComplete();
                    page++;
                }else {
                    recordListAdapter.loadMoreEnd();
                }

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(isFristLoad){
                    // error
                    emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                }
                // Marks load-more as failed; page is left unchanged, so a retry repeats the same
                // page.
                recordListAdapter.loadMoreFail();
                refreshRecordList.setRefreshing(false);
            }
        }));
    }
}
