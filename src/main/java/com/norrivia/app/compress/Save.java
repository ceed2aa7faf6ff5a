package com.norrivia.app.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save step: writes a bitmap into the app's cache folder. A bitmap with transparency is kept as
 * PNG; others become JPEG, with the quality lowered step by step until the file is at most
 * maxBytes (or the lowest quality is reached).
 */
public class Save {

    private static final String DIR = "compress";

    private final Context context;
    private final int maxBytes;

    public Save(Context context, int maxBytes) {
        this.context = context.getApplicationContext();
        this.maxBytes = maxBytes;
    }

    /**
     * Writes bitmap and returns the path of the new file.
     */
    String save(Bitmap bitmap, String sourcePath) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String extension;
        if (bitmap.hasAlpha()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            extension = ".png";
        } else {
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxBytes && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            extension = ".jpg";
        }
        File dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
        String name = new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File file = new File(dir, name + "_" + System.nanoTime() + extension);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return file.getAbsolutePath();
    }
}
