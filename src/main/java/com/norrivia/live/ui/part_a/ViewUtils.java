/*
 * Static helper that resizes a view to the largest size keeping the video's aspect ratio inside a
 * given box. It can also center the view, using whichever mechanism its layout params support.
 */
package com.norrivia.live.ui.part_a;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrivia.live.util.LogUtil;

import java.lang.reflect.Field;

public class ViewUtils {
    public static void resetViewSize(View view, int videoWidth, int videoHeight, int activityWidth, int activityHeight, boolean centerInScreen) {
        LogUtil.log("resetSurfaceViewSize", view, videoWidth, videoHeight, activityWidth, activityHeight);
        // A zero video side would divide by zero below, so the view is left untouched.
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }
        int resWidth;
        int resHeight;
        // Compares aspect ratios by cross-multiplying instead of dividing. For a 1280x720 video in
        // a 1080x1920 box, 2457600 > 777600, so the width becomes 1080 and the height
        // (int)(720*1080/1280 + .5) = 608. Otherwise the height fills the box.
        if (videoWidth * activityHeight > activityWidth * videoHeight) {
            resWidth = activityWidth;
            resHeight = (int) (videoHeight * 1f * activityWidth / videoWidth + .5f);
        } else {
            resHeight = activityHeight;
            resWidth = (int) (videoWidth * 1f * activityHeight / videoHeight + .5f);
        }
        // The view must already have layout params, since the new width and height are written
        // into them.
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        vlp.width = resWidth;
        vlp.height = resHeight;
        if (centerInScreen) {
            layoutGravityCenter(vlp);
        }
        view.setLayoutParams(vlp);
    }

    private static void layoutGravityCenter(ViewGroup.LayoutParams vlp) {
        // RelativeLayout params are centered by a rule, while LinearLayout and FrameLayout params
        // are centered through their gravity field.
        if (vlp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) vlp).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if (vlp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) vlp).gravity = Gravity.CENTER;
        } else if (vlp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) vlp).gravity = Gravity.CENTER;
        } else {
            //尝试使用反射设置gravity属性
            try {
                // getDeclaredField searches only the params' own class, not its superclasses, and
                // no access is forced, so only an accessible gravity field declared on that class
                // can be set.
                Field field = vlp.getClass().getDeclaredField("gravity");
                field.set(vlp, Gravity.CENTER);
            } catch (NoSuchFieldException e) {
                // Either failure is only logged; the caller still applies the new size without
                // centering.
                Log.e("resetSurfaceViewSize", "resetViewSize: error params", e);
                e.printStackTrace();
                //当前LayoutParams没有Gravity属性，则无法设置真正的居中
            } catch (IllegalAccessException e) {
                Log.e("resetSurfaceViewSize", "resetViewSize: error setValue", e);
                e.printStackTrace();
            }
        }
    }

}
