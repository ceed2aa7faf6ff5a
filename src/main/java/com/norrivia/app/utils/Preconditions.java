/*
 * Throws NullPointerException on a null reference and otherwise returns the same reference, so a
 * check can sit inside an assignment.
 */
package com.norrivia.app.utils;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
