package com.norrivia.live.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the live players' controllers: a layer laid over the VideoView whose bar shows on a
 * tap or a call to show and hides again on its own after DEFAULT_TIMEOUT (or on the next tap).
 * Subclasses give the bar view and react to the player's play state.
 */
public abstract class AbsMediaController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowing = false;
    private MediaControllerListener mMediaControllerListener;
    protected VideoView mPlayer;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AbsMediaController(Context context) {
        super(context);
    }

    public AbsMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The part that is shown and hidden.
     */
    protected abstract View getControllerView();

    /**
     * Called by the player when it starts or pauses, so the controls can follow.
     */
    protected abstract void updatePausePlay();

    /**
     * Called by VideoView.setMediaController.
     */
    void setMediaPlayer(VideoView player) {
        mPlayer = player;
        updatePausePlay();
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        mMediaControllerListener = listener;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the bar and hides it after timeout ms; 0 keeps it up until hide is called.
     */
    public void show(int timeout) {
        if (!mShowing) {
            mShowing = true;
            getControllerView().setVisibility(View.VISIBLE);
            updatePausePlay();
            if (mMediaControllerListener != null) {
                mMediaControllerListener.onShow();
            }
        }
        mHandler.removeCallbacks(mFadeOut);
        if (timeout > 0) {
            mHandler.postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        mHandler.removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            getControllerView().setVisibility(View.GONE);
            if (mMediaControllerListener != null) {
                mMediaControllerListener.onHide();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFadeOut);
        super.onDetachedFromWindow();
    }

    public interface MediaControllerListener {
        void onShow();

        void onHide();
    }
}
