/*
 * Describes one list row that is either a video or a live, told apart by type, and turns a live's
 * status code into a label text and a background drawable. The two static helpers are
 * package-private, so InformationListEntity reuses the same mapping. The text and background
 * getters both read livestatus, which refreshLive overwrites when new live details or a Live event
 * arrive.
 */
package com.norrivia.medassn.entities.home;

import android.text.TextUtils;

import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;

import java.io.Serializable;

/**
 * One video or live in a list. For a live item videoid holds the live id.
 */
public class VideoListItemEntity implements Serializable {

    /**
     * Live statuses, the same values as LiveDetailEntity.status.
     */
    public static final String LIVE_STATUS_ING = "3";
    public static final String LIVE_STATUS_END = "4";
    public static final String LIVE_STATUS_HAS_SIGN_UP = "10";
    public static final String LIVE_STATUS__NOT_SIGN_UP = "11";
    public static final String LIVE_STATUS_LOOK_BACK = "12";

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;

    private String videoid;
    private String videoname;
    private String coverimgurl;
    private String watchnum;
    private String price;
    private String createtime;
    /**
     * 1 video, 2 live.
     */
    private int type;
    /**
     * Compared only against the LIVE_STATUS constants; any other value, including null, gets no
     * label.
     */
    private String livestatus;
    private String isvip;

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getCoverimgurl() {
        return coverimgurl;
    }

    public void setCoverimgurl(String coverimgurl) {
        this.coverimgurl = coverimgurl;
    }

    public String getWatchnum() {
        return watchnum;
    }

    public void setWatchnum(String watchnum) {
        this.watchnum = watchnum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public boolean isVideoType() {
        // An unset type is 0, so such an item reads as neither video nor live.
        return type == TYPE_VIDEO;
    }

    public boolean isLiveType() {
        return type == TYPE_LIVE;
    }

    /**
     * "1" marks members-only content.
     */
    public boolean isVip() {
        // Calling equals on the literal makes a null isvip read as false instead of throwing.
        return "1".equals(isvip);
    }

    /**
     * A price is shown when there is one.
     */
    public boolean isShowPrice() {
        // TextUtils.isEmpty treats null and "" alike, so "0" still shows a price.
        return !TextUtils.isEmpty(price);
    }

    public String getLiveStatusText() {
        return liveStatusText(livestatus);
    }

    /**
     * The label background for the live status, 0 when the status is unknown.
     */
    public int getLiveStatusResId() {
        return liveStatusResId(livestatus);
    }

    /**
     * Takes the status of freshly loaded live details.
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
     * Checks each known status in turn and returns its label; for example "12" gives 回顾 and "3"
     * gives 直播中. Calling equals on the constant lets a null status fall through to the empty
     * string.
     */
    static String liveStatusText(String status) {
        if (LIVE_STATUS_ING.equals(status)) {
            return "直播中";
        } else if (LIVE_STATUS_HAS_SIGN_UP.equals(status)) {
            return "已报名";
        } else if (LIVE_STATUS__NOT_SIGN_UP.equals(status)) {
            return "未报名";
        } else if (LIVE_STATUS_END.equals(status)) {
            return "已结束";
        } else if (LIVE_STATUS_LOOK_BACK.equals(status)) {
            return "回顾";
        }
        // An empty label for every status not listed above, for example "5".
        return "";
    }

    /**
     * Runs the same checks as liveStatusText but returns a drawable id; ended and look-back share
     * one background, so "4" and "12" look alike and differ only by label text.
     */
    static int liveStatusResId(String status) {
        if (LIVE_STATUS_ING.equals(status)) {
            return R.drawable.bg_live_status_ing;
        } else if (LIVE_STATUS_HAS_SIGN_UP.equals(status)) {
            return R.drawable.bg_live_status_sign_up;
        } else if (LIVE_STATUS__NOT_SIGN_UP.equals(status)) {
            return R.drawable.bg_live_status_not_sign_up;
        } else if (LIVE_STATUS_END.equals(status) || LIVE_STATUS_LOOK_BACK.equals(status)) {
            return R.drawable.bg_live_status_end;
        }
        // 0 is never a valid resource id, so callers can test for it before setting a background.
        return 0;
    }
}
