/*
 * One lazily created instance holds a single subject; send pushes into it and toObservable returns
 * that same subject, so a subscriber sees only objects sent after it subscribed.
 */
package com.norrivia.base.app;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: send posts an object to everyone subscribed to toObservable at that moment.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    /**
     * Serializing the subject lets send be called from several threads at once while subscribers
     * still get one event at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void send(Object o) {
        bus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
