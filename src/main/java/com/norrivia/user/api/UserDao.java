/*
 * Wraps the user, tool, doctor and userdata endpoints of UserApi as typed RxJava calls. Each
 * method fills a string map with form fields and passes it, with an action name, to
 * Request.getParams. It sends the result through the endpoint returned by UserApiProvides.getApi
 * and maps the Response through MapParseResult into an entity. UserApiProvides.create must already
 * have run, because getApi is invoked when a method is called, not when its Observable is
 * subscribed. Every method except login runs the request on the io scheduler and delivers the
 * result on the Android main thread.
 */
package com.norrivia.user.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.user.entities.Department;
import com.norrivia.user.entities.EmptyEntity;
import com.norrivia.user.entities.Hospital;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.norrivia.user.entities.register.DataUditingEntity;
import com.norrivia.user.entities.register.ProfessionalTitle;
import com.norrivia.user.entities.register.UserEntityInfo;
import com.norrivia.user.entities.register.UserRegisterEntity;
import com.norrivia.user.entities.user.UserDetail;
import com.norrivia.utils.MD5Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All methods are static and keep no state; each call builds a fresh parameter map.
 */
public class UserDao {

    /**
     * 登录方法
     *
     * @param phone         手机号
     * @param pwd           密码
     * @param appVersion    appVersion
     * @param usertype      usertype
     * @return
     */
    public static Observable<UserTokenEntity> login(String phone, String pwd, String appVersion, String usertype) {
        // Four form fields go into the request, and the app version is sent under the key
        // cidentifier.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The password is sent only as the uppercased result of MD5Util.MD5. modifypassword,
        // registerorlogin and resetpassword hash passwords the same way, so a change to the
        // hashing here must be made in all four methods to keep them consistent.
        params.put("password", MD5Util.MD5(pwd).toUpperCase());
        params.put("cidentifier", appVersion);
        params.put("usertype", usertype);

        // No subscribeOn or observeOn is applied, so unlike the other methods this one leaves the
        // threads for the request and for the parsed UserTokenEntity to the caller. The parser is
        // built from a plain Class because the result type is not generic.
        return UserApiProvides.getApi().user(Request.getParams("login", params))
                .map(new MapParseResult<>(UserTokenEntity.class));
    }

    /**
     * 医院科室接口
     * @param hopitalId 医院id
     * @return
     */
    public static Observable<List<Department>> dhospitaldepartmentlist(final String hopitalId) {
        Map<String, String> param = new HashMap<>();
        param.put("rid", hopitalId);
        // An anonymous TypeToken subclass keeps the List<Department> element type that erasure
        // would otherwise drop, so MapParseResult receives the full generic type.
        Type type = new TypeToken<List<Department>>() {
        }.getType();
        // The hospital id is sent as rid to the tool endpoint under the action
        // dhospitaldepartmentlist.
        return UserApiProvides.getApi().tool(Request.getParams("dhospitaldepartmentlist", param))
                .map(new MapParseResult<List<Department>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 医生职称接口
     * @return
     */
    public static Observable<List<List<ProfessionalTitle>>> dtitlelistV1() {
        // The reply is parsed as a list of lists of ProfessionalTitle, not as a flat list as in
        // doctortitle.
        Type type = new TypeToken<List<List<ProfessionalTitle>>>() {
        }.getType();
        // This action takes no fields, so the single-argument overload of Request.getParams is
        // used.
        return UserApiProvides.getApi().tool(Request.getParams("dtitlelistV1"))
                .map(new MapParseResult<List<List<ProfessionalTitle>>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询医生审核概览数据列表
     * @return
     */
    public static Observable<UserEntityInfo> ddatauditinglist(){
        // TypeToken is used even for this non-generic type; it yields the same Type as
        // UserEntityInfo.class.
        Type resultType = new TypeToken<UserEntityInfo>() {
        }.getType();

        // Sent to the duser endpoint with only the action name passed in.
        return UserApiProvides.getApi().duser(Request.getParams("ddatauditinglist"))
                .map(new MapParseResult<UserEntityInfo>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新用户的数据审核信息
     * @param photoUrl 头像url
     * @param doctorNameString 医生名字
     * @param hospitalName 医院名字
     * @param titleId 职称id
     * @param deptId 科室id
     * @param hospitalId 医院id
     * @param status 状态
     * @return
     */
    public static Observable<DataUditingEntity> ddatauditing(String photoUrl, String doctorNameString, String hospitalName,
                                                             String titleId, String deptId, String hospitalId, String status){
        Type resultType = new TypeToken<DataUditingEntity>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();

        params.put("headphoto", photoUrl);
        // doctorNameString must not be null because it is trimmed, so " abc " is sent as "abc".
        // Every other value goes into the map unchanged.
        params.put("name", doctorNameString.trim());
        params.put("hospitalname", hospitalName);
        params.put("titleid", titleId);
        params.put("departid", deptId);
        params.put("hospid", hospitalId);
        params.put("status", status);

        // Uses the same duser endpoint as ddatauditinglist, with the action ddatauditing and all
        // seven fields.
        return UserApiProvides.getApi().duser(Request.getParams("ddatauditing", params))
                .map(new MapParseResult<DataUditingEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 接口 修改密码
     *
     * @param phone       用户手机号
     * @param oldpassword 旧密码
     * @param newpassword 新密码
     * @return
     */
    public static Observable<EmptyEntity> modifypassword(String phone, String oldpassword, String newpassword) {
        Type resultType = new TypeToken<EmptyEntity>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The old and the new password are both hashed the same way as in login.
        params.put("oldpassword", MD5Util.MD5(oldpassword).toUpperCase());
        params.put("newpassword", MD5Util.MD5(newpassword).toUpperCase());
        // Goes to the user endpoint; the reply carries no data, so it is parsed as EmptyEntity.
        return UserApiProvides.getApi().user(Request.getParams("modifypassword", params))
                .map(new MapParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 判断用户是否已经注册
     *
     * @param phone
     * @return
     */
    public static Observable<EmptyEntity> userisisregister(String phone) {
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Only the phone number is sent, to the user endpoint under the action userisisregister.
        return UserApiProvides.getApi().user(Request.getParams("userisisregister", params))
                .map(new MapParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送验证码
     *
     * @param phone    手机号
     * @param sendType 发送类型
     * @return
     */
    public static Observable<EmptyEntity> sendcode(String phone, String sendType) {
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // sendType goes under the key type; codevalidate sends the same phone and type keys,
        // together with the code.
        params.put("type", sendType);
        return UserApiProvides.getApi().user(Request.getParams("sendcode", params))
                .map(new MapParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 校验验证码
     *
     * @param phone
     * @param sendType 发送类型
     * @param code     验证码
     */
    public static Observable<EmptyEntity> codevalidate(String phone, String sendType, String code) {
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", sendType);
        params.put("code", code);
        // The reply is parsed as EmptyEntity, as in sendcode.
        return UserApiProvides.getApi().user(Request.getParams("codevalidate", params))
                .map(new MapParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册或者登录
     *
     * @param phone    手机号码
     * @param password 第一次密码
     * @param code     验证码
     * @return
     */
    public static Observable<UserRegisterEntity> registerorlogin(String phone, String password, String code) {
        Type type = new TypeToken<UserRegisterEntity>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The password is hashed as in login, while the code is sent as entered.
        params.put("password", MD5Util.MD5(password).toUpperCase());
        params.put("code", code);
        // A single action, registerorlogin, covers both cases, and the reply is parsed as
        // UserRegisterEntity.
        return UserApiProvides.getApi().user(Request.getParams("registerorlogin", params))
                .map(new MapParseResult<UserRegisterEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取医生资料
     *
     * @param uid 用户id
     * @return
     */
    public static Observable<UserDetail> doctordata(String uid) {
        Type resultType = new TypeToken<UserDetail>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // This is the only method here that uses the doctor endpoint; uid selects the record that
        // is parsed into UserDetail.
        return UserApiProvides.getApi().doctor(Request.getParams("doctordata", params))
                .map(new MapParseResult<UserDetail>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 选择医院时候搜索医院
     *
     * @param cityid 城市id
     * @param name   搜索关键字
     * @return
     */
    public static Observable<List<Hospital>> hospitals(String cityid, String name) {
        Type resultType = new TypeToken<List<Hospital>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The city id and the keyword are both sent as given; nothing here trims or checks them.
        params.put("cityid", cityid);
        params.put("name", name);
        // Goes to the userdata endpoint, which hospitals, departments, doctortitle and addhospital
        // all share.
        return UserApiProvides.getApi().userdata(Request.getParams("hospitals", params))
                .map(new MapParseResult<List<Hospital>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 选择科室时候列表
     *
     * @return
     */
    public static Observable<List<Department>> departments() {
        Type resultType = new TypeToken<List<Department>>() {
        }.getType();
        // No fields are sent, so the single-argument Request.getParams overload is used.
        return UserApiProvides.getApi().userdata(Request.getParams("departments"))
                .map(new MapParseResult<List<Department>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 选择职称时候列表
     *
     * @return
     */
    public static Observable<List<ProfessionalTitle>> doctortitle() {
        // Unlike dtitlelistV1 on the tool endpoint, this parses a flat list of ProfessionalTitle
        // from userdata.
        Type resultType = new TypeToken<List<ProfessionalTitle>>() {
        }.getType();
        return UserApiProvides.getApi().userdata(Request.getParams("doctortitle"))
                .map(new MapParseResult<List<ProfessionalTitle>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 个人中心绑定vip
     *
     * @param vipno 就诊卡
     * @return
     */
    public static Observable<EmptyEntity> bindingvip(String vipno) {
        Type resultType = new TypeToken<EmptyEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("vipno", vipno);
        // The card number is sent under vipno to the user endpoint, and the reply carries no data.
        return UserApiProvides.getApi().user(Request.getParams("bindingvip", params))
                .map(new MapParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 重新设置密码
     *
     * @param phone
     * @param code     验证码
     * @param password 新密码
     * @return
     */
    public static Observable<EmptyEntity> resetpassword(String phone, String code, String password) {
        Type resultType = new TypeToken<EmptyEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("phone", phone);
        // The new password is hashed as in login, while code and phone are sent unchanged.
        params.put("password", MD5Util.MD5(password).toUpperCase());
        // Uses the action resetpassword on the user endpoint, the same endpoint as modifypassword,
        // but with a code in place of the old password.
        return UserApiProvides.getApi().user(Request.getParams("resetpassword", params))
                .map(new MapParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 发布医院信息
     * @param hospital 医院名称
     * @param cityName 医院地址
     * @return
     */
    public static Observable<Hospital> addhospital(String hospital, String cityName) {
        Type resultType = new TypeToken<Hospital>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The hospital name goes under hospitalname and the city name under areaname.
        params.put("hospitalname", hospital);
        params.put("areaname", cityName);
        // The reply is parsed as a single Hospital, not as a list as in hospitals.
        return UserApiProvides.getApi().userdata(Request.getParams("addhospital", params))
                .map(new MapParseResult<Hospital>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
