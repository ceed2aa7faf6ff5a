// Stand-in for Baidu recorder SDK's com.baidu.recorder.api.LiveSessionSW (software-encoder session);
// behaves as the stand-in LiveSession.
package com.baidu.recorder.api;

import android.content.Context;

public class LiveSessionSW extends LiveSession {
    public LiveSessionSW(Context context, LiveConfig config) {
        super(context, config);
    }
}
