package com.norrivia.base.ui;

import android.support.v7.app.AppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's activities: requests added with addSubscription are cancelled when the
 * activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    /** A null subscription (a call that did not start) is ignored. */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
