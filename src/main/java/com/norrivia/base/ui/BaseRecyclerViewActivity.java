/*
 * onCreate sets the layout, then wires the bar, the refresh widget, the list and the adapter, and
 * calls the subclass's init last, so init can use every getter. Pull gestures reach onRefresh
 * through the SwipeRefreshLayout listener, and load-more requests reach onLoadMoreRequested
 * through the adapter. An observer on the adapter hides the empty layout.
 */
package com.norrivia.base.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;

/**
 * A page with a bar and a pull-to-refresh list (layout/base_recycler_view_activity). Subclasses
 * supply the adapter (getAdapter must return the same adapter every time), fill the page in init,
 * and answer onRefresh and onLoadMoreRequested. The bar's back arrow finishes the activity. The
 * empty layout is hidden again whenever the adapter gets data.
 */
public abstract class BaseRecyclerViewActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private Bar bar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;

    protected abstract BaseQuickAdapter getAdapter();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Bar is built, because Bar looks up the toolbar id in it;
        // without that toolbar, Bar inserts its own above the content.
        setContentView(R.layout.base_recycler_view_activity);

        bar = new Bar(this);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout = (EmptyLayout) findViewById(R.id.base_empty_layout);

        recyclerView = (RecyclerView) findViewById(R.id.base_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is called only once here; the observer and the list both use this adapter, so
        // a different adapter returned later would be neither observed nor shown.
        final BaseQuickAdapter adapter = getAdapter();
        adapter.setOnLoadMoreListener(this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hideEmptyLayoutIfData();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hideEmptyLayoutIfData();
            }

            private void hideEmptyLayoutIfData() {
                // Only a non-empty data list hides the layout. Removals are not observed, and an
                // empty list never shows it again, so the subclass sets the empty or error state
                // itself.
                if (adapter.getData().size() > 0) {
                    emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        init();
    }

    public Bar getBar() {
        return bar;
    }

    public SwipeRefreshLayout getSwipeRefreshWidget() {
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }
}
