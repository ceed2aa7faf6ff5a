/*
 * Declares the contract for a video playback control overlay. It is shown and hidden, optionally
 * after a timeout, and is told the player's state. It is wired to an IVideoPlayer and given an
 * IContainerProvider for the views and activity it works with in normal and full-screen mode.
 * State values are plain ints, checked at compile time through VideoState.
 */
package com.norrivia.course.widget.video;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 播放控制器
 * <br/>
 * <br/>
 */
public interface IMediaController {

    /**
     * Callback through which a controller reaches the host's video container, an extra view, the
     * Activity and a height value for the vertical layout.
     */
    interface IContainerProvider {
        View getVideoContainer();

        View getExtraView();

        Activity getContext();

        int getVerticalHeight();
    }

    @IntDef({STATE_UNINITIAL, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING,
            STATE_PAUSE, STATE_LOADING, STATE_COMPLETED, STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoState {

    }

    /**
     * States count up by one from 101, so STATE_PREPARING is 102 and STATE_ERROR is 101 + 7 = 108.
     */
    final int STATE_UNINITIAL = 101;
    final int STATE_PREPARING = IMediaController.STATE_UNINITIAL + 1;
    final int STATE_PREPARED = IMediaController.STATE_PREPARING + 1;
    final int STATE_PLAYING = IMediaController.STATE_PREPARED + 1;
    final int STATE_PAUSE = IMediaController.STATE_PLAYING + 1;
    final int STATE_LOADING = IMediaController.STATE_PAUSE + 1;
    final int STATE_COMPLETED = IMediaController.STATE_LOADING + 1;
    final int STATE_ERROR = IMediaController.STATE_COMPLETED + 1;

    void destroy();

    void show();

    void show(int timeout);

    boolean isShowing();

    void hide();

    void setEnabled(boolean enabled);

    void setEndTime(int diffDuration);

    void setVideoState(@VideoState int state);

    void setMediaPlayerProgressListener(IMediaPlayerProgressListener listener);

    void setAnchorView(View view);

    void setMediaPlayer(IVideoPlayer player);

    IVideoPlayer getVideoPlayer();

    void setContainerProvider(IContainerProvider provider);

    void setOnFirstStartClickListener(View.OnClickListener listener);

    void setFullScreen(boolean fullScreen);

    boolean isFullScreen();

    void setSeeking(boolean seeking);

    void setBuffering(boolean isBufferingStart);

    void setPay(boolean isPay);

    void setPreviewImageUrl(String previewImageUrl);
}
