/*
 * Plays the live stream with an IjkMediaPlayer rendered into a surface supplied by the subclass.
 * onActivityCreated builds the player once, wiring its listeners and the surface callback, then
 * posts a reusable runnable that resets the player, binds the display and URL, and calls
 * prepareAsync. When preparation finishes, the player is marked ready and, with auto start on,
 * audio focus is requested before playback begins. Errors clear the ready flag and schedule
 * another reset, while audio focus changes pause, resume or reload the stream. onDestroy releases
 * everything, and subclasses resize their view whenever the video size or configuration changes.
 */
package com.norrivia.live.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrivia.live.util.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class BaseLivePlayFragment extends BaseLiveFragment {
    public static final String TAG = "BaseLivePlayFragment";
    /**
     * Null until initMediaPlayer runs and again after onDestroy; the listeners and
     * onConfigurationChanged dereference it without a null check.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Set true in onPrepared and false on error and in onDestroy; audio focus gain uses it to
     * choose between start and a full reset.
     */
    private boolean mediaPlayerReady = false;
    /**
     * Separate from the base class handler, whose onDestroyView clearing does not touch it; this
     * queue is cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * A single runnable reused for every reset. If it is posted again while an earlier post is
     * pending, both runs use the latest arguments.
     */
    private BaseLivePlayFragment.RestMediaPlayer mRestMediaPlayer;
    private AudioManager mAudioManager;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public final void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            LogUtil.log("BaseLivePlayFragment", "onVideoSizeChanged: (" + iMediaPlayer + ",\u3000" + width + ", " + height + ", " + sarNum + ", " + sarDen + ")");
            // Hands the new pixel size to the subclass so the video view can match it.
            BaseLivePlayFragment.this.resetVideoView(width, height);
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public final void onCompletion(IMediaPlayer iMediaPlayer) {
            LogUtil.log("BaseLivePlayFragment", "onCompletion(" + iMediaPlayer + ")");
            // The player is only stopped here; nothing reloads the stream after completion.
            iMediaPlayer.stop();
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            LogUtil.log("BaseLivePlayFragment", "onError(" + iMediaPlayer + ", " + BaseLivePlayFragment.getErrorCode(what) + "(" + what + "), " + extra + ")");
            BaseLivePlayFragment.this.mediaPlayerReady = false;
            // Each error schedules a reset 2000 ms later, so a stream that keeps failing is
            // retried about every two seconds.
            BaseLivePlayFragment.this.resetMediaPlayer(2000L);
            return false;
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d("BaseLivePlayFragment", "onInfo(" + iMediaPlayer + ", " + BaseLivePlayFragment.getInfoCode(what) + "(" + what + "), " + extra + ")");
            return false;
        }
    };
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public final void onAudioFocusChange(int focusChange) {
            LogUtil.log("BaseLivePlayFragment", "onAudioFocusChange(" + BaseLivePlayFragment.getFocusChangeName(focusChange) + ")");
            // All three kinds of loss pause, including the duckable one. Focus values not listed
            // fall through without any action beyond the log line.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (BaseLivePlayFragment.this.mediaPlayer.isPlaying()) {
                        BaseLivePlayFragment.this.mediaPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Only a prepared player that is not playing is simply started; any other
                    // state reloads the stream at once.
                    if (BaseLivePlayFragment.this.mediaPlayerReady && !BaseLivePlayFragment.this.mediaPlayer.isPlaying()) {
                        LogUtil.log("BaseLivePlayFragment", "start");
                        BaseLivePlayFragment.this.mediaPlayer.start();
                    } else {
                        BaseLivePlayFragment.this.resetMediaPlayer(0L);
                    }
            }

        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public final void onPrepared(IMediaPlayer iMediaPlayer) {
            LogUtil.log("BaseLivePlayFragment", "onPrepared(" + iMediaPlayer + ")");
            BaseLivePlayFragment.this.mediaPlayerReady = true;
            if (BaseLivePlayFragment.this.isAutoStart()) {
                // Playback begins only if focus is granted. Otherwise a short toast is shown and
                // the prepared player stays stopped.
                int result = BaseLivePlayFragment.this.mAudioManager.requestAudioFocus(BaseLivePlayFragment.this.audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    iMediaPlayer.start();
                } else {
                    Toast.makeText(BaseLivePlayFragment.this.getContext(), "获取音频焦点失败！请先关闭使用音频的程序后重试！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs each time a surface is created, so the player draws into the current holder.
            BaseLivePlayFragment.this.mediaPlayer.setDisplay(holder);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    public BaseLivePlayFragment() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the focus request in onPrepared and for abandoning focus in onDestroy.
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The player is set up here, after attach, so getStreamUrl can reach the host bound in
        // onAttach.
        this.initMediaPlayer();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
        // Teardown order: clear the flag, give up focus and drop queued resets before stopping and
        // releasing the player, then detach the listeners and drop the reference.
        this.mediaPlayerReady = false;
        this.mAudioManager.abandonAudioFocus(this.audioFocusChangeListener);
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mRestMediaPlayer != null) {
            this.mHandler.removeCallbacks(this.mRestMediaPlayer);
        }

        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.mediaPlayer.setOnPreparedListener(null);
        this.mediaPlayer.setOnCompletionListener(null);
        this.mediaPlayer.setOnErrorListener(null);
        this.mediaPlayer.setOnInfoListener(null);
        this.mediaPlayer.setOnVideoSizeChangedListener(null);
        this.mediaPlayer = null;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A reported size of 0 means the player does not know the video size yet, so the
        // configured size is used. For example, a rotation before the first frame uses
        // getConfig().getVideoWidth().
        int width = this.mediaPlayer.getVideoWidth() == 0 ? this.getConfig().getVideoWidth() : this.mediaPlayer.getVideoWidth();
        int height = this.mediaPlayer.getVideoHeight() == 0 ? this.getConfig().getVideoHeight() : this.mediaPlayer.getVideoHeight();
        this.resetVideoView(width, height);
    }

    /**
     * The null guard creates the player, its listeners and the surface callback only once. Every
     * call still schedules an immediate reset, which reloads the stream.
     */
    protected void initMediaPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new IjkMediaPlayer();
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnInfoListener(this.infoListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
            this.getVideoViewSurfaceHolder().addCallback(this.callback);
        }

        this.resetMediaPlayer(0L);
    }

    /**
     * The player, URL and holder are captured when the reset is posted, not when it runs. The
     * delay then elapses on this class's handler.
     */
    protected void resetMediaPlayer(long delayMillis) {
        if (this.mRestMediaPlayer == null) {
            this.mRestMediaPlayer = new BaseLivePlayFragment.RestMediaPlayer();
        }

        this.mHandler.postDelayed(this.mRestMediaPlayer.restMediaPlayer(this.mediaPlayer, this.getStreamUrl(), this.getVideoViewSurfaceHolder()), delayMillis);
    }

    protected long getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Used only for logging; any value other than the four handled focus codes yields "UNKNOWN".
     */
    public static String getFocusChangeName(int focusChange) {
        String name;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                name = "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                name = "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT";
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                name = "AudioManager.AUDIOFOCUS_LOSS";
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                name = "AudioManager.AUDIOFOCUS_GAIN";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * Maps the player's error "what" codes to readable names for the log, returning "UNKNOWN" for
     * codes not listed.
     */
    public static String getErrorCode(int error) {
        String name;
        switch (error) {
            case -1010:
                name = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case -1007:
                name = "MEDIA_ERROR_MALFORMED";
                break;
            case -1004:
                name = "MEDIA_ERROR_IO";
                break;
            case -110:
                name = "MEDIA_ERROR_TIMED_OUT";
                break;
            case 1:
                name = "MEDIA_ERROR_UNKNOWN";
                break;
            case 100:
                name = "MEDIA_ERROR_SERVER_DIED";
                break;
            case 200:
                name = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * Maps info codes to readable names for the onInfo log line, returning "UNKNOWN" for codes not
     * listed.
     */
    public static String getInfoCode(int code) {
        String name;
        switch (code) {
            case 1:
                name = "MEDIA_INFO_UNKNOWN";
                break;
            case 2:
                name = "MEDIA_INFO_STARTED_AS_NEXT";
                break;
            case 3:
                name = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case 700:
                name = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case 701:
                name = "MEDIA_INFO_BUFFERING_START";
                break;
            case 702:
                name = "MEDIA_INFO_BUFFERING_END";
                break;
            case 703:
                name = "MEDIA_INFO_NETWORK_BANDWIDTH";
                break;
            case 800:
                name = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case 801:
                name = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case 802:
                name = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case 900:
                name = "MEDIA_INFO_TIMED_TEXT_ERROR";
                break;
            case 901:
                name = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
                break;
            case 902:
                name = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
                break;
            case 10001:
                name = "MEDIA_INFO_VIDEO_ROTATION_CHANGED";
                break;
            case 10002:
                name = "MEDIA_INFO_AUDIO_RENDERING_START";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * Called in initMediaPlayer and on every reset, so it must return a usable holder from
     * onActivityCreated onward.
     */
    protected abstract SurfaceHolder getVideoViewSurfaceHolder();

    /**
     * Receives the video size in pixels, either from the player's size callback or, on a
     * configuration change, with the configured size as a fallback.
     */
    protected abstract void resetVideoView(int width, int height);

    // Resets the player and prepares the stream again on the handler thread
    private static class RestMediaPlayer implements Runnable {
        private IMediaPlayer mMediaPlayer;
        private String mStreamUrl;
        private SurfaceHolder mHolder;

        private RestMediaPlayer() {
        }

        /**
         * Rebinds the target fields and returns this instance, so the same runnable can be posted
         * straight away.
         */
        BaseLivePlayFragment.RestMediaPlayer restMediaPlayer(IMediaPlayer mediaPlayer, String streamUrl, SurfaceHolder holder) {
            this.mMediaPlayer = mediaPlayer;
            this.mStreamUrl = streamUrl;
            this.mHolder = holder;
            return this;
        }

        public void run() {
            try {
                LogUtil.log("BaseLivePlayFragment", "resetMediaPlayer");
                // reset puts the player back in its idle state, which setDataSource needs, before
                // the display and URL are set again. prepareAsync returns at once, and the
                // prepared listener continues the flow.
                this.mMediaPlayer.reset();
                this.mMediaPlayer.setDisplay(this.mHolder);
                this.mMediaPlayer.setDataSource(this.mStreamUrl);
                this.mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                // A failed data source is only logged here, and no further reset is scheduled from
                // this path.
                LogUtil.log("BaseLivePlayFragment", "restMediaPlayer error");
            }

        }
    }
}
