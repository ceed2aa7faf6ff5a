/*
 * Collects playback positions for a video on disk and uploads them in batches. Each intent carries
 * a video id, a position, a duration and a force flag. When both position and duration are
 * non-zero, the position is appended to a JSON list cached in a per-video file. Once the list
 * reaches SPACE entries, or the force flag is set, the whole list is sent through
 * VideoDao.videowatch_v1_1. A successful response clears the file and sends the
 * ACTION_UPDATE_VIDEO_PLAY_HISTORY local broadcast. IntentService handles the intents one at a
 * time on its worker thread.
 */
package com.norrivia.course.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.app.utils.FileCacheUtils;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.VideoStatistic;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 视频观看统计
 */
public class VideoStatisticIntentService extends IntentService {
    public static final String ACTION_UPDATE_VIDEO_PLAY_HISTORY = "com.norrivia.course.action.update.video.play.history";

    public static final String VIDEO_ID = "video_id";
    public static final String DURATION = "duration";
    public static final String IS_FORE_COMMIT = "is_fore_commit";
    public static final String CURRENT_POSITION = "current_position";
    /**
     * Sent as the statistic's spacing; no calculation here uses it.
     */
    public static final int DIVISION = 10;
    /**
     * Batch threshold. With 11 cached entries, the next report makes 12 and all 12 are sent.
     */
    public static final int SPACE = 12;
    private Gson gson = new Gson();
    /**
     * Set by each onHandleIntent and read again in uploadObserver after a successful upload, to
     * pick which file to clear.
     */
    private String video_id;

    public VideoStatisticIntentService() {
        super("VideoStatisticIntentService");
    }

    public VideoStatisticIntentService(String name) {
        super(name);
    }

    /**
     * Builds the intent whose extras onHandleIntent reads back. Int extras that are missing
     * default to 0 there, which skips recording.
     */
    public static Intent getVideoStatisticIntentService(Context context, String video_id, int current_position, int duration, boolean is_fore_commit) {
        Intent intent = new Intent(context, VideoStatisticIntentService.class);
        intent.putExtra(VIDEO_ID, video_id);
        intent.putExtra(CURRENT_POSITION, current_position);
        intent.putExtra(DURATION, duration);
        intent.putExtra(IS_FORE_COMMIT, is_fore_commit);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        video_id = intent.getStringExtra(VIDEO_ID);
        int current_position = intent.getIntExtra(CURRENT_POSITION, 0);
        int duration = intent.getIntExtra(DURATION, 0);
        boolean isForeCommit = intent.getBooleanExtra(IS_FORE_COMMIT, false);
        LogDebug.d(String.format("current_position:%s  duration:%s  isForeCommit:%s", current_position, duration, isForeCommit));

        // A zero position or duration, including a missing extra, records nothing and skips the
        // upload even when it is forced.
        if (current_position != 0 && duration != 0) {
            List<Integer> videoStatisticList = getVideoStatisticList(video_id);
            videoStatisticList.add(current_position);
            //保存访问记录
            setVideoStatisticList(video_id, videoStatisticList);

            // The list is saved before this check. If the upload fails, the positions stay cached
            // and are sent again with the next batch.
            if ((videoStatisticList.size() >= SPACE) || isForeCommit) {
                VideoStatistic videoStatistic = new VideoStatistic();
                videoStatistic.setVideoid(video_id);
                videoStatistic.setCounttime(videoStatisticList);
                // watchsecond carries only the latest position, while counttime carries the full
                // list.
                videoStatistic.setWatchsecond(current_position);
                videoStatistic.setSpacing(DIVISION);
                LogDebug.d("" + videoStatistic);
                VideoDao.videowatch_v1_1(videoStatistic).subscribe(uploadObserver);
            }
        }
    }

    /**
     * 读取本地保存的视频观看记录
     */
    private List<Integer> getVideoStatisticList(String video_id) {
        List<Integer> videoStatisticList = new ArrayList<>();
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        String fileName = getVideoStatisticFileName(video_id);
        String json = FileCacheUtils.get(getApplicationContext(), fileName);
        // An empty string, which is what a cleared cache holds after a successful upload, yields
        // an empty list.
        if (!TextUtils.isEmpty(json)) {
            List<Integer> localList = gson.fromJson(json, type);
            videoStatisticList.addAll(localList);
        }
        return videoStatisticList;
    }

    /**
     * 保存视频观看记录，list 为 null 时清空
     */
    private void setVideoStatisticList(String video_id, List<Integer> list) {
        String fileName = getVideoStatisticFileName(video_id);
        // The file is overwritten with an empty string rather than removed, and
        // getVideoStatisticList reads that as no entries.
        if (list == null) {
            FileCacheUtils.save(getApplicationContext(), fileName, "");
        } else {
            String json = gson.toJson(list);
            FileCacheUtils.save(getApplicationContext(), fileName, json);
        }
    }

    private String getVideoStatisticFileName(String videoId) {
        // One cache file per video id, e.g. id 42 maps to video_history_42.
        return String.format("video_history_%s", videoId);
    }

    private Observer<EmptyEntity> uploadObserver = new Observer<EmptyEntity>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(EmptyEntity emptyEntity) {
            //上传成功，清空本地记录
            setVideoStatisticList(video_id, null);
            // The broadcast carries no extras, so receivers only learn that the history changed.
            Intent i = new Intent();
            i.setAction(ACTION_UPDATE_VIDEO_PLAY_HISTORY);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        }
    };
}
