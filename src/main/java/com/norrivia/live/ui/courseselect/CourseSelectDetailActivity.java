/*
 * Second step of course selection: shows one course's page images in a four-column grid and
 * highlights the page at the incoming position. When a page is tapped, it returns that page's
 * index under COURSE_SELECT_SECTION with RESULT_OK and finishes. The course and position arrive
 * through INTENT_PROVIDER_COURSE_DETAIL, and the caller reads the index back through
 * RESULT_DISPATCHER_PROVIDER. initParam has to run before initView, because the grid adapter built
 * during initView reads the course loaded in initParam.
 */
package com.norrivia.live.ui.courseselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityResultDispatcherProvider;
import com.norrivia.base.activityresult.IActivityResultParser;
import com.norrivia.live.R;
import com.norrivia.live.entity.CourseItem;
import com.norrivia.live.ui.base.IActivityIntentProvider2;

public class CourseSelectDetailActivity extends BaseCourseSelectActivity {

    /**
     * Same key string that CourseSelectActivity uses, but here it carries a page index within one
     * course.
     */
    private static final String COURSE_SELECT_POSTION = "COURSE_SELECT_POSTION";
    private static final String COURSE_SELECT_SECTION = "COURSE_SELECT_SECTION";
    private static final String COURSE_DETAIL = "COURSE_DETAIL";

    public final static IActivityIntentProvider2<CourseItem, Integer> INTENT_PROVIDER_COURSE_DETAIL =
            new IActivityIntentProvider2<CourseItem, Integer>() {
                @Override
                public Intent provideIntent(Context context, CourseItem data1, Integer data2) {
                    Intent intent = new Intent(context, CourseSelectDetailActivity.class);
                    intent.putExtra(COURSE_DETAIL, data1);
                    intent.putExtra(COURSE_SELECT_POSTION, data2);
                    return intent;
                }
            };

    public static final IActivityResultDispatcherProvider<Integer, Void, Void> RESULT_DISPATCHER_PROVIDER
            = new IActivityResultDispatcherProvider<Integer, Void, Void>() {
        @Override
        public ActivityResultDispatcher<Integer, Void, Void> provideResultDispatcher(int requestCode) {
            return new ActivityResultDispatcher<Integer, Void, Void>(requestCode, new IActivityResultParser.SampleActivityResultParser<Integer, Void, Void>() {
                @Override
                public Integer onParseResultOk(Intent data) {
                    // -1 when the result carries no page index.
                    return data.getIntExtra(COURSE_SELECT_SECTION, -1);
                }
            });
        }
    };

    private CourseItem courseItem = null;
    private int selectPosition = 0;

    private CourseDetailAdapter.CourseViewOnClickListener courseDetailViewOnClickListener = new CourseDetailAdapter.CourseViewOnClickListener() {
        @Override
        public void selectItem(View v, int position) {
            // The grid position is returned as is, so it indexes the course's URL list.
            Intent intent = new Intent();
            intent.putExtra(COURSE_SELECT_SECTION, position);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    };

    @Override
    protected void initParam() {
        super.initParam();
        courseItem = getIntent().getParcelableExtra(COURSE_DETAIL);
        selectPosition = getIntent().getIntExtra(COURSE_SELECT_POSTION, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        // The base initView, which builds the grid, runs first; the title is then filled only when
        // a course was passed.
        if (courseItem != null) {
            TextView textViewTitle = (TextView) findViewById(R.id.textView_title);
            textViewTitle.setText(courseItem.getTitle());
        }
    }

    @Override
    protected void setRecyclerViewAdapter(RecyclerView mRecyclerView) {
        // Four columns; the adapter uses the same count to size square cells from the screen
        // width.
        int spanCount = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        CourseDetailAdapter courseDetailAdapter = new CourseDetailAdapter(this, spanCount, selectPosition, courseDetailViewOnClickListener);
        // One cell per URL of the course, in list order.
        courseDetailAdapter.getList().addAll(courseItem.getUrl());
        mRecyclerView.setAdapter(courseDetailAdapter);
    }

    @Override
    protected void back() {
        finish();
    }
}
