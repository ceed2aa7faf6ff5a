/*
 * Holds the app's single signed-in user, a TokenAccount restored from the cache when one exists,
 * and registers it with AccountHelper. initialize must run before getInstance, which returns null
 * until then, and each call to initialize replaces the instance. set copies new data into the same
 * object and saves it, so any reference from get stays current. Login state depends only on the
 * token being non-empty.
 */
package com.norrivia.medassn.app;

import android.content.Context;
import android.text.TextUtils;

import com.norrivia.base.account.AccountHelper;
import com.norrivia.base.app.BaseAccount;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.entities.user.UserDetail;

public class AccountManager extends BaseAccount<UserDetail>{
    private static AccountManager instance;
    private final TokenAccount account;

    private AccountManager(Context mContext) {
        super(mContext);
        // When the cache gives null, an empty TokenAccount stands in, so the final field is never
        // null.
        TokenAccount account = createFromCache(TokenAccount.class);
        if (account != null){
            this.account = account;
        }else {
            this.account = new TokenAccount();
        }
        AccountHelper.initialize(this);
    }

    public static synchronized void initialize(Context context){
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        instance = new AccountManager(context.getApplicationContext());
    }

    public static AccountManager getInstance(){
        return instance;
    }

    public void set(UserDetail account) {
            // Copies into the existing object because the field is final, so holders of get() see
            // the new values without fetching again.
            this.account.copyFrom(account);
            saveToCache(this.account);
    }

    public UserDetail get() {
        return account;
    }

    @Override
    public UserDetail getAccount() {
        return account;
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(account.getToken());
    }

    @Override
    public void clear() {
        super.clear();
        // Nulls only the token after the base clear, and that alone is enough for isLogin to
        // return false.
        account.setToken(null);
    }
}
