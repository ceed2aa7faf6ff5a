package com.norrivia.android.library.fresco;

import android.content.Context;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ResizeOptionsUtils {

    /**
     * Resize options for a view of widthDp by heightDp density-independent pixels.
     */
    public static ResizeOptions createWithDP(Context context, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        return new ResizeOptions((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f));
    }
}
