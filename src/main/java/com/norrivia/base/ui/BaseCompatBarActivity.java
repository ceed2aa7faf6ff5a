package com.norrivia.base.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norrivia.medassn.R;

/**
 * BaseCompatActivity whose action bar is the standard toolbar: the activity's title and a back
 * arrow that finishes the activity.
 */
public abstract class BaseCompatBarActivity extends BaseCompatActivity {

    @Override
    protected View setMyActionBarView() {
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.base_toolbar, null);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }
}
