/*
 * Base for fragments whose loading indicator belongs to the hosting activity. Both methods forward
 * to the activity when it is a BaseLiveActivity and otherwise do nothing. They are final, so
 * subclasses cannot change this forwarding.
 */
package com.norrivia.live.ui;

import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.live.ui.base.BaseUIFragment;

public abstract class BaseLiveFragment extends BaseUIFragment  {

    public final void showLoadingView(){
        if (getActivity() instanceof BaseLiveActivity) {
            BaseLiveActivity activity = (BaseLiveActivity) getActivity();
            if (activity != null) {
                activity.showLoadingView();
            }
        }
    }

    public final void hideLoadingView(){
        if (getActivity() instanceof BaseLiveActivity) {
            BaseLiveActivity activity = (BaseLiveActivity) getActivity();
            if (activity != null) {
                activity.hideLoadingView();
            }
        }
    }
}
