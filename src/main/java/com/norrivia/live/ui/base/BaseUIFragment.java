/*
 * Builds the fragment's whole view tree in onCreate, before onCreateView is called. A
 * RelativeLayout root is inflated, then subclass-supplied action bar, content and divider views
 * are added to it and positioned with layout rules. onCreateView only returns that prebuilt root.
 * initParam runs before initView so the view hooks can use parameters, and findViewById searches
 * only this root.
 */
package com.norrivia.live.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrivia.base.ui.BaseFragment;
import com.norrivia.live.R;

public abstract class BaseUIFragment extends BaseFragment {

    private RelativeLayout relativeLayoutRoot;

    private View actionBarView;

    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initView();
    }

    protected void initParam() {

    }

    protected void initView() {
        // getActivity() supplies the inflater because this runs in onCreate, before any inflater
        // from onCreateView is available.
        relativeLayoutRoot = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_base_action_bar, null);
        // Order matters: the content's BELOW rule and the divider both need actionBarView set
        // first, and the divider, added last, is drawn over the content's top edge.
        addMyActionBarView(setMyActionBarView());
        addMyContentView(setMyContentView());
        addMyActionDivView(setMyActionBarDivView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return relativeLayoutRoot;
    }

    /**
     * Returning null leaves no action bar, so the content starts at the top and no divider is
     * added.
     */
    protected abstract View setMyActionBarView();

    protected abstract View setMyContentView();

    public RelativeLayout getMyRootView() {
        return relativeLayoutRoot;
    }

    public View getMyActionBarView() {
        return actionBarView;
    }

    public View getMyContentView() {
        return contentView;
    }

    /**
     * 添加自定义的ActionBar
     *
     * @param view ActionBar
     */
    @SuppressLint("NewApi")
    private void addMyActionBarView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (relativeLayoutRoot == null || view == null) {
            return;
        }
        this.actionBarView = view;
        // The fixed id lets the content and the divider reference this view in BELOW rules.
        this.actionBarView.setId(R.id.base_fragment_action_bar_root_id);
        relativeLayoutRoot.addView(this.actionBarView, layoutParams);
    }

    /**
     * 添加自定义的ContentView
     *
     * @param contentView ContentView
     */
    private void addMyContentView(View contentView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // With no action bar the content fills the root from the top; otherwise it starts right
        // under the bar.
        if (actionBarView == null) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, actionBarView.getId());
        }
        if (relativeLayoutRoot == null || contentView == null) {
            return;
        }
        this.contentView = contentView;
        relativeLayoutRoot.addView(this.contentView, layoutParams);
    }

    /**
     * 添加ActionBar下方的分割线
     */
    private void addMyActionDivView(View view) {
        float dpi = getResources().getDisplayMetrics().density;
        // Height is 5dp in pixels, rounded: density 3.0 gives (int)(15 + 0.5) = 15 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, (int) (5 * dpi + 0.5f));
        // No divider is added without an action bar to sit under.
        if (view == null || null == actionBarView)
            return;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.BELOW, actionBarView.getId());
        if (relativeLayoutRoot == null || view == null) {
            return;
        }
        relativeLayoutRoot.addView(view, layoutParams);
    }

    /**
     * Returns null if called before initView has built the root.
     */
    protected View findViewById(int Id) {
        if (relativeLayoutRoot != null) {
            return relativeLayoutRoot.findViewById(Id);
        }
        return null;
    }


    /**
     * Overridable; returning null adds no divider.
     */
    protected View setMyActionBarDivView() {
        return getActivity().getLayoutInflater().inflate(R.layout.include_bar_top_shadow_div, null, false);
    }
}
