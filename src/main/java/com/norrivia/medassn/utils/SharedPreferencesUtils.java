/*
 * Keeps one private settings file behind a single instance: init builds it from the application
 * context, getInstance returns it, and the getters and putters read and write that file.
 * getInstance returns null until init has run. Writes use apply, so the new value is readable at
 * once and is written to disk in the background.
 */
package com.norrivia.medassn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file. init runs in the Application, before any getInstance.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "medassn_preferences";
    private static SharedPreferencesUtils instance;
    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance; the application context keeps the object from holding a
        // shorter-lived context.
        instance = new SharedPreferencesUtils(context.getApplicationContext());
    }

    public static SharedPreferencesUtils getInstance() {
        return instance;
    }

    /**
     * A missing key gives "", never null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
