/*
 * Shows a video detail screen on top of VideoBaseActivity, adding a title header, watch and
 * message counts, and a pay bar. The launcher stores a source code in the intent, and initParam
 * reads it and rejects any value other than the two known sources. obtainVideoDetail loads the
 * details off the main thread and hands the result or the failure to mOnObtainVideoDetailListener.
 * The refresh methods then fill the views from mVideoDetail. Whether the pay bar shows depends on
 * the source, on the ispay flag being "1" and on the screen orientation.
 */
package com.norrivia.course.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrivia.app.utils.LogDebug;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.course.R;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.SaveMessage;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.widget.video.IMediaController;
import com.norrivia.course.widget.video.SimpleMediaController;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频详情页
 */
public class VideoPlayActivity extends VideoBaseActivity {

    /**
     * 来源——精品课程视频播放
     */
    public static final int FROM_PT = 1;

    /**
     * 来源——讲台列表
     */
    public static final int FROM_DT = 2;

    private TextView tvVideoTitle;//视频标题
    private TextView tvWatchNum;//视频播放次数
    private TextView tvPrice;
    private Button btnPay;//视频播放时购买按钮
    private View payLayout;
    private TextView tvMsgCount;


    //From what
    private int fromWhere;

    /**
     * 启动我,由外界传入一个视频id
     * @param context   上下文环境
     * @param videoid   视频id
     * @param fromWhere 来之哪里: fromWhere={@link #FROM_PT}或{@link #FROM_DT}
     */
    public static void startActivityWithVideoId(Context context, String videoid, int fromWhere){
        // getStartIntent comes from the base class; the "from_where" extra added here must use the
        // same key that initParam reads.
        Intent intent = getStartIntent(context,videoid,VideoPlayActivity.class);
        intent.putExtra("from_where",fromWhere);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getMyContentViewId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initParam() {
        super.initParam();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which then fails the source check below.
            fromWhere = intent.getIntExtra("from_where", 0);
        }
        // Any value other than 1 or 2 throws here, including the 0 default when there is no intent
        // or no extra, so the screen fails at setup instead of rendering with an unknown source.
        if(fromWhere != FROM_PT && fromWhere != FROM_DT){
             throw new IllegalArgumentException("VideoPlayActivity FromType Not Pt or Dt");
        }
    }

    @Override
    protected void initSpecialView() {
        payLayout = findViewById(R.id.video_detail_rl_pay);
        tvPrice = (TextView) findViewById(R.id.video_detail_tv_price);
        btnPay = (Button) findViewById(R.id.video_detail_btn_pay);
    }

    @Override
    protected IMediaController createMediaController() {
        return new SimpleMediaController(this);
    }

    @Override
    protected View getHeadView() {
        // Once mHeaderView is set it is returned as is, so the three header views are looked up
        // only while it is null.
        if(mHeaderView != null){
            return mHeaderView;
        }

        View headView = super.getHeadView();
        tvVideoTitle = (TextView) headView.findViewById(R.id.video_paly_tv_title);
        tvWatchNum = (TextView) headView.findViewById(R.id.video_paly_tv_count);
        tvMsgCount = (TextView) headView.findViewById(R.id.live_detail_msg_count);

        return headView;
    }

    @Override
    protected boolean canLeaveMessage(){
        // Messages are allowed only after details have loaded and when ispay is not "1"; a null
        // ispay counts as free.
        return null != mVideoDetail && !"1".equals(mVideoDetail.getIspay());
    }

    @Override
    protected void refreshContentUI() {
        super.refreshContentUI();

        if (mVideoDetail != null) {
            // With no cover URL, the preview is reset to an empty string.
            if(!TextUtils.isEmpty(mVideoDetail.getCoverimgurl()) && mMediaController != null) {
                mMediaController.setPreviewImageUrl(mVideoDetail.getCoverimgurl());
            }else{
                mMediaController.setPreviewImageUrl("");
            }

            // For the course source, ispay "1" marks a paid video: the controller is told, the
            // price bar is shown and the button is wired to onClick. A price of "9.9" displays as
            // "¥ 9.9".
            if(fromWhere == FROM_PT){
                boolean isPay = "1".equals(mVideoDetail.getIspay());
                mMediaController.setPay(isPay);
                tvPrice.setText(String.format("¥ %s", mVideoDetail.getPrice()));
                if(isPay){
                    payLayout.setVisibility(View.VISIBLE);
                    btnPay.setOnClickListener(this);
                }else{
                    payLayout.setVisibility(View.GONE);
                }
            }else if(fromWhere == FROM_DT){
                // For the lecture list source, the pay bar is never shown and the controller is
                // always told the video is free.
                mMediaController.setPay(false);
                payLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshHeaderUI() {
        super.refreshHeaderUI();

        // Each empty field clears its view instead of keeping old text; for example, watchnum
        // "120" shows "播放:120次" and total "5" shows "5条".
        if(!TextUtils.isEmpty(mVideoDetail.getVideoname())){
            tvVideoTitle.setText(mVideoDetail.getVideoname());
        }else{
            tvVideoTitle.setText("");
        }
        //已经播放的次数
        if(!TextUtils.isEmpty(mVideoDetail.getWatchnum())){
            tvWatchNum.setText(String.format("播放:%s次",mVideoDetail.getWatchnum()));
        }else{
            tvWatchNum.setText("");
        }
        if(!TextUtils.isEmpty(mVideoDetail.getTotal())){
            tvMsgCount.setText(String.format("%s条",mVideoDetail.getTotal()));
        }else{
            tvMsgCount.setText("");
        }
    }

    @Override
    protected void obtainVideoDetail() {
        // With an empty id, the method logs and returns before the dialog is shown or any request
        // is made.
        if(TextUtils.isEmpty(videoId)){
            LogDebug.e("====>videoId不能为空");
            return;
        }

        DialogUtils.progressIndeterminateDialog(this);
        // The request runs on the io scheduler and is delivered on the main thread, so the
        // listener can update views directly.
        Subscription subscription = VideoDao.videodetail(videoId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<VideoDetail>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the listener is told the
                        // load failed.
                        super.onError(e);
                        mOnObtainVideoDetailListener.onError();
                    }

                    @Override
                    public void onNext(VideoDetail videoDetail) {
                        mOnObtainVideoDetailListener.onSuccess(videoDetail);
                    }
                });
        // The subscription is passed to the base class through addSubscription.
        addSubscription(subscription);
    }

    @Override
    protected void saveMessageCallBack(SaveMessage saveMessage) {
        // tvMsgCount is null until getHeadView has built the header, so the update is skipped
        // before then; a total of 12 shows "12条".
        if (tvMsgCount != null) {
            tvMsgCount.setText(String.format("%s条", saveMessage.total));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the pay button is handled here, after the base class has seen the click.
        if (id == R.id.video_detail_btn_pay) {
            gotoPay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        // isPay is false while details have not loaded, so the bar stays hidden.
        boolean isPay = mVideoDetail != null && "1".equals(mVideoDetail.getIspay());
        int ori = mConfiguration.orientation; //获取屏幕方向
        // In portrait the bar follows the pay flag; in any other orientation it is hidden.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            if(isPay){
                payLayout.setVisibility(View.VISIBLE);
            }else{
                payLayout.setVisibility(View.GONE);
            }
        } else {
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进行支付》》》》》》视频支付
     */
    private void gotoPay(){
        // Without a video id the user gets a toast and nothing else happens; otherwise only a
        // progress dialog is shown.
        if(TextUtils.isEmpty(mVideoDetail.getVideoid())){
            ToastUtils.makeTextOnceShow(this,"videoid不能为空");
            return;
        }

        //不管怎么搞先弹个对话框吧
        DialogUtils.progressIndeterminateDialog(this);
    }

}
