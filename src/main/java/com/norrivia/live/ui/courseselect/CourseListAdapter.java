/*
 * Lists courses with a thumbnail and a title, and reports taps with the row's position and item.
 * The row at the preselected position is highlighted with a visible status label and the theme
 * colour. That position is set once through the constructor and compared with each position as
 * rows are bound.
 */
package com.norrivia.live.ui.courseselect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrivia.base.view.recycler.BaseAdapter;
import com.norrivia.base.view.recycler.BaseViewHolder;
import com.norrivia.live.R;
import com.norrivia.live.entity.CourseItem;
import com.norrivia.view.widget.AsyncImageView;

public class CourseListAdapter extends BaseAdapter<CourseItem> {

    /**
     * Row that starts highlighted; nothing but the constructor assigns it.
     */
    private int selectPosition = 0;

    private CourseViewOnClickListener courseViewOnClickListener;

    public CourseListAdapter(int select, CourseViewOnClickListener courseViewOnClickListener) {
        this.courseViewOnClickListener = courseViewOnClickListener;
        this.selectPosition = select;
    }

    @Override
    public BaseViewHolder<CourseItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent but not attached; the RecyclerView attaches them
        // itself.
        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_course_list, parent, false), courseViewOnClickListener);
    }

    class CourseViewHolder extends BaseViewHolder<CourseItem> {

        private Context context;
        private AsyncImageView course_img;
        private TextView course_name_text;
        private TextView course_select_status;

        private CourseViewOnClickListener courseViewOnClickListener;

        public CourseViewHolder(View itemView, CourseViewOnClickListener courseViewOnClickListener) {
            super(itemView);
            context = itemView.getContext();
            this.courseViewOnClickListener = courseViewOnClickListener;
            course_img = (AsyncImageView) itemView.findViewById(R.id.course_img);
            course_name_text = (TextView) itemView.findViewById(R.id.course_name_text);
            course_select_status = (TextView) itemView.findViewById(R.id.course_select_status);
        }

        @Override
        public void onBind(final CourseItem courseItem, final int position) {
            super.onBind(courseItem, position);
            course_name_text.setText(courseItem.getTitle());
            // Only the first URL is shown as the thumbnail, so each item's URL list must hold at
            // least one entry.
            course_img.loadImageFromURL(courseItem.getUrl().get(0));

            // Both branches set visibility and colour because holders are reused; leaving one out
            // would carry a previous row's highlight into this one.
            if (selectPosition == position) {
                course_select_status.setVisibility(View.VISIBLE);
                course_name_text.setTextColor(context.getResources().getColor(R.color.live_theme));
            } else {
                course_select_status.setVisibility(View.GONE);
                course_name_text.setTextColor(Color.parseColor("#333333"));
            }

            /**
             * 课件点击
             */
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case taps are ignored.
                    if (courseViewOnClickListener != null) {
                        courseViewOnClickListener.selectItem(v, position, courseItem);
                    }
                }
            });
        }
    }

    public static interface CourseViewOnClickListener {

        void selectItem(View view, int position, CourseItem courseItem);
    }
}
