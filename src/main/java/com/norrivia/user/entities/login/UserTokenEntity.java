package com.norrivia.user.entities.login;

/**
 * Answer of the password and SMS-code logins. isperfect is "1" once the profile is complete;
 * isregister is "login" for a known number and "registerlogin" for one registered by this call.
 */
public class UserTokenEntity {

    private String token;
    private String uid;
    private String isperfect;
    private String isregister;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getIsperfect() {
        return isperfect;
    }

    public String getIsregister() {
        return isregister;
    }
}
