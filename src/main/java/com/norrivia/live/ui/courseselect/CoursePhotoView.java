/*
 * Builds a padded frame holding a center-cropped page image with a selection overlay stacked above
 * it. loadData is the only update: it loads the URL through FrescoImageLoader and toggles the
 * overlay. The view sets no size of its own, so the grid that holds it decides the cell size.
 */
package com.norrivia.live.ui.courseselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.live.R;
import com.norrivia.view.widget.AsyncImageView;

/**
 * One cell of the courseware page grid: the page image, with a frame over it when it is the page
 * being shown.
 */
public class CoursePhotoView extends FrameLayout {

    private AsyncImageView mImageView;
    private View mSelectView;

    public CoursePhotoView(Context context) {
        super(context);
        // The same padding on all four sides leaves a gap between neighbouring cells.
        int padding = getResources().getDimensionPixelSize(R.dimen.live_course_photo_padding);
        setPadding(padding, padding, padding, padding);

        mImageView = new AsyncImageView(context);
        mImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        mImageView.getHierarchy().setPlaceholderImage(R.drawable.ic_stub);
        // The placeholder shows until the image arrives.
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSelectView = new View(context);
        mSelectView.setBackgroundResource(R.drawable.live_course_photo_selected);
        // Added after the image, so the selection frame draws on top of it.
        addView(mSelectView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows url (public bucket) decoded at imageSize, framed when isSelect.
     */
    public void loadData(String url, boolean isSelect, ResizeOptions imageSize) {
        // The caller passes the decode size, so Fresco can decode to the cell size rather than the
        // full image.
        FrescoImageLoader.displayImagePublic(mImageView, url, imageSize);
        // GONE hides the frame completely on unselected cells.
        mSelectView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }
}
