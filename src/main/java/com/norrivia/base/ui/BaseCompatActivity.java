package com.norrivia.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;

/**
 * Activity built from two views the subclass supplies: an action bar (may be null) above the
 * content. A loading / error layer can be laid over the content. initView builds the page in
 * onCreate; subclasses that override it call super.initView() first.
 */
public abstract class BaseCompatActivity extends BaseActivity {

    private View actionBarView;
    private View contentView;
    private EmptyLayout loadingLayout;

    protected abstract View setMyActionBarView();

    protected abstract View setMyContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.base_compat_activity);
        actionBarView = setMyActionBarView();
        if (actionBarView != null) {
            ((ViewGroup) findViewById(R.id.base_compat_action_bar)).addView(actionBarView);
        }
        contentView = setMyContentView();
        if (contentView != null) {
            // Index 0 keeps the loading layer above the content.
            ((ViewGroup) findViewById(R.id.base_compat_content)).addView(contentView, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingLayout = (EmptyLayout) findViewById(R.id.base_compat_empty_layout);
    }

    public View getMyActionBarView() {
        return actionBarView;
    }

    public View getMyContentView() {
        return contentView;
    }

    public void showLoadingView() {
        loadingLayout.setType(EmptyLayout.NETWORK_LOADING);
    }

    public void hideLoadingView() {
        loadingLayout.setType(EmptyLayout.HIDE_LAYOUT);
    }

    public void showErrorView() {
        loadingLayout.setType(EmptyLayout.NETWORK_ERROR);
    }
}
