/*
 * Two-step course picker: this screen lists courses, and tapping one opens
 * CourseSelectDetailActivity for that course's pages. The page index returned from there is turned
 * into an overall position by adding a CourseSelect count for the tapped row. That position is
 * then returned to this screen's caller before the screen finishes. Callers build the launch
 * intent with INTENT_PROVIDER_COURSE_LIST and read the answer through RESULT_DISPATCHER_PROVIDER.
 * Results from the detail screen reach the receiver through onActivityResult and the dispatcher
 * linked in the constructor.
 */
package com.norrivia.live.ui.courseselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrivia.base.activityresult.ActivityCompatStarter;
import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityResultDispatcherProvider;
import com.norrivia.base.activityresult.IActivityResultParser;
import com.norrivia.base.activityresult.IActivityResultReceiver;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.R;
import com.norrivia.live.entity.CourseItem;
import com.norrivia.live.ui.base.IActivityIntentProvider2;

import java.util.ArrayList;

public class CourseSelectActivity extends BaseCourseSelectActivity {

    private static final String COURSE_LIST = "COURSE_LIST"; //课件列表
    private static final String COURSE_SELECT_POSTION = "COURSE_SELECT_POSTION"; //选中课件位置

    /**
     * The position is passed as an Integer, which putExtra stores as a Serializable; getIntExtra
     * reads a null one back as its default.
     */
    public final static IActivityIntentProvider2<ArrayList<CourseItem>, Integer> INTENT_PROVIDER_COURSE_LIST =
            new IActivityIntentProvider2<ArrayList<CourseItem>, Integer>() {
                @Override
                public Intent provideIntent(Context context, ArrayList<CourseItem> courseItemList, Integer select_course_postion) {
                    Intent intent = new Intent(context, CourseSelectActivity.class);
                    intent.putParcelableArrayListExtra(COURSE_LIST, courseItemList);
                    intent.putExtra(COURSE_SELECT_POSTION, select_course_postion);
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
                    // -1 is returned when the result carries no position.
                    return data.getIntExtra(COURSE_SELECT_POSTION, -1);
                }
            });
        }
    };

    private ArrayList<CourseItem> courseList = null;
    private int selectPosition = 0;
    /**
     * Row of the last tapped course, kept so the returned page index can be offset by that row's
     * count.
     */
    private int selectChapter = 0;

    public static final int REQ_COURSE_DETAIL = 1;

    /**
     * Built from the detail screen's provider, so the result is parsed with the detail screen's
     * section key.
     */
    private final ActivityResultDispatcher<Integer, Void, Void> courseActivityResultDispatcher =
            CourseSelectDetailActivity.RESULT_DISPATCHER_PROVIDER.provideResultDispatcher(REQ_COURSE_DETAIL);

    private final IActivityResultReceiver.SampleActivityResultReceiver<Integer, Void, Void> courseActivityResultReceiver = new IActivityResultReceiver.SampleActivityResultReceiver<Integer, Void, Void>() {
        @Override
        public void onResultOk(Integer select_course_section) {
            // Overall position is the CourseSelect count for the tapped row plus the page index
            // picked there; e.g. a count of 12 and a page index of 3 give 15.
            int select_course_postion = CourseSelect.getCoursePageCountByCapter(selectChapter, courseList) + select_course_section;
            Intent intent = new Intent();
            intent.putExtra(COURSE_SELECT_POSTION, select_course_postion);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    };

    /**
     * Field initializers run before the constructor body, so both the dispatcher and the receiver
     * exist when they are linked here, before any result can arrive.
     */
    public CourseSelectActivity() {
        courseActivityResultDispatcher.setReceiver(courseActivityResultReceiver);
    }

    private CourseListAdapter.CourseViewOnClickListener courseViewOnClickListener = new CourseListAdapter.CourseViewOnClickListener() {
        @Override
        public void selectItem(View view, int position, CourseItem courseItem) {
            // Stored before launching so the result handler knows which row the returned page
            // belongs to.
            selectChapter = position;
            // The page highlighted in the detail screen comes from CourseSelect, given the
            // incoming position and the tapped row.
            int course_select_section = CourseSelect.getCourseSection(selectPosition, position, courseList);
            ActivityCompatStarter.startActivityForResult(CourseSelectActivity.this,
                    CourseSelectDetailActivity.INTENT_PROVIDER_COURSE_DETAIL.provideIntent(CourseSelectActivity.this, courseItem, course_select_section), REQ_COURSE_DETAIL);
        }
    };

    @Override
    protected void initParam() {
        super.initParam();
        courseList = getIntent().getParcelableArrayListExtra(COURSE_LIST);
        selectPosition = getIntent().getIntExtra(COURSE_SELECT_POSTION, 0);
    }

    @Override
    protected void setRecyclerViewAdapter(RecyclerView mRecyclerView) {
        Drawable div = ContextCompat.getDrawable(this, R.drawable.div_course_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(div);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Row to highlight and scroll to, derived by CourseSelect from the incoming position.
        int select = CourseSelect.getCourseChapter(selectPosition, courseList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        CourseListAdapter adapter = new CourseListAdapter(select, courseViewOnClickListener);
        adapter.getList().addAll(courseList);
        mRecyclerView.setAdapter(adapter);

        // The scroll is only requested for a row inside the list.
        if (courseList != null && select < courseList.size()) {
            linearLayoutManager.scrollToPositionWithOffset(select, 0);
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only detail-screen results are routed to the dispatcher; other request codes are ignored
        // here.
        switch (requestCode) {
            case REQ_COURSE_DETAIL:
                courseActivityResultDispatcher.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }
}
