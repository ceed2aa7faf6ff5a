package com.norrivia.live.ui.img;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco controller listener for one pager page: hands the size of the final image to the page's
 * GestureListener.
 */
public class FrescoControllerListener extends BaseControllerListener<ImageInfo> {
    private final GestureListener listener;
    private final boolean network;

    public FrescoControllerListener(GestureListener listener, boolean network) {
        this.listener = listener;
        this.network = network;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        if (listener != null && imageInfo != null) {
            listener.onImageSet(imageInfo.getWidth(), imageInfo.getHeight(), network);
        }
    }
}
