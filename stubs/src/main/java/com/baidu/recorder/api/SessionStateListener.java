// Stand-in for Baidu recorder SDK's com.baidu.recorder.api.SessionStateListener (push session events).
package com.baidu.recorder.api;

/**
 * Status 0 means success. Errors are negative codes.
 */
public interface SessionStateListener {
    void onSessionPrepared(int status);

    void onSessionStarted(int status);

    void onSessionStopped(int status);

    void onSessionError(int error);
}
