/*
 * Converts dp to screen pixels.
 */
package com.norrivia.app.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5.
        return (int) (dp * density + 0.5f);
    }
}
