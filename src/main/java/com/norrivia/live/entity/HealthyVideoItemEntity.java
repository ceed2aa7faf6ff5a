package com.norrivia.live.entity;

/**
 * A video list item handed to LiveDelegate.Delegate.startVideoPlayActivityWithIdForResult.
 */
public class HealthyVideoItemEntity {
    private String videoid;
    private String videoname;

    public String getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }
}
