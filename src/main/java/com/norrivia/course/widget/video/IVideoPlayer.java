package com.norrivia.course.widget.video;

/**
 * Description: 播放器控制接口，供播放控制器调用
 * <br/>
 * Times are in milliseconds; getDuration returns -1 while the duration is not known yet.
 */
public interface IVideoPlayer {

    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);
}
