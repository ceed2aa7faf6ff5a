package com.norrivia.app.compress;

import android.graphics.Bitmap;

/**
 * Scale step: shrinks a bitmap, keeping its aspect ratio, until its longer side is at most
 * longSide and its shorter side at most shortSide. Smaller bitmaps are left as they are.
 */
public class Scale {

    private final int longSide;
    private final int shortSide;

    public Scale(int longSide, int shortSide) {
        this.longSide = longSide;
        this.shortSide = shortSide;
    }

    Bitmap scale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxWidth = width >= height ? longSide : shortSide;
        int maxHeight = width >= height ? shortSide : longSide;
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (ratio >= 1f) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
