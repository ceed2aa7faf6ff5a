package com.norrivia.live.ui.img;

/**
 * Told by FrescoControllerListener when a page's image has been set, so the page can size itself
 * and take gestures from then on.
 */
public interface GestureListener {

    /**
     * @param network true for an image loaded from a network bucket, false for a local file
     */
    void onImageSet(int width, int height, boolean network);
}
