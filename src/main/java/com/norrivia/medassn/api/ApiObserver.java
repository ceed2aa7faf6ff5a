/*
 * When notified with a non-empty URL string, builds the shared Api through ApiProvides.create.
 */
package com.norrivia.medassn.api;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public class ApiObserver implements Observer {

    @Override
    public void update(Observable observable, Object o) {
        String url = (String) o;
        if (!TextUtils.isEmpty(url))
            ApiProvides.create(url);
    }
}
