/*
 * Hosts a tab strip and a pager of category lists chosen by the position argument given to
 * newInstance, plus a search button, a message badge and a version toggle. initViews inflates and
 * wires the views, and initData adds the tabs for the position and updates the badge. onVisible
 * refreshes the badge from the host HomeActivity each time the page is shown. Tapping the version
 * toggle flips the stored flag and posts a RefreshEntity on RxBus so other screens reload.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivia.base.app.RxBus;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.RefreshEntity;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.home.adapter.CategoryFragmentAdapter;
import com.norrivia.medassn.pages.message.MessageCategoryListActivity;
import com.norrivia.medassn.pages.search.SearchActivity;
import com.norrivia.medassn.utils.SharedPreferencesUtils;
import com.norrivia.user.utils.DensityUtil;

/**
 * Function: 读层
 */
public class ReadFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Read in initData with a default of 1; only 2 and 3 add tabs.
     */
    private int position;
    private static final String ARG_POSITION = "position";
    private TabLayout tl_category_tab;
    private ViewPager vp_category;
    private CategoryFragmentAdapter adapter;
    private RelativeLayout rl_msg_tip_root;
    private TextView tv_msg_tip;
    private TextView tv_verson_btn;
    private EmptyLayout empty_layout;
    private ImageView iv_search;
    private View rootView;

    /**
     * The position goes into the arguments bundle so it survives fragment recreation.
     */
    public static ReadFragment newInstance(int postion) {
        ReadFragment fragment = new ReadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, postion);
        Log.e("ReadFragment", "newInstance: " + postion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read, container, false);
        initView();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        tl_category_tab = (TabLayout) findViewById(R.id.tl_category_tab);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        rl_msg_tip_root = (RelativeLayout) findViewById(R.id.rl_msg_tip_root);
        tv_msg_tip = (TextView) findViewById(R.id.tv_msg_tip);
        tv_verson_btn = (TextView) findViewById(R.id.tv_verson_btn);
        setVersionUi();
        vp_category = (ViewPager) findViewById(R.id.vp_category);
        tl_category_tab.setTabTextColors(getResources().getColor(R.color.gray_9),
                getResources().getColor(R.color.theme_color));
        tl_category_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        tl_category_tab.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        tl_category_tab.setupWithViewPager(vp_category);
        tl_category_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter = new CategoryFragmentAdapter(getChildFragmentManager());
        vp_category.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, more than the two tabs
        // initData adds.
        vp_category.setOffscreenPageLimit(5);
        iv_search.setOnClickListener(this);
        rl_msg_tip_root.setOnClickListener(this);
        tv_verson_btn.setOnClickListener(this);
    }

    /**
     * The stored key is "version_conde". The toggle in onClick uses the same key. "2" shows
     * 专业版, and any other value, including empty (sent by HomeDao as "1"), shows 大众版.
     */
    private void setVersionUi() {
        String verson_code = SharedPreferencesUtils.getInstance().getString("version_conde");
        if ("2".equals(verson_code)) {
            tv_verson_btn.setText("专业版");
        } else {
            tv_verson_btn.setText("大众版");
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        updateMsgCount();
    }

    /**
     * Only valid after initViews has set rootView.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Example: position 2 gives the tabs 视频 and 直播 backed by categories 4 and 5, and 3 gives
        // 原创专栏 and 咨讯 backed by 2 and 3. Any other value, such as the default 1, leaves the pager
        // empty.
        position = getArguments().getInt(ARG_POSITION, 1);
        if (position == 2) {
            adapter.addData(CategoryFragment.newInstance(4), "视频");
            adapter.addData(CategoryFragment.newInstance(5), "直播");
        } else if (position == 3) {
            adapter.addData(CategoryFragment.newInstance(2), "原创专栏");
            adapter.addData(CategoryFragment.newInstance(3), "咨讯");
        }

        adapter.notifyDataSetChanged();
        updateMsgCount();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_msg_tip_root: {
                startActivity(new Intent(getActivity(), MessageCategoryListActivity.class));
                break;
            }
            case R.id.tv_verson_btn: {
                // A stored "2" flips to "1". Anything else, including empty (sent as "1"), flips
                // to "2".
                if (!SharedPreferencesUtils.getInstance().getString("version_conde").equals("2")) {
                    SharedPreferencesUtils.getInstance().putString("version_conde", "2");
                    tv_verson_btn.setText("专业版");
                } else {
                    SharedPreferencesUtils.getInstance().putString("version_conde", "1");
                    tv_verson_btn.setText("大众版");
                }
                // Sent after the flag is saved, so subscribers that read version_conde see the new
                // value.
                RxBus.getDefault().send(new RefreshEntity());
            }
            break;
            case R.id.iv_search: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            }

        }
    }

    private void updateMsgCount() {
        // The cast assumes the host is HomeActivity, and the null check skips the update when the
        // fragment is detached.
        HomeActivity mActivity = (HomeActivity) getActivity();
        if (mActivity != null) {
            String msgCount = mActivity.getMsgTipCount();
            // An empty count hides the badge; a count such as "3" shows it with that text.
            if (TextUtils.isEmpty(msgCount)) {
                tv_msg_tip.setVisibility(View.GONE);
            } else {
                tv_msg_tip.setVisibility(View.VISIBLE);
                tv_msg_tip.setText(msgCount);
            }
            Log.e("upadateMsgcount", "updateMsgCount: ");
        }
    }
}
