package com.norrivia.app.utils;

import android.util.Log;

/**
 * Log of events worth keeping apart from debug output (failed uploads).
 */
public class LogManager {

    private static final String TAG = "NorriviaEvent";

    public static void log(String msg) {
        Log.w(TAG, msg);
    }
}
