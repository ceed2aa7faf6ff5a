/*
 * Retrofit interface declaring four form-encoded POST endpoints. Each one sends its parameter map
 * as form fields and returns an rx Observable of the shared Response wrapper, which callers then
 * parse into typed results.
 */
package com.norrivia.course.api;

import com.norrivia.http.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CourseApi {

    @FormUrlEncoded
    @POST("v1/video")
    Observable<Response> video(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/videomsg")
    Observable<Response> videomsg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/v1/dlive")
    Observable<Response> dlive(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/v2/dlive")
    Observable<Response> dlive2(@FieldMap Map<String, String> params);

}
