package com.norrivia.live.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * GalleryPick thumbnail loader for the live picture picker: loads the local file through Fresco.
 */
public class FrescoGalleryImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, Context context, String path, SimpleDraweeView galleryImageView, int width, int height) {
        Uri uri = new Uri.Builder().scheme("file").path(path).build();
        FrescoImageLoader.displayImageNone(galleryImageView, uri.toString(), ResizeOptionsUtils.createWithDP(context, 100, 100));
    }

    @Override
    public void clearMemoryCache() {
    }
}
