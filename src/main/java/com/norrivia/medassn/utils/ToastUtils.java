/*
 * Shows toasts in three ways. The first is a fresh short toast per call. The second is one reused
 * static toast whose text is replaced, so repeated messages do not queue. The third is a long
 * toast shown again on a timer until a deadline. The reused toast is created from the first
 * non-null context passed to makeTextOnceShow and kept after that.
 */
package com.norrivia.medassn.utils;

import android.content.Context;
import android.widget.Toast;

import com.norrivia.app.utils.LogDebug;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {

    private static Toast mToast;

    /**
     * Show a toast
     *
     * @param mContext context
     * @param msg      message
     */
    public static void makeText(Context mContext, String msg) {
        if (mContext != null) {
            // A null context is only logged, so no toast appears.
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            LogDebug.w("ToastUtils ing  mContext ==null   ");
        }

    }

    /**
     * Show a toast
     *
     * @param mContext context
     * @param res      string res
     */
    public static void makeText(Context mContext, int res) {
        Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
    }

    public static void makeTextOnceShow(Context mContext, String msg) {
        if (mContext != null) {

            if (mToast == null) {
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            } else {
                // Changing the text of the existing toast and showing it again replaces what is
                // displayed instead of stacking another toast behind it.
                mToast.setText(msg);
            }
            mToast.show();

        } else {
            LogDebug.w("ToastUtils ing  mContext ==null   ");
        }
    }

    public static void makeTextOnceShow(Context mContext, int res) {
        if (mContext != null) {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(res);
            }
            mToast.show();
        } else {
            LogDebug.w("ToastUtils ing  mContext ==null   ");
        }
    }

    /**
     * 重复不断提示
     *
     * @param mContext
     * @param msg
     */
    public static void show(Context mContext, String msg, long duartion) {
        // duartion is in milliseconds.
        final Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        final Timer timer = new Timer();
        // Shows the same toast immediately and then every 3000 ms; with duartion 10000 it is shown
        // at 0, 3000, 6000 and 9000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer cancelTimer = new Timer();
        // After duartion ms this one-shot task hides the toast and cancels both timers, which ends
        // the repeating task and stops both timer threads.
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                cancelTimer.cancel();
            }
        }, duartion);
    }


}
