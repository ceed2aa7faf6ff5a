/*
 * Observer base class that can show a progress dialog while a request runs and hide it when the
 * stream completes or fails.
 */
package com.norrivia.medassn.api;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.medassn.base.ActivityStackManager;
import com.norrivia.medassn.utils.MedassnDialogUitl;

public abstract class SimpleObserver<T> extends ResonseObserver<T> {
    /**
     * Set only by the one-argument constructor. The no-argument constructor leaves it false, so no
     * dialog is shown or hidden.
     */
    private boolean isShowProgress;
    public SimpleObserver(){}
    public SimpleObserver(boolean isShowProgress){
        this.isShowProgress=isShowProgress;
        // The dialog appears on ActivityStackManager's current activity when the observer is
        // constructed, not when it is subscribed.
        if(isShowProgress){
            MedassnDialogUitl.showProgressDialog(ActivityStackManager.getInstance().currentActivity());
        }
    }
    @Override
    public void onCompleted() {
        // Unlike onError, this does not call the superclass method.
        if(isShowProgress){
            MedassnDialogUitl.hideProgressDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(isShowProgress){
            MedassnDialogUitl.hideProgressDialog();
        }
        super.onError(e);
    }
}
