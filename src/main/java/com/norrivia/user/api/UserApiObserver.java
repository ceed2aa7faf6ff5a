/*
 * Reacts to java.util.Observable notifications that carry a base URL string, and builds the shared
 * UserApi from it when the string is non-empty.
 */
package com.norrivia.user.api;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public class UserApiObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        final String chatUrl = (String) arg;
        if (!TextUtils.isEmpty(chatUrl)) {
            UserApiProvides.create(chatUrl);
        }
    }

}
