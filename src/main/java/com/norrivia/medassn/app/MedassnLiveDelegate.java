/*
 * Links the live module to this app through LiveDelegate.Delegate: get builds a LiveAccount from
 * AccountManager's user, and the video and web calls open the app's own activities. The order
 * calls work in pairs on the shared ridByOrderId map: getOrderIdByLiveId or getOrderIdByVideoId
 * record the live or video behind each new order id, and the startPayActivityAs methods later look
 * that id up to open OrderPaymentActivity. isAllowSignUp answers at once when no doctor audit is
 * needed, and otherwise asks the account for its audit state.
 */
package com.norrivia.medassn.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.norrivia.live.app.LiveDelegate;
import com.norrivia.live.entity.DoctorIdEntity;
import com.norrivia.live.entity.HealthyVideoItemEntity;
import com.norrivia.live.entity.LiveAccount;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.entity.LiveOrderInfo;
import com.norrivia.live.entity.VideoWithPosition;
import com.norrivia.live.entity.WebViewConfig;
import com.norrivia.medassn.api.LiveDao;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.api.VideoDao;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.entities.video.VideoOrderInfo;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.utils.MedassnDialogUitl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Gives the live module the app's user and joins it to the app's screens: video page, payment,
 * browser and the doctor certification check. The app has no doctor page and no reply
 * templates, so those calls do nothing.
 */
public class MedassnLiveDelegate implements LiveDelegate.Delegate {

    /**
     * The payment screen takes the live's or video's id and makes the order itself, so the id
     * behind each order handed out is kept.
     */
    private final Map<String, String> ridByOrderId = new HashMap<>();

    @Override
    public LiveAccount get() {
        // A new LiveAccount is built on every call, so it always reflects whichever user
        // AccountManager holds at that moment.
        LiveAccount account = new LiveAccount();
        UserDetail userDetail = AccountManager.getInstance().get();
        account.user_id = userDetail.getUid();
        account.name = userDetail.getUsername();
        // The description joins hospital and department with one space, so "City Hospital" and
        // "Cardiology" give "City Hospital Cardiology".
        account.user_des = String.format("%s %s", userDetail.getHospname(), userDetail.getDept());
        return account;
    }

    @Override
    public void startDoctorActivity(Context context, String doctorId) {
    }

    @Override
    public void startDoctorActivity(Context context, LiveMemberEntity.PersonBean doctor) {
    }

    @Override
    public void startDoctorActivity(Context context, DoctorIdEntity doctorId) {
    }

    @Override
    public void startVideoPlayActivityWithId(Context context, String videoId) {
        VideoWCPAActivity.startActivityWithVideoId(context, videoId);
    }

    @Override
    public void startVideoPlayActivityWithAppIdAndId(Context context, String appid, String videoId) {
        VideoWCPAActivity.startActivityWithVideoId(context, videoId);
    }

    @Override
    public void startVideoPlayActivityWithIdForResult(Activity activity, HealthyVideoItemEntity healthyVideoItemEntity, int requestCode) {
        // Only the entity's video id goes to the video page, and its result comes back to the
        // caller under requestCode.
        activity.startActivityForResult(VideoWCPAActivity.getStartIntent(activity, healthyVideoItemEntity.getVideoid()), requestCode);
    }

    @Override
    public void startVideoPlayActivityWithIdForResult(Activity activity, VideoWithPosition video, int requestCode) {
        activity.startActivityForResult(VideoWCPAActivity.getStartIntent(activity, video.getVideoid()), requestCode);
    }

    @Override
    public Observable<String> getOrderIdByLiveId(Context context, final String liveId) {
        // The map step runs when the order arrives, after the returned Observable is subscribed,
        // and records the order id against the live id before handing the order id on.
        return LiveDao.preparesignuplive(liveId).map(new Func1<LiveOrderInfo, String>() {
            @Override
            public String call(LiveOrderInfo info) {
                ridByOrderId.put(info.getOrderid(), liveId);
                return info.getOrderid();
            }
        });
    }

    @Override
    public Observable<String> getOrderIdByVideoId(Context context, final String videoId) {
        // As for a live, the video id is stored under the new order id before that order id is
        // emitted.
        return VideoDao.preparesignupvideo_v1_1(videoId).map(new Func1<VideoOrderInfo, String>() {
            @Override
            public String call(VideoOrderInfo info) {
                ridByOrderId.put(info.getOrderid(), videoId);
                return info.getOrderid();
            }
        });
    }

    @Override
    public void startPayActivityAsLive(Activity activity, String orderId, String price) {
        // The orderId must come from getOrderIdByLiveId on this same instance, because the payment
        // screen is given the live id stored for it, not the order id; the result returns under
        // REQ_PAY_LIVE_ORDER.
        activity.startActivityForResult(OrderPaymentActivity.getStartIntent(activity, ridByOrderId.get(orderId),
                OrderPaymentActivity.TYPE_LIVE), LiveDelegate.REQ_PAY_LIVE_ORDER);
    }

    @Override
    public void startPayActivityAsLive(Fragment fragment, String orderId, String price) {
        // This overload starts the payment screen from the fragment, so the result reaches the
        // fragment's own onActivityResult.
        fragment.startActivityForResult(OrderPaymentActivity.getStartIntent(fragment.getContext(), ridByOrderId.get(orderId),
                OrderPaymentActivity.TYPE_LIVE), LiveDelegate.REQ_PAY_LIVE_ORDER);
    }

    @Override
    public void startPayActivityAsVideo(Activity activity, String orderId, String price) {
        // The video id stored by getOrderIdByVideoId is what opens the payment page, with
        // TYPE_VIDEO, and the result returns under REQ_PAY_VIDEO_ORDER.
        activity.startActivityForResult(OrderPaymentActivity.getStartIntent(activity, ridByOrderId.get(orderId),
                OrderPaymentActivity.TYPE_VIDEO), LiveDelegate.REQ_PAY_VIDEO_ORDER);
    }

    @Override
    public void startReplyTemplateActivity(Fragment fragment, int requestCode) {
    }

    @Override
    public void showAddReplyTemplateDialog(Context context, String name) {
    }

    @Override
    public int getFrom() {
        return FROM_PT;
    }

    /**
     * A live that needs a certified doctor asks for certification first, as GotoUitl does.
     */
    @Override
    public void isAllowSignUp(final Context context, LiveDetailEntity liveDetail, final LiveDelegate.OnAllowSignUpListener onAllowSignUpListener) {
        // A live that does not need doctor audit is allowed at once, without asking the account.
        if (!liveDetail.isNeedDoctorAudit()) {
            onAllowSignUpListener.onAllowSignUp(true);
            return;
        }
        AccountManager.getInstance().getAccount().getAudit(new SimpleObserver<Boolean>(true) {
            @Override
            public void onNext(Boolean audit) {
                // An uncertified user sees the audit dialog, and the listener is still told false,
                // so the caller can stop the sign-up.
                if (!audit) {
                    MedassnDialogUitl.showAudit(context);
                }
                onAllowSignUpListener.onAllowSignUp(audit);
            }
        });
    }

    @Override
    public void startWeb(Context context, WebViewConfig webViewConfig) {
        // Copies each of the six settings from the live module's WebViewConfig into the app's own
        // WebViewConfig type, which is the type ShareWebViewActivity takes.
        ShareWebViewActivity.startWeb(context, new com.norrivia.medassn.pages.web.WebViewConfig()
                .setUrl(webViewConfig.getUrl())
                .setTitle(webViewConfig.getTitle())
                .setCacheMode(webViewConfig.getCacheMode())
                .setNeedShare(webViewConfig.isNeedShare())
                .setNeedProgressBar(webViewConfig.isNeedProgressBar())
                .setTarget(webViewConfig.getTarget()));
    }
}
