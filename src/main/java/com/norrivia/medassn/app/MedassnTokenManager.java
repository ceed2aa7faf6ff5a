package com.norrivia.medassn.app;

import com.norrivia.http.ITokenMannger;
import com.norrivia.medassn.entities.user.UserDetail;

/**
 * Gives Request the signed-in account's credentials, read afresh for every request so a login or
 * logout applies at once. The account is AccountManager's TokenAccount.
 */
public class MedassnTokenManager implements ITokenMannger {

    private UserDetail account() {
        return AccountManager.getInstance().getAccount();
    }

    @Override
    public String getToken() {
        return account().getToken();
    }

    @Override
    public String getPhone() {
        return account().getPhone();
    }

    @Override
    public String getAppId() {
        return account().getAppId();
    }

    @Override
    public String getUserType() {
        return account().getUserType();
    }
}
