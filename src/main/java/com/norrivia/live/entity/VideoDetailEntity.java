package com.norrivia.live.entity;

/**
 * Answer of live VideoDao.getonevideo: the video's id, name and play URL.
 */
public class VideoDetailEntity {
    private String videoid;
    private String videoname;
    private String videourl;

    public String getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getVideourl() {
        return videourl;
    }
}
