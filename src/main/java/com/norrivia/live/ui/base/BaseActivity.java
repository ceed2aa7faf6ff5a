package com.norrivia.live.ui.base;

import android.os.Bundle;

/**
 * Base of the live module's activities. onCreate reads the parameters first (initParam), then
 * builds the views (initView); requests added with addSubscription end with the activity.
 */
public abstract class BaseActivity extends com.norrivia.base.ui.BaseActivity {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initView();
    }

    /**
     * Reads the Intent extras; runs before initView.
     */
    protected void initParam() {
    }

    protected void initView() {
    }
}
