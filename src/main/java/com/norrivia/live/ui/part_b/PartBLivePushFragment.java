/*
 * Runs the speaker's side of the live: the base push fragment draws the camera preview through
 * getVideoViewSurfaceHolder and pushes over RTMP. This class sizes the surface, wires the camera,
 * courseware and start buttons, and decides whether pushing starts without a tap. Whether a stream
 * was ever started is kept in the base class's shared preferences under the MD5 of the push URL,
 * and isStreamStarted, startRTMPSession, isAutoStart and the start button all read that one flag.
 * The host activity supplies the config, the live status, forceStart and the click handling
 * through PartBLivePushInterface.
 */
package com.norrivia.live.ui.part_b;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norrivia.live.R;
import com.norrivia.live.entity.LiveConfig;
import com.norrivia.live.ui.base.BaseLivePushFragment;
import com.norrivia.live.ui.part_a.ViewUtils;
import com.norrivia.live.util.LogUtil;
import com.norrivia.utils.MD5Util;

/**
 * BPart: the speaker's screen of a type 1 live. Camera preview and push as in PartA, plus a
 * courseware button that opens the live's teaching images.
 */
public class PartBLivePushFragment extends BaseLivePushFragment {
    private static final String TAG = "PartBLivePushFragment";
    private PartBLivePushInterface livePushInterface;
    private SurfaceView mSurfaceView;
    private View btnStart;

    private final View.OnClickListener cameraSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switchCamera();
        }
    };

    private final View.OnClickListener coursewareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            livePushInterface.onImageClick();
        }
    };

    private final View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session is started, and the started flag stored, before the host hears of it
            // through onStartSession.
            startRTMPSession();
            livePushInterface.onStartSession();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement PartBLivePushInterface, or attaching fails with an
            // IllegalArgumentException that wraps the cast error.
            livePushInterface = (PartBLivePushInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), PartBLivePushInterface.class.getName()), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_live_push_fragment_part_b, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        // Until the preview reports its real size, the surface fills a full-width 16:9 box.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LiveConfig config = livePushInterface.getConfig();
        // In portrait the config's width and height are passed as they are. In any other
        // orientation they are swapped, so a 1280 by 720 config is passed as 720 by 1280.
        if (config.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.resetViewSize(mSurfaceView, config.getVideoWidth(), config.getVideoHeight(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);
        } else {
            ViewUtils.resetViewSize(mSurfaceView, config.getVideoHeight(), config.getVideoWidth(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);
        }

        view.findViewById(R.id.btn_camera).setOnClickListener(cameraSwitchClickListener);
        view.findViewById(R.id.btn_courseware).setOnClickListener(coursewareClickListener);
        btnStart = view.findViewById(R.id.btn_start);
        // As in PartA: the start button is offered only for a stream never started before and a
        // live that has not ended.
        if (!isStreamStarted() && livePushInterface.getLiveStatus() != 4) {
            btnStart.setOnClickListener(startClickListener);
        } else {
            // With the button hidden, pushing depends on isAutoStart, which is true in both cases
            // that lead here: an earlier start, or status 4.
            btnStart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startRTMPSession() {
        // The started flag is kept per push URL, so reopening this live starts pushing by itself.
        if (!isStreamStarted()) {
            // apply updates the in-memory preferences at once, so isStreamStarted reads true right
            // after this. This needs onViewCreated to have run first, because btnStart is set
            // there.
            getSharedPreferences().edit().putBoolean(MD5Util.MD5(getStreamUrl()), true).apply();
            btnStart.setVisibility(View.GONE);
        }
        // The base session is started on every call, also when the flag was already set.
        super.startRTMPSession();
    }

    @Override
    protected boolean isAutoStart() {
        // Pushing starts without the button in three cases: a flag stored by an earlier start of
        // this URL, the host's forceStart, or live status 4.
        return isStreamStarted() || livePushInterface.forceStart() || livePushInterface.getLiveStatus() == 4;
    }

    private boolean isStreamStarted() {
        // A URL never started reads false, the default value.
        return getSharedPreferences().getBoolean(MD5Util.MD5(getStreamUrl()), false);
    }

    @Override
    protected SurfaceHolder getVideoViewSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    protected void resetVideoView(int width, int height) {
        LogUtil.log(TAG, String.format("resetVideoView(%s,%s)", width, height));
        View view = getView();
        if (view != null) {
            LiveConfig config = livePushInterface.getConfig();
            if (config.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // The same orientation swap as in onViewCreated is applied here to the reported
                // size, which is then fitted into the fragment's current view size.
                ViewUtils.resetViewSize(mSurfaceView, width, height, view.getWidth(), view.getHeight(), true);
            } else {
                ViewUtils.resetViewSize(mSurfaceView, height, width, view.getWidth(), view.getHeight(), true);
            }
        }
    }

    public interface PartBLivePushInterface extends LivePushInterface {

        /**
         * Opens the live's teaching images, or tells the speaker there are none.
         */
        void onImageClick();
    }
}
