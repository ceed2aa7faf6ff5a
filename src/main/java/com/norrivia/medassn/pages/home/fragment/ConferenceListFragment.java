/*
 * Shows the user's meetings in a pull-to-refresh list, with the layout's toolbar and divider
 * hidden. initViews inflates the layout, and initView wires the empty layout, the swipe refresh
 * and the RecyclerView to an adapter that starts with an empty list, then starts the first load.
 * loadData subscribes to MeetingDao.myMeeting() through addSubscription and replaces the adapter
 * data on each emission. The empty layout and the refresh spinner follow the load's completion or
 * error.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.MeetingEntity;
import com.norrivia.medassn.pages.conference.adapter.ConferenceAdapter;
import com.norrivia.medassn.widgets.divider.NormalItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ConferenceListFragment extends BaseLazyFragment {


    private View rootView;
    private EmptyLayout empty_layout;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    private ConferenceAdapter conferenceAdapter;

    public ConferenceListFragment() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false and handed back to the base class; initView reads every
        // child view from this field, so it must be set before that call.
        rootView = inflater.inflate(R.layout.activity_conference_list, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        View toolsBar = rootView.findViewById(R.id.toolbar);
        // The layout's own toolbar and the divider line below it are hidden, so only the list area
        // shows.
        toolsBar.setVisibility(View.GONE);
        View bar_div = rootView.findViewById(R.id.bar_div);
        bar_div.setVisibility(View.GONE);
        empty_layout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout retries with the full-page loading state (NETWORK_LOADING).
                loadData(true);
            }
        });
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        srl_refresh.setColorSchemeResources(R.color.theme_color);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes false, so the current list stays in view instead of being
                // covered by the loading state.
                loadData(false);
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.addItemDecoration(new NormalItemDecoration());
        rv_list.setHasFixedSize(false);
        rv_list.buildDrawingCache(false);
        List<MeetingEntity> meetingEntities = new ArrayList<>();
        // The adapter starts with an empty list, and onNext swaps in the whole result through
        // setNewData, so no page counter is kept.
        conferenceAdapter = new ConferenceAdapter(R.layout.conference_list_item, meetingEntities);
        rv_list.setAdapter(conferenceAdapter);
        // The first load runs as soon as the views are built; initData is left empty.
        loadData(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void loadData(boolean showEmptyView) {
        // true shows NETWORK_LOADING while loading; false sets HIDE_LAYOUT at once so the list stays visible
        // under the spinner.
        empty_layout.setType(showEmptyView ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
        addSubscription(MeetingDao.myMeeting()
                .subscribe(new ResonseObserver<List<MeetingEntity>>() {
                    @Override
                    public void onCompleted() {
                        // Completion sets HIDE_LAYOUT and stops the spinner whichever mode started the
                        // load.
                        empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                        srl_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<MeetingEntity> meetingEntities) {
                        // Each emission replaces every item rather than appending, so a refresh
                        // never duplicates entries.
                        conferenceAdapter.setNewData(meetingEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        srl_refresh.setRefreshing(false);
                        // Errors always end in NETWORK_ERROR, even after a pull refresh; adapter data is
                        // left as it was.
                        empty_layout.setType(EmptyLayout.NETWORK_ERROR);
                    }
                }));
    }
}
