/*
 * Shows a grid of square page images from a list of URLs, marks the one at the preselected
 * position and reports taps by position. Cell size is worked out once from the screen width and
 * span count, and is shared by every holder and by the image resize request.
 */
package com.norrivia.live.ui.courseselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.norrivia.base.view.recycler.BaseAdapter;
import com.norrivia.base.view.recycler.BaseViewHolder;

public class CourseDetailAdapter extends BaseAdapter<String> {

    private CourseViewOnClickListener courseViewOnClickListener;

    private int width;
    private final ResizeOptions imageSize;

    /**
     * Set only in the constructor, so the highlighted cell stays the same for the adapter's
     * lifetime.
     */
    private int selectPosition = 0;

    public CourseDetailAdapter(Context context, int spanCount, int selectPos, CourseViewOnClickListener courseViewOnClickListener) {
        this.courseViewOnClickListener = courseViewOnClickListener;
        // Each cell gets an equal share of the screen width, e.g. 1080 px over 4 columns gives 270
        // px; spanCount must be non-zero.
        width = context.getResources().getDisplayMetrics().widthPixels / spanCount;
        // Asks the image loader to decode each image at the cell's pixel size.
        imageSize = new ResizeOptions(width, width);
        this.selectPosition = selectPos;
    }

    @Override
    public BaseViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(new CoursePhotoView(parent.getContext()), width, courseViewOnClickListener);
    }

    private class CourseViewHolder extends BaseViewHolder<String> {

        private CoursePhotoView coursePhotoView;

        private CourseViewOnClickListener courseViewOnClickListener;

        public CourseViewHolder(View itemView, int width, CourseViewOnClickListener courseViewOnClickListener) {
            super(itemView);
            coursePhotoView = (CoursePhotoView) itemView;
            this.courseViewOnClickListener = courseViewOnClickListener;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            coursePhotoView.setLayoutParams(layoutParams);
        }

        @Override
        public void onBind(final String url, final int position) {
            super.onBind(url, position);
            boolean isSelect = position == selectPosition;
            coursePhotoView.loadData(url, isSelect, imageSize);
            // A new listener is set on each bind so the reported position is the one from this
            // bind, not from an earlier use of the recycled holder.
            coursePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseViewOnClickListener != null) {
                        courseViewOnClickListener.selectItem(v, position);
                    }
                }
            });
        }
    }

    public interface CourseViewOnClickListener {

        void selectItem(View v, int position);
    }
}
