package com.norrivia.android.library.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Shows images in Drawee views through Fresco (Fresco.initialize must have run). An image is
 * named by a full URI, or, in the PUBLIC and PRIVATE buckets, by a name that is resolved against
 * the bucket's base URL (see init). A null or empty name clears the view to its placeholder.
 */
public class FrescoImageLoader {

    private static String publicBaseUrl = "";
    private static String privateBaseUrl = "";

    /**
     * Sets the base URLs (ending in "/") that bucket names are appended to.
     */
    public static void init(String publicUrl, String privateUrl) {
        publicBaseUrl = publicUrl;
        privateBaseUrl = privateUrl;
    }

    public static void displayImagePublic(DraweeView<?> view, String url) {
        displayImage(view, url, BucketType.PUBLIC, null, null);
    }

    public static void displayImagePublic(DraweeView<?> view, String url, ResizeOptions resizeOptions) {
        displayImage(view, url, BucketType.PUBLIC, resizeOptions, null);
    }

    /**
     * lowResResizeOptions, when given and different from resizeOptions, adds a smaller request
     * that is shown until the full one arrives.
     */
    public static void displayImagePublic(DraweeView<?> view, String url, ResizeOptions resizeOptions, ResizeOptions lowResResizeOptions) {
        displayImage(view, url, BucketType.PUBLIC, resizeOptions, lowResResizeOptions);
    }

    public static void displayImagePrivate(DraweeView<?> view, String url, ResizeOptions resizeOptions) {
        displayImage(view, url, BucketType.PRIVATE, resizeOptions, null);
    }

    public static void displayImageNone(DraweeView<?> view, String url, ResizeOptions resizeOptions) {
        displayImage(view, url, BucketType.NONE, resizeOptions, null);
    }

    public static void displayImage(DraweeView<?> view, String url, BucketType type, ResizeOptions resizeOptions, ResizeOptions lowResResizeOptions) {
        ImageRequest lowResRequest = null;
        if (lowResResizeOptions != null && !lowResResizeOptions.equals(resizeOptions)) {
            lowResRequest = createImageRequest(url, type, lowResResizeOptions, null);
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(createImageRequest(url, type, resizeOptions, null))
                .setLowResImageRequest(lowResRequest)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * The request for url in bucket type, decoded at resizeOptions when given, or null for a
     * null or empty url. lowResResizeOptions belongs to the low-res request of displayImage and
     * plays no part in this single request.
     */
    public static ImageRequest createImageRequest(String url, BucketType type, ResizeOptions resizeOptions, ResizeOptions lowResResizeOptions) {
        String uri = getUri(url, type);
        if (uri == null) {
            return null;
        }
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(resizeOptions)
                .build();
    }

    /**
     * The full URI of url in bucket type, or null for a null or empty url.
     */
    static String getUri(String url, BucketType type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (type == BucketType.NONE || url.contains("://")) {
            return url;
        }
        String base = type == BucketType.PRIVATE ? privateBaseUrl : publicBaseUrl;
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }
}
