package com.norrivia.live.entity;

/**
 * Parsed result of the video savemessage call; total (the new message count) stays a string.
 */
public class SaveMessage {
    public String total;

    public SaveMessage() {
    }
}
