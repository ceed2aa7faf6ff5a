/*
 * Static request builders for the course video endpoints. Each packs its arguments into a form
 * map, lets Request.getParams wrap them under an action name, posts them through the shared
 * CourseApi, and maps the Response into a typed entity with MapParseResult. Most calls subscribe
 * on the io scheduler and deliver on the Android main thread. getsharevideoinfo and
 * videowatch_v1_1 set no schedulers, so threading is left to the subscriber.
 * CourseApiProvides.create must already have run, because every call goes through getApi.
 */
package com.norrivia.course.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.course.entity.CreateFaq;
import com.norrivia.course.entity.FaqItem;
import com.norrivia.course.entity.SaveMessage;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.entity.VideoDetailWCPA;
import com.norrivia.course.entity.VideoHistory;
import com.norrivia.course.entity.VideoShareEntity;
import com.norrivia.course.entity.VideoStatistic;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDao {

    public static Observable<VideoDetail> videodetail(String videoid) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so MapParseResult
        // can deserialize into it.
        Type type = new TypeToken<VideoDetail>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoid);
        return CourseApiProvides.getApi().video(Request.getParams("videodetail", params)).map(new MapParseResult<VideoDetail>(type)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<VideoDetailWCPA> videodetail_v1_1(String videoid) {
        Type type = new TypeToken<VideoDetailWCPA>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoid);
        // Same endpoint and parameters as videodetail; only the action name and the result type
        // differ.
        return CourseApiProvides.getApi().video(Request.getParams("videodetail_v1_1", params)).map(new MapParseResult<VideoDetailWCPA>(type)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<VideoShareEntity> getsharevideoinfo(String videoid) {
        Type type = new TypeToken<VideoShareEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("videoid", videoid);
        return CourseApiProvides.getApi().video(Request.getParams("getsharevideoinfo", params)).map(new MapParseResult<VideoShareEntity>(type));
    }

    /**
     * Pages through the messages for the given id, which is sent as srcid, at a fixed page size of
     * 20. currentPage goes out as its decimal string, e.g. 3 becomes "3".
     */
    public static Observable<List<FaqItem>> getvideomessage(String liveid, int currentPage) {
        Type type = new TypeToken<List<FaqItem>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("srcid", liveid);
        params.put("pagesize", "20");
        params.put("pagenum", currentPage + "");
        return CourseApiProvides.getApi().videomsg(Request.getParams("getvideomessage", params)).map(new MapParseResult<List<FaqItem>>(type)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<SaveMessage> savemessage(CreateFaq params) {
        // The CreateFaq object itself is handed to Request.getParams instead of a map. SaveMessage
        // is not generic, so a plain Class is given to MapParseResult rather than a TypeToken.
        return CourseApiProvides.getApi().videomsg(Request.getParams("savemessage", params)).map(new MapParseResult(SaveMessage.class)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Page size and page number arrive as strings and are sent unchanged under pagesize and
     * pageno.
     */
    public static Observable<List<VideoHistory>> getvideowatch_v1_1(String pagesize, String pageno) {
        Type type = new TypeToken<List<VideoHistory>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", pagesize);
        params.put("pageno", pageno);
        return CourseApiProvides.getApi().video(Request.getParams("getvideowatch_v1_1", params)).map(new MapParseResult<List<VideoHistory>>(type)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<EmptyEntity> saveanswer(String qid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("qid", qid);
        params.put("content", content);
        return CourseApiProvides.getApi().videomsg(Request.getParams("saveanswer", params)).map(new MapParseResult(EmptyEntity.class)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<EmptyEntity> videowatch_v1_1(VideoStatistic videoStatistic) {
        // Posts the statistic object directly as the videowatch_v1_1 action.
        // VideoStatisticIntentService subscribes to it from its worker thread.
        return CourseApiProvides.getApi().video(Request.getParams("videowatch_v1_1", videoStatistic)).map(new MapParseResult(EmptyEntity.class));
    }
}
