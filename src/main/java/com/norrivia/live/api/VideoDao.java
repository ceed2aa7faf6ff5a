/*
 * Does for recorded videos what LiveDao does for live broadcasts. Each method fills a parameter
 * map, passes it with a method name through Request.getParams, posts it to the video endpoint and
 * parses the Response with MapParseResult. getonevideo and getsharevideoinfo send an appid
 * alongside the videoid. The message list, comment and answer calls run on the io scheduler and
 * deliver on the Android main thread, while the other two leave scheduling to the caller.
 */
package com.norrivia.live.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.live.entity.CreateFaq;
import com.norrivia.live.entity.EmptyEntity;
import com.norrivia.live.entity.FaqItem;
import com.norrivia.live.entity.SaveMessage;
import com.norrivia.live.entity.VideoDetailEntity;
import com.norrivia.course.entity.VideoShareEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDao
{

    public static Observable<VideoDetailEntity> getonevideo(String appid,String videoid)
    {
        Type type = new TypeToken<VideoDetailEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("videoid", videoid);
        // Sends both appid and videoid; neither is checked for null before going into the map.
        return LiveApiProvides.getApi().video(Request.getParams("getonevideo", params)).map(new MapParseResult<VideoDetailEntity>(type));
    }

    /**
     * 传入videoid ，获取分享所需内容
     */
    public static Observable<VideoShareEntity> getsharevideoinfo(String appid,String videoid)
    {
        Type type = new TypeToken<VideoShareEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("videoid", videoid);
        return LiveApiProvides.getApi().video(Request.getParams("getsharevideoinfo", params)).map(new MapParseResult<VideoShareEntity>(type));
    }

    /**
     * 获取医健对话消息列表
     */
    public static Observable<List<FaqItem>> getvideomessage(String liveid, int currentPage)
    {
        Type type = new TypeToken<List<FaqItem>>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // As with live messages, the video id goes under srcid. The page size is fixed at 20, and
        // currentPage is sent as its decimal text.
        params.put("srcid", liveid);
        params.put("pagesize", "20");
        params.put("pagenum", currentPage + "");
        return LiveApiProvides.getApi().video(Request.getParams("getvideomessage", params)).map(new MapParseResult<List<FaqItem>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /***
     * 发表评论
     */
    public static Observable<SaveMessage> savemessage(CreateFaq createFaq)
    {
        // Unlike LiveDao.savemessage, this parses the reply into a SaveMessage, so the caller
        // receives data back from posting a comment.
        return LiveApiProvides.getApi().video(Request.getParams("savemessage", createFaq)).map(new MapParseResult<SaveMessage>(SaveMessage.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /***
     * 回复评论
     */
    public static Observable<EmptyEntity> saveanswer(String qid, String content)
    {
        Map<String, String> params = new HashMap<>();
        params.put("qid", qid);
        params.put("content", content);
        // The same reply call as the live version, but sent through the video endpoint.
        return LiveApiProvides.getApi().video(Request.getParams("saveanswer", params)).map(new MapParseResult<EmptyEntity>(EmptyEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
