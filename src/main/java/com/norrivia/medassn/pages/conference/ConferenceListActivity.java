/*
 * Shows the user's meetings in a pull-to-refresh list: onCreate builds the toolbar and views, then
 * loadData fetches MeetingDao.myMeeting() and swaps the whole result into the adapter. The
 * EmptyLayout serves as both the loading cover and the error screen. Tapping it retries with the
 * loading state, while a swipe retries without it. Success hides the layout in onCompleted, and
 * failure stops the refresh indicator and shows the network error state.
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
import com.norrivia.medassn.entities.conference.MeetingEntity;
import com.norrivia.medassn.pages.conference.adapter.ConferenceAdapter;
import com.norrivia.medassn.widgets.divider.NormalItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ConferenceListActivity extends BaseActivity {
    private RecyclerView rv_list;
    private ConferenceAdapter conferenceAdapter;
    private EmptyLayout empty_layout;
    private SwipeRefreshLayout srl_refresh;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConferenceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_list);
        initBar();
        initView();
        // The first load passes true, so the empty layout starts at NETWORK_LOADING, not the HIDE_LAYOUT that
        // swipe refreshes use.
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("我的会议");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferenceListActivity.this.finish();
            }
        });
    }

    private void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty layout, for example in its error state after a failed load, reruns the
        // full load with the loading state.
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);

        srl_refresh.setColorSchemeResources(R.color.theme_color);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe passes false, so the SwipeRefreshLayout's own indicator is the only
                // progress shown and the list stays visible.
                loadData(false);
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.addItemDecoration(new NormalItemDecoration());
        rv_list.setHasFixedSize(false);
        rv_list.buildDrawingCache(false);

        ArrayList<MeetingEntity> meetingEntities = new ArrayList<>();
        // Starts with an empty list so the RecyclerView has an adapter before any data arrives;
        // each successful load replaces this list through setNewData.
        conferenceAdapter = new ConferenceAdapter(R.layout.conference_list_item, meetingEntities);
        rv_list.setAdapter(conferenceAdapter);
    }

    /**
     * showEmptyView only picks the starting state; both paths share the same observer, so the
     * refresh indicator is cleared on success and failure alike.
     */
    private void loadData(boolean showEmptyView) {
        empty_layout.setType(showEmptyView ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);

        addSubscription(MeetingDao.myMeeting()
                .subscribe(new ResonseObserver<List<MeetingEntity>>() {
                    @Override
                    public void onCompleted() {

                        // onCompleted follows onNext only on success, so the list is already
                        // filled when the loading cover is hidden.
                        empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                        srl_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<MeetingEntity> meetingEntities) {

                        // Replaces the whole data set rather than appending, so repeated refreshes
                        // never duplicate entries.
                        conferenceAdapter.setNewData(meetingEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        srl_refresh.setRefreshing(false);
                        // The adapter keeps whatever it last showed, and the empty layout switches
                        // to its clickable error state.
                        empty_layout.setType(EmptyLayout.NETWORK_ERROR);
                    }
                }));
    }
}
