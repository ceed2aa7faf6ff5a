/*
 * Sends a search under the action "searchWcpa" through ApiProvides.getApi().search and parses the
 * reply into a SearchResultEntity. The chain subscribes on the IO scheduler and delivers on the
 * main thread.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.medassn.entities.search.SearchResultEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchDao {
    /**
     *全站搜索
     */
    public static Observable<SearchResultEntity> search(String keyWords){
        Type resultType = new TypeToken<SearchResultEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        // The argument keyWords is sent under the singular key "keyWord". The string is passed as
        // given, with no trimming or empty check.
        params.put("keyWord",keyWords);
        return ApiProvides.getApi().search(Request.getParams("searchWcpa",params))
                .map(new MapParseResult<SearchResultEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
