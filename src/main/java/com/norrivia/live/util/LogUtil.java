package com.norrivia.live.util;

import android.util.Log;

/**
 * Debug log for the live module: the arguments are joined with ", " under the given tag.
 */
public class LogUtil {

    public static void log(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(args[i]);
        }
        Log.d(tag, sb.toString());
    }
}
