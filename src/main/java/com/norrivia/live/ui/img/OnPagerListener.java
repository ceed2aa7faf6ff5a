package com.norrivia.live.ui.img;

import android.view.View;

import com.norrivia.android.library.fresco.BucketType;

/**
 * Gestures on a page of PreviewAdapter. url is the page's image as the adapter loads it (the path
 * for network entries, the file URI for local ones) and type its bucket (NONE for local files).
 */
public interface OnPagerListener {

    void onTap(View view, String url, BucketType type);

    void onLongPress(View view, String url, BucketType type);
}
