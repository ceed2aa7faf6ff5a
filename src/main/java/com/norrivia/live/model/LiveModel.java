/*
 * Fetches the watch count for one live id. The id goes into a one-entry map that Request.getParams
 * wraps under "getlivewatchnum" for the dlive call. MapParseResult then parses the reply into
 * LivePersonNumEntity. The request runs on the IO scheduler, delivers to the observer on the main
 * thread, and returns the Subscription so the caller can cancel it.
 */
package com.norrivia.live.model;

import com.google.gson.reflect.TypeToken;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.live.api.LiveApiProvides;
import com.norrivia.live.entity.LivePersonNumEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveModel {

    public static Subscription obtainLivePersonNum(String  liveid ,
                                                   ResonseObserver<LivePersonNumEntity> observer) {
        // The anonymous TypeToken subclass keeps the full type at runtime for the parser.
        Type type = new TypeToken<LivePersonNumEntity>() {
        }.getType();
        Map<String, String> param = new HashMap<>();
        param.put("liveid", liveid);
        return LiveApiProvides.getApi().dlive(Request.getParams("getlivewatchnum", param))
                .map(new MapParseResult<LivePersonNumEntity>(type))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
