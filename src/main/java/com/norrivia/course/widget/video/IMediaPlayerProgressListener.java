package com.norrivia.course.widget.video;

/**
 * Description: 进度调
 * <br/>
 * <br/>
 */
public interface IMediaPlayerProgressListener {
    /**
     * Receives the current position and the buffered amount, both as int.
     */
    void onProgressChanged(int currentDuration, int bufferDuration);
}
