package com.norrivia.base.api;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for API calls. Subclasses supply onCompleted and onNext; onError logs the failure and
 * subclasses that override it call super.onError first.
 */
public abstract class ResonseObserver<T> extends Subscriber<T> {

    private static final String TAG = "ResonseObserver";

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed: " + e, e);
    }
}
