/*
 * Observer that, when notified with a non-empty URL string, builds the course API for that base
 * URL.
 */
package com.norrivia.course.api;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public class CourseApiObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        String apiUrl = ((String) arg);
        if (!TextUtils.isEmpty(apiUrl)) {
            CourseApiProvides.create(apiUrl);
        }
    }
}
