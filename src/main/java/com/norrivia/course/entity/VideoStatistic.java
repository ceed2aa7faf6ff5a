/*
 * Upload body for one video's watch statistics. VideoStatisticIntentService builds it and sends it
 * through VideoDao.videowatch_v1_1.
 */
package com.norrivia.course.entity;

import java.util.List;

public class VideoStatistic {
    /**
     * The service sets spacing to DIVISION (10). counttime holds the accumulated playback
     * positions, one per report, in the order they arrived.
     */
    private int spacing;
    private List<Integer> counttime;
    private int watchsecond;
    private String videoid;

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public int getWatchsecond() {
        return watchsecond;
    }

    public void setWatchsecond(int watchsecond) {
        this.watchsecond = watchsecond;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public List<Integer> getCounttime() {
        return counttime;
    }

    public void setCounttime(List<Integer> counttime) {
        this.counttime = counttime;
    }

    /**
     * The service logs this before the upload is sent.
     */
    @Override
    public String toString() {
        return "VideoStatistic{" +
                "videoid='" + videoid + '\'' +
                ", watchsecond=" + watchsecond +
                ", spacing=" + spacing +
                ", counttime=" + counttime +
                '}';
    }
}
