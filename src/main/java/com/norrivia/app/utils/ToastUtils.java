package com.norrivia.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast mToast;

    public static void makeText(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            LogDebug.w("ToastUtils: context is null");
        }
    }

    /**
     * Reuses one toast, so quick repeated calls replace its text instead of queuing toasts.
     */
    public static void makeTextOnceShow(Context context, String msg) {
        if (context != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        } else {
            LogDebug.w("ToastUtils: context is null");
        }
    }
}
