/*
 * Blocks a test while it keeps Robolectric's paused main looper running, so main-thread callbacks
 * fire while background threads finish. `until` polls a condition up to a fixed wall-clock limit,
 * and `first` builds on it to turn an Observable's first item or error into a plain return or
 * throw.
 */
package com.norrivia.medassn;

import android.os.Looper;


import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper run while the app's background work (network, disk) completes.
 */
public final class Await {

    private static final long TIMEOUT_MS = 15000;

    private Await() {
    }

    /** Runs the main looper until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        // The limit is wall-clock time, because the background work runs on real threads.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            // The condition is checked before any idling, so a condition that is already true
            // returns at once.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // A short sleep between looper passes gives background threads time to progress.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // Rethrows timeouts, and assertion failures from the condition, as they are, so they
            // are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Any other exception from the condition, or an interrupt during the sleep, becomes a
            // test failure.
            throw new AssertionError(e);
        }
    }

    /** Subscribes and returns the first item, or throws the Observable's error. */
    public static <T> T first(Observable<T> observable) throws Throwable {
        final AtomicReference<Object> result = new AtomicReference<>();
        // `first()` makes an Observable that completes without an item report
        // `NoSuchElementException`, so the wait below always ends with a result or an error.
        observable.first().subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Wrapping the error and the item apart lets a null item be told apart from no
                // answer yet, and lets an error be told apart from an item.
                result.set(new Failure(e));
            }

            @Override
            public void onNext(T t) {
                result.set(new Item(t));
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        if (result.get() instanceof Failure) {
            throw ((Failure) result.get()).error;
        }
        @SuppressWarnings("unchecked")
        T item = (T) ((Item) result.get()).item;
        return item;
    }

    /** Runs the main looper for a while, e.g. past a delayed start. */
    public static void idleFor(long ms) {
        // Runs tasks due within this much looper time; zero runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static class Failure {
        final Throwable error;

        Failure(Throwable error) {
            this.error = error;
        }
    }

    private static class Item {
        final Object item;

        Item(Object item) {
            this.item = item;
        }
    }
}
