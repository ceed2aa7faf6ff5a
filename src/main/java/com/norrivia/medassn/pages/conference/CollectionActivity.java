/*
 * Lists the tribunes returned by MeetingDao.subTribune for the meeting id passed in the intent,
 * and lets the user toggle each one's subscription by tapping it. The list loads on open, on
 * pull-to-refresh and on a tap of the error view. Each load hands the adapter the server's list. A
 * toggle edits the tapped entity in place once the server confirms it. Every request is registered
 * through addSubscription.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.pages.conference.adapter.ScheduleRightAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    private static final String ID = "id";

    private RecyclerView rv_list;

    private SwipeRefreshLayout srl_refresh;
    private EmptyLayout empty_layout;
    private ScheduleRightAdapter scheduleRightAdapter;

    private String id;

    /**
     * Stores the meeting id under the "id" extra, which initData reads back.
     */
    public static void startActivity(Context context, String id) {
        Intent starter = new Intent(context, CollectionActivity.class);
        starter.putExtra(ID, id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // initData runs before initView because initView starts the first load, which reads id.
        initData();
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("收藏");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);

        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh shows its own spinner, so the layout gets HIDE_LAYOUT instead of the
                // NETWORK_LOADING used on first load and retry.
                loadData(false);
            }
        });
        srl_refresh.setColorSchemeResources(R.color.theme_color);
        empty_layout = (EmptyLayout)findViewById(R.id.empty_layout);
        // Tapping the empty layout, including its error state, retries with the full loading view.
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setHasFixedSize(false);
        rv_list.buildDrawingCache(false);

        // Starts empty; rows appear only when a load's onNext calls setNewData.
        List<MeetingScheduleEntity.TribuneEntity> list = new ArrayList<>();
        scheduleRightAdapter = new ScheduleRightAdapter(R.layout.schedule_right_item, list);
        scheduleRightAdapter.addOnItemClickListener(new ScheduleRightAdapter.onItemClicklistener() {
            @Override
            public void clickItem(MeetingScheduleEntity.TribuneEntity entity) {
                subscribeTribune(entity);
            }
        });
        rv_list.setAdapter(scheduleRightAdapter);

        loadData(true);
    }

    /**
     * showEmptyView true covers the screen with NETWORK_LOADING, and false leaves it hidden.
     * Either way, onCompleted stops the refresh spinner and hides the layout. onError stops the
     * spinner and shows NETWORK_ERROR, and the adapter keeps the rows from the last successful
     * load.
     */
    private void loadData(boolean showEmptyView) {
        empty_layout.setType(showEmptyView ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
        addSubscription(MeetingDao.subTribune(id).subscribe(new ResonseObserver<List<MeetingScheduleEntity.TribuneEntity>>() {
            @Override
            public void onCompleted() {
                srl_refresh.setRefreshing(false);
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onNext(List<MeetingScheduleEntity.TribuneEntity> entities) {
                scheduleRightAdapter.setNewData(entities);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                srl_refresh.setRefreshing(false);
                empty_layout.setType(EmptyLayout.NETWORK_ERROR);
            }
        }));
    }

    // Toggles the subscription flag of a tribune ("0" <-> "1")
    private void subscribeTribune(final MeetingScheduleEntity.TribuneEntity entity) {
        // The value sent is the opposite of the entity's current sub flag, e.g. "1" sends "0"; any
        // value other than "0" counts as subscribed.
        addSubscription(MeetingDao.subscribeTribune(entity.getRid(), entity.getSub().equals("0") ? "1" : "0").subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResultResponse<EmptyEntity> emptyEntityResultResponse) {
                // Only response code "000" flips the local flag and redraws the list. The new flag
                // is computed from the same current value, so it matches what was sent. Any other
                // code or an error leaves the row unchanged.
                if ("000".equals(emptyEntityResultResponse.code)) {
                    entity.setSub(entity.getSub().equals("0") ? "1" : "0");
                    scheduleRightAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }
}
