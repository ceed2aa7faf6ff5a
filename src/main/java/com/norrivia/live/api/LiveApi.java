/*
 * Declares the Retrofit endpoints for the live module: each method posts a form-encoded field map
 * and emits the server's Response as an RxJava Observable, and dlive and dlive2 share one path.
 */
package com.norrivia.live.api;

import com.norrivia.http.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LiveApi
{
    @FormUrlEncoded
    @POST("v1/live")
    Observable<Response> dlive(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/live")
    Observable<Response> dlive2(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/v1/video")
    Observable<Response> video(@FieldMap Map<String, String> params);

}
