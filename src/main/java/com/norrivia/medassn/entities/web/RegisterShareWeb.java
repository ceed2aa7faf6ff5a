package com.norrivia.medassn.entities.web;

import android.text.TextUtils;

/**
 * What a page registers for sharing through the JS call "registerShare" (JSON).
 */
public class RegisterShareWeb {
    private String title;
    private String description;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Without a link there is nothing to share.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }
}
