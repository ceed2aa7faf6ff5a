/*
 * Shows a paged list of VIP videos with a header row, pull-to-refresh and load-more. requestServer
 * asks for the current page number. A non-empty answer appends the items and advances the page,
 * while an empty answer ends load-more and, if nothing has been loaded, adds a placeholder footer.
 * Pull-to-refresh clears the data and restarts from page 0. A load-more turns pull-to-refresh off
 * until its answer or error arrives.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseFragment;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.pages.home.adapter.VipModuleListAdapter;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：专栏
 */
public class ColumnModuleFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout refreshVipModuleList;
  private EmptyLayout emptyLayout;
  private VipModuleListAdapter vipListAdapter;
  /**
   * Next page to request: starts at 0, advances only after a non-empty answer and is reset by
   * onRefresh.
   */
  private int page = 0;
  /**
   * True until the first answer arrives. Until then the empty layout covers the page for loading
   * and errors, and afterwards both leave the list visible.
   */
  private boolean isFristLoad = true;
  /**
   * Non-null only while the placeholder footer is attached, so onNext adds it at most once.
   */
  private View buildingView = null;
  private View rootView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_vip_module, container, false);
    // initData does nothing, and initView starts the first request.
    initData();
    initView();
    return rootView;
  }

  private void initData() {

  }

  private void initView() {

    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_vip_module_list);
    refreshVipModuleList = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_vip_module_list);
    emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);

    vipListAdapter = new VipModuleListAdapter(R.layout.item_list_item, new ArrayList<VideoListItemEntity>());
    vipListAdapter.addHeaderView(getHeadView());
    vipListAdapter.setEnableLoadMore(true);
    vipListAdapter.setOnLoadMoreListener(this);
    vipListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

    refreshVipModuleList.setOnRefreshListener(this);
    refreshVipModuleList.setColorSchemeResources(R.color.theme_color);
    Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_common);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
    mRecyclerView.addItemDecoration(dividerItemDecoration);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.buildDrawingCache(false);
    mRecyclerView.setAdapter(vipListAdapter);
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        // The item at the clicked position opens the video page by its id.
        VideoListItemEntity videoListItemEntity = (VideoListItemEntity) baseQuickAdapter.getItem(position);

        VideoWCPAActivity.startActivityWithVideoId(getActivity(), videoListItemEntity.getVideoid());

      }
    });

    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestServer();
      }
    });

    requestServer();

  }

  private View initBuildFooterView() {
    View view = getActivity().getLayoutInflater().inflate(R.layout.item_footer_building, null, false);
    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  private View getHeadView() {
    View view = getActivity().getLayoutInflater().inflate(R.layout.item_vip_list_title, null, false);
    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void onLoadMoreRequested() {
    // Swipe refresh is turned off when a load-more starts. The answer turns it back on.
    refreshVipModuleList.setEnabled(false);
    requestServer();
  }

  /**
   * 请求服务器
   */
  private void requestServer() {
    // Example: on the first request the loading cover shows. Later requests hide it, so the list
    // stays visible while the load-more row spins.
    emptyLayout.setType(isFristLoad ? EmptyLayout.NETWORK_LOADING : EmptyLayout.HIDE_LAYOUT);
    addSubscription(HomeDao.vipvideolist(page).subscribe(new ResonseObserver<List<VideoListItemEntity>>() {
      @Override
      public void onCompleted() {
        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
      }

      @Override
      public void onNext(List<VideoListItemEntity> videoListItemEntities) {
        isFristLoad = false;
        refreshVipModuleList.setEnabled(true);

        if (videoListItemEntities.size() > 0) {
          vipListAdapter.removeFooterView(buildingView);
          buildingView = null;
          vipListAdapter.addData(videoListItemEntities);
          vipListAdapter.notifyDataSetChanged();
          vipListAdapter.loadMoreComplete();
          refreshVipModuleList.setRefreshing(false);
          // Example: after page 0 arrives, the next load-more asks for page 1. An empty answer
          // leaves the page unchanged.
          page++;
        } else {
          // 列表为空时显示占位底部视图
          if (vipListAdapter.getData().size() == 0) {
            if (buildingView == null) {
              buildingView = initBuildFooterView();
              vipListAdapter.addFooterView(buildingView);
            }

          }
          // Tells the adapter that no more pages follow, so load-more stops being requested.
          vipListAdapter.loadMoreEnd();
          refreshVipModuleList.setRefreshing(false);
        }

      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // After the first answer, an error only marks the load-more row as failed. Swipe refresh
        // is turned back on so the user can retry.
        emptyLayout.setType(isFristLoad ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
        vipListAdapter.loadMoreFail();
        refreshVipModuleList.setRefreshing(false);
        refreshVipModuleList.setEnabled(true);
      }
    }));
  }

  @Override
  public void onRefresh() {
    // Clears the items and restarts at page 0. isFristLoad stays false, so no loading cover
    // appears during a refresh.
    vipListAdapter.setNewData(new ArrayList<VideoListItemEntity>());
    page = 0;
    requestServer();
  }
}
