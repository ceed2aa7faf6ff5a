package com.norrivia.live.app;

import android.content.Context;

import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.ui.LiveActivity;

/**
 * Entry points the host app uses to open live screens.
 */
public class LiveIntent {

    /**
     * Opens the live room for an entity whose sign-up and audit checks the caller has done.
     */
    public static void startLive(Context context, LiveDetailEntity entity) {
        LiveActivity.startLive(context, entity);
    }
}
