package com.norrivia.live.ui.base;

import android.os.Handler;

/**
 * Main-thread handler that hands every message to the given callback.
 */
public class LiveHandler extends Handler {

    public LiveHandler(Handler.Callback callback) {
        super(callback);
    }
}
