/*
 * Plays a forum's cover video, or shows its cover image, above a tabbed pager of forum and speaker
 * details. onCreate builds the views and media controller first, then reads the id and calls
 * loadData. Its tribuneDetail result sizes the 16:9 header, starts playback or loads the image,
 * and adds two fragment tabs. onResume's progress listener stores current_time for clarity
 * switches and sends progress to VideoStatisticIntentService. A VideoDao path fetches video
 * details and share info by videoId, picks a default clarity and replays from the last position
 * when the clarity changes.
 */
package com.norrivia.medassn.pages.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.Clarity;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.entity.VideoDetailWCPA;
import com.norrivia.course.entity.VideoShareEntity;
import com.norrivia.course.service.VideoStatisticIntentService;
import com.norrivia.course.widget.video.IMediaController;
import com.norrivia.course.widget.video.IMediaPlayerProgressListener;
import com.norrivia.course.widget.video.IjkVideoView;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.TribuneDetailEntity;
import com.norrivia.medassn.pages.conference.adapter.ForumDetailFragmentAdapter;
import com.norrivia.medassn.pages.conference.fragment.ForumInfoFragment;
import com.norrivia.medassn.pages.conference.fragment.SpeakerInfoFragment;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.medassn.widgets.video.WCPAMediaController;
import com.norrivia.user.utils.DensityUtil;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String ID = "id";
    /**
     * Width-to-height ratio of the header: a 1080 px wide screen gives 1080 / 1.777… = 607 px
     * after the int cast.
     */
    protected static float whRate = 16 / 9f;
    /**
     * Id sent with progress statistics and with the VideoDao detail and share requests; unlike id,
     * it is not read from the Intent.
     */
    private String videoId = "3561";
    /**
     * Latest playback position in milliseconds from the progress listener, used as the resume
     * point when the clarity changes.
     */
    private int current_time;
    /**
     * Stream chosen by play, then replaced by resetPlay with each clarity the user picks.
     */
    private Clarity mDefaultClarity;
    private ImageButton mFloatIbBack;
    private ImageButton mFloatIbShare;
    private RelativeLayout mFloatLayout;
    private IMediaController mMediaController;
    private IjkVideoView mVideoView;
    private FrameLayout mVideoViewContainer;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ForumDetailFragmentAdapter adapter;

    /**
     * Header height in pixels, set by loadData's video branch; the controller reads it through
     * getVerticalHeight and sees 0 before that.
     */
    private int vHeight;
    /**
     * Cover image URLs for the image pager; it must stay an ArrayList because the click handler
     * casts it.
     */
    private List<String> urls = new ArrayList<>();

    private String id;
    private SimpleDraweeView sdv_cover;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        // initView must run first, because loadData's callback uses mVideoViewContainer, sdv_cover
        // and adapter, which initView assigns.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
        loadData();
    }

    private void initView() {
        sdv_cover = (SimpleDraweeView) findViewById(R.id.sdv_cover);
        sdv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // urls holds the image added in loadData's image branch, the only branch in which
                // the cover view is made visible.
                Intent intent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(v.getContext(),
                        new ImagePagerActivity.Data((ArrayList<String>) urls, 0, 1, false, BucketType.PUBLIC));
                startActivity(intent);
            }
        });
        mVideoView = (IjkVideoView) findViewById(R.id.videoView);
        mVideoViewContainer = (FrameLayout) findViewById(R.id.videoViewContainer);
        // 选项卡
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mFloatIbBack = (ImageButton) findViewById(R.id.float_ib_back);
        mFloatIbShare = (ImageButton) findViewById(R.id.float_ib_share);

        mFloatIbShare.setVisibility(View.GONE);

        mFloatLayout = (RelativeLayout) findViewById(R.id.float_rl_root);

        // 选项卡
        mTabLayout.setTabTextColors(getResources().getColor(R.color.gray_9), getResources().getColor(R.color.theme_color));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        mTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(this, 2));

        // Linking before setAdapter lets the TabLayout follow the adapter, so the tabs added in
        // loadData appear once it calls notifyDataSetChanged.
        mTabLayout.setupWithViewPager(mViewPager);
        adapter = new ForumDetailFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mFloatIbBack.setOnClickListener(this);
        mFloatIbShare.setOnClickListener(this);

        mMediaController = new WCPAMediaController(this);
        // The controller gets its host Activity, the container to resize, the portrait height and
        // the floating back/share bar through this provider.
        mMediaController.setContainerProvider(new IMediaController.IContainerProvider() {
            @Override
            public Activity getContext() {
                return ForumDetailActivity.this;
            }

            @Override
            public View getVideoContainer() {
                return mVideoViewContainer;
            }

            @Override
            public int getVerticalHeight() {
                return vHeight;
            }

            @Override
            public View getExtraView() {
                return mFloatLayout;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_ib_back:
                // Back first leaves full screen; only a press outside full screen closes the
                // activity.
                if (mMediaController != null && mMediaController.isFullScreen()) {
                    mMediaController.setFullScreen(false);
                } else {
                    finish();
                }
                break;
            case R.id.float_ib_share:
                obtainShareInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Playback is paused whenever the activity leaves the foreground.
        if (mVideoView.isPlaying())
            mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before the player, and each reference is nulled after
        // release.
        if (mMediaController != null) {
            mMediaController.destroy();
            mMediaController = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.destroy();
            mVideoView = null;
        }
        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-registered on every resume, replacing the earlier listener; mMediaController is
        // non-null here because it is cleared only in onDestroy.
        mMediaController.setMediaPlayerProgressListener(new IMediaPlayerProgressListener() {
            @Override
            public void onProgressChanged(int newProgress, int duration) {
                current_time = newProgress;

                // Positions are in milliseconds: at 20500 ms, 20500 / 1000 = 20 and 20 % 10 = 0,
                // so it reports; at 15300 ms, 15 % 10 = 5, so it does not. A duration of -1 skips
                // reporting.
                if (newProgress / 1000 % 10 == 0 && duration != -1) {
                    // 每隔10秒存储一次
                    LogDebug.d("onProgressChanged " + newProgress + " " + duration);
                    // Position and duration are sent in whole seconds, so 20500 ms and 63000 ms
                    // become 20 and 63.
                    startService(VideoStatisticIntentService.getVideoStatisticIntentService(getApplicationContext(), videoId, newProgress / 1000, duration / 1000, false));
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is read from the resources rather than newConfig; the floating bar sits at
        // the top in portrait and drops below the status bar in landscape.
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            }
            mFloatLayout.setY(0);
        } else {
            mFloatLayout.setY(getStatusBarHeight());
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar height dimension by name; if the lookup finds no id,
        // the method returns 0 and the bar is not shifted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void play(VideoDetail videoDetail) {
        // Takes the first Clarity whose defaultCode is positive; with none, play falls back to the
        // detail's single video URL.
        for (Clarity route : videoDetail.getVideoUrls()) {
            if (route.getDefaultCode() > 0) {
                mDefaultClarity = route;
                break;
            }
        }
        if (mDefaultClarity == null) {
            // An empty URL on either path shows a toast and logs instead of starting playback.
            if (videoDetail != null && !TextUtils.isEmpty(videoDetail.getVideourl())) {
                mVideoView.setVideoPathAndPlay(videoDetail.getVideourl());
            } else {
                ToastUtils.makeTextOnceShow(this, "url地址不能为空");
                LogDebug.e("url地址不能为空");
                return;
            }
        } else {
            // 播放
            if (!TextUtils.isEmpty(mDefaultClarity.getStreamUrl())) {
                mVideoView.setVideoPathAndPlay(mDefaultClarity.getStreamUrl());
            } else {
                ToastUtils.makeTextOnceShow(this, "url地址不能为空");
                LogDebug.e("url地址不能为空");
                return;
            }
        }
    }

    protected void obtainVideoDetail(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            LogDebug.e("====>videoId不能为空");
            return;
        }
        // The request runs on the io scheduler and delivers on the main thread, so onNext can
        // touch views directly.
        Subscription subscription = VideoDao.
                videodetail_v1_1(videoId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResonseObserver<VideoDetailWCPA>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(final VideoDetailWCPA videoDetail) {
                        // refreshUi sets the end time before play starts the stream; the
                        // controller then gets the clarity list and a listener that replays from
                        // current_time.
                        refreshUi(videoDetail);
                        play(videoDetail);
                        ((WCPAMediaController) mMediaController).setVideoResolutionResources(videoDetail);
                        ((WCPAMediaController) mMediaController).setClarityChangedListener(new WCPAMediaController.OnClarityChangedListener() {
                            @Override
                            public void onClarityChanged(Clarity oldClarity, Clarity newClarity) {
                                if (newClarity != null) {
                                    // A null newClarity is ignored, and the current stream keeps
                                    // playing.
                                    resetPlay(newClarity, current_time);
                                }
                            }
                        });
                    }
                });
        addSubscription(subscription);
    }

    protected void resetPlay(Clarity clarity, int currentTime) {
        // Stored so the clarity now in use is the one recorded.
        mDefaultClarity = clarity;
        // 播放
        if (!TextUtils.isEmpty(mDefaultClarity.getStreamUrl())) {
            mVideoView.setVideoPathAndPlay(mDefaultClarity.getStreamUrl());
            // Steps back 5 seconds from current_time (milliseconds), clamped at 0; for example,
            // 3000 becomes 0.
            mVideoView.seekTo(Math.max(0, currentTime - 5000));
        } else {
            ToastUtils.makeTextOnceShow(this, "url地址不能为空");
            LogDebug.e("url地址不能为空");
            return;
        }
    }

    protected void obtainShareInfo() {
        // Without a videoId, no request is made and no dialog is shown.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // The progress dialog is dismissed in both onNext and onError, so it closes however the
        // request ends.
        DialogUtils.progressIndeterminateDialog(this);
        Subscription subscription = VideoDao.
                getsharevideoinfo(videoId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResonseObserver<VideoShareEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(final VideoShareEntity videoShareEntity) {
                        DialogUtils.dismiss();
                        if (videoShareEntity != null) {
                            showShareBoard(videoShareEntity.getTitle(), videoShareEntity.getContent(),
                                    videoShareEntity.getUrl(), videoShareEntity.getPhoto());
                        }
                    }
                });
        addSubscription(subscription);
    }

    protected void showShareBoard(String title, String content, String url, String photo) {
        String shareTitle = title;
        String shareDesc = content;
        // A null URL or photo becomes an empty string before UMImage and the board use it; title
        // and content each get a trailing space.
        String shareUrl = url == null ? "" : url;
        String shareLogo = photo == null ? "" : photo;
        UMImage urlImage = new UMImage(this, shareLogo);
        CustomShareBoard shareView = new CustomShareBoard(this,
                shareTitle + " ",
                shareDesc + " ",
                urlImage, shareUrl);
        // Anchored at the bottom of the decor view, so it overlays the whole window.
        shareView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void refreshUi(VideoDetail videoDetail) {
        if (!TextUtils.isEmpty(videoDetail.getVideotime())) {
            // A non-empty videotime must be a decimal integer string, since Integer.parseInt
            // throws NumberFormatException otherwise; an empty or null value gives an end time of
            // 0.
            mMediaController.setEndTime(Integer.parseInt(videoDetail.getVideotime()));
        } else {
            mMediaController.setEndTime(0);
        }

    }

    private void loadData() {
        // Each response rebuilds the header and appends two tabs; onCompleted does nothing.
        addSubscription(MeetingDao.tribuneDetail(id)
                .subscribe(new ResonseObserver<TribuneDetailEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TribuneDetailEntity tribuneDetailEntity) {

//                        设置封面以及视频
                        if (!TextUtils.isEmpty(tribuneDetailEntity.getCoverVideo())) {
                            // Header height is width / whRate, for example 1080 / 1.777… = 607 px,
                            // and is kept in vHeight for the controller.
                            vHeight = (int) (getResources().getDisplayMetrics().widthPixels / whRate);
                            ViewGroup.LayoutParams lp = mVideoViewContainer.getLayoutParams();
                            lp.height = vHeight;
                            mVideoViewContainer.setLayoutParams(lp);
                            mVideoView.setVisibility(View.VISIBLE);
                            sdv_cover.setVisibility(View.GONE);
                            // Playback starts from the cover video URL itself, and the controller
                            // is attached right after.
                            mVideoView.setVideoPathAndPlay(tribuneDetailEntity.getCoverVideo());
                            mVideoView.setMediaController(mMediaController);
                            // Wraps the single cover stream as a one-entry clarity list marked as
                            // default, so the controller's resolution list and end time come from
                            // the same data as a fetched video detail.
                            VideoDetail videoDetail = new VideoDetail();
                            Clarity clarity = new Clarity();
                            clarity.setName("高清");
                            clarity.setStreamUrl(tribuneDetailEntity.getCoverVideo());
                            clarity.setDefaultCode(1);
                            ArrayList<Clarity> clarities = new ArrayList<>();
                            clarities.add(clarity);
                            videoDetail.setVideoUrls(clarities);
                            videoDetail.setVideotime(tribuneDetailEntity.getVideoTime());
                            ((WCPAMediaController) mMediaController).setVideoResolutionResources(videoDetail);
                            refreshUi(videoDetail);
                        } else {
                            ViewGroup.LayoutParams lp = mVideoViewContainer.getLayoutParams();
                            // The image takes the header's place at the same 16:9 height as the
                            // video branch.
                            lp.height = (int) (getResources().getDisplayMetrics().widthPixels / whRate);
                            mVideoViewContainer.setLayoutParams(lp);
                            mVideoView.setVisibility(View.GONE);
                            sdv_cover.setVisibility(View.VISIBLE);
                            FrescoImageLoader.displayImagePublic(sdv_cover, tribuneDetailEntity.getCoverImg());
                            // Recorded so that a tap on the cover opens this image in the pager.
                            urls.add(tribuneDetailEntity.getCoverImg());
                        }


                        // Tab order is fixed, with forum info first and speaker info second, and
                        // both fragments are built from the same entity.
                        adapter.add(ForumInfoFragment.newInstance(tribuneDetailEntity), "内容简介");
                        adapter.add(SpeakerInfoFragment.newInstance(tribuneDetailEntity), "讲者简介");
                        // Tells the ViewPager about pages added after setAdapter; without it
                        // neither the pager nor the linked tabs would show them.
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
