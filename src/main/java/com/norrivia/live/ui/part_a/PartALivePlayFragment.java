/*
 * Plays a live stream in a VideoView driven by a PartAPlayMediaController, while the host activity
 * supplies clarities, bar visibility, full-screen handling and viewer count through
 * PartALivePlayInterface. onAttach captures the host and the audio service, onCreate picks the
 * starting clarity and reads the live-status arguments, onViewCreated wires controller and player
 * listeners, and onActivityCreated triggers the first load. This order matters because the
 * listener fields touch views that exist only after onViewCreated. Playback starts only once audio
 * focus is granted, and onDestroy gives that focus back. Switching clarity stores the choice and
 * resets the video, so getStreamUrl yields the new stream.
 */
package com.norrivia.live.ui.part_a;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivia.live.R;
import com.norrivia.live.entity.Clarity;
import com.norrivia.live.ui.base.IBarVisibility;
import com.norrivia.live.ui.base.LivePlayFragment;
import com.norrivia.live.util.LogUtil;
import com.norrivia.live.ui.base.BaseLivePlayFragment;
import com.norrivia.live.widget.media.AbsMediaController;
import com.norrivia.live.widget.media.LivePersonNumListener;
import com.norrivia.live.widget.media.OnFullScreenListener;
import com.norrivia.live.widget.media.PartAPlayMediaController;
import com.norrivia.live.widget.media.VideoView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PartALivePlayFragment extends LivePlayFragment {
    public static final String ARGS_LIVE_STATUS = "live_status";
    public static final String ARGS_LIVE_STATUS_TYPE = "live_status_type";
    private static final String TAG = "PartALivePlayFragment";
    private VideoView                                                   mVideoView;
    private AudioManager                                                mAudioManager;
    /**
     * Shown while a clarity switch loads; onPrepared and onError hide it again.
     */
    private View                                                        mClaritySwitchHint;
    /**
     * Clarity whose URL getStreamUrl returns; when it is null, getStreamUrl falls back to the base
     * class URL.
     */
    private Clarity                                                     mDefaultClarity;
    /**
     * Both are read from the fragment arguments in onCreate. A liveStatus of "4" hides the
     * controller in onViewCreated and keeps the host bars visible when the controller hides.
     */
    private String                                                      liveStatus, liveType;
    private PartAPlayMediaController                                    mMediaController;
    private IMediaPlayer.OnCompletionListener                           mCompletionListener     = new IMediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(IMediaPlayer mp) {
            LogUtil.log(TAG, "onCompletion(" + mp + ")");
        }
    };
    private IMediaPlayer.OnErrorListener                                mErrorListener          = new IMediaPlayer.OnErrorListener() {

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.log(TAG, "onError(" + mp + ", " + BaseLivePlayFragment.getErrorCode(what) + "(" + what
                    + "), " + extra + ")");
            // The hint is hidden first so a failed clarity switch does not leave it on screen; the
            // reset then passes 2000 instead of the 0 used on first load and on clarity switch.
            mClaritySwitchHint.setVisibility(View.GONE);
            resetVideo(2000);
            return false;
        }
    };
    private IMediaPlayer.OnInfoListener                                 mInfoListener           = new IMediaPlayer.OnInfoListener() {
        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {

            Log.d(TAG, "onInfo(" + mp + ", " + BaseLivePlayFragment.getInfoCode(what) + "(" + what +
                    "), " + extra + ")");
            return false;
        }
    };
    private AudioManager.OnAudioFocusChangeListener                     audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusChange) {
            LogUtil.log(TAG, "onAudioFocusChange(" + BaseLivePlayFragment.getFocusChangeName(focusChange) + ")");
            switch (focusChange) {
                // On regaining focus, playback is started only if the view is not already playing,
                // which avoids a second start.
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (mVideoView.isPlaying()) {
                        break;
                    }
                    mVideoView.start();
                    break;

                // Every kind of loss, including the transient can-duck case, pauses rather than
                // lowering the volume; the next AUDIOFOCUS_GAIN resumes playback.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mVideoView.pause();
                    break;

                default:
                    break;
            }
        }
    };
    private PartALivePlayInterface                                      liveInterface;
    private IMediaPlayer.OnPreparedListener                             mPreparedListener       = new IMediaPlayer.OnPreparedListener() {
        @Override
        public final void onPrepared(IMediaPlayer mp) {
            LogUtil.log(TAG, "onPrepared(" + mp + ")");
            mClaritySwitchHint.setVisibility(View.GONE);
            // isAutoStart comes from the base class; when it is false, the prepared stream is not
            // started here.
            if (isAutoStart()) {
                // Focus is requested for STREAM_MUSIC with full gain. Only a granted request
                // starts playback; otherwise a short toast asks the user to close other audio apps
                // and retry, and the video stays unstarted.
                int requestAudioFocus = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mVideoView.start();
                } else {
                    Toast.makeText(getContext(), "获取音频焦点失败！请先关闭使用音频的程序后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private OnFullScreenListener                                        mFullScreenListener     = new OnFullScreenListener() {
        @Override
        public void onFullScreen(boolean isFullScreen) {
            liveInterface.onFullScreen(isFullScreen);
        }
    };
    private PartAPlayMediaController.OnClarityChangedListener           mClarityChangedListener = new PartAPlayMediaController.OnClarityChangedListener() {
        @Override
        public void onClarityChanged(Clarity oldClarity, Clarity newClarity) {
            // Stored before the reset so getStreamUrl already returns the new clarity's URL. A
            // null choice clears it, so the base URL is used again, but it triggers no reset.
            mDefaultClarity = newClarity;
            if (newClarity != null) {
                resetVideo(0);
                // Made visible after the reset call; it stays up until onPrepared or onError hides
                // it.
                mClaritySwitchHint.setVisibility(View.VISIBLE);
            }
        }
    };
    private AbsMediaController.MediaControllerListener                  mMediaControllerListener= new AbsMediaController.MediaControllerListener() {
        @Override
        public void onShow() {
            liveInterface.onBarShow();
            // The controller is passed as the LivePersonNumListener, so the host reports the
            // viewer count straight to it each time the bars show.
            liveInterface.getLivePersonNum(mMediaController);
        }

        @Override
        public void onHide() {
            // For status "4" the host bars stay visible when the controller hides.
            if (!"4".equals(liveStatus)) {
                liveInterface.onBarHide();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Throws ClassCastException if the host does not implement PartALivePlayInterface. This
        // must run before onCreate, which reads the clarities from the host.
        liveInterface = (PartALivePlayInterface) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no break, so the last clarity with a positive default code wins: codes 0, 1, 2
        // select the third. If none is positive, mDefaultClarity stays null.
        for (Clarity route : liveInterface.getClarities()) {
            if (route.getDefaultCode() > 0) {
                mDefaultClarity = route;
            }
        }
        Bundle args = getArguments();
        // Arguments are read only while liveStatus is still unset, so a value already present is
        // kept.
        if (liveStatus == null && args != null) {
            liveStatus = args.getString(ARGS_LIVE_STATUS);
            liveType = args.getString(ARGS_LIVE_STATUS_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_play_fragment_part_a, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mClaritySwitchHint = view.findViewById(R.id.clarity_switch_hint);

        mMediaController = (PartAPlayMediaController) view.findViewById(R.id.media_controller);
        mMediaController.setOnFullScreenClickListener(mFullScreenListener);
        mMediaController.setClarityGroupAdapter(new ClarityGroupAdapter(liveInterface.getClarities()));
        mMediaController.setClarityChangedListener(mClarityChangedListener);
        mMediaController.setMediaControllerListener(mMediaControllerListener);
        if ("4".equals(liveStatus)) {
            // 直播已结束
            mMediaController.setVisibility(View.GONE);
            view.findViewById(R.id.rl_live_end).setVisibility(View.VISIBLE);
            TextView mTvLiveEndMsg = (TextView) view.findViewById(R.id.tv_live_end_msg);
            if ("0".equals(liveType)) {//直播类型 0:录播 1:直播
                mTvLiveEndMsg.setText("录像将尽快上传");
            } else if ("1".equals(liveType)) {
                mTvLiveEndMsg.setText("欢迎观看其它直播");
            }
        }

        // Player listeners are attached only here, after mClaritySwitchHint is found, because the
        // prepared and error callbacks use it.
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnPreparedListener(mPreparedListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mVideoView.setOnCompletionListener(mCompletionListener);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once both the view and the host are ready, passing the same 0 that a clarity
        // switch uses.
        resetVideo(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the controller again on every resume.
        mMediaController.show();
    }

    @Override
    public void onDestroy() {
        // Gives back the focus onPrepared asked for, so no later focus change reaches this
        // fragment's video view.
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        super.onDestroy();
    }

    @NonNull
    @Override
    protected String getStreamUrl() {
        return mDefaultClarity == null ? super.getStreamUrl() : mDefaultClarity.getStreamUrl();
    }

    @Override
    protected VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Contract the host activity must implement. getClarities is read in both onCreate and
     * onViewCreated, so it must be ready from attach time on.
     */
    public interface PartALivePlayInterface extends PartALiveInterface, IBarVisibility, OnFullScreenListener {
        ArrayList<Clarity> getClarities();
        void getLivePersonNum(LivePersonNumListener listener);

        @Override
        void onBarHide();

        @Override
        void onBarShow();

        @Override
        void onFullScreen(boolean isFullScreen);
    }
}
