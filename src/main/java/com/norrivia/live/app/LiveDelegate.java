/*
 * Holds one process-wide Delegate. Through it the live module reaches app-level behaviour it does
 * not implement itself: the current account, opening doctor, video, pay, web and reply-template
 * screens, order lookup and sign-up permission. setDelegate has to run before any getDelegate
 * call, because getDelegate passes the stored value through Preconditions.checkNotNull. The field
 * is a plain static, so it keeps the last value set.
 */
package com.norrivia.live.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.norrivia.live.entity.DoctorIdEntity;
import com.norrivia.live.entity.HealthyVideoItemEntity;
import com.norrivia.live.entity.LiveAccount;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.entity.VideoWithPosition;
import com.norrivia.live.entity.WebViewConfig;
import com.norrivia.app.utils.Preconditions;

import rx.Observable;

public class LiveDelegate
{
    private static Delegate delegate;
    /**
     * The live and video pay request codes differ, so a result handler can tell the two pay flows
     * apart.
     */
    public static final int REQ_PAY_LIVE_ORDER = 2377;
    public static final String KEY_PAY_LIVE_SUCCESS = "LIVE_PAY_SUCCESS_RESULT_KEY";
    public static final int REQ_PAY_VIDEO_ORDER = 2477;

    public static Delegate getDelegate()
    {
        // Guards against use before setDelegate has been called.
        Preconditions.checkNotNull(delegate, "plase set LiveDelegate in Application");
        return delegate;
    }

    public static void setDelegate(Delegate delegate)
    {
        LiveDelegate.delegate = delegate;
    }

    public static interface Delegate
    {
        /**
         * Constants an implementation can return from getFrom; the interface itself does not
         * enforce them.
         */
        int FROM_PT = 1;
        int FROM_DT = 2;

        LiveAccount get();

        void startDoctorActivity(Context context, String doctorId);

        void startDoctorActivity(Context context, LiveMemberEntity.PersonBean person);

        void startDoctorActivity(Context context, DoctorIdEntity doctorId);

        void startVideoPlayActivityWithId(Context context, String videoId);

        void startVideoPlayActivityWithAppIdAndId(Context context, String appid, String videoId);

        void startVideoPlayActivityWithIdForResult(Activity activity, HealthyVideoItemEntity healthyVideoItemEntity, int requestCode);

        void startVideoPlayActivityWithIdForResult(Activity activity, VideoWithPosition videoWithPosition, int requestCode);

        /**
         * Returns an Observable, so the order id can arrive asynchronously before a pay screen is
         * opened.
         */
        Observable<String> getOrderIdByLiveId(Context context, String liveId);

        Observable<String> getOrderIdByVideoId(Context context, String videoId);

        void startPayActivityAsLive(Activity activity, String orderId, String price);

        /**
         * An overload for Fragment callers, so the result can come back to that fragment.
         */
        void startPayActivityAsLive(Fragment activity, String orderId, String price);

        void startPayActivityAsVideo(Activity activity, String orderId, String price);

        void startReplyTemplateActivity(Fragment fragment, int requestCode);

        void showAddReplyTemplateDialog(Context context, String name);

        int getFrom();

        /**
         * The answer comes back through the listener, not as a return value, which lets an
         * implementation decide asynchronously.
         */
        void isAllowSignUp(Context context, LiveDetailEntity liveid, OnAllowSignUpListener onAllowSignUpListener);

        void startWeb(Context context, WebViewConfig webViewConfig);
    }

    /**
     * Callback that receives the outcome of isAllowSignUp.
     */
    public interface OnAllowSignUpListener
    {
        void onAllowSignUp(boolean isAllowSignUp);
    }
}
