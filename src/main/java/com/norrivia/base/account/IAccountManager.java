package com.norrivia.base.account;

/**
 * The signed-in account as the shared code sees it.
 */
public interface IAccountManager {

    IAccount getAccount();

    boolean isLogin();

    void clear();

    interface IAccount {

        String getToken();

        String getPhone();

        String getUserType();

        String getAppId();

        String getId();

        String getName();

        String getAvatar();

        String getSex();
    }
}
