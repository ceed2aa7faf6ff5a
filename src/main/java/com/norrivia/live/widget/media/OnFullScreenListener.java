package com.norrivia.live.widget.media;

/**
 * Asked to enter (true) or leave (false) full screen.
 */
public interface OnFullScreenListener {
    void onFullScreen(boolean isFullScreen);
}
