package com.norrivia.log;

import android.util.Log;

/**
 * Log of the HTTP layer.
 */
public class HttpLogImpl {

    private static final String TAG = "NorriviaHttp";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
