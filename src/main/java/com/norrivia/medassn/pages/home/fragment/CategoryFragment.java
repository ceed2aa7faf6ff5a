/*
 * Shows a tab strip and a pager for one category type. When the lazy data load starts, the type is
 * read from the arguments and its subcategory list is fetched. One child page per subcategory is
 * then added and the tabs get custom views whose background and text colour switch with selection.
 * An empty layout covers the page while loading, shows the error and retries when tapped.
 * requestServer uses views set up in initView, so it needs initViews to have run first.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.pages.home.adapter.CustomCategoryFragmentAdapter;
import com.norrivia.user.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：分类标签页，左右滑动，tag选中变色
 */
public class CategoryFragment extends BaseLazyFragment {


  private static final String ARG_CATEGORY_TYPE = "arg_category_type";
  private TabLayout tlCategoryTab;
  private ViewPager vpCategory;

  private CustomCategoryFragmentAdapter adapter;
  /**
   * Replaced on each answer. Its indices match the pager pages, so setTabStyle and jumpToPage can
   * use one index for both.
   */
  private List<CategoryTypeEntity> categorytypes = new ArrayList<>();
  /**
   * Stays -1 until initData reads the arguments, which default to 1 when the key is absent.
   */
  private int categoryType = -1;

  private EmptyLayout emptyLayout;
  private String verson_code;

  public static CategoryFragment newInstance(int type) {
    CategoryFragment fragment = new CategoryFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_CATEGORY_TYPE, type);
    fragment.setArguments(args);
    return fragment;
  }

  private View rootView;

  @Override
  protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_category, container, false);
    initView();
    return rootView;
  }

  private void initView() {
    tlCategoryTab = (TabLayout) rootView.findViewById(R.id.tl_category_tab);
    vpCategory = (ViewPager) rootView.findViewById(R.id.vp_category);
    emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
    adapter = new CustomCategoryFragmentAdapter(getChildFragmentManager());
    vpCategory.setAdapter(adapter);
    // Keeps up to five pages on each side of the current one alive, so nearby tabs are not rebuilt
    // when swiping.
    vpCategory.setOffscreenPageLimit(5);
    tlCategoryTab.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 0));  //去掉选中的下划线
    // The TabLayout rebuilds its tabs from the adapter's page titles when the adapter changes. For
    // that reason setTabStyle must run again after each notifyDataSetChanged.
    tlCategoryTab.setupWithViewPager(vpCategory);
    tlCategoryTab.setTabMode(TabLayout.MODE_SCROLLABLE);  //滚动模式
    // These callbacks act on the custom views from setTabStyle. Tabs without one are ignored
    // through the null check in setTabSelect.
    tlCategoryTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        setTabSelect(true, tab.getCustomView());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        setTabSelect(false, tab.getCustomView());
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestServer();
      }
    });
  }


  @Override
  protected void initData() {
    categoryType = getArguments().getInt(ARG_CATEGORY_TYPE, 1);
    requestServer();
  }

  @Override
  protected void onVisible() {
    super.onVisible();
    // Only logs the type. No other behaviour is added on visibility, resume or hint changes.
    Log.e("CategoryFragmetn", "onVisible" + categoryType);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("CategoryFragmetn", "onResume" + categoryType);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    Log.e("CategoryFragmetn", "setUserVisibleHint" + categoryType);
  }

  /**
   * Left empty, so this fragment sets no title of its own.
   */
  @Override
  protected void setDefaultFragmentTitle(String title) {

  }

  /**
   * 请求服务器
   */
  private void requestServer() {
    // NETWORK_LOADING is set while the request runs, HIDE_LAYOUT when it completes and
    // NETWORK_ERROR on error. Tapping the layout sends the request again.
    emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
    // The type is sent as a string, for example type 1 is sent as "1".
    addSubscription(HomeDao.typelist(String.valueOf(categoryType)).subscribe(new ResonseObserver<List<CategoryTypeEntity>>() {
      @Override
      public void onCompleted() {
        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
      }

      @Override
      public void onNext(List<CategoryTypeEntity> categoryTypeEntities) {
        // Kept so jumpToPage and setTabStyle work against the list the pages were built from.
        CategoryFragment.this.categorytypes = categoryTypeEntities;
        adapter.clearData();
        // Example: type 5 with one entry gives a single page and no tab bar. Type 5 with three
        // entries goes through the factory instead, which also builds HomeFragment pages, and the
        // tabs stay visible.
        if (categoryTypeEntities.size() == 1 && categoryType == 5) {
          // 只有一个分类时隐藏标签栏
          tlCategoryTab.setVisibility(View.GONE);
          adapter.addData(HomeFragment.newInstance(categoryType, categoryTypeEntities.get(0)), categoryTypeEntities.get(0).getCategoryname());
        } else {
          tlCategoryTab.setVisibility(View.VISIBLE);
          for (CategoryTypeEntity categoryTypeEntity : categoryTypeEntities) {
            adapter.addData(CategoryFragmentFactory.createFragment(categoryType, categoryTypeEntity), categoryTypeEntity.getCategoryname());
          }
        }
        adapter.notifyDataSetChanged();
        // Must follow notifyDataSetChanged, because the tabs are recreated then and lose their
        // custom views.
        setTabStyle();
        // Matches setTabStyle, which styles tab 0 as selected.
        vpCategory.setCurrentItem(0);
      }

      public void onError(Throwable e) {
        super.onError(e);
        emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
      }
    }));
  }

  /**
   * Each entry's id is compared, so with duplicate ids the last match wins. With no match, or
   * before the list arrives, the page stays where it is.
   */
  public void jumpToPage(String videotypeid) {
    for (int i = 0; i < categorytypes.size(); i++) {
      if (categorytypes.get(i).getCategoryid().equals(videotypeid)) {
        vpCategory.setCurrentItem(i);
      }
    }
  }

  /**
   * 设置tab的样式
   */
  private void setTabStyle() {
    for (int i = 0; i < categorytypes.size(); i++) {
      TabLayout.Tab tab = tlCategoryTab.getTabAt(i);
      if (tab != null) {
        // Inflated without a parent, so tab.setCustomView decides the layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
        TextView tv_tab_item = (TextView) view.findViewById(R.id.tv_tab_item);
        tv_tab_item.setText(categorytypes.get(i).getCategoryname());
        if (i == 0) {
          setTabSelect(true, view);
        } else {
          setTabSelect(false, view);
        }
        tab.setCustomView(view);
      }
    }
  }

  private void setTabSelect(boolean select, View view) {
    if (view == null) {
      return;
    }
    TextView tv_tab_item = (TextView) view.findViewById(R.id.tv_tab_item);
    if (tv_tab_item == null) {
      return;
    }
    if (select) {
      tv_tab_item.setBackgroundResource(R.drawable.tab_item_select_bg);
      tv_tab_item.setTextColor(getResources().getColor(R.color.white));
    } else {
      tv_tab_item.setBackgroundResource(R.drawable.tab_item_normal_bg);
      // The unselected text colour is given as a hex string rather than a colour resource.
      tv_tab_item.setTextColor(Color.parseColor("#9C9C9C"));
    }
  }
}
