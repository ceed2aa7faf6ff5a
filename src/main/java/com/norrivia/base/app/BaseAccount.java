package com.norrivia.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrivia.base.account.IAccountManager;

/**
 * Account manager base that keeps account objects in SharedPreferences as Gson JSON, one entry
 * per class (keyed by the class name).
 */
public abstract class BaseAccount<T extends IAccountManager.IAccount> implements IAccountManager {

    private static final String PREFS_NAME = "norrivia_account";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public BaseAccount(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the object last saved for this class, or null when none is saved.
     */
    protected <E> E createFromCache(Class<E> clazz) {
        String json = preferences.getString(clazz.getName(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    protected void saveToCache(Object object) {
        preferences.edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
    }

    @Override
    public abstract T getAccount();

    @Override
    public abstract boolean isLogin();

    /**
     * Forgets every cached account object.
     */
    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }
}
