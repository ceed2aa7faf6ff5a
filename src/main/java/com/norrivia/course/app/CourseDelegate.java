/*
 * Static slot for the source of the current CourseAccount, which the app supplies. setDelegate
 * must be called before getDelegate, whose precondition fails while the slot is unset.
 */
package com.norrivia.course.app;

import com.norrivia.app.utils.Preconditions;
import com.norrivia.course.entity.CourseAccount;

public class CourseDelegate {
    private static Delegate delegate;


    public static Delegate getDelegate() {
        Preconditions.checkNotNull(delegate, "plase set LiveDelegate in Application");
        return delegate;
    }

    public static void setDelegate(Delegate delegate) {
        CourseDelegate.delegate = delegate;
    }

    public interface Delegate {
        CourseAccount get();
    }
}
