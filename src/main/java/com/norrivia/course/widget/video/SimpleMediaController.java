/*
 * Supplies the video controller's layout and the overlay shown when a free trial ends; the two
 * overrides switch that overlay between VISIBLE and GONE.
 */
package com.norrivia.course.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norrivia.course.R;

/**
 * Description: 简单的播放控制器，试看结束时显示提示蒙层
 */
public class SimpleMediaController extends BaseMediaController {

    /**
     * Set only in setContentView, and the show and hide methods use it directly, so the layout
     * must be inflated first and must contain media_controller_free_finish.
     */
    private View mFreePlayFinishView;

    public SimpleMediaController(Context context) {
        super(context);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View setContentView() {
        // Passing true attaches the inflated layout to this view, so inflate returns this
        // controller itself and the findViewById below searches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_media_controller_layout, this, true);
        mFreePlayFinishView = view.findViewById(R.id.media_controller_free_finish);
        return view;
    }

    @Override
    protected void showFreePlayFinishView() {
        mFreePlayFinishView.setVisibility(VISIBLE);
    }

    @Override
    protected void hideFreePlayFinishView() {
        // GONE rather than INVISIBLE, so the hidden overlay takes up no space in the layout.
        mFreePlayFinishView.setVisibility(GONE);
    }
}
