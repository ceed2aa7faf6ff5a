// Stand-in for Umeng social's com.umeng.socialize.UMShareAPI (share SDK entry), written from the app's
// callers. A plain stand-in that lets the share board run: isInstall answers true for every
// platform, since the stand-in ShareAction takes the place of the client app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Always true: ShareAction.share() reports its result without any client app, so no platform
     * needs one.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /**
     * Would hand a client app's result to the pending share. The stand-in opens no client app, so
     * there is never one to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
