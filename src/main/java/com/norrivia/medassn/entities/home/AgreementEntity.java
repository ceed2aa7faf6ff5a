/*
 * Holds a single url string with a plain getter and setter, null until set.
 */
package com.norrivia.medassn.entities.home;

/**
 * 用户协议
 */
public class AgreementEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
