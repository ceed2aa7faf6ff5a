/*
 * Hosts the broadcaster's camera preview on a SurfaceView and starts RTMP publishing through
 * BaseLivePushFragment. A SharedPreferences flag keyed by the MD5 of the stream URL records that
 * publishing for that URL has started. That flag decides whether the start button is shown, is set
 * when a session starts, and makes isAutoStart true on later visits. The preview is sized with
 * ViewUtils.resetViewSize: first into a 16:9 box as wide as the screen, and in resetVideoView into
 * the fragment's current size. The host must implement PartALivePushInterface, which supplies the
 * config, live status and force-start choice.
 */
package com.norrivia.live.ui.part_a;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.norrivia.live.util.LogUtil;
import com.norrivia.utils.MD5Util;

/**
 * APart——作为主播端的Fragment
 */
public class PartALivePushFragment extends BaseLivePushFragment {
    private static final String                                                             TAG        = "PartALivePushFragment";
    private PartALivePushInterface livePushInterface;
    private SurfaceView mSurfaceView;
    private                                                                                 View.OnClickListener       cameraSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switchCamera();
        }
    };
    private                                                                                 View                       btnStart;
    private                                                                                 View.OnClickListener       startClickListener        = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session is started before the flag write below, so startRTMPSession's own check
            // still finds the flag unset.
            startRTMPSession();
            getSharedPreferences().edit().putBoolean(MD5Util.MD5(getStreamUrl()), true).apply();
            view.setVisibility(View.GONE);
            // The host is notified last, after the button is hidden.
            livePushInterface.onStartSession();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            livePushInterface = (PartALivePushInterface) context;
        } catch (ClassCastException e) {
            // Rethrown as IllegalArgumentException naming both the host class and the required
            // interface, with the cast failure kept as the cause.
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), PartALivePushInterface.class.getName()), e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_live_push_fragment_part_a, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        //初始化时，设置宽高比
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        LiveConfig config = livePushInterface.getConfig();
        if (config.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait passes the configured width and height as they are, and landscape swaps
            // them. Both fit a box of screen width by 16:9 height: a width of 1080 gives
            // (int)(607.5 + 0.5) = 608.
            ViewUtils.resetViewSize(mSurfaceView, config.getVideoWidth(), config.getVideoHeight(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);
        } else {
            ViewUtils.resetViewSize(mSurfaceView, config.getVideoHeight(), config.getVideoWidth(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);
        }

        View ivLiveCameraBack = view.findViewById(R.id.btn_camera);
        ivLiveCameraBack.setOnClickListener(cameraSwitchClickListener);
        btnStart = view.findViewById(R.id.btn_start);
        // The start button is active only for a URL never started before and a status other than
        // 4; otherwise it is hidden at once.
        if (!getSharedPreferences().getBoolean(MD5Util.MD5(getStreamUrl()), false) && livePushInterface.getLiveStatus() != 4) {
            btnStart.setOnClickListener(startClickListener);
        } else {
            btnStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void startRTMPSession() {
        // Marks the URL as started and hides the button whichever caller starts the session, not
        // only the button click.
        if (!getSharedPreferences().getBoolean(MD5Util.MD5(getStreamUrl()), false)) {
            getSharedPreferences().edit().putBoolean(MD5Util.MD5(getStreamUrl()), true).apply();
            btnStart.setVisibility(View.GONE);
        }
        super.startRTMPSession();
    }

    @Override
    protected boolean isAutoStart() {
        // True if this URL was started before, if the host forces a start, or if the status is 4.
        return getSharedPreferences().getBoolean(MD5Util.MD5(getStreamUrl()), false) || livePushInterface.forceStart() || livePushInterface.getLiveStatus() == 4;
    }

    @Override
    protected SurfaceHolder getVideoViewSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    protected void resetVideoView(int width, int height) {
        LogUtil.log(TAG, String.format("resetVideoView(%s,%s)", width, height));
        View view = getView();
        // getView is null before the view exists and after it is destroyed; in those cases nothing
        // is resized.
        if (view != null) {
            // Sizes come from the fragment root as laid out now, and they are 0 before its first
            // layout. The same portrait/landscape swap as in onViewCreated applies.
            int activityWidth = view.getWidth();
            int activityHeight = view.getHeight();
            LiveConfig config = livePushInterface.getConfig();
            if (config.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                ViewUtils.resetViewSize(mSurfaceView, width, height, activityWidth, activityHeight, true);
            } else {
                ViewUtils.resetViewSize(mSurfaceView, height, width, activityWidth, activityHeight, true);
            }
        }
    }

    public interface PartALivePushInterface extends PartALiveInterface, LivePushInterface {
    }
}
