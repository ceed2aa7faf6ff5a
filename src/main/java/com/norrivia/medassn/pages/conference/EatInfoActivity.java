/*
 * Lists meal information for one meeting whose id arrives as an Intent extra. The id is read
 * before initView, because initView ends by calling loadData, which passes that id to
 * MeetingDao.mealInfo. Each result replaces the adapter's list. The EmptyLayout shows loading on
 * the first load, is hidden on completion and switches to an error state on failure, and
 * swipe-to-refresh is the retry path.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.MealInfoEntity;
import com.norrivia.medassn.pages.conference.adapter.EatInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class EatInfoActivity extends BaseActivity {
    /**
     * Extra key shared by startActivity and initData; both sides must use it for the id to arrive.
     */
    private static final String ID = "id";

    private RecyclerView rv_list;
    private EatInfoAdapter eatInfoAdapter;
    private SwipeRefreshLayout srl_refresh;
    private EmptyLayout empty_layout;

    /**
     * Null when the activity was started without the extra; it is passed to mealInfo as is.
     */
    private String id;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, EatInfoActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_info);
        // Must run before initView, since initView triggers the first request, which reads id.
        initData();
        initBar();
        initView();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("就餐信息");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EatInfoActivity.this.finish();
            }
        });
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);

        srl_refresh.setColorSchemeResources(R.color.theme_color);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(false);
        rv_list.buildDrawingCache(false);

        // Typed to the nested InfoEntity items that mealInfo emits, and empty until the first
        // response.
        eatInfoAdapter = new EatInfoAdapter(R.layout.eat_list_item, new ArrayList<MealInfoEntity.InfoEntity>());
        rv_list.setAdapter(eatInfoAdapter);

        loadData(true);
    }

    /**
     * When bLazy is false the empty layout is left in whatever state it had, so only the swipe
     * indicator shows progress.
     */
    private void loadData(boolean bLazy) {
        if (bLazy) {
            empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        }

        addSubscription(MeetingDao.mealInfo(id)
                .subscribe(new ResonseObserver<List<MealInfoEntity.InfoEntity>>() {
                    @Override
                    public void onCompleted() {
                        srl_refresh.setRefreshing(false);
                        // Reached only after onNext on success, so the data is already in the
                        // adapter when the cover is hidden.
                        empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                    }

                    @Override
                    public void onNext(List<MealInfoEntity.InfoEntity> mealInfoEntities) {

                        eatInfoAdapter.setNewData(mealInfoEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        srl_refresh.setRefreshing(false);
                        // No click-to-retry is set on the empty layout here, so a swipe is the way
                        // to reload after this error.
                        empty_layout.setType(EmptyLayout.NETWORK_ERROR);
                    }
                }));
    }
}
