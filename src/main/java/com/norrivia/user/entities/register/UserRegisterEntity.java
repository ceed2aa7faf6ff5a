package com.norrivia.user.entities.register;

/**
 * Answer of the password registration: the new user's id and session token.
 */
public class UserRegisterEntity {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
