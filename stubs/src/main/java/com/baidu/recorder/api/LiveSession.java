// Stand-in for Baidu recorder SDK's com.baidu.recorder.api.LiveSession (camera capture, encoding and
// RTMP push), written from the app's caller (BaseLivePushFragment). A plain stand-in: it opens no
// camera or microphone and sends nothing; it only walks the session states and reports them
// through SessionStateListener on the main thread.
package com.baidu.recorder.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

/**
 * States: created, prepared (after prepareSessionAsync), pushing (after startRtmpSession),
 * back to prepared (after stopRtmpSession), destroyed. The adapted video size is the configured
 * one.
 */
public abstract class LiveSession {
    private static final int STATE_CREATED = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PUSHING = 2;
    private static final int STATE_DESTROYED = 3;

    private final Context context;
    private final LiveConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SessionStateListener stateListener;
    private SurfaceHolder previewHolder;
    private int state = STATE_CREATED;
    private int cameraId;
    private String rtmpUrl;

    protected LiveSession(Context context, LiveConfig config) {
        this.context = context;
        this.config = config;
        this.cameraId = config.getCameraId();
    }

    public void setStateListener(SessionStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void bindPreviewDisplay(SurfaceHolder holder) {
        this.previewHolder = holder;
    }

    public void prepareSessionAsync() {
        if (state != STATE_CREATED) {
            return;
        }
        state = STATE_PREPARED;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onSessionPrepared(0);
            }
        });
    }

    /**
     * @return false when the session is not prepared, is already pushing, or the URL is empty
     */
    public boolean startRtmpSession(String url) {
        if (state != STATE_PREPARED || TextUtils.isEmpty(url)) {
            return false;
        }
        rtmpUrl = url;
        state = STATE_PUSHING;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onSessionStarted(0);
            }
        });
        return true;
    }

    /**
     * @return false when the session is not pushing
     */
    public boolean stopRtmpSession() {
        if (state != STATE_PUSHING) {
            return false;
        }
        rtmpUrl = null;
        state = STATE_PREPARED;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onSessionStopped(0);
            }
        });
        return true;
    }

    public void destroyRtmpSession() {
        state = STATE_DESTROYED;
        rtmpUrl = null;
        previewHolder = null;
        stateListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public int getAdaptedVideoWidth() {
        return config.getVideoWidth();
    }

    public int getAdaptedVideoHeight() {
        return config.getVideoHeight();
    }

    public boolean canSwitchCamera() {
        return true;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Reports on the main thread, after the current call has returned, as the SDK reports from its
     * own threads.
     */
    private void post(Runnable report) {
        if (stateListener != null) {
            mainHandler.post(report);
        }
    }
}
