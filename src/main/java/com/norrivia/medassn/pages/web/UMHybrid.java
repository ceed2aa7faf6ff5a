package com.norrivia.medassn.pages.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stands in for Umeng's hybrid-analytics helper (UMHybrid), which takes the "umeng:" links a web
 * page sends and records them as analytics events. This stand-in records nothing.
 */
public class UMHybrid {

    private static UMHybrid instance;

    private UMHybrid() {
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid();
        }
        return instance;
    }

    /**
     * Takes the decoded "umeng:" url the page asked to load. Nothing is recorded.
     */
    public void execute(String url, WebView webView) {
    }
}
