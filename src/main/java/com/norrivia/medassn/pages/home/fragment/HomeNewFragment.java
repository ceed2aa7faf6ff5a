/*
 * Hosts the home tab strip: a category list is fetched and turned into one fragment per category
 * in a ViewPager bound to the TabLayout, with search and message entries above it. initViews
 * builds the views and the adapter; initData then sends the category request and the red-dot
 * request and updates the badge. A version toggle stores "1" or "2" under version_conde and sends
 * a RefreshEntity on RxBus. The message badge mirrors HomeActivity's count each time the page
 * becomes visible.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.RedDotEntity;
import com.norrivia.medassn.entities.home.RefreshEntity;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.home.adapter.CategoryFragmentAdapter;
import com.norrivia.medassn.pages.message.MessageCategoryListActivity;
import com.norrivia.medassn.pages.search.SearchActivity;
import com.norrivia.medassn.utils.SharedPreferencesUtils;
import com.norrivia.user.utils.DensityUtil;

import java.util.List;

public class HomeNewFragment extends BaseLazyFragment implements View.OnClickListener {

    private View rootView;

    private EmptyLayout empty_layout;
    private TabLayout tl_category_tab;
    private ViewPager vp_viewpager;
    private CategoryFragmentAdapter adapter;
    private LinearLayout search_layout;
    private RelativeLayout rl_msg_tip_root;
    private TextView tv_verson_btn;
    /**
     * Holds the value last read in setVersionUi; onClick reads the preference directly instead.
     */
    private String verson_code ="";

    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }

    @Override
    protected View initViews(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_new_home, container, false);
        initView();
        return rootView;
    }

    private TextView tv_msg_tip;

    private void initView() {
        tl_category_tab = (TabLayout) findViewById(R.id.tl_category_tab);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        rl_msg_tip_root = (RelativeLayout) findViewById(R.id.rl_msg_tip_root);
        tv_verson_btn = (TextView) findViewById(R.id.tv_verson_btn);
        tv_msg_tip = (TextView) findViewById(R.id.tv_msg_tip);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        tl_category_tab.setTabTextColors(getResources().getColor(R.color.gray_9), getResources().getColor(R.color.theme_color));
        tl_category_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        tl_category_tab.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        // Once linked here, the tabs follow the adapter's pages and titles, and selecting a tab
        // moves the pager.
        tl_category_tab.setupWithViewPager(vp_viewpager);
        tl_category_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter = new CategoryFragmentAdapter(getChildFragmentManager());
        vp_viewpager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so switching among nearby
        // categories does not recreate them.
        vp_viewpager.setOffscreenPageLimit(5);
        search_layout.setOnClickListener(this);
        rl_msg_tip_root.setOnClickListener(this);
        tv_verson_btn.setOnClickListener(this);
        tv_verson_btn = (TextView) findViewById(R.id.tv_verson_btn);
        // The label is set from the stored value each time the views are created.
        setVersionUi();
    }

    private void setVersionUi() {
        // An empty or missing stored value is shown with the same label as "1", the sectionId
        // HomeDao sends for it.
        verson_code = SharedPreferencesUtils.getInstance().getString("version_conde");
        if("2".equals(verson_code)){
            tv_verson_btn.setText("专业版");
        }else{
            tv_verson_btn.setText("大众版");
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshes the badge whenever the fragment becomes visible, since the count is kept by
        // HomeActivity.
        updateMsgCount();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Valid only after initViews has assigned rootView.
     */
    private View findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    protected void initData() {
        // Tabs, the red-dot broadcast and the badge are each loaded independently; none waits for
        // another.
        requestServer();
        requestRedNotification();
        updateMsgCount();
    }

    /**
     * 进行一次红点提示的请求
     */
    private void requestRedNotification() {
        addSubscription(HomeDao.getnews()
                .subscribe(new ResonseObserver<RedDotEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RedDotEntity redDotEntity) {
                        if (redDotEntity != null) {
                            // Broadcast to any RxBus subscriber; null results are dropped.
                            RxBus.getDefault().send(redDotEntity);
                        }
                    }
                }));
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_msg_tip_root:
                startActivity(new Intent(getActivity(), MessageCategoryListActivity.class));
                break;
            case R.id.tv_verson_btn:
                // Toggles between "1" and "2". Any value other than "2", including never set
                // (which HomeDao sends as "1"), becomes "2".
                if (!SharedPreferencesUtils.getInstance().getString("version_conde").equals("2")) {
                    SharedPreferencesUtils.getInstance().putString("version_conde", "2");
                    tv_verson_btn.setText("专业版");

                } else {
                    SharedPreferencesUtils.getInstance().putString("version_conde", "1");
                    tv_verson_btn.setText("大众版");
                }
                // Sent after the preference is written, so the new value is already stored when
                // the event goes out.
                RxBus.getDefault().send(new RefreshEntity());
                break;
        }

    }

    private void requestServer() {
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        // The category list is always requested with "1".
        addSubscription(HomeDao.typelist(String.valueOf(1)).subscribe(new ResonseObserver<List<CategoryTypeEntity>>() {
            @Override
            public void onNext(List<CategoryTypeEntity> categoryTypeEntities) {
            // A fixed entry with category id "0" is inserted at index 1, after the first server
            // category, which needs at least one server entry. Example: server categories A, B
            // give the tabs A, the fixed entry, B.
            CategoryTypeEntity categoryTypeEntity = new CategoryTypeEntity();
            categoryTypeEntity.setCategoryid("0");
            categoryTypeEntity.setCategoryname("会议列表");
            categoryTypeEntities.add(1, categoryTypeEntity);
            // Old pages are cleared first, so a later response replaces the tabs instead of
            // appending to them.
            adapter.clearData();
            for (CategoryTypeEntity typeValue : categoryTypeEntities) {
                // Each page fragment is built with 1 and its category; the category name becomes
                // the tab title.
                adapter.addData(CategoryFragmentFactory.createFragment(1, typeValue), typeValue.getCategoryname());
            }
            adapter.notifyDataSetChanged();
            // Returns to the first tab after each load.
            vp_viewpager.setCurrentItem(0);
        }

            @Override
            public void onCompleted() {
                // Completion hides the loading screen; onError shows the error screen instead.
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                empty_layout.setType(EmptyLayout.NETWORK_ERROR);
            }
        }));
    }


    private void updateMsgCount() {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // getActivity() is null when the fragment is detached; the badge is then left as it is.
        if (homeActivity != null) {
            String msgContent = homeActivity.getMsgTipCount();
            // A null or empty count hides the badge; otherwise the text is shown as given.
            if (TextUtils.isEmpty(msgContent)) {
                tv_msg_tip.setVisibility(View.GONE);
            } else {
                tv_msg_tip.setVisibility(View.VISIBLE);
                tv_msg_tip.setText(msgContent);
            }

        }
    }

}
