package com.norrivia.live.entity;

/**
 * A video id together with the list position it was opened from, so a result can update that
 * row.
 */
public class VideoWithPosition {
    private String videoid;
    private int position;

    public VideoWithPosition(String videoid, int position) {
        this.videoid = videoid;
        this.position = position;
    }

    public String getVideoid() {
        return videoid;
    }

    public int getPosition() {
        return position;
    }
}
