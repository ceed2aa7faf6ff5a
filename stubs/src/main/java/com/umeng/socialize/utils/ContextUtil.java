// Stand-in for Umeng social's com.umeng.socialize.utils.ContextUtil (the SDK's hold on the application
// context). As with the SDK, the context is set when UMShareAPI.get(context) is first called, which
// the Application should do in onCreate.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context context) {
        ContextUtil.context = context.getApplicationContext();
    }

    /**
     * @return the application context, or null before UMShareAPI.get was first called
     */
    public static Context getContext() {
        return context;
    }
}
