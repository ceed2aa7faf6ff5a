/*
 * Wraps the account requests as RxJava Observables that deliver parsed entities on the Android
 * main thread. Each method builds a parameter map, passes it with an action name to
 * Request.getParams, and sends the result through the shared Api from ApiProvides.getApi(). Most
 * calls go to v1/paccount; the balance payment goes to v1/pay. The reply is converted with a Gson
 * Type and then either MapParseResult, which yields the bare entity, or MapResponseParseResult,
 * which yields a ResultResponse around it. Work is subscribed on the IO scheduler, so
 * ApiProvides.create must have set up the Api before these run.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.MapResponseParseResult;
import com.norrivia.http.Request;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.entities.user.PayListEntity;
import com.norrivia.medassn.entities.user.RechargeEntity;
import com.norrivia.medassn.entities.user.RechargeListEntity;
import com.norrivia.medassn.entities.user.UserBalanceEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountDao {


    /**
     * 查询用户余额
     */
    public static Observable<UserBalanceEntity> getbalance() {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which the
        // parser needs to build the right entity class.
        Type type = new TypeToken<UserBalanceEntity>() {
        }.getType();
        return ApiProvides.getApi().paccount(Request.getParams("balance"))
                .map(new MapParseResult<UserBalanceEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询用户充值记录
     *
     * @param pageno
     * @param pagesize
     * @return
     */
    public static Observable<RechargeListEntity> getUserRechargeList(int pageno, int pagesize) {
        Type type = new TypeToken<RechargeListEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The page size goes out under the key offset and the page number under startpageno; for
        // example, getUserRechargeList(2, 20) sends offset=20 and startpageno=2.
        params.put("offset", String.valueOf(pagesize));
        params.put("startpageno", String.valueOf(pageno));
        return ApiProvides.getApi().paccount(Request.getParams("getuserrechargelist", params))
                .map(new MapParseResult<RechargeListEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询用户支付记录
     *
     * @param pageno
     * @param pagesize
     * @return
     */
    public static Observable<PayListEntity> getUserPayList(int pageno, int pagesize) {
        // Same request shape as the recharge list, differing only in the action name and the
        // entity the reply is parsed into.
        Type type = new TypeToken<PayListEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(pagesize));
        params.put("startpageno", String.valueOf(pageno));
        return ApiProvides.getApi().paccount(Request.getParams("getuserpaylist", params))
                .map(new MapParseResult<PayListEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 根据充值编号查询支付网址
     *
     * @param paytype
     * @param rid
     * @param reamt
     * @return
     */
    public static Observable<ResultResponse<RechargeEntity>> getRechargePayUrl(String paytype, String rid, double reamt) {
        // Parsed with MapResponseParseResult, so the caller receives a ResultResponse around the
        // RechargeEntity rather than the entity alone.
        Type type = new TypeToken<RechargeEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("paytype", paytype);
        params.put("rid", rid);
        // The amount is sent as the text of a double, so an amount of 50 goes out as "50.0".
        params.put("reamt", String.valueOf(reamt));
        return ApiProvides.getApi().paccount(Request.getParams("getrechargepayurl", params))
                .map(new MapResponseParseResult<RechargeEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 充值回调
     *
     * @param rechargeno
     * @param cardid
     * @return
     */
    public static Observable<ResultResponse<EmptyEntity>> rechargePayCallback(String rechargeno, String cardid) {
        // The reply carries no payload, so it is parsed into EmptyEntity inside a ResultResponse.
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("rechargeno", rechargeno);
        params.put("cardid", cardid);
        return ApiProvides.getApi().paccount(Request.getParams("rechargepaycallback", params))
                .map(new MapResponseParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 余额支付
     *
     * @param rid
     * @return
     */
    public static Observable<ResultResponse<EmptyEntity>> payWithBanance(String rid) {
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // Unlike the other methods here, this one posts to the pay endpoint rather than paccount.
        return ApiProvides.getApi().pay(Request.getParams("paywithbanance", params))
                .map(new MapResponseParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
