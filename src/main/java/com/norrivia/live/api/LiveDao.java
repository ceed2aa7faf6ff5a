/*
 * Builds a parameter map for each live-broadcast action, passes it with a method name string
 * through Request.getParams, posts it through LiveApiProvides.getApi(), and maps the raw Response
 * to a typed entity with MapParseResult. The anonymous TypeToken subclasses capture the full
 * generic type, so list results such as List<FaqItem> can be parsed as well as plain classes. Only
 * savemessage, saveanswer and getlivemessage pick their own threads: they run the request on the
 * io scheduler and deliver on the Android main thread. The other observables run on whatever
 * scheduler the subscriber chooses.
 */
package com.norrivia.live.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.live.entity.CreateFaq;
import com.norrivia.live.entity.EmptyEntity;
import com.norrivia.live.entity.FaqItem;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.entity.LiveShareEntity;
import com.norrivia.live.entity.StartLive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveDao
{

    /**
     * Sends the liveid through the dlive endpoint under the signuplive method name and parses the
     * result as a Live.
     */
    public static Observable<Live> signuplive(String liveid)
    {
        Type type = new TypeToken<Live>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        return LiveApiProvides.getApi().dlive(Request.getParams("signuplive", params))
                .map(new MapParseResult<Live>(type));
    }

    /**
     * pagesize and pagenum are already strings and are sent unchanged, so the caller must format
     * them.
     */
    public static Observable<LiveMemberEntity> getlivemember(String liveid, String pagesize, String pagenum)
    {
        Type type = new TypeToken<LiveMemberEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        params.put("pagesize", pagesize);
        params.put("pagenum", pagenum);
        return LiveApiProvides.getApi().dlive(Request.getParams("getlivemember", params)).map(new MapParseResult<LiveMemberEntity>(type));
    }


    /**
     * msg is sent unchanged under the key msg, next to the liveid it applies to.
     */
    public static Observable<LiveMemberEntity> searchmerlist(String liveid, String msg)
    {
        Type type = new TypeToken<LiveMemberEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        params.put("msg", msg);
        return LiveApiProvides.getApi().dlive(Request.getParams("searchmerlist", params)).map(new MapParseResult<LiveMemberEntity>(type));
    }

    /**
     * liveid is final because the anonymous Func1 below captures it.
     */
    public static Observable<LiveDetailEntity> getlivedetail(final String liveid)
    {
        Type type = new TypeToken<LiveDetailEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);

        // The second map writes the requested liveid back onto the parsed entity. The entity's
        // liveid therefore always equals the id that was asked for, whatever the response carried.
        return LiveApiProvides.getApi().dlive2(Request.getParams("getlivedetail", params)).map(new MapParseResult<LiveDetailEntity>(type)).map(new Func1<LiveDetailEntity, LiveDetailEntity>()
        {
            @Override
            public LiveDetailEntity call(LiveDetailEntity liveDetailEntity)
            {
                liveDetailEntity.setLiveid(liveid);
                return liveDetailEntity;
            }
        });
    }


    /***
     * 发表评论
     */
    public static Observable<EmptyEntity> savemessage(CreateFaq createFaq)
    {
        // The CreateFaq object goes to Request.getParams directly instead of a hand-built map.
        // EmptyEntity has no fields, so subscribers learn only whether the call succeeded or
        // failed.
        return LiveApiProvides.getApi().dlive(Request.getParams("savemessage", createFaq)).map(new MapParseResult<EmptyEntity>(EmptyEntity.class))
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
        // Uses the same io-then-main-thread scheduling as savemessage, so onNext and onError
        // arrive on the UI thread.
        return LiveApiProvides.getApi().dlive(Request.getParams("saveanswer", params)).map(new MapParseResult<EmptyEntity>(EmptyEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取医健对话消息列表
     */
    public static Observable<List<FaqItem>> getlivemessage(String liveid, int currentPage, String userid)
    {
        Type type = new TypeToken<List<FaqItem>>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The message list takes the live id under the key srcid, not liveid.
        params.put("srcid", liveid);
        // Page size is fixed at 20. currentPage is turned into text, so page 3 is sent as "3".
        params.put("pagesize", "20");
        params.put("pagenum", currentPage + "");
        // userid is sent as given, so a null value goes straight into the map.
        params.put("userid", userid);
        return LiveApiProvides.getApi().dlive(Request.getParams("getlivemessage", params)).map(new MapParseResult<List<FaqItem>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 开始直播
     */
    public static Observable<StartLive> startlive(String liveid)
    {
        Type type = new TypeToken<StartLive>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);

        // Unlike the message calls, this leaves scheduling to the subscriber, so the caller must
        // choose the threads.
        return LiveApiProvides.getApi().dlive(Request.getParams("startlive", params)).map(new MapParseResult<StartLive>(type));
    }

    /**
     * 传入liveid ，获取分享所需内容
     */
    public static Observable<LiveShareEntity> getshareliveinfo(String liveid)
    {
        Type type = new TypeToken<LiveShareEntity>()
        {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);

        // Parses the share details for the given live; the caller also chooses the threads here.
        return LiveApiProvides.getApi().dlive(Request.getParams("getshareliveinfo", params)).map(new MapParseResult<LiveShareEntity>(type));
    }
}
