/*
 * Fetches share content for a given type and rid from the news endpoint under the action
 * "getshareappinfo". The reply is parsed into a ShareEntity, with an IO-scheduler subscription and
 * delivery on the main thread.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.medassn.entities.share.ShareEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingDao {
    /**
     * 获取app分享内容api
     */
    public static Observable<ShareEntity>  getshareappinfo(String type, String rid){
        Type resultType = new TypeToken<ShareEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        // Both values go in as given; HashMap keeps a null type or rid as a null value.
        params.put("type",type);
        params.put("rid",rid);
        return ApiProvides.getApi().news(Request.getParams("getshareappinfo",params))
                .map(new MapParseResult<ShareEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
