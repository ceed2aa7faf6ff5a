/*
 * Holds one row of an information list that is either an article or a live, told apart by type.
 * The live status text and label background come from VideoListItemEntity's shared helpers, so
 * both list kinds show the same labels. refreshLive copies a new status in from live details or a
 * Live event, and addCount bumps the shown reading count locally.
 */
package com.norrivia.medassn.entities.home;

import android.text.TextUtils;

import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;

import java.io.Serializable;

/**
 * One article or live in an information list. contenturl is the article page, liveid the live.
 */
public class InformationListEntity implements Serializable {

    public static final int TYPE_LIVE = 2;
    public static final int TYPE_INFORMATION = 3;

    private String rid;
    private String title;
    private String categoryname;
    private String clicknum;
    private String coverimgurl;
    private String contenturl;
    private String liveid;
    private String livestatus;
    /**
     * 2 live, 3 article.
     */
    private int type;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getClicknum() {
        return clicknum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    public String getCoverimgurl() {
        return coverimgurl;
    }

    public void setCoverimgurl(String coverimgurl) {
        this.coverimgurl = coverimgurl;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An unset type is 0, so both isInformationType and isLiveType return false.
     */
    public boolean isInformationType() {
        return type == TYPE_INFORMATION;
    }

    public boolean isLiveType() {
        return type == TYPE_LIVE;
    }

    public String getLiveStatusText() {
        // Shares VideoListItemEntity's mapping; an unknown or null status gives an empty string.
        return VideoListItemEntity.liveStatusText(livestatus);
    }

    /**
     * The label background for the live status, 0 when the status is unknown.
     */
    public int getLiveStatusResId() {
        return VideoListItemEntity.liveStatusResId(livestatus);
    }

    /**
     * Copies the status of freshly loaded live details; other fields such as title are left alone.
     */
    public void refreshLive(LiveDetailEntity info) {
        livestatus = info.getStatus();
    }

    /**
     * Takes the status a Live event carries (after a sign-up, for example).
     */
    public void refreshLive(Live live) {
        livestatus = live.getStatus();
    }

    /**
     * One more reading, shown at once while the server counts it through addclicknum.
     */
    public void addCount() {
        // Null or empty counts as 0, so "41" becomes "42" and null becomes "1"; a non-numeric
        // value makes parseInt throw NumberFormatException.
        int count = TextUtils.isEmpty(clicknum) ? 0 : Integer.parseInt(clicknum);
        // Stored back as text to match the field's type.
        clicknum = String.valueOf(count + 1);
    }
}
