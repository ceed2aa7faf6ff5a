package com.norrivia.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the app and the device.
 */
public class AppUtils {

    /**
     * Describes the client for the server: "android_<release>_<maker> <model>_<app version>".
     */
    public static String getAndroidDes(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.format("android_%s_%s %s_%s", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, versionName);
    }
}
