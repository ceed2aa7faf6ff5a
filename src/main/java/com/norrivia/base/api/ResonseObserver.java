package com.norrivia.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norrivia.exception.ResponseException;

import rx.Observer;

/**
 * Observer for API calls. Subclasses supply onCompleted and onNext; onError logs the failure,
 * shows the server's message when the server refused the request, and subclasses that override it
 * call super.onError first. One instance may serve several requests.
 */
public abstract class ResonseObserver<T> implements Observer<T> {

    private static final String TAG = "ResonseObserver";

    private static Context context;

    /**
     * The app's context, set once at start, for showing the server's messages.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    @Override
    public void onError(final Throwable e) {
        Log.e(TAG, "request failed: " + e, e);
        if (e instanceof ResponseException && context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
