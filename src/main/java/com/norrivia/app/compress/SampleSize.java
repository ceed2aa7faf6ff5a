package com.norrivia.app.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decode step: reads an image file with the smallest power-of-two inSampleSize that brings both
 * sides down to maxSize pixels or less.
 */
public class SampleSize {

    private final int maxSize;

    public SampleSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The decoded bitmap, or null when the file is not a readable image.
     */
    Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
