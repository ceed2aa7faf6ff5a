package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the home and list pages: the views are built in onCreateView, the data is loaded the
 * first time the page is shown to the user. A page counts as shown when its view exists, its user
 * visible hint is set (a ViewPager clears it for the pages beside the current one) and it is not
 * hidden (a host that switches pages with show/hide). Requests added with addSubscription are
 * cancelled when the fragment is destroyed.
 */
public abstract class BaseLazyFragment extends Fragment {

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private boolean viewCreated;
    private boolean dataInitiated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        viewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // A new view comes without data, so the next showing loads it again.
        viewCreated = false;
        dataInitiated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void dispatchVisible() {
        if (viewCreated && getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    /**
     * Called every time the page is shown; the first call after the view was built loads the data.
     */
    protected void onVisible() {
        if (!dataInitiated) {
            dataInitiated = true;
            initData();
        }
    }

    /**
     * A null subscription (a call that did not start) is ignored.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setDefaultFragmentTitle(String title);
}
