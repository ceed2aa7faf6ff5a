// Stand-in for Baidu recorder SDK's com.baidu.recorder.api.LiveSessionHW (hardware-encoder session);
// behaves as the stand-in LiveSession.
package com.baidu.recorder.api;

import android.content.Context;

public class LiveSessionHW extends LiveSession {
    public LiveSessionHW(Context context, LiveConfig config) {
        super(context, config);
    }
}
