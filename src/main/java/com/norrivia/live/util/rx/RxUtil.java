package com.norrivia.live.util.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RxUtil {

    /**
     * Requests closer together than this are filtered out.
     */
    private static final long FILTER_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5);
    private static long lastEmitTime;

    /**
     * Emits the current time once, on the subscribing thread, unless an observable made here
     * emitted less than FILTER_INTERVAL_MILLIS ago; then it completes without emitting. Repeated
     * requests (for example each time a control bar shows) are thereby limited to one per interval.
     */
    public static Observable<Long> getFilterObservable() {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return System.currentTimeMillis();
            }
        }).filter(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long now) {
                synchronized (RxUtil.class) {
                    if (now - lastEmitTime < FILTER_INTERVAL_MILLIS) {
                        return false;
                    }
                    lastEmitTime = now;
                    return true;
                }
            }
        });
    }
}
