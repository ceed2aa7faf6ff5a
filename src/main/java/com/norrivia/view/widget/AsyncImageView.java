package com.norrivia.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;

/**
 * A Drawee view that loads its image from a URL or bucket name.
 */
public class AsyncImageView extends SimpleDraweeView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url from the public bucket (or as it is, when it is a full URL).
     */
    public void loadImageFromURL(String url) {
        FrescoImageLoader.displayImage(this, url, BucketType.PUBLIC, null, null);
    }

    /**
     * Loads url in bucket type, showing placeholderRes until it arrives.
     */
    public void loadImageFromURL(BucketType type, String url, int placeholderRes) {
        getHierarchy().setPlaceholderImage(placeholderRes);
        FrescoImageLoader.displayImage(this, url, type, null, null);
    }
}
