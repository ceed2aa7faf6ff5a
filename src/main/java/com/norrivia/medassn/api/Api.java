/*
 * Declares the Retrofit service used by the DAOs: each method POSTs its map as URL-encoded form
 * fields to one relative path and returns the raw reply as an Observable<Response>. The paths are
 * resolved against the base URL given to ApiProvides.create. The DAOs pick the operation by the
 * action name they pass to Request.getParams, so many calls share one path; for example, balance,
 * recharge list and pay list all go to v1/paccount.
 */
package com.norrivia.medassn.api;

import com.norrivia.http.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit generates the implementation at runtime from these annotations. Turning a Response into
 * entities happens in the DAOs, so a new endpoint needs only another annotated method with its
 * path.
 */
public interface Api {

    /**
     * 首页和视频列表接口
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v1/video")
    Observable<Response> video(@FieldMap Map<String, String> params);

    /**
     * 首页和新闻列表接口
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v1/news")
    Observable<Response> news(@FieldMap Map<String, String> params);

    /**
     * 用户模块接口
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v1/user")
    Observable<Response> user(@FieldMap Map<String, String> params);

    /**
     * 信息类
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("v1/information")
    Observable<Response> information(@FieldMap Map<String, String> params);

    /**
     * v1/pay
     *
     * @param params
     * @return
     */

    @FormUrlEncoded
    @POST("v1/pay")
    Observable<Response> pay(@FieldMap Map<String, String> params);

    /**
     * v1/meeting
     */
    @FormUrlEncoded
    @POST("v1/meeting")
    Observable<Response> meeting(@FieldMap Map<String, String> params);


    /**
     * v1/order
     */
    @FormUrlEncoded
    @POST("v1/order")
    Observable<Response> order(@FieldMap Map<String, String> params);


    /**
     * v1/paccount
     */
    @FormUrlEncoded
    @POST("v1/paccount")
    Observable<Response> paccount(@FieldMap Map<String, String> params);

    /**
     * app/v1/order
     */
    @FormUrlEncoded
    @POST("app/v1/order")
    Observable<Response> apporder(@FieldMap Map<String, String> params);


    /**
     * app/v1/plive
     */
    @FormUrlEncoded
    @POST("app/v1/plive")
    Observable<Response> plive(@FieldMap Map<String, String> params);

    /**
     * v1/doctor
     */
    @FormUrlEncoded
    @POST("v1/doctor")
    Observable<Response> doctor(@FieldMap Map<String, String> params);

    /**
     * v1/msg
     */
    @FormUrlEncoded
    @POST("v1/msg")
    Observable<Response> msg(@FieldMap Map<String, String> params);

    /**
     * v1/search
     */
    @FormUrlEncoded
    @POST("v1/search")
    Observable<Response> search(@FieldMap Map<String, String> params);

    /**
     * v1/cloud/video
     */
    @FormUrlEncoded
    @POST("v1/cloud/video")
    Observable<Response> cloudVideo(@FieldMap Map<String, String> params);


}
