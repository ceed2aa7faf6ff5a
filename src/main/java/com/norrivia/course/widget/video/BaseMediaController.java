/*
 * Keeps the overlay in step with an IVideoPlayer that reports its state through setVideoState. A
 * Handler runs two loops. One hides the bars a while after each show. The other ticks once a
 * second while playing: it moves the seek bar, enforces the trial limit and reports progress to
 * the listener. Nearly every change ends in updateViews, which derives what is visible from the
 * state fields. setMediaPlayer must come before the controls act, setContainerProvider before
 * fullscreen works, and destroy stops both loops.
 */
package com.norrivia.course.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.course.R;

import java.util.Locale;

/**
 * Description: 播放控制器基类
 * <br/>
 * Lays itself over the video view (setAnchorView) and holds the common controls: play/pause,
 * seek bar with times, fullscreen, cover image, first-start button, loading and error views and the
 * free-trial label. Subclasses add their own layer in setContentView and react to the hooks
 * updateWifiState, updateAuthorizeState, showFreePlayFinishView and hideFreePlayFinishView.
 * <br/>
 * Trial gate: while setPay(true) is in force, playback stops at the end time given by
 * setEndTime (seconds) and showFreePlayFinishView is called.
 */
public class BaseMediaController extends FrameLayout implements IMediaController {

    /**
     * Milliseconds the bars stay up after show() before they hide themselves.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Codes of the handler's two messages: auto-hide and the per-second progress tick.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    /**
     * True while the user must be authorized before playing; set through setNeedAuthorize.
     */
    protected boolean isNeedAuthorize;

    /**
     * Set by setMediaPlayer and cleared by destroy; the click handlers do nothing while it is
     * null.
     */
    private IVideoPlayer mPlayer;
    /**
     * Supplies the activity, the video container, its portrait height and the extra view; without
     * it setFullScreen returns at once.
     */
    private IContainerProvider mContainerProvider;
    private IMediaPlayerProgressListener mProgressListener;
    private OnClickListener mFirstStartClickListener;
    private OnClickListener mBottomFreeLabelClickListener;

    private View mBottomBar;
    private ImageView mPlayButton;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeView;
    private TextView mEndTimeView;
    private ImageView mFullScreenButton;
    private View mFirstStartButton;
    private SimpleDraweeView mPreviewImage;
    private View mLoadingView;
    private View mErrorView;
    private TextView mFreeLabel;

    /**
     * Whether the bottom bar is up; show and hide change visibility only when this flips.
     */
    private boolean mShowing;
    private boolean mFullScreen;
    /**
     * True while the seek thumb is dragged, so updateProgress leaves the bar and times alone.
     */
    private boolean mSeeking;
    private boolean mBuffering;
    private boolean mPay;
    /**
     * Set at the first STATE_PLAYING; from then on the first-start button and the cover stay
     * hidden.
     */
    private boolean mFirstStarted;
    private boolean mHasPreviewImage;
    /**
     * Free-play length in seconds while payment is needed.
     */
    private int mEndTime;
    /**
     * Last state passed to setVideoState; updateViews reads it.
     */
    private int mVideoState = STATE_UNINITIAL;

    /**
     * Built with the constructing thread's looper, so both loops run on that thread and can touch
     * the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // Returns 0 while dragging or without a player, so that tick checks the limit
                    // at 0 and waits a full second.
                    int pos = updateProgress();
                    // The tick repeats only while playing; a pause ends it and the next
                    // STATE_PLAYING restarts it. E.g. pos 12340 gives a delay of 660, so the next
                    // tick lands near 13000.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        // E.g. an end time of 30 s stops playback once pos reaches 30000.
                        if (mPay && isFreePlayFinished(pos)) {
                            mPlayer.pause();
                            showFreePlayFinishView();
                        }
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(pos, mPlayer.getDuration());
                        }
                        // Aligned to whole seconds of playback, so each second is reported once.
                        sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BaseMediaController(Context context) {
        super(context);
        init();
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The base layout goes in first and the subclass layer second, so the layer sits above the
        // common controls; initView runs last because it looks up the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller_base, this, true);
        setContentView();
        initView();
    }

    /**
     * Adds the subclass's own layer over the common controls and returns it; the base class adds
     * nothing.
     */
    protected View setContentView() {
        return null;
    }

    protected void initView() {
        mBottomBar = findViewById(R.id.media_controller_bottom_bar);
        mPlayButton = (ImageView) findViewById(R.id.media_controller_play);
        mSeekBar = (SeekBar) findViewById(R.id.media_controller_seekbar);
        mCurrentTimeView = (TextView) findViewById(R.id.media_controller_current_time);
        mEndTimeView = (TextView) findViewById(R.id.media_controller_end_time);
        mFullScreenButton = (ImageView) findViewById(R.id.media_controller_fullscreen);
        mFirstStartButton = findViewById(R.id.media_controller_first_start);
        mPreviewImage = (SimpleDraweeView) findViewById(R.id.media_controller_preview);
        mLoadingView = findViewById(R.id.media_controller_loading);
        mErrorView = findViewById(R.id.media_controller_error);
        mFreeLabel = (TextView) findViewById(R.id.media_controller_free_label);

        // Toggles play and pause, then restarts the hide timer so the bars stay up after the tap.
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    doStart();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        // The listener is told even when doStart declines to play for lack of authorization or
        // because the trial is used up.
        mFirstStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doStart();
                if (mFirstStartClickListener != null) {
                    mFirstStartClickListener.onClick(v);
                }
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show then restarts the hide timer, which mFullScreen now steers toward the extra
                // view.
                setFullScreen(!mFullScreen);
                show(DEFAULT_TIMEOUT);
            }
        });
        mFreeLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomFreeLabelClickListener != null) {
                    mBottomFreeLabelClickListener.onClick(v);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text here; updateProgress sets it itself for
                // programmatic moves.
                if (fromUser) {
                    mCurrentTimeView.setText(stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Setting this first keeps the ticks from pulling the thumb back during the drag.
                setSeeking(true);
                // Stays visible while the thumb is dragged.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSeeking(false);
                if (mPlayer != null) {
                    // The player seeks only once, when the thumb is let go, not during the drag.
                    mPlayer.seekTo(seekBar.getProgress());
                }
                // mSeeking is false again, so this shows the position the player now reports.
                updateProgress();
                show(DEFAULT_TIMEOUT);
            }
        });

        // Starts with the bars hidden; the first touch shows them.
        mBottomBar.setVisibility(View.GONE);
        mShowing = false;
        // These hooks run during construction, so a subclass override sees its own fields still at
        // their defaults.
        updateWifiState();
        updateAuthorizeState();
        updatePayState();
        updateViews();
    }

    /**
     * Starts playback unless authorization is missing or the free play is used up.
     */
    private void doStart() {
        // A missing authorization silently blocks playback.
        if (mPlayer == null || isNeedAuthorize) {
            return;
        }
        // E.g. an end time of 30 s with the player at 31000 ms shows the finish view instead of
        // playing.
        if (mPay && isFreePlayFinished(mPlayer.getCurrentPosition())) {
            showFreePlayFinishView();
            return;
        }
        mPlayer.start();
    }

    private boolean isFreePlayFinished(int position) {
        // mEndTime is in seconds and position in milliseconds; with mEndTime 0 every position
        // counts as finished, so nothing plays while payment is needed.
        return position >= mEndTime * 1000;
    }

    /**
     * Shows the current position and duration and returns the position.
     */
    private int updateProgress() {
        // Returns 0 without touching the views in these cases.
        if (mPlayer == null || mSeeking) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // Duration is -1 until known, and the bar's max and end time are left as they were until
        // then.
        if (duration > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mEndTimeView.setText(stringForTime(duration));
        }
        mCurrentTimeView.setText(stringForTime(position));
        return position;
    }

    private static String stringForTime(int timeMs) {
        // E.g. 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; the hour part appears only
        // from one hour up.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void updateViews() {
        // Both PREPARING and LOADING count as preparing and show the spinner, as does buffering.
        boolean preparing = mVideoState == STATE_PREPARING || mVideoState == STATE_LOADING;
        mLoadingView.setVisibility(preparing || mBuffering ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(mVideoState == STATE_ERROR ? View.VISIBLE : View.GONE);
        // The first-start button shows only before the first play, and never while preparing, on
        // error or while authorization is missing.
        mFirstStartButton.setVisibility(!mFirstStarted && !preparing && mVideoState != STATE_ERROR
                && !isNeedAuthorize ? View.VISIBLE : View.GONE);
        mPreviewImage.setVisibility(!mFirstStarted && mHasPreviewImage ? View.VISIBLE : View.GONE);
        // The icon follows the player's actual state, not the last button tap.
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updatePayState() {
        if (mPay) {
            // With a trial length the label includes it, e.g. 90 s shown as 01:30; an end time of
            // 0 gives the text without a trial length.
            mFreeLabel.setText(mEndTime > 0 ? String.format("可试看%s，购买后观看完整视频", stringForTime(mEndTime * 1000))
                    : "购买后观看完整视频");
            mFreeLabel.setVisibility(View.VISIBLE);
            // A limit that is set or shortened while playing takes effect at once, not at the next
            // tick.
            if (mPlayer != null && mPlayer.isPlaying() && isFreePlayFinished(mPlayer.getCurrentPosition())) {
                mPlayer.pause();
                showFreePlayFinishView();
            }
        } else {
            mFreeLabel.setVisibility(View.GONE);
            // Dropping the payment need clears any finish view still showing.
            hideFreePlayFinishView();
        }
    }

    /**
     * Called when the network may have changed, i.e. at start-up and when a video is prepared.
     */
    protected void updateWifiState() {
    }

    /**
     * Called after isNeedAuthorize changes; stops playback while authorization is missing.
     */
    protected void updateAuthorizeState() {
        // Pausing sends STATE_PAUSE back through setVideoState, which stops the tick.
        if (isNeedAuthorize && mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        updateViews();
    }

    protected void showFreePlayFinishView() {
    }

    protected void hideFreePlayFinishView() {
    }

    public void setNeedAuthorize(boolean needAuthorize) {
        isNeedAuthorize = needAuthorize;
        updateAuthorizeState();
    }

    public void setmBottomFreeLabelClickListener(OnClickListener listener) {
        mBottomFreeLabelClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles the bars on touch down; returning true claims the whole gesture, so views under
        // the controller get no touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    @Override
    public void destroy() {
        // Drops pending hide and progress messages, so no loop runs on the fields cleared below.
        mHandler.removeCallbacksAndMessages(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Dropping these makes later clicks and show calls do nothing with the player or provider.
        mPlayer = null;
        mProgressListener = null;
        mContainerProvider = null;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the bars; a timeout of 0 keeps them until hide is called.
     */
    @Override
    public void show(int timeout) {
        // Visibility changes only on the hidden-to-shown step; repeat calls just refresh the views
        // and restart the timer.
        if (!mShowing) {
            mBottomBar.setVisibility(View.VISIBLE);
            if (mFullScreen && mContainerProvider != null && mContainerProvider.getExtraView() != null) {
                mContainerProvider.getExtraView().setVisibility(View.VISIBLE);
            }
            mShowing = true;
        }
        updateProgress();
        updateViews();
        // Cancels the earlier timer, so only the latest timeout counts.
        mHandler.removeMessages(MSG_FADE_OUT);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MSG_FADE_OUT, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void hide() {
        if (mShowing) {
            mBottomBar.setVisibility(View.GONE);
            // In fullscreen the extra view (back button bar) goes with the controls.
            if (mFullScreen && mContainerProvider != null && mContainerProvider.getExtraView() != null) {
                mContainerProvider.getExtraView().setVisibility(View.GONE);
            }
            mShowing = false;
        }
        // Cancels any pending hide, so an explicit hide also stops a later one.
        mHandler.removeMessages(MSG_FADE_OUT);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // IjkVideoView enables the controls only once the player is prepared, so these follow
        // that.
        super.setEnabled(enabled);
        mPlayButton.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }

    /**
     * Sets the free-play length in seconds used while payment is needed.
     */
    @Override
    public void setEndTime(int diffDuration) {
        // Re-evaluates the label and may pause at once.
        mEndTime = diffDuration;
        updatePayState();
    }

    @Override
    public void setVideoState(@VideoState int state) {
        // Stored before the switch, so the closing updateViews sees the new state.
        mVideoState = state;
        switch (state) {
            case STATE_PREPARING:
                // Preparing counts as a possible network change.
                updateWifiState();
                break;
            case STATE_PLAYING:
                // Set even when the next lines pause again, so the cover and start button go away.
                mFirstStarted = true;
                if (isNeedAuthorize) {
                    mPlayer.pause();
                } else if (mPay && isFreePlayFinished(mPlayer.getCurrentPosition())) {
                    mPlayer.pause();
                    showFreePlayFinishView();
                } else {
                    hideFreePlayFinishView();
                    // Removing first keeps a single tick loop when PLAYING arrives twice.
                    mHandler.removeMessages(MSG_SHOW_PROGRESS);
                    mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                }
                break;
            case STATE_COMPLETED:
                // At the end the tick stops, the final position is shown and the bars stay until
                // hidden.
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                updateProgress();
                show(0);
                break;
            case STATE_PAUSE:
            case STATE_ERROR:
            case STATE_UNINITIAL:
                // These states stop the tick; the position shown stays where it was.
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                break;
            default:
                break;
        }
        updateViews();
    }

    @Override
    public void setMediaPlayerProgressListener(IMediaPlayerProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Lays this controller over the given view, inside the view's parent.
     */
    @Override
    public void setAnchorView(View view) {
        // A view can have only one parent, so it leaves any earlier one before being added again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // Index plus one puts it just above the video in drawing order, and MATCH_PARENT makes it
        // cover the parent; the anchor must already be inside a ViewGroup.
        parent.addView(this, parent.indexOfChild(view) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setMediaPlayer(IVideoPlayer player) {
        mPlayer = player;
        updateViews();
    }

    @Override
    public IVideoPlayer getVideoPlayer() {
        return mPlayer;
    }

    @Override
    public void setContainerProvider(IContainerProvider provider) {
        mContainerProvider = provider;
    }

    @Override
    public void setOnFirstStartClickListener(OnClickListener listener) {
        mFirstStartClickListener = listener;
    }

    /**
     * Fullscreen turns the screen to landscape and lets the video container fill it; leaving it
     * goes back to portrait at the provider's vertical height.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        if (mContainerProvider == null) {
            return;
        }
        Activity activity = mContainerProvider.getContext();
        View container = mContainerProvider.getVideoContainer();
        // The container's own layout params are changed and set back, so only its height changes.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (fullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = mContainerProvider.getVerticalHeight();
            // Leaving fullscreen shows the extra view again, since hide may have hidden it there.
            if (mContainerProvider.getExtraView() != null) {
                mContainerProvider.getExtraView().setVisibility(View.VISIBLE);
            }
        }
        container.setLayoutParams(lp);
        // Set after the layout change, so later show and hide calls know whether to touch the
        // extra view.
        mFullScreen = fullScreen;
        mFullScreenButton.setImageResource(fullScreen ? R.drawable.course_ic_exit_fullscreen : R.drawable.course_ic_fullscreen);
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public void setSeeking(boolean seeking) {
        mSeeking = seeking;
    }

    @Override
    public void setBuffering(boolean isBufferingStart) {
        mBuffering = isBufferingStart;
        updateViews();
    }

    /**
     * isPay true means the video must be bought: only the free part set by setEndTime plays.
     */
    @Override
    public void setPay(boolean isPay) {
        mPay = isPay;
        updatePayState();
    }

    @Override
    public void setPreviewImageUrl(String previewImageUrl) {
        // Null or empty means no cover, which updateViews then keeps hidden.
        mHasPreviewImage = !TextUtils.isEmpty(previewImageUrl);
        if (mHasPreviewImage) {
            FrescoImageLoader.displayImagePublic(mPreviewImage, previewImageUrl);
        }
        updateViews();
    }
}
