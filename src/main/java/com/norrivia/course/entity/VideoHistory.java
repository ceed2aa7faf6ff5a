/*
 * One entry of the watch history list returned by getvideowatch_v1_1. It holds a video id, name,
 * cover image, two times, a count, watched seconds and a type code, with plain getters and
 * setters.
 */
package com.norrivia.course.entity;

public class VideoHistory {
    /**
     * Codes for the type field: free, pay and VIP are 0, 1 and 2. Nothing in this class restricts
     * type to these values.
     */
    public static final int VIDEO_TYPE_FREE = 0;
    public static final int VIDEO_TYPE_PAY = 1;
    public static final int VIDEO_TYPE_VIP = 2;
    private int count;
    /**
     * watchtime and videotime are kept as strings, while watchsecond is an int.
     */
    private String watchtime;
    private String videotime;
    /**
     * videoid is an int here, whereas VideoStatistic and the DAO calls carry the video id as a
     * String.
     */
    private int videoid;
    private int type;
    private String coverimgurl;
    private String videoname;
    private int watchsecond;

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getWatchtime() {
        return watchtime;
    }

    public void setWatchtime(String watchtime) {
        this.watchtime = watchtime;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverimgurl() {
        return coverimgurl;
    }

    public void setCoverimgurl(String coverimgurl) {
        this.coverimgurl = coverimgurl;
    }

    public int getWatchsecond() {
        return watchsecond;
    }

    public void setWatchsecond(int watchsecond) {
        this.watchsecond = watchsecond;
    }
}
