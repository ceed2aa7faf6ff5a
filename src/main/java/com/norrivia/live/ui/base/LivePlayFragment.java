/*
 * Restarts a live-play fragment's video stream by pointing the subclass's VideoView back at the
 * stream URL, either at once or after a delay.
 */
package com.norrivia.live.ui.base;

import android.net.Uri;

import com.norrivia.live.util.LogUtil;
import com.norrivia.live.widget.media.VideoView;

public abstract class LivePlayFragment extends BaseLiveFragment {

    public static final String TAG = "LivePlayFragment";

    /**
     * One runnable is reused for every reset, so rest() overwrites its view and URL. A post that
     * is still pending uses whatever the latest call set.
     */
    private final RestVideoRunnable restVideoRunnable = new RestVideoRunnable();

    public static class RestVideoRunnable implements Runnable {

        private VideoView mVideoView;
        private String mStreamUrl;

        public RestVideoRunnable rest(VideoView videoView, String streamUrl) {
            mVideoView = videoView;
            mStreamUrl = streamUrl;
            return this;
        }

        @Override
        public void run() {
            LogUtil.log(TAG, "resetMediaPlayer");
            mVideoView.setVideoURI(Uri.parse(mStreamUrl));
            LogUtil.log(TAG, "resetMediaPlayer" + mVideoView.isPlaying());
        }
    }

    protected final void resetVideo(long delayedMillis) {
        resetVideo(false, delayedMillis);
    }

    protected final void resetVideo(boolean forceSync, long delayedMillis) {
        // forceSync runs the reset on the calling thread and ignores delayedMillis.
        if (forceSync) {
            restVideoRunnable
                    .rest(getVideoView(), getStreamUrl())
                    .run();
        } else {
            postDelayed(restVideoRunnable
                    .rest(getVideoView(), getStreamUrl()), delayedMillis);
        }
    }

    protected abstract VideoView getVideoView();
}
