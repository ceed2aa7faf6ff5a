package com.norrivia.live.ui.base;

import android.support.annotation.NonNull;

import com.norrivia.live.entity.LiveConfig;

/**
 * What every live fragment needs from its host: the stream to push or play and the encoder
 * settings.
 */
public interface LiveInterface {

    @NonNull
    String getStreamUrl();

    @NonNull
    LiveConfig getConfig();
}
