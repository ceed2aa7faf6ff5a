// Stand-in for GalleryPick's com.yancy.gallerypick.inter.ImageLoader, with the signature that
// user/utils/FrescoGalleryImageLoader implements.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a thumbnail into the picker's grid. This stand-in hands picking to the system picker,
 * which draws its own thumbnails, so the loader is kept in the config but not called.
 */
public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, SimpleDraweeView galleryImageView, int width, int height);

    void clearMemoryCache();
}
