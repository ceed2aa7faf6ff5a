/*
 * Fetches purchase details for a video or a live meeting and returns each as an Observable of
 * VideoOrderInfo. Each method puts its one id in a map and passes it, with an action name, to
 * Request.getParams. The reply goes to the video or meeting endpoint, and MapParseResult maps it
 * into VideoOrderInfo.
 */
package com.norrivia.medassn.api;

import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.medassn.entities.video.VideoOrderInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频类 数据接口
 */
public class VideoDao {

    /**
     * 获取视频购买详情
     */
    public static Observable<VideoOrderInfo> preparesignupvideo_v1_1(String videoid) {
        Map<String, String> map = new HashMap<>();
        map.put("videoid", videoid);
        // subscribeOn(Schedulers.io()) runs the request on the IO pool, and observeOn delivers
        // each result on the Android main thread, so subscribers can update views directly.
        return ApiProvides.getApi().video(Request.getParams("preparesignupvideo_v1_1", map))
                .map(new MapParseResult<>(VideoOrderInfo.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频直播购买详情
     */
    public static Observable<VideoOrderInfo> prepareMeetingPay(String meetingId) {
        Map<String, String> params = new HashMap<>();
        params.put("meetingId",meetingId);
        return ApiProvides.getApi().meeting(Request.getParams("prepareMeetingPay",params))
                .map(new MapParseResult<>(VideoOrderInfo.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
