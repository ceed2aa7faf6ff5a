package com.norrivia.user.api;

import com.norrivia.http.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {

    /**
     * 成功状态码
     */
    int RESUT_OK = 1;

    /**
     * 登录注册模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("v1/user")
    Observable<Response> user(@FieldMap Map<String, String> params);

    /**
     * 医生统计图
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/dlive")
    Observable<Response> dlive(@FieldMap Map<String, String> params);

    /**
     * 患者状态图表
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v2/dlive")
    Observable<Response> dlivev2(@FieldMap Map<String, String> params);

    /**
     * 患者模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("/app/v1/puser")
    Observable<Response> puser(@FieldMap Map<String, String> params);

    /**
     * 基础数据（医院、科室、职称）
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("v1/userdata")
    Observable<Response> userdata(@FieldMap Map<String, String> params);

    /**
     * 评价模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/word")
    Observable<Response> word(@FieldMap Map<String, String> params);

    /**
     * 医生用户模块 v3
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v3/duser")
    Observable<Response> duserv3(@FieldMap Map<String, String> params);

    /**
     * 医生用户模块 v2
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v2/duser")
    Observable<Response> duserv2(@FieldMap Map<String, String> params);

    /**
     * 医生用户模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/duser")
    Observable<Response> duser(@FieldMap Map<String, String> params);

    /**
     * 工具模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/tool")
    Observable<Response> tool(@FieldMap Map<String, String> params);

    /**
     * 创建云视频接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/video")
    Observable<Response> video(@FieldMap Map<String, String> params);

    /**
     * 医生团队接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/team")
    Observable<Response> team(@FieldMap Map<String, String> params);

    /**
     * 随访问卷接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v2/followup")
    Observable<Response> followup(@FieldMap Map<String, String> params);

    /**
     * 医生信息接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("v1/doctor")
    Observable<Response> doctor(@FieldMap Map<String, String> params);

    /**
     * 短信接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/sms")
    Observable<Response> sms(@FieldMap Map<String, String> params);

    /**
     * 随访模块
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/service")
    Observable<Response> service(@FieldMap Map<String, String> params);

    /**
     * 随访模板接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/template")
    Observable<Response> template(@FieldMap Map<String, String> params);

    /**
     * 诊所管理
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/clinic")
    Observable<Response> clinic(@FieldMap Map<String, String> params);

    /**
     * 常规接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/dadv")
    Observable<Response> dadv(@FieldMap Map<String, String> params);

    /**
     * 获取订单相关详情统一接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/order")
    Observable<Response> order(@FieldMap Map<String, String> params);

    /**
     * 搜索接口
     *
     * @param params 参数列表
     * @return Observable
     */
    @FormUrlEncoded
    @POST("app/v1/urgroup")
    Observable<Response> urgroup(@FieldMap Map<String, String> params);

}
