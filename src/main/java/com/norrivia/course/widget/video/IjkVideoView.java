/*
 * Plays one path on its own surface with an ijkplayer instance and reports to an attached
 * controller. setVideoPathAndPlay records the path and the wish to play; openVideo builds the
 * player only once both path and surface exist, so surfaceCreated may be what opens it. Two fields
 * track state: mCurrentState is what the player is doing, mTargetState what callers asked for.
 * Calls made before preparation are kept, start as the target and seekTo as a pending position,
 * and onPrepared applies them. The player's callbacks update the state and pass it to the
 * controller.
 */
package com.norrivia.course.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Description: 基于 ijkplayer 的视频播放 View
 * <br/>
 * A SurfaceView that plays one path at a time and reports its state to the attached
 * IMediaController. The controller is laid over this view inside its parent.
 */
public class IjkVideoView extends SurfaceView implements IVideoPlayer {
    private static final String TAG = "IjkVideoView";

    /**
     * Internal states; notifyControllerState maps each change onto the controller's own constants.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Info codes the player sends to onInfo when buffering starts and ends.
     */
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    private String mPath;
    private int mCurrentState = STATE_IDLE;
    /**
     * Applied when the player becomes ready, so start before preparation still plays.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * A seek asked for before the player is prepared; it is applied in onPrepared.
     */
    private int mSeekWhenPrepared;

    /**
     * Null while no surface exists; openVideo waits for it.
     */
    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer mMediaPlayer;
    private IMediaController mMediaController;
    /**
     * Zero until the player reports a size; onMeasure then falls back to default sizing.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Fits the video into the space given, keeping its aspect ratio.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            width = widthSize;
            height = heightSize;
            // Compares aspect ratios without division; e.g. 1920x1080 in 1000x1000 gives 1920000 >
            // 1080000, so height = 1000 * 1080 / 1920 = 562.
            if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            } else if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Opens the path and starts playing once it is prepared. A seek asked for before this call is
     * kept and applied when the player is prepared.
     */
    public void setVideoPathAndPlay(String path) {
        mPath = path;
        // Set before openVideo, so onPrepared starts playback even when opening waits for the
        // surface.
        mTargetState = STATE_PLAYING;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            mMediaController.setAnchorView(this);
            // Controls stay disabled until preparation; onPrepared enables them.
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    private void openVideo() {
        // Without a surface the player waits; surfaceCreated opens it.
        if (mPath == null || mSurfaceHolder == null) {
            return;
        }
        // Drops any earlier player but keeps the target state just set.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // Preparation runs asynchronously; onPrepared follows later.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            notifyControllerState(IMediaController.STATE_PREPARING);
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + mPath, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            notifyControllerState(IMediaController.STATE_ERROR);
        }
    }

    private void notifyControllerState(int state) {
        if (mMediaController != null) {
            mMediaController.setVideoState(state);
        }
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Sizes the surface buffer to the video and re-measures with the new ratio.
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            notifyControllerState(IMediaController.STATE_PREPARED);

            int seekToPosition = mSeekWhenPrepared;
            // Zero means no pending seek; seekTo now takes the ready branch, which clears the
            // pending value.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Only a caller's wish to play starts playback here; pause or idle leaves it prepared.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Later size changes re-measure the view in the same way as onPrepared.
            mVideoWidth = width;
            mVideoHeight = height;
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            // The screen may sleep again once playback ends.
            setKeepScreenOn(false);
            notifyControllerState(IMediaController.STATE_COMPLETED);
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // Error also becomes the target, so no later prepare starts playback on its own.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            setKeepScreenOn(false);
            notifyControllerState(IMediaController.STATE_ERROR);
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only the buffering start and end codes are passed on; others are ignored.
            if (mMediaController != null) {
                if (what == MEDIA_INFO_BUFFERING_START) {
                    mMediaController.setBuffering(true);
                } else if (what == MEDIA_INFO_BUFFERING_END) {
                    mMediaController.setBuffering(false);
                }
            }
            return false;
        }
    };

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player kept across surface changes still needs the new surface.
            mSurfaceHolder = holder;
            // A player kept across a surface change only needs the new surface.
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Playback state is untouched; only the display is detached until a new surface comes.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /**
     * The flag decides whether the caller's wish to play is forgotten too.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // Reset comes before release, and the state returns to idle.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        // Prepared, playing, paused and completed count as playback states; the player exists and
        // can take commands.
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            setKeepScreenOn(true);
            notifyControllerState(IMediaController.STATE_PLAYING);
        }
        // Set even when not ready, so onPrepared starts playback later.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            setKeepScreenOn(false);
            notifyControllerState(IMediaController.STATE_PAUSE);
        }
        // Recorded even when nothing was playing, so a pending preparation does not start.
        mTargetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // The player's long milliseconds are narrowed to int.
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        // 0 before the player is ready, which the trial check reads as the start.
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // A direct seek cancels any pending one.
            mSeekWhenPrepared = 0;
        } else {
            // Kept until onPrepared; a later call replaces it.
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Stops and releases the player; a later setVideoPathAndPlay opens a new one.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // mPath is kept, so a new surface reopens the same path, prepared but not started
            // since the target is idle.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            setKeepScreenOn(false);
            notifyControllerState(IMediaController.STATE_UNINITIAL);
        }
    }

    /**
     * Releases everything this view holds; it is not used again afterwards.
     */
    public void destroy() {
        // Also forgets the target state.
        release(true);
        // Surface events no longer reach this view, so nothing reopens a player.
        getHolder().removeCallback(mSHCallback);
        mMediaController = null;
        // With no path, openVideo returns at once.
        mPath = null;
    }
}
