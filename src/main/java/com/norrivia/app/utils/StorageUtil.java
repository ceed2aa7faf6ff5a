package com.norrivia.app.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    /**
     * A new file name for a picture taken or cropped now, in the app's external cache folder
     * (the internal one when there is no external storage).
     */
    public static File getTempCameraPicFile(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "camera");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
