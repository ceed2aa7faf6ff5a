/*
 * VideoDetail extended with the play and membership fields that come back from the
 * videodetail_v1_1 request: play status, VIP flag and link, video type, and a watched-seconds
 * count. The private fields are reached through plain getters and setters.
 */
package com.norrivia.course.entity;

public class VideoDetailWCPA extends VideoDetail {
    private String playtatus;
    private String userisvip;
    private String videotype;
    /**
     * The only numeric field here; the other four are strings.
     */
    private int watchsecond;
    private String vipurl;

    public String getPlaytatus() {
        return playtatus;
    }

    public void setPlaytatus(String playtatus) {
        this.playtatus = playtatus;
    }

    public String getUserisvip() {
        return userisvip;
    }

    public void setUserisvip(String userisvip) {
        this.userisvip = userisvip;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public int getWatchsecond() {
        return watchsecond;
    }

    public void setWatchsecond(int watchsecond) {
        this.watchsecond = watchsecond;
    }

    public String getVipurl() {
        return vipurl;
    }

    public void setVipurl(String vipurl) {
        this.vipurl = vipurl;
    }
}
