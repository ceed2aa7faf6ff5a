package com.norrivia.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.view.widget.AsyncImageView;

/**
 * An AsyncImageView drawn as a circle, for avatars.
 */
public class AsyncCircleImageView extends AsyncImageView {

    public AsyncCircleImageView(Context context) {
        super(context);
        init();
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /**
     * Loads url from the public bucket, showing defaultResId until it arrives (and when url is
     * empty).
     */
    public void loadImageFromURL(String url, int defaultResId) {
        loadImageFromURL(BucketType.PUBLIC, url, defaultResId);
    }
}
