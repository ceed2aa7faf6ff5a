/*
 * Runs the playback screen for WCPA videos by filling in the template hooks of VideoBaseActivity.
 * obtainVideoDetail loads a VideoDetailWCPA off the main thread, passes it to the base detail
 * listener and sets up clarity switching on the WCPAMediaController. play() then decides from
 * string flags whether authorization or payment is required and seeks to the saved position before
 * handing off to the base player. The header shows title, counts and a price label built from the
 * same flags. While resumed, a progress listener reports watch statistics, and a successful return
 * from the payment or authorization screens reloads the detail.
 */
package com.norrivia.medassn.pages.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrivia.app.utils.LogDebug;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.Clarity;
import com.norrivia.course.entity.SaveMessage;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.entity.VideoDetailWCPA;
import com.norrivia.course.service.VideoStatisticIntentService;
import com.norrivia.course.ui.video.VideoBaseActivity;
import com.norrivia.course.widget.video.IMediaController;
import com.norrivia.course.widget.video.IMediaPlayerProgressListener;
import com.norrivia.course.widget.video.IVideoPlayer;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SettingDao;
import com.norrivia.medassn.entities.share.ShareEntity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.medassn.widgets.video.WCPAMediaController;
import com.umeng.socialize.media.UMImage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WCPA 视频播放页面
 *
 */
public class VideoWCPAActivity extends VideoBaseActivity {

    /**
     * Header views stay null until getHeadView binds them, so code outside refreshHeaderUI checks
     * for null before using them.
     */
    private TextView tvVideoTitle;
    private TextView tvWatchNum;
    private TextView tvMsgCount;

    private TextView tvPrice;
    private TextView tvPriceDesc;
    private TextView tvVip;
    private View boxVip;
    /**
     * Last playback position in milliseconds, written by the progress listener and used as the
     * restart point when clarity changes.
     */
    private int current_time;

    //码率切换监听
    private WCPAMediaController.OnClarityChangedListener mClarityChangedListener = new WCPAMediaController.OnClarityChangedListener() {
        @Override
        public void onClarityChanged(Clarity oldClarity, Clarity newClarity) {
            // A null target clarity is ignored; otherwise playback restarts at the last reported
            // position, so switching resolution does not jump back to the start.
            if (newClarity != null) {
                resetPlay(newClarity, current_time);
            }
        }
    };

    public static void startActivityWithVideoId(Context context, String videoid) {
        Intent intent = getStartIntent(context, videoid);
        context.startActivity(intent);
    }

    public static Intent getStartIntent(Context context, String videoid) {
        // Delegates to the base builder with this class as the target, so the video id is packed
        // the same way as for other video screens.
        return getStartIntent(context, videoid, VideoWCPAActivity.class);
    }


    private View.OnClickListener mAuthorizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = AuthenticationActivity.getIntentFromVideoPage(VideoWCPAActivity.this);
            // A RESULT_OK reply for REQUEST_AUTH makes onActivityResult reload the detail, which
            // reevaluates the authorization gate.
            startActivityForResult(intent, REQUEST_AUTH);
        }
    };

    private View.OnClickListener mBuyHourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogDebug.e("===>购买课时");
            // A detail that has not loaded yet counts as an empty id, so the user gets a toast
            // instead of an order screen with no video.
            String videoId = (mVideoDetail == null) ? null : mVideoDetail.getVideoid();
            if(TextUtils.isEmpty(videoId)) {
                ToastUtils.makeTextOnceShow(VideoWCPAActivity.this, "videoid不能为空");
            }else {
                Intent intent = OrderPaymentActivity.getStartIntent(VideoWCPAActivity.this, videoId, 1);
                // A RESULT_OK reply for ORDER_PAY reloads the detail so the price label and pay
                // gate show the purchase.
                startActivityForResult(intent, ORDER_PAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getMyContentViewId() {
        return R.layout.activity_video_play_base;
    }

    @Override
    protected void initParam() {
        super.initParam();
    }

    @Override
    protected void initView() {
        super.initView();
        // Only this subclass shows the floating share button; clicks go to onClick on this
        // activity.
        findViewById(R.id.float_ib_share).setVisibility(View.VISIBLE);
        findViewById(R.id.float_ib_share).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached only while resumed, and onPause detaches it, so statistics
        // uploads stop while the screen is in the background.
        getIMediaController().setMediaPlayerProgressListener(iMediaPlayerProgressListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getIMediaController().setMediaPlayerProgressListener(null);
    }

    @Override
    protected void initSpecialView() {

    }


    @Override
    protected IMediaController createMediaController() {
        // Other methods cast mMediaController to WCPAMediaController, so this factory must keep
        // returning that type or those casts fail.
        return new WCPAMediaController(this);
    }

    @Override
    protected View createHeadView() {
        return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_video_play_wcpa, null);
    }

    @Override
    protected View getHeadView() {
        // The header is built once; later calls return the cached view so the TextView fields are
        // not bound again.
        if (mHeaderView != null) {
            return mHeaderView;
        }

        View view = super.getHeadView();

        tvVideoTitle = (TextView) view.findViewById(R.id.video_paly_tv_title);
        tvWatchNum = (TextView) view.findViewById(R.id.video_paly_tv_count);
        tvMsgCount = (TextView) view.findViewById(R.id.live_detail_msg_count);
        tvPrice = (TextView) view.findViewById(R.id.video_play_tv_pay_status);
        tvPriceDesc = (TextView) view.findViewById(R.id.video_play_tv_pay_desc);
        tvVip = (TextView) view.findViewById(R.id.video_play_vip_txt);
        boxVip = view.findViewById(R.id.video_play_vip_box);
        return view;
    }

    @Override
    protected void refreshContentUI() {
        super.refreshContentUI();
        if (mVideoDetail == null) return;
    }

    @Override
    protected void refreshHeaderUI() {
        super.refreshHeaderUI();
        if (mHeaderView != null) {
            // An empty value clears the text instead of leaving it unchanged, so a reloaded detail
            // never shows stale values from the previous one.
            if (!TextUtils.isEmpty(mVideoDetail.getVideoname())) {
                tvVideoTitle.setText(mVideoDetail.getVideoname());
            } else {
                tvVideoTitle.setText("");
            }
            if (!TextUtils.isEmpty(mVideoDetail.getWatchnum())) {
                tvWatchNum.setText(String.format("播放:%s次", mVideoDetail.getWatchnum()));
            } else {
                tvWatchNum.setText("");
            }
            if (!TextUtils.isEmpty(mVideoDetail.getTotal())) {
                tvMsgCount.setText(String.format("%s条", mVideoDetail.getTotal()));
            } else {
                tvMsgCount.setText("");
            }

            // The cast relies on obtainVideoDetail supplying a VideoDetailWCPA to the base
            // listener.
            VideoDetailWCPA videoDetailWCPA = (VideoDetailWCPA) mVideoDetail;
            String userisvip = videoDetailWCPA.getUserisvip();
            String videotype = videoDetailWCPA.getVideotype();
            //VIP免费
            if ("2".equals(videotype) && (!"1".equals(userisvip)) && (!"1".equals(mVideoDetail.getIspay()))) {
                tvVip.setText(Html.fromHtml(getResources().getString(R.string.wcpa_video_vip)));
                boxVip.setOnClickListener(this);
                boxVip.setVisibility(View.VISIBLE);
            } else {
                boxVip.setOnClickListener(null);
                boxVip.setVisibility(View.GONE);
            }

            // The description holds the price in parentheses only for bought paid videos (price
            // "9.9" gives "(¥9.9)"); in every other case it resets to empty.
            String priceDesc = "";
            // Videotype "1" is paid content: a purchase shows "已购买" in orange, otherwise the price
            // appears in the theme color, or is blank if none is given.
            if ("1".equals(videotype)) {
                if ("1".equals(mVideoDetail.getIspay())) {
                    tvPrice.setText("已购买");
                    tvPrice.setTextColor(getResources().getColor(R.color.video_price_orange));
                    priceDesc = TextUtils.isEmpty(mVideoDetail.getPrice()) ? "" : String.format("(¥%s)", mVideoDetail.getPrice());
                } else {
                    tvPrice.setText(TextUtils.isEmpty(mVideoDetail.getPrice()) ? "" : String.format("¥%s", mVideoDetail.getPrice()));
                    tvPrice.setTextColor(getResources().getColor(R.color.theme_color));
                }
            } else if ("2".equals(videotype)) {
                // For videotype "2", VIP status is checked before purchase, so a VIP who also
                // bought the video sees "会员免费" with no price description.
                if ("1".equals(userisvip)) {
                    tvPrice.setText("会员免费");
                    tvPrice.setTextColor(getResources().getColor(R.color.video_price_orange));
                } else if ("1".equals(mVideoDetail.getIspay())) {
                    tvPrice.setText("已购买");
                    tvPrice.setTextColor(getResources().getColor(R.color.video_price_orange));
                    priceDesc = TextUtils.isEmpty(mVideoDetail.getPrice()) ? "" : String.format("(¥%s)", mVideoDetail.getPrice());
                } else {
                    tvPrice.setText(TextUtils.isEmpty(mVideoDetail.getPrice())?"":String.format("¥%s", mVideoDetail.getPrice()));
                    tvPrice.setTextColor(getResources().getColor(R.color.theme_color));
                }
            } else {
                // Any other videotype, including a null one, is labeled free.
                tvPrice.setText(String.format("免费"));
                tvPrice.setTextColor(getResources().getColor(R.color.video_price_orange));
            }
            tvPriceDesc.setText(priceDesc);
        }
    }

    @Override
    protected void obtainVideoDetail() {
        // With no id, the request and the dialog are skipped and the detail listener is never
        // notified.
        if (TextUtils.isEmpty(videoId)) {
            LogDebug.e("====>videoId不能为空");
        } else {
            DialogUtils.progressIndeterminateDialog(this);
            // The request runs on the io scheduler, and results arrive on the main thread because
            // the callbacks update views. The subscription is registered through addSubscription.
            Subscription subscription = VideoDao.videodetail_v1_1(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResonseObserver<VideoDetailWCPA>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The error goes to the base detail listener so it can handle the
                            // failed load.
                            mOnObtainVideoDetailListener.onError();
                        }

                        @Override
                        public void onNext(VideoDetailWCPA videoDetail) {
                            // The base listener gets the detail first. The clarity choices and
                            // change listener are then set on the controller from the same
                            // response, so a reload also refreshes them.
                            mOnObtainVideoDetailListener.onSuccess(videoDetail);
                            ((WCPAMediaController) mMediaController).setVideoResolutionResources(videoDetail);
                            ((WCPAMediaController) mMediaController).setClarityChangedListener(mClarityChangedListener);
                        }
                    });
            addSubscription(subscription);
        }
    }


    @Override
    protected void play(VideoDetail videoDetail) {
        // The gating flags are read from mVideoDetail, not from the parameter, so this assumes the
        // base listener has already stored the loaded detail.
        if (videoDetail != null) {
            //是否需要授权
            VideoDetailWCPA videoDetailWCPA = (VideoDetailWCPA) mVideoDetail;
            // Playstatus "1" means authorization is required: the controller shows its authorize
            // state and the click handler is attached only in that case.
            String playtatus = videoDetailWCPA.getPlaytatus();
            boolean needAuthorize = "1".equals(playtatus);

            ((WCPAMediaController) mMediaController).setNeedAuthorize(needAuthorize);
            ((WCPAMediaController) mMediaController).setOnAuthorizeButtonClickListener(needAuthorize ? mAuthorizeClickListener : null);

            //是否需要支付
            boolean needPay = isNeedPay(videoDetailWCPA);
            // The buy handler is always attached, while setPay decides whether the pay barrier is
            // shown, following isNeedPay.
            mMediaController.setPay(needPay);
            ((WCPAMediaController) mMediaController).setOnBuyHourButtonClickListener(mBuyHourClickListener);

            //跳转到已观看的位置
            mVideoView.seekTo(videoDetailWCPA.getWatchsecond() * 1000);

            // The seek happens before this check, so the position is set even when authorization
            // blocks playback; for example watchsecond 125 seeks to 125000 ms. Only an unblocked
            // video reaches the base play.
            if (!needAuthorize) {
                super.play(videoDetail);
            }
        } else {
            ToastUtils.makeTextOnceShow(this, "url地址不能为空");
            LogDebug.e("url地址不能为空");
        }
    }


    /**
     * Ownership overrides everything: ispay "1" means no payment. Otherwise videotype "1" always
     * needs payment, videotype "2" needs it unless userisvip is "1", and other types or a null
     * detail are free.
     */
    private boolean isNeedPay(VideoDetailWCPA videoDetail) {
        boolean needPay = false;
        if (videoDetail != null) {
            String userisvip = videoDetail.getUserisvip();
            String videotype = videoDetail.getVideotype();
            if ("1".equals(videoDetail.getIspay())) { //已经购买
                needPay = false;
            } else if ("1".equals(videotype)) {
                needPay = true;
            } else if ("2".equals(videotype)) {
                needPay = "1".equals(userisvip) ? false : true;
            } else {
                needPay = false;
            }
        }
        return needPay;
    }


    @Override
    protected void obtainShareInfo() {
        // Share info is requested only when there is a video id; with an empty id the share action
        // does nothing.
        if (!TextUtils.isEmpty(videoId)) {
            addSubscription(
                    SettingDao.getshareappinfo("video", videoId)
                            .subscribe(new ResonseObserver<ShareEntity>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(ShareEntity shareEntity) {
                                    // The board opens only when the response carries a share
                                    // entity.
                                    if (shareEntity != null) {
                                        showShareBoard(shareEntity.getTitle(), shareEntity.getContent(), shareEntity.getUrl(), shareEntity.getPhoto());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    ToastUtils.makeTextOnceShow(VideoWCPAActivity.this, "分享失败");
                                }
                            }));
        }
    }

    @Override
    protected boolean canLeaveMessage() {
        // Leaving a message needs a loaded detail, no payment barrier and no pending
        // authorization; for example an unpaid videotype "1" video returns false.
        boolean canLeave = false;
        if (mVideoDetail != null) {
            VideoDetailWCPA videoDetailWCPA = (VideoDetailWCPA) mVideoDetail;
            String playtatus = videoDetailWCPA.getPlaytatus();
            if (!isNeedPay(videoDetailWCPA) && !"1".equals(playtatus)) {
                canLeave = true;
            }
        }
        return canLeave;
    }

    @Override
    protected void saveMessageCallBack(SaveMessage saveMessage) {
        // The count comes from the save response's total, formatted the same way as in
        // refreshHeaderUI, and is skipped if the header has not been built.
        if (tvMsgCount != null) {
            tvMsgCount.setText(String.format("%s条", saveMessage.total));
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_play_vip_box:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the detail only on RESULT_OK, which rebuilds the header, price
        // and play gates; a cancelled result leaves the screen unchanged.
        switch (requestCode) {
            case ORDER_PAY:
                if (Activity.RESULT_OK == resultCode) {
                    obtainVideoDetail();
                }
                break;
            case REQUEST_AUTH:
                if (Activity.RESULT_OK == resultCode) {
                    obtainVideoDetail();
                }
               break;
        }
    }

    /**
     * Request codes that onActivityResult uses to tell the payment reply from the authorization
     * reply.
     */
    private static final int ORDER_PAY = 1;
    private static final int REQUEST_AUTH = 2;

    private void gotoVipPage() {
        // Opens the video's vipurl in the web screen with sharing turned off; nothing happens
        // before the detail has loaded.
        if (mVideoDetail != null) {
            String vipUrl = ((VideoDetailWCPA) mVideoDetail).getVipurl();
            WebViewConfig config = new WebViewConfig().setUrl(vipUrl).setNeedShare(false);
            ShareWebViewActivity.startWeb(VideoWCPAActivity.this, config);
        }
    }


    @Override
    public void onBackPressedFinish() {
        IVideoPlayer iVideoPlayer = getIMediaController().getVideoPlayer();
        // A duration of -1 skips the upload. Otherwise a final record is sent with positions
        // converted from milliseconds to seconds and the last argument set to true, unlike the
        // periodic uploads.
        if (iVideoPlayer != null && iVideoPlayer.getDuration() != -1) {
            startService(VideoStatisticIntentService.getVideoStatisticIntentService(getApplicationContext(), videoId,
                    iVideoPlayer.getCurrentPosition() / 1000, iVideoPlayer.getDuration() / 1000, true));

        }
    }

    /**
     * 播放进度回调：记录当前进度，并每隔10秒上传一次观看统计。
     */
    private IMediaPlayerProgressListener iMediaPlayerProgressListener = new IMediaPlayerProgressListener() {
        @Override
        public void onProgressChanged(int current_position, int duration) {
            // The position is stored before the upload check, so clarity changes get the latest
            // value even when nothing is uploaded.
            current_time = current_position;
            //每隔10秒上传一次
            if ((current_position / 1000) % 10 == 0 && duration != -1) {
                LogDebug.d("onProgressChanged " + current_position + " " + duration);

                // Uploads happen when the whole-second position is a multiple of 10 and the
                // duration is known; 20400 ms gives 20 s and uploads, 23000 ms gives 23 s and does
                // not. Every callback within a qualifying second, including second 0, sends one.
                startService(VideoStatisticIntentService.getVideoStatisticIntentService(getApplicationContext(), videoId,
                        current_position / 1000, duration / 1000, false));
            }
        }
    };

    @Override
    protected void showShareBoard(String title, String content, String url, String photo) {
        // Null url and photo become empty strings before the image and board are built. Title and
        // content get a trailing space, and a null title or content turns into the text "null "
        // through concatenation.
        url = url == null ? "" : url;
        photo = photo == null ? "" : photo;
        UMImage urlImage = new UMImage(this, photo);
        CustomShareBoard shareBoard = new CustomShareBoard(this, title + " ", content + " ", urlImage, url);
        // The board is anchored to the bottom of the window's decor view with no offset.
        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
