package com.norrivia.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.norrivia.medassn.R;

public class Snackbars {

    /**
     * Request code of the app-settings screen opened from the snackbar; LiveActivity handles the
     * return under the same code (its REQUEST_PERMISSION_SETTING).
     */
    public static final int REQUEST_PERMISSION_SETTING = 22;

    /**
     * Tells the user a permission was denied and offers the app's settings page.
     */
    public static void makeOnPermissionsDenied(View view, final Activity activity) {
        Snackbar.make(view, R.string.base_permissions_denied, Snackbar.LENGTH_LONG)
                .setAction(R.string.base_go_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                }).show();
    }
}
