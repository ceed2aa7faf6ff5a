package com.norrivia.live.entity;

/**
 * A live's id and status, as returned by signuplive. It is also posted as the event that tells
 * lists a live's status has changed.
 */
public class Live {
    private String liveid;
    private String status;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
