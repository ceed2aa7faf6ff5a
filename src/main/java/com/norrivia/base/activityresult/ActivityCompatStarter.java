package com.norrivia.base.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

/**
 * Starts an activity for a result; the result comes back to the activity's own onActivityResult
 * under the same request code.
 */
public class ActivityCompatStarter {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }
}
