package com.norrivia.medassn.entities.conference;

import com.norrivia.medassn.R;

/**
 * 我的会议: one meeting tile with its cover and status.
 */
public class MeetingEntity {
    public static final String STATUS_NOT_STARTED = "1";
    public static final String STATUS_ING = "2";
    public static final String STATUS_END = "3";

    private String rid;
    /**
     * Cover image.
     */
    private String url;
    /**
     * 1 not started, 2 in progress, 3 ended.
     */
    private String status;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The status badge; an unknown status counts as ended.
     */
    public int getStatusRes() {
        if (STATUS_NOT_STARTED.equals(status)) {
            return R.drawable.ic_meeting_status_not_started;
        } else if (STATUS_ING.equals(status)) {
            return R.drawable.ic_meeting_status_ing;
        }
        return R.drawable.ic_meeting_status_end;
    }
}
