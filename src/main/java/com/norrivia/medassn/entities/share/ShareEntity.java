package com.norrivia.medassn.entities.share;

/**
 * 分享信息 (news getshareappinfo): title, text, icon URL and the link to share.
 */
public class ShareEntity {
    private String title;
    private String content;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
