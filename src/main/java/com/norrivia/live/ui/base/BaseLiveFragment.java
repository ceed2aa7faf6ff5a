/*
 * Base fragment for live screens: on attach it opens the private "live_config" preferences and
 * binds the host context as a LiveInterface. The stream URL and LiveConfig are read from that host
 * on each call. A handler runs delayed tasks, and its queue is cleared when the view is destroyed.
 */
package com.norrivia.live.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.norrivia.live.entity.LiveConfig;
import com.norrivia.app.utils.Preconditions;

public abstract class BaseLiveFragment extends Fragment {
    protected static final String LIVE_CONFIG = "live_config";
    private Handler mHandler = new Handler();
    private SharedPreferences sharedPreferences;
    private LiveInterface liveInterface;

    public BaseLiveFragment() {
    }

    /**
     * The host must implement LiveInterface. Otherwise attaching fails at once with an
     * IllegalArgumentException naming both classes, rather than failing later on first use.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.sharedPreferences = context.getSharedPreferences(LIVE_CONFIG, Context.MODE_PRIVATE);

        try {
            this.liveInterface = (LiveInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must implement %s", context.getClass().getName(), LiveInterface.class.getName()), e);
        }
    }

    /**
     * Passing null drops every pending task posted through postDelayed, so none runs after the
     * view is gone.
     */
    public void onDestroyView() {
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected final SharedPreferences getSharedPreferences() {
        return this.sharedPreferences;
    }

    @NonNull
    protected String getStreamUrl() {
        // Asks the host on every call, so a changed URL is picked up on the next reset; the result
        // passes through Preconditions.checkNotNull.
        return Preconditions.checkNotNull(this.liveInterface.getStreamUrl());
    }

    @NonNull
    protected final LiveConfig getConfig() {
        return Preconditions.checkNotNull(this.liveInterface.getConfig());
    }

    /**
     * Defaults to true; the play fragment reads this in onPrepared to decide whether to start
     * playback on its own.
     */
    protected boolean isAutoStart() {
        return true;
    }

    protected final void postDelayed(Runnable task, long delay) {
        this.mHandler.postDelayed(task, delay);
    }
}
