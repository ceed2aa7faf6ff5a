/*
 * Read-only holder of a share title, text, link and picture. With no setters and no constructor
 * arguments, each field stays null unless deserialization fills it.
 */
package com.norrivia.live.entity;

/**
 * Share details returned by LiveDao.getshareliveinfo.
 */
public class LiveShareEntity {
    private String title;
    private String content;
    private String url;
    private String photo;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPhoto() {
        return photo;
    }
}
