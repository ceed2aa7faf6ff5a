/*
 * Wraps one IjkMediaPlayer behind a SurfaceView and tracks two states: mCurrentState for what the
 * player is doing and mTargetState for what the caller asked for. The player opens only when both
 * a URI and a surface exist. setVideoURI and surfaceCreated each try openVideo, and whichever
 * comes second succeeds. start and pause record the target at any time but act on the player only
 * once it is prepared, and onPrepared then starts it if playing was asked. Internal listeners
 * update these states and the controller's play icon before passing events on to the caller's
 * listeners.
 */
package com.norrivia.live.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one live stream on a SurfaceView through an IjkMediaPlayer. setVideoURI opens a new
 * player for the URI (dropping the previous one); the stream is prepared once the surface exists
 * and starts when start is called, at once or after it is prepared. The video keeps its aspect
 * ratio inside the space given. Listeners set here get the player's events after the view has
 * updated its own state.
 */
public class VideoView extends SurfaceView {
    private static final String TAG = "VideoView";

    /**
     * Values for both state fields. IDLE means no player is open; PREPARING means prepareAsync has
     * not yet finished.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    /**
     * This survives release(false), so a player reopened after the surface comes back plays again
     * if playing was the last request.
     */
    private int mTargetState = STATE_IDLE;

    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer mMediaPlayer;
    private AbsMediaController mMediaController;
    private int mVideoWidth;
    private int mVideoHeight;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Until the video size is known, the default sizing from the measure specs applies.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Compares the two aspect ratios by cross-multiplying, then shrinks whichever side is
            // too long. A 1280x720 video in 1080x1920 gives 1280*1920 > 1080*720, so height
            // becomes 1080*720/1280 = 607 and width stays 1080. In 1920x900 the first branch
            // applies and gives width 900*1280/720 = 1600.
            if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            } else if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Opens uri in a new player. Playback begins when start is (or was) called.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        // Lets onMeasure run again and pick up the new video's size once it is reported.
        requestLayout();
        invalidate();
    }

    public void setMediaController(AbsMediaController controller) {
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    private void openVideo() {
        // Without a surface the player waits; surfaceCreated opens it.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        // Any previous player is freed first, keeping the target state, so only one player is
        // bound to the surface at a time.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous; mPreparedListener moves the state on when it finishes.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // An open failure goes through the same path as a player error, so the controller and
            // the caller's error listener see it as well.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Sizing the surface buffer to the video's pixels lets the surface scale the
                // frames to the measured view.
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // A start call made during preparation takes effect here.
            if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // Setting the target as well means a player reopened after the surface returns does
            // not start by itself; a new start call is needed.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            updateController();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            updateController();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Handled here either way, so the player does not also report a completion.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // With no caller listener, the info is reported as not handled.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored before openVideo, which returns early without it.
            mSurfaceHolder = holder;
            openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // A live stream cannot be resumed where it was, so the player goes with the surface
            // and a new one opens the stream again when the surface comes back.
            mSurfaceHolder = null;
            release(false);
        }
    };

    /**
     * Frees the player and goes back to IDLE; clearTargetState also forgets a pending start or
     * pause. When no player is open it does nothing, so repeated calls free the player only once.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
            updateController();
        }
    }

    private void updateController() {
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    /**
     * True only once the player is prepared and has not failed; only then is it started, paused or
     * asked whether it plays.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Recorded even when the player is not ready, so onPrepared can start it later.
        mTargetState = STATE_PLAYING;
        updateController();
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        // Likewise, a pause made before preparation cancels the later automatic start.
        mTargetState = STATE_PAUSED;
        updateController();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window also forgets the target, so nothing restarts until start is called
        // again.
        release(true);
        super.onDetachedFromWindow();
    }
}
