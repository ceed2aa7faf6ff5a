package com.norrivia.live.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import com.norrivia.live.R;

import java.io.File;

public class ActivityUtils {

    /**
     * Request code of the camera started by startTakePicActivity; the result comes back to the
     * activity's onActivityResult under this code.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 3001;

    /**
     * Authority suffix of the FileProvider that hands the picture file to the camera app.
     */
    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".live.fileprovider";

    public static void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction()
                .replace(frameId, fragment)
                .commit();
    }

    /**
     * Call right after starting an activity: it slides in from the bottom.
     */
    public static void bottomEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.live_slide_in_bottom, R.anim.live_stay);
    }

    /**
     * Call right after finishing an activity started with bottomEnter: it slides out to the bottom.
     */
    public static void bottomBack(Activity activity) {
        activity.overridePendingTransition(R.anim.live_stay, R.anim.live_slide_out_bottom);
    }

    /**
     * Starts the camera to take one picture into a new file and returns that file's path. The
     * result arrives with REQUEST_CODE_TAKE_PICTURE.
     */
    public static String startTakePicActivity(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "live_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        return file.getAbsolutePath();
    }
}
