/*
 * Exposes the meeting features as RxJava Observables, one static method per server action. Each
 * method builds a parameter map or passes an entity, wraps it with Request.getParams under an
 * action name, and sends it through ApiProvides.getApi().meeting. The reply then goes through
 * MapParseResult or MapResponseParseResult, built with a Gson type. Three methods add a second map
 * step that copies schedule time or date from a parent record onto its child items, or flattens
 * those items into one list. Every chain subscribes on the IO scheduler and delivers on the
 * Android main thread. No state is kept between calls.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.MapResponseParseResult;
import com.norrivia.http.Request;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.entities.conference.MealInfoEntity;
import com.norrivia.medassn.entities.conference.MeetingEntity;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.entities.conference.MeetingStatusEntity;
import com.norrivia.medassn.entities.conference.RouteEntity;
import com.norrivia.medassn.entities.conference.SignInEntity;
import com.norrivia.medassn.entities.conference.TribuneDetailEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MeetingDao {
    /**
     * 我的会议
     */
    public static Observable<List<MeetingEntity>> myMeeting(){
        // The anonymous TypeToken subclass keeps the generic argument List<MeetingEntity> at
        // runtime, which a plain class literal would lose to erasure, so the parser knows the
        // element type.
        Type resultType = new TypeToken<List<MeetingEntity>>(){}.getType();

        Map<String,String> params = new HashMap<>();
        return ApiProvides.getApi().meeting(Request.getParams("myMeeting",params))
                .map(new MapParseResult<List<MeetingEntity>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 我的会议状态
     */
    public static Observable<MeetingStatusEntity> myMeetingStatus(String rid){
        Type resultType = new TypeToken<MeetingStatusEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        // rid is put as given; HashMap accepts null, so a null rid is not rejected here.
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("myMeetingStatus",params))
                .map(new MapParseResult<MeetingStatusEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 会场讲坛
     */
    public static Observable<List<MeetingScheduleEntity>> meetingSchedule(String rid){
        Type resultType = new TypeToken<List<MeetingScheduleEntity>>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        // Two maps run in sequence: the first parses the reply into schedule entries, and the
        // second copies each entry's time down to its tribunes before the list reaches the
        // subscriber.
        return ApiProvides.getApi().meeting(Request.getParams("meetingSchedule",params))
                .map(new MapParseResult<List<MeetingScheduleEntity>>(resultType))
                .map(new Func1<List<MeetingScheduleEntity>, List<MeetingScheduleEntity>>() {
                    @Override
                    public List<MeetingScheduleEntity> call(List<MeetingScheduleEntity> meetingScheduleEntities) {

                        // Example: an entry with scheduleTime T and three tribunes leaves all
                        // three with scheduleTime T. This fills the same field that subTribune
                        // fills from beginTime.
                        for (MeetingScheduleEntity m:meetingScheduleEntities){
                            for (MeetingScheduleEntity.TribuneEntity t:m.getList()){
                                // A null getList() throws here, and RxJava delivers that exception
                                // to onError instead of a result.
                                t.setScheduleTime(m.getScheduleTime());
                            }
                        }
                        // The same list instance is returned, mutated in place; no copy is made.
                        return meetingScheduleEntities;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 我的会议讲坛详情
     */
    public static Observable<TribuneDetailEntity> tribuneDetail(String rid){
        Type resultType = new TypeToken<TribuneDetailEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("tribuneDetail",params))
                .map(new MapParseResult<TribuneDetailEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 餐饮列表
     */
    public static Observable<List<MealInfoEntity.InfoEntity>> mealInfo(String rid){
        // The Gson type is List<MealInfoEntity>, with one entry per date, while the method returns
        // the flattened inner InfoEntity items built by the second map.
        Type resultType = new TypeToken<List<MealInfoEntity>>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("mealInfo",params))
                .map(new MapParseResult<List<MealInfoEntity>>(resultType))
                .map(new Func1<List<MealInfoEntity>, List<MealInfoEntity.InfoEntity>>() {
                    @Override
                    public List<MealInfoEntity.InfoEntity> call(List<MealInfoEntity> mealInfoEntities) {

                        // Flattens the per-date groups into one list in server order, stamping
                        // each item with its group's date. Example: group D1 with 2 items and
                        // group D2 with 3 give 5 items, the first two dated D1 and the rest D2. An
                        // empty reply gives an empty list.
                        List<MealInfoEntity.InfoEntity> infoEntitys = new ArrayList<MealInfoEntity.InfoEntity>();
                        for (MealInfoEntity m:mealInfoEntities){
                            for (MealInfoEntity.InfoEntity i:m.getInfo()){
                                i.setDate(m.getDate());
                                infoEntitys.add(i);
                            }
                        }
                        return infoEntitys;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 路线指引
     */
    public static Observable<RouteEntity> route(String rid){
        Type resultType = new TypeToken<RouteEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("route",params))
                .map(new MapParseResult<RouteEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 订阅取消订阅讲坛
     */
    public static Observable<ResultResponse<EmptyEntity>> subscribeTribune(String rid,String sub){
        // The body type is EmptyEntity. MapResponseParseResult keeps the ResultResponse wrapper in
        // the result, so the caller reads the outcome from that wrapper rather than from a body.
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        params.put("sub",sub);
        return ApiProvides.getApi().meeting(Request.getParams("subscribeTribune",params))
                .map(new MapResponseParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 会议签到提交
     */
    public static Observable<ResultResponse<EmptyEntity>> meetingSignIn(SignInEntity entity){
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();

        // The SignInEntity itself is passed to Request.getParams in place of a map.
        return ApiProvides.getApi().meeting(Request.getParams("meetingSignIn", entity))
                .map(new MapResponseParseResult<EmptyEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 会议签到信息
     */
    public static Observable<SignInEntity> meetingSignInInfo(String rid){
        // Reads back the same SignInEntity type that meetingSignIn submits.
        Type resultType = new TypeToken<SignInEntity>(){}.getType();
        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("meetingSignInInfo",params))
                .map(new MapParseResult<SignInEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 订阅讲坛
     */
    public static Observable<List<MeetingScheduleEntity.TribuneEntity>> subTribune(String rid){
        // Parses straight into tribune items, which have no parent schedule entry to copy a time
        // from.
        Type resultType = new TypeToken<List<MeetingScheduleEntity.TribuneEntity>>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("rid",rid);
        return ApiProvides.getApi().meeting(Request.getParams("subTribune",params))
                .map(new MapParseResult<List<MeetingScheduleEntity.TribuneEntity>>(resultType))
                .map(new Func1<List<MeetingScheduleEntity.TribuneEntity>, List<MeetingScheduleEntity.TribuneEntity>>() {
                    @Override
                    public List<MeetingScheduleEntity.TribuneEntity> call(List<MeetingScheduleEntity.TribuneEntity> tribuneEntities) {
                        for(MeetingScheduleEntity.TribuneEntity tribuneEntity:tribuneEntities){
                            // Sets scheduleTime from the tribune's own beginTime, so items from
                            // this list have scheduleTime filled like those from meetingSchedule.
                            tribuneEntity.setScheduleTime(tribuneEntity.getBeginTime());
                        }
                        return tribuneEntities;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
