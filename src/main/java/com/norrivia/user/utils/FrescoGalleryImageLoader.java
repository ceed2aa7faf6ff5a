/*
 * Adapts the gallery picker's ImageLoader to Fresco: a local file path becomes a file-scheme URI
 * shown in the given SimpleDraweeView, with a resize request of 100 by 100 dp.
 */
package com.norrivia.user.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.yancy.gallerypick.inter.ImageLoader;

public class FrescoGalleryImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, Context context, String path, SimpleDraweeView galleryImageView, int width, int height) {
        Uri uri;

        // The path goes into a URI with the file scheme, and its string form is what Fresco loads.
        uri = new Uri.Builder().scheme("file").path(path).build();

        FrescoImageLoader.displayImageNone(galleryImageView, uri.toString(), ResizeOptionsUtils.createWithDP(context, 100, 100));

    }



    @Override
    public void clearMemoryCache() {

    }
}
