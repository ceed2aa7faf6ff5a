package com.norrivia.live.widget.media;

/**
 * Receives the live room's viewer count, already formatted for display (for example "12人").
 */
public interface LivePersonNumListener {
    void onPersonNumChange(String personNum);
}
