package com.norrivia.view.widget.photoDraweeView;

import android.view.View;

/**
 * Told of a single tap on a PhotoDraweeView.
 */
public interface OnPhotoTapListener {

    /**
     * x and y are where the tap fell, as fractions of the shown image's width and height.
     */
    void onPhotoTap(View view, float x, float y);
}
