package com.norrivia.live.ui.base;

import java.util.Observable;

/**
 * Tells the Q&A tab whether the badge on its filter button should show.
 */
public class LiveFaqNotifyObservale extends Observable {

    private boolean showNotify;

    public boolean isShowNotify() {
        return showNotify;
    }
}
