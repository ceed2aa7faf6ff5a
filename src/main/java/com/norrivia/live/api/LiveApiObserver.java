package com.norrivia.live.api;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Receives the API base URL and creates the LiveApi from it.
 */
public class LiveApiObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // arg must be a String or null; a null or empty URL is ignored.
        String apiUrl = ((String) arg);
        if (!TextUtils.isEmpty(apiUrl)) {
            LiveApiProvides.create(apiUrl);
        }
    }
}
