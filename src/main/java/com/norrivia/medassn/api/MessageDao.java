/*
 * Wraps two message-service actions, "login" and "poll", as Observables sent through
 * ApiProvides.getApi().msg. Parameters go in a Map<String,Object>, so the Integer values are
 * stored without being converted to strings. loginMessageServe returns the full ResultResponse via
 * MapResponseParseResult, while pollMessages yields only the parsed MessageEntity. Both subscribe
 * on the IO scheduler and deliver on the main thread.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.MapResponseParseResult;
import com.norrivia.http.Request;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.entities.home.MessageEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageDao {
    /**
     * login
     */
    public static Observable<ResultResponse<EmptyEntity>> loginMessageServe(Integer appId,String pushToken){
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();

        // Values are typed Object because appId is an Integer; a null appId or pushToken is stored
        // as a null value.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("appId",appId);
        params.put("pushToken",pushToken);

        return ApiProvides.getApi().msg(Request.getParams("login",params))
                .map(new MapResponseParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * poll message
     */
    public static Observable<MessageEntity> pollMessages(Integer appId, Integer vi, Integer svi ){
        Type resultType = new TypeToken<MessageEntity>(){}.getType();

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("appId",appId);
        // vi and svi are sent as given, with no check or default here.
        params.put("vi",vi);
        params.put("svi",svi);

        return ApiProvides.getApi().msg(Request.getParams("poll",params))
                .map(new MapParseResult<MessageEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
