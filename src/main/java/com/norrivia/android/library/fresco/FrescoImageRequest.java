/*
 * Wraps FrescoImageLoader's request building in a builder so that a controller listener can be
 * attached. The Builder holds the view, name and bucket, and build() hands them to the private
 * constructor, which does all the work at once. The request is made without resize options, so the
 * image is decoded at its full size.
 */
package com.norrivia.android.library.fresco;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * An image loading into a Drawee view. Building it starts the load: the view gets a controller
 * for the image, which reports to the controller listener.
 */
public class FrescoImageRequest {

    /**
     * A null or empty url gives a null image request, as in FrescoImageLoader. Passing the view's
     * current controller as the old one lets Fresco reuse it.
     */
    private FrescoImageRequest(Builder builder) {
        DraweeView<?> view = builder.view;
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(FrescoImageLoader.createImageRequest(builder.url, builder.type, null, null))
                .setControllerListener(builder.controllerListener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    public static class Builder {
        private final DraweeView<?> view;
        private final String url;
        private final BucketType type;
        /**
         * Optional, and null until set.
         */
        private ControllerListener<? super ImageInfo> controllerListener;

        /**
         * view must not be null, because the constructor reads its controller during build().
         */
        public Builder(DraweeView<?> view, String url, BucketType type) {
            this.view = view;
            this.url = url;
            this.type = type;
        }

        public Builder setControllerListener(ControllerListener<? super ImageInfo> controllerListener) {
            this.controllerListener = controllerListener;
            return this;
        }

        public FrescoImageRequest build() {
            return new FrescoImageRequest(this);
        }
    }
}
