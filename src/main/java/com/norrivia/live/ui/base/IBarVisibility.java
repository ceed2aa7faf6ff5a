package com.norrivia.live.ui.base;

/**
 * Shows or hides the host's top bar along with a player's controls.
 */
public interface IBarVisibility {

    void onBarShow();

    void onBarHide();
}
