/*
 * Carries a video's detail as plain fields. Only the clarity list and videotime can be replaced
 * through setters; every other field is read-only here.
 */
package com.norrivia.course.entity;

import java.util.ArrayList;

/**
 * Detail returned by VideoDao.videodetail. videotime is an integer string (seconds of free play
 * while the video must be paid for); ispay and the counts stay strings as received.
 */
public class VideoDetail {
    private String videoid;
    private String videoname;
    private String videourl;
    /**
     * Starts as an empty list, so a detail without streams yields an empty list from getVideoUrls,
     * not null, unless setVideoUrls has replaced it.
     */
    private ArrayList<Clarity> videoUrls = new ArrayList<>();
    /**
     * Kept as text; a caller needing the number parses it, e.g. "30" for thirty seconds.
     */
    private String videotime;
    private String infourl;
    private String coverimgurl;
    private String ispay;
    private String price;
    private String watchnum;
    private String total;

    public VideoDetail() {
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public String getVideourl() {
        return videourl;
    }

    public ArrayList<Clarity> getVideoUrls() {
        return videoUrls;
    }

    /**
     * Stores the given list itself, so later changes to it show through getVideoUrls.
     */
    public void setVideoUrls(ArrayList<Clarity> videoUrls) {
        this.videoUrls = videoUrls;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getInfourl() {
        return infourl;
    }

    public String getCoverimgurl() {
        return coverimgurl;
    }

    public String getIspay() {
        return ispay;
    }

    public String getPrice() {
        return price;
    }

    public String getWatchnum() {
        return watchnum;
    }

    public String getTotal() {
        return total;
    }
}
