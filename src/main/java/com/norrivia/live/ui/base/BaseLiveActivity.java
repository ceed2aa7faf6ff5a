/*
 * Shows and hides a full-screen loading overlay in the activity's root view. The overlay is
 * inflated once on first use, swallows touches while shown, and is laid out below the action bar
 * view when one exists. Show and hide both check whether the overlay already has a parent, so
 * repeated calls do nothing.
 */
package com.norrivia.live.ui.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrivia.live.R;

public abstract class BaseLiveActivity extends BaseUIActivity {
    private View loadingView;

    public BaseLiveActivity() {
    }

    /**
     * Lazily creates the overlay through setLoadingView on first call and returns the same
     * instance afterwards, so show and hide always add and remove one shared view.
     */
    public View getLoadingView() {
        if (this.loadingView == null) {
            this.loadingView = this.setLoadingView();
        }

        return this.loadingView;
    }

    /**
     * Subclasses may override this to supply a different overlay. The view is inflated with no
     * parent, so its layout params come from showLoadingView when it is added.
     */
    protected View setLoadingView() {
        View loadingView = this.getLayoutInflater().inflate(R.layout.view_loading, null);
        // Swallow touches so the content below the loading overlay cannot be used
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return loadingView;
    }

    public final void showLoadingView() {
        // The overlay sits under the action bar when there is one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (this.getMyActionBarView() == null) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, this.getMyActionBarView().getId());
        }

        // The parent check keeps a second call from adding a view that is already attached, which
        // addView would reject with an exception.
        if (this.getMyRootView() != null && this.getLoadingView() != null && this.getLoadingView().getParent() == null) {
            this.getMyRootView().addView(this.getLoadingView(), params);
        }

    }

    public final void hideLoadingView() {
        // Only removes the overlay when it is attached, so calling this without a matching show is
        // harmless.
        if (this.getMyRootView() != null && this.getLoadingView() != null && this.getLoadingView().getParent() != null) {
            this.getMyRootView().removeView(this.getLoadingView());
        }

    }
}
