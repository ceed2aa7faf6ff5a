/*
 * Result of the savemessage call, holding only a total string.
 */
package com.norrivia.course.entity;

public class SaveMessage {
    public String total;

    public SaveMessage() {
    }
}
