/*
 * Sends the live sign-up request, carrying liveid under action preparesignuplive to app/v1/plive,
 * and parses the reply into a LiveOrderInfo. No schedulers are applied here, so the subscriber
 * decides the threads. ApiProvides must already hold an Api.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.live.entity.LiveOrderInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LiveDao {



    /**
     * 直播报名接口
     *
     * @param liveid
     * @return
     */
    public static Observable<LiveOrderInfo> preparesignuplive(String liveid) {
        Type type = new TypeToken<LiveOrderInfo>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveid);
        return ApiProvides.getApi().plive(Request.getParams("preparesignuplive", params))
                .map(new MapParseResult<LiveOrderInfo>(type));
    }
}
