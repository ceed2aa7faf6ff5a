package com.norrivia.medassn.entities.user;

/**
 * The signed-in account: the user's details plus the session token. AccountManager keeps one
 * instance and caches it, token included.
 */
public class TokenAccount extends UserDetail {
    /**
     * Every user of this app is a doctor; USERTYPE is sent with every request.
     */
    public static final String USER_TYPE_DOCTOR = "1";

    private String token;

    public TokenAccount() {
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getUserType() {
        return USER_TYPE_DOCTOR;
    }

    /**
     * This app sends no APPID, so requests leave the field out.
     */
    @Override
    public String getAppId() {
        return null;
    }
}
