// Stand-in for GalleryPick's com.yancy.gallerypick.config.GalleryPick (opens the picker), written from
// the app's callers; the picking itself is done by the system picker or camera.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

/**
 * Holds the config of the current pick and starts GalleryPickActivity for it.
 */
public class GalleryPick {
    private static GalleryPick galleryPick;
    private GalleryConfig galleryConfig;

    public static synchronized GalleryPick getInstance() {
        if (galleryPick == null) {
            galleryPick = new GalleryPick();
        }
        return galleryPick;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public void open(Activity activity) {
        galleryConfig.getIHandlerCallBack().onStart();
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
