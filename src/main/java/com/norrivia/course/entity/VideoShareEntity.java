/*
 * Read-only holder of a video's share title, text, link and picture; no setters exist here.
 */
package com.norrivia.course.entity;

/**
 * Share details returned by VideoDao.getsharevideoinfo.
 */
public class VideoShareEntity {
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
