// Part of the GalleryPick stand-in (com.yancy.gallerypick): the stub's own screen-less activity that
// opens the system image picker (and the camera when the config asks for it), copies what was
// picked into local files and reports them through IHandlerCallBack.
package com.yancy.gallerypick.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Started by GalleryPick.open. Shows no UI of its own and finishes once the pick is reported.
 * Crop is done without a crop screen: the image is cut to the configured aspect ratio around its
 * centre and scaled to the configured output size.
 */
public class GalleryPickActivity extends Activity {
    private static final String TAG = "GalleryPickActivity";
    private static final int REQUEST_PICK = 1;
    private static final String STATE_PICK_TIME = "pick_time";
    private static final String STATE_CAMERA_OFFERED = "camera_offered";

    private GalleryConfig config;
    private IHandlerCallBack callBack;
    /**
     * Part of the names of a multiple selection's files; kept across recreation so the camera's
     * file is found again.
     */
    private long pickTime;
    private boolean cameraOffered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        if (config == null) {
            // The process was restarted while the picker was open; nobody is left to report to.
            finish();
            return;
        }
        callBack = config.getIHandlerCallBack();
        if (savedInstanceState == null) {
            pickTime = System.currentTimeMillis();
            openPicker();
        } else {
            pickTime = savedInstanceState.getLong(STATE_PICK_TIME);
            cameraOffered = savedInstanceState.getBoolean(STATE_CAMERA_OFFERED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_PICK_TIME, pickTime);
        outState.putBoolean(STATE_CAMERA_OFFERED, cameraOffered);
    }

    private void openPicker() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (config.isMultiSelect() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent intent = pick;
        if (config.isShowCamera() && canUseCamera()) {
            File out = getTargetFile(0);
            out.getParentFile().mkdirs();
            // Emptied first, so a shot is recognised by the file having content afterwards.
            out.delete();
            Uri outUri = FileProvider.getUriForFile(this, getPackageName() + ".gallerypick.fileprovider", out);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            cameraOffered = true;
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no picker available", e);
            callBack.onError();
            callBack.onFinish();
            finish();
        }
    }

    /**
     * An app that declares the CAMERA permission may only send ACTION_IMAGE_CAPTURE while holding
     * it.
     */
    private boolean canUseCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null
                    || !Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A single pick or a camera shot goes to filePath itself; picks of a multiple selection go next
     * to it under names that stay unique across picks.
     */
    private File getTargetFile(int index) {
        String filePath = config.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = new File(getCacheDir(), "gallerypick.jpg").getAbsolutePath();
        }
        File file = new File(filePath);
        if (!config.isMultiSelect()) {
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : ".jpg";
        return new File(file.getParentFile(), base + "_" + pickTime + "_" + index + ext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            callBack.onCancel();
            callBack.onFinish();
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && config.isMultiSelect()) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Some cameras also return the output URI; a filled camera file means the camera was used.
        if (cameraOffered && getTargetFile(0).length() > 0) {
            uris.clear();
        }
        int max = config.isMultiSelect() ? config.getMaxSize() : 1;
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        new CopyTask(uris).execute();
    }

    /**
     * Copies the picked images (or takes the camera shot already in filePath), crops when asked
     * and reports the result on the main thread.
     */
    private class CopyTask extends AsyncTask<Void, Void, List<String>> {
        private final List<Uri> uris;

        CopyTask(List<Uri> uris) {
            this.uris = uris;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> paths = new ArrayList<>();
            try {
                if (uris.isEmpty()) {
                    // No URI came back, so the camera was chosen and wrote to the target file.
                    File shot = getTargetFile(0);
                    if (!shot.isFile() || shot.length() == 0) {
                        return null;
                    }
                    paths.add(shot.getAbsolutePath());
                } else {
                    for (int i = 0; i < uris.size(); i++) {
                        File target = getTargetFile(i);
                        copy(uris.get(i), target);
                        paths.add(target.getAbsolutePath());
                    }
                }
                if (config.isCrop() && paths.size() == 1) {
                    crop(new File(paths.get(0)));
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "copying the picked image failed", e);
                return null;
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            if (paths == null) {
                callBack.onError();
            } else {
                callBack.onSuccess(paths);
            }
            callBack.onFinish();
            finish();
        }
    }

    private void copy(Uri uri, File target) throws IOException {
        target.getParentFile().mkdirs();
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Cuts the image to aspectRatioX:aspectRatioY around its centre, scales it to outputX by
     * outputY and writes it back as JPEG.
     */
    private void crop(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= config.getOutputX() && options.outHeight / (sample * 2) >= config.getOutputY()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (source == null) {
            throw new IOException("not an image: " + file);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = width * config.getAspectRatioY() / config.getAspectRatioX();
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * config.getAspectRatioX() / config.getAspectRatioY();
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, config.getOutputX(), config.getOutputY(), true);
        OutputStream out = new FileOutputStream(file);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
