package com.norrivia.live.ui;

import java.util.Observable;

/**
 * Publishes the selected courseware page (a 0-based index, as an Integer) to the registered
 * fragments.
 */
public class PageObservable extends Observable {

    /**
     * With true, setting the index that is already selected notifies the observers again, so a
     * page the user has scrolled away from is brought back.
     */
    private final boolean notifySamePage;
    private int pageIndex = -1;

    public PageObservable(boolean notifySamePage) {
        this.notifySamePage = notifySamePage;
    }

    public void setPageIndex(int pageIndex) {
        if (pageIndex == this.pageIndex && !notifySamePage) {
            return;
        }
        this.pageIndex = pageIndex;
        setChanged();
        notifyObservers(pageIndex);
    }
}
