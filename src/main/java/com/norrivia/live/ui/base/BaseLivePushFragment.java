/*
 * Runs a live push session on the Baidu recorder SDK for a fragment whose subclass supplies the
 * preview surface and resizes the video view. initRTMPSession builds the session in
 * onActivityCreated. Every SDK callback, success or error code, becomes a message on mHandler, and
 * handleMessage routes it to one overridable handle method. Those methods keep isSessionReady,
 * isConnecting, isSessionStarted and needRestartAfterStopped in step: a restart is a stop followed
 * by a new start when the stopped event arrives, while a plain stop ends in destroyRtmpSession.
 * The chosen camera facing is saved per stream URL in shared preferences.
 */
package com.norrivia.live.ui.base;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.LiveSessionHW;
import com.baidu.recorder.api.LiveSessionSW;
import com.baidu.recorder.api.SessionStateListener;
import com.norrivia.live.entity.LiveConfig;
import com.norrivia.live.util.LogUtil;
import com.norrivia.utils.MD5Util;

import java.util.Locale;

public abstract class BaseLivePushFragment extends BaseLiveFragment {

    private static final String TAG = "BaseLivePushFragment";

    /**
     * Positive event ids share the Message.what space with the negative SDK error codes that
     * onSessionError forwards unchanged, so a new id must not equal any code handled in the
     * switch.
     */
    private static final int UI_EVENT_RECORDER_CONNECTING = 0;
    private static final int UI_EVENT_RECORDER_CONNECTED = 1;
    private static final int UI_EVENT_SESSION_PREPARED = 2;
    private static final int UI_EVENT_RECORDER_STARTED = 3;
    private static final int UI_EVENT_RECORDER_STOPPED = 4;
    private static final int UI_EVENT_RECONNECT_SERVER = 6;
    private static final int UI_EVENT_RESIZE_CAMERA_PREVIEW = 9;
    /**
     * Formatted with the MD5 of the stream URL to build the shared-preference key for the camera
     * facing, so each URL keeps its own choice.
     */
    protected static final String CAMERA_FACING_FORMAT = "%s_camera_facing";
    private LiveSession mLiveSession;  // 流输出组件
    /**
     * Dispatch table for every queued event. It always returns true, so the message counts as
     * handled whatever its what value, and a value with no case does nothing.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case UI_EVENT_RECORDER_CONNECTING:
                    handleSessionConnecting();
                    break;

                case UI_EVENT_SESSION_PREPARED:
                    // 流输出组件创建完毕
                    handleSessionPrepared();
                    break;

                case UI_EVENT_RECORDER_STARTED:
                    // 流发布开始
                    handleSessionStarted();
                    break;

                case UI_EVENT_RECORDER_STOPPED:
                    // 流发布停止
                    handleSessionStopped();
                    break;

                // The negative cases are SDK error codes passed straight through from
                // onSessionError.
                case -1:
                    // 流输出组件创建失败
                    handleSessionPrepareFailed();
                    break;

                case -2:
                    // 网络连接失败，重连服务器
                    handleConnectToServerFailed();
                    break;

                case UI_EVENT_RECONNECT_SERVER:
                    // 重连服务器
                    handleReconnectionServer();
                    break;

                case -3:
                    // 与服务器断开连接失败
                    handleDisconnectFromServerFailed();
                    break;

                case -104:
                case -32:
                    // 服务器错误，重新推流
                    handleServerError();
                    break;

                case -6:
                    // 未知导致的编码线程退出错误，重新推流
                    handleUnknownStreamingError();
                    break;

                case -35:
                    // 发布流中网络不稳定
                    handleWeakConnection();
                    break;

                case -110:
                    // 网络连接超时，断开连接，重连服务器
                    handleConnectionTimeout();
                    break;

                case -4:
                    // 打开麦克风失败
                    handleOpenMicFailed();
                    break;

                case -5:
                    // 打开摄像头失败
                    handleOpenCameraFailed();
                    break;

                case UI_EVENT_RESIZE_CAMERA_PREVIEW:
                    // 预览画面大小不符合预期效果，需对其重新设置
                    handleResizeCameraPreView();
                    break;
            }
            return true;
        }
    };
    /**
     * Counts reconnect attempts in handleReconnectionServer and goes back to zero each time the
     * reconnect toast is shown.
     */
    private int mRestartCount; // 推流重试次数
    /**
     * Only incremented, in handleWeakConnection; nothing in this class resets it.
     */
    private int mWeakConnectionHintCount; // 推流网络弱提示次数
    /**
     * Built from mHandlerCallback, which must stay declared above this field: Java runs field
     * initializers in order, so moving the callback below would hand LiveHandler a null.
     */
    private final Handler mHandler = new LiveHandler(mHandlerCallback);
    /*
     * 是否已经收到当前需要重启推流的请求
     */
    private boolean needRestartAfterStopped;

    /**
     * Turns SDK callbacks into handler messages. A nonzero status on prepare, start or stop is
     * only logged, so no handle method runs for that failure.
     */
    private final SessionStateListener sessionStateListener = new SessionStateListener() {

        @Override
        public final void onSessionPrepared(int status) {
            if (status == 0) {
                dispatchEvent(UI_EVENT_SESSION_PREPARED);
            } else {
                LogUtil.log(TAG, "Prepare Streaming failed!");
            }
        }

        @Override
        public final void onSessionStarted(int status) {
            if (status == 0) {
                dispatchEvent(UI_EVENT_RECORDER_STARTED);
            } else {
                LogUtil.log(TAG, "Starting Streaming failed!");
            }
        }

        @Override
        public final void onSessionStopped(int status) {
            if (status == 0) {
                dispatchEvent(UI_EVENT_RECORDER_STOPPED);
            } else {
                LogUtil.log(TAG, "Stopping Streaming failed!");
            }
        }

        @Override
        public final void onSessionError(int error) {
            // The raw error code becomes the message what and is matched by the negative cases in
            // handleMessage.
            dispatchEvent(error);
        }
    };
    private int mCurrentCamera;
    private boolean isSessionReady;
    private boolean isConnecting;
    private boolean isSessionStarted;
    private boolean called;

    {
        isSessionReady = false;
        isConnecting = false;
        isSessionStarted = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the facing saved by onSwitchCamera for this stream URL. With nothing saved it
        // defaults to the opposite of the configured camera, e.g. a configured CAMERA_FACING_BACK
        // gives CAMERA_FACING_FRONT.
        mCurrentCamera = getSharedPreferences().getInt(String.format(Locale.CHINA, CAMERA_FACING_FORMAT, MD5Util.MD5(getStreamUrl())),
                getConfig().getCamera() == Camera.CameraInfo.CAMERA_FACING_BACK ?
                        Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化流输出组件
        initRTMPSession();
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
        // 销毁流输出组件
        stopRTMPSession();
        super.onDestroy();
    }

    protected void initRTMPSession() {
        LogUtil.log(TAG, "Calling initRTMPSession...");

        // SDK camera orientation is 2 when the config orientation is 1 and 1 otherwise; e.g. a
        // config orientation of 0 yields 1.
        int orientationInt = 1;
        LiveConfig config = getConfig();
        boolean isLandscape = (config.getOrientation() == 1);
        if (isLandscape) {
            orientationInt = 2;
        }

        // 配置参数
        final com.baidu.recorder.api.LiveConfig liveConfig = new com.baidu.recorder.api.LiveConfig.Builder()
                .setCameraId(getCurrentCamera())     // 0表示后置摄像头，1表示前置摄像头
                .setCameraOrientation(orientationInt) // 摄像头方向
                .setVideoWidth(config.getVideoWidth()) // 输出分辨率宽
                .setVideoHeight(config.getVideoHeight())   // 输出分辨率高
                .setVideoFPS(config.getFps())            // 输出帧率
                .setInitVideoBitrate(config.getVideoBitrate()) // 初始的速率
                .setAudioBitrate(config.getAudioBitrate())
                .setAudioSampleRate(44100)
                .setGopLengthInSeconds(2)     // I帧间隔
                .build();

        // API 18 and later get LiveSessionHW, older devices LiveSessionSW. The rest of the class
        // uses either one only through the LiveSession type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mLiveSession = new LiveSessionHW(getContext(), liveConfig);
        } else {
            mLiveSession = new LiveSessionSW(getContext(), liveConfig);
        }
        // 设置SessionStateListener，监听SDK产生的事件
        mLiveSession.setStateListener(sessionStateListener);

        // 设置预览SurfaceHolder
        mLiveSession.bindPreviewDisplay(getVideoViewSurfaceHolder());

        // 准备流输出组件
        mLiveSession.prepareSessionAsync();
    }

    /**
     * Every event, including those raised by the handle methods themselves, goes through the
     * handler queue instead of being handled inline.
     */
    private void dispatchEvent(int event) {
        dispatchEventDelayed(event, 0);
    }

    private void dispatchEventDelayed(int event, long delay) {
        mHandler.sendEmptyMessageDelayed(event, delay);
    }

    /**
     * 开始连接服务，发布直播数据
     */
    protected void startRTMPSession() {
        LogUtil.log(TAG, "startRTMPSession()");
        String streamUrl = getStreamUrl();
        // Does nothing until handleSessionPrepared has set isSessionReady and the URL is
        // non-empty; a call made before that is not kept for later.
        if (!isSessionReady || TextUtils.isEmpty(streamUrl)) {
            LogUtil.log(TAG, String.format("isSessionReady=%s, streamUrl=%s", isSessionReady, streamUrl));
            return;
        }

        // While already connecting or live, this call stops the stream instead of starting one.
        // handleSessionStopped then decides what follows: it restarts only if
        // needRestartAfterStopped is set, and otherwise destroys the session.
        if (isConnecting || isSessionStarted) {
            if (mLiveSession.stopRtmpSession()) {
                Log.i(TAG, "Stopping Streaming in right state!");
            } else {
                Log.e(TAG, "Stopping Streaming in wrong state!");
            }
            // Both branches queue the connecting event, so isConnecting becomes true even on the
            // stop path or when the SDK rejected the call.
            dispatchEvent(UI_EVENT_RECORDER_CONNECTING);
        } else {
            if (mLiveSession.startRtmpSession(streamUrl)) {
                LogUtil.log(TAG, "Starting Streaming in right state!");
            } else {
                LogUtil.log(TAG, "Starting Streaming in wrong state!");
            }
            dispatchEvent(UI_EVENT_RECORDER_CONNECTING);
        }
    }

    /**
     * 停止连接服务，可能是暂停，也可能是结束，主要是销毁组件
     */
    protected void stopRTMPSession() {
        // Drops every pending message and posted runnable, including delayed reconnects and
        // restarts, so none fire after teardown. A restart already asked for is dropped too.
        mHandler.removeCallbacksAndMessages(null);
        needRestartAfterStopped = false;
        // A started session is only stopped here; it is destroyed when the stopped event arrives.
        // An idle session, prepared or still preparing, is destroyed at once.
        if (isSessionStarted) {
            mLiveSession.stopRtmpSession();
        } else if (mLiveSession != null) {
            LogUtil.log(TAG, "destroyRtmpSession");
            mLiveSession.destroyRtmpSession();
            // With the field nulled, restartRTMPSession returns early, and streaming again needs a
            // fresh initRTMPSession.
            mLiveSession = null;
            isSessionReady = false;
        }
    }

    /**
     * 重新开始连接服务
     */
    private void restartRTMPSession() {
        // The flag is set before the readiness check. handleSessionStopped clears it when it
        // restarts or tears down, and stopRTMPSession when the fragment goes.
        needRestartAfterStopped = true;
        // Without a prepared session no stop is issued, so the flag only matters if a stopped
        // event arrives later.
        if (!isSessionReady || mLiveSession == null) {
            return;
        }
        // 停止推流，然后再重新推流
        mLiveSession.stopRtmpSession();
    }

    /**
     * 处理_提示远程服务连接中事件
     */
    protected void handleSessionConnecting() {
        // Cleared again by the started, stopped, connect-failed and disconnect-failed handlers.
        isConnecting = true;
    }

    /**
     * 处理_流输出组件准备完毕事件
     */
    protected void handleSessionPrepared() {
        LogUtil.log(TAG, "handleSessionPrepared()");
        isSessionReady = true;
        // 实际分辨率有可能和设置的不一样，可以通过 getAdaptedVideoWidth()  getAdaptedVideoHeight()
        // 这两个方法取得实际的值
        int realWidth = mLiveSession.getAdaptedVideoWidth();
        int realHeight = mLiveSession.getAdaptedVideoHeight();
        // If either adapted dimension differs from the configured one, the resize event is queued;
        // its handler passes the adapted size to resetVideoView.
        if (realHeight != getConfig().getVideoHeight() || realWidth != getConfig().getVideoWidth()) {
            dispatchEvent(UI_EVENT_RESIZE_CAMERA_PREVIEW);
        }

        // The start call runs synchronously, so it is issued before the queued resize event is
        // handled.
        if (isAutoStart()) {
            startRTMPSession();
        }
    }

    /**
     * 处理_流发布开始事件
     */
    protected void handleSessionStarted() {
        LogUtil.log(TAG, "handleSessionStarted()");
        isConnecting = false;
        isSessionStarted = true;
        dispatchEvent(UI_EVENT_RECORDER_CONNECTED);
    }

    /**
     * 处理_远程服务断开事件
     */
    protected void handleSessionStopped() {
        LogUtil.log(TAG, "handleSessionStopped()");
        isConnecting = false;
        isSessionStarted = false;
        // A restart needs both the flag and a prepared session. Every path clears the flag, so one
        // restart request yields at most one restart.
        if (needRestartAfterStopped && isSessionReady) {
            needRestartAfterStopped = false;
            startRTMPSession();
        } else {
            LogUtil.log(TAG, "Stopping Streaming succeeded!");
            needRestartAfterStopped = false;
            // Skipped when the session is no longer prepared, e.g. after stopRTMPSession has
            // already destroyed it.
            if (isSessionReady) {
                // 停止会话之后销毁SDK
                // 重新需要使用该SDK的话需要重新创建
                mLiveSession.destroyRtmpSession();
                mLiveSession = null;
                isSessionReady = false;
            }
        }
    }

    /**
     * 处理_预览画面大小不符合预期效果，需对其重新设置
     */
    protected void handleResizeCameraPreView() {
        // 实际分辨率有可能和设置的不一样，可以通过 getAdaptedVideoWidth()  getAdaptedVideoHeight()
        // 这两个方法取得实际的值
        LogUtil.log(TAG, "handleResizeCameraPreView",
                mLiveSession.getAdaptedVideoWidth(), mLiveSession.getAdaptedVideoHeight());
        resetVideoView(mLiveSession.getAdaptedVideoWidth(), mLiveSession.getAdaptedVideoHeight());
    }

    /**
     * Called from initRTMPSession during onActivityCreated, so the subclass must be able to supply
     * its preview holder by then.
     */
    protected abstract SurfaceHolder getVideoViewSurfaceHolder();

    /**
     * Receives the SDK's adapted output size, which can differ from the configured size.
     */
    protected abstract void resetVideoView(int videoWidth, int videoHeight);

    /**
     * 处理_流输出组件产生失败的事件，此时必须退出重试
     */
    protected void handleSessionPrepareFailed() {
        // 提示后退出当前Activity
        Toast.makeText(getContext(), "初始化失败，请退出重试！", Toast.LENGTH_SHORT).show();
        LogUtil.log(TAG, "handleSessionPrepareFailed()");
        // Finishing the host activity destroys this fragment, and onDestroy then stops or destroys
        // the session.
        getActivity().finish();
    }

    protected void handleConnectToServerFailed() {
        LogUtil.log(TAG, "Error occurred while connecting to server!");
        isConnecting = false;
        isSessionStarted = false;
        // The flags are cleared first so the delayed startRTMPSession takes the start branch, not
        // the stop branch. The reconnect fires 2000 ms later unless stopRTMPSession clears the
        // queue first.
        dispatchEventDelayed(UI_EVENT_RECONNECT_SERVER, 2000);
    }

    /**
     * 处理_重连服务事件
     */
    protected void handleReconnectionServer() {
        LogUtil.log(TAG, "Reconnecting to server... url=" + getStreamUrl());
        // The post-increment compares the old value. Calls one to six see 0 to 5 and stay silent;
        // the seventh sees 6, shows the toast and resets the count. So the hint appears on every
        // seventh reconnect.
        if (mRestartCount++ > 5) {
            Toast.makeText(getContext(), "网络不稳定，正在重连！", Toast.LENGTH_SHORT).show();
            mRestartCount = 0;
        }
        startRTMPSession();
    }

    /**
     * 处理_服务器错误事件
     */
    protected void handleServerError() {
        LogUtil.log(TAG, "handleServerError()");
        Toast.makeText(getContext(), "服务器错误，正在重试！", Toast.LENGTH_SHORT).show();
        restartRTMPSession();
    }

    /**
     * 处理_连接超时事件
     */
    protected void handleConnectionTimeout() {
        LogUtil.log(TAG, "handleConnectionTimeout()");
        restartRTMPSession();
    }

    /**
     * 处理_弱连接提示事件
     */
    protected void handleWeakConnection() {
        LogUtil.log(TAG, "handleWeakConnection()");
        // 提示次数达5次或者5次以上时，需要提示用户当前网络不稳定
        mWeakConnectionHintCount++;
        // Triggers from the fifth weak event on. Because the counter is never reset, every later
        // weak event also shows the toast and restarts.
        if (mWeakConnectionHintCount > 4) {
            Toast.makeText(getContext(), "当前网络不稳定", Toast.LENGTH_SHORT).show();
            // 网络不稳定时重新启动会话链接
            restartRTMPSession();
        }
    }

    /**
     * 处理_未知编码线程错误事件
     */
    protected void handleUnknownStreamingError() {
        LogUtil.log(TAG, "handleUnknownStreamingError()");

        // 重新开始推流
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartRTMPSession();
            }
        }, 1000);
    }

    /**
     * 处理_断开失败的事件
     */
    protected void handleDisconnectFromServerFailed() {
        LogUtil.log(TAG, "handleDisconnectFromServerFailed()");
        isConnecting = false;
        // Queues the stopped event so that handleSessionStopped runs as if the stop had succeeded,
        // then restarts or destroys the session.
        dispatchEvent(UI_EVENT_RECORDER_STOPPED);
    }

    /**
     * 处理_打开摄像头失败的事件
     */
    protected void handleOpenCameraFailed() {
        LogUtil.log(TAG, "handleOpenCameraFailed()");
        Toast.makeText(getActivity(), "摄像头打开失败！请确认您已开启相关硬件使用权限！", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * 处理_打开麦克风失败的事件
     */
    protected void handleOpenMicFailed() {
        LogUtil.log(TAG, "handleOpenMicFailed()");
        Toast.makeText(getContext(), "麦克风打开失败！请确认您已开启相关硬件使用权限后重试！", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    protected final void switchCamera() {
        // Needs a live mLiveSession; the field is null once the session has been destroyed.
        if (mLiveSession.canSwitchCamera()) {
            // The called flag makes sure any override of onSwitchCamera calls super. That call
            // toggles mCurrentCamera before the SDK is given the new facing below.
            called = false;
            onSwitchCamera();
            if (!called) {
                throw new RuntimeException("Fragment " + this
                        + " did not call through to super.onSwitchCamera()");
            }
            mLiveSession.switchCamera(getCurrentCamera());
        } else {
            Toast.makeText(getContext(), "抱歉！该分辨率下不支持切换摄像头！", Toast.LENGTH_SHORT).show();
        }
    }

    protected final int getCurrentCamera() {
        return mCurrentCamera;
    }

    protected void onSwitchCamera() {
        called = true;
        // Any value other than CAMERA_FACING_BACK switches to BACK.
        if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        // Saved under the same key that onCreate reads, so a new fragment for this stream URL
        // opens with this facing. apply writes in the background.
        getSharedPreferences().edit()
                .putInt(String.format(Locale.CHINA, CAMERA_FACING_FORMAT, MD5Util.MD5(getStreamUrl())),
                        mCurrentCamera)
                .apply();
    }

    public interface LivePushInterface extends LiveInterface {

        boolean forceStart();

        int getLiveStatus();

        void onStartSession();

    }

}
