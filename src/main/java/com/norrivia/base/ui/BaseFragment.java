package com.norrivia.base.ui;

import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: requests added with addSubscription are cancelled when the
 * fragment is destroyed.
 */
public class BaseFragment extends Fragment {

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    /** A null subscription (a call that did not start) is ignored. */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    @Override
    public void onDestroy() {
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
