/*
 * Shared screen for course selection. It returns null for the action-bar hook and inflates the
 * course-select layout as content. It wires the back button to the subclass's back() and hands the
 * layout's RecyclerView to the subclass for its adapter.
 */
package com.norrivia.live.ui.courseselect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.norrivia.live.R;
import com.norrivia.live.ui.base.BaseLiveActivity;

public abstract class BaseCourseSelectActivity extends BaseLiveActivity {

    @Override
    protected View setMyActionBarView() {
        return null;
    }

    @Override
    protected View setMyContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_course_select, null);
    }

    @Override
    protected void initView() {
        // The base initView must run first so the layout exists before its views are looked up.
        super.initView();
        findViewById(R.id.image_left).setOnClickListener(backOnClickListener);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setRecyclerViewAdapter(mRecyclerView);
    }

    protected abstract void setRecyclerViewAdapter(RecyclerView mRecyclerView);

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    protected abstract void back();
}
