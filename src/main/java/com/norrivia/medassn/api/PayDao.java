/*
 * Wraps order and payment actions as Observables over three endpoints: apporder, pay and order.
 * Requests are built from small request entities (order info, callback, pay URL, cancel) or from
 * string maps (order status, purchase list). Five methods return ResultResponse wrappers via
 * MapResponseParseResult, while informationlist returns the bare parsed list. Only
 * orderstatus_v1_1 and informationlist apply the IO and main-thread schedulers; the other methods
 * leave the choice of thread to the caller.
 */
package com.norrivia.medassn.api;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.MapResponseParseResult;
import com.norrivia.http.Request;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.entities.payment.CancelorderReqEntity;
import com.norrivia.medassn.entities.payment.DoctorServiceDescriptionReqEntity;
import com.norrivia.medassn.entities.payment.OrderInfoEntity;
import com.norrivia.medassn.entities.payment.OrderStatusEntity;
import com.norrivia.medassn.entities.payment.PayCallBackReqEntity;
import com.norrivia.medassn.entities.payment.PaymentEntity;
import com.norrivia.medassn.entities.payment.PurchaseRecordListEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayDao {
    /**
     * 得到订单信息
     */
    public static Observable<ResultResponse<OrderInfoEntity>> getorderinfo(String rid){
        Type resultType = new TypeToken<OrderInfoEntity>(){}.getType();

        // The rid is wrapped in DoctorServiceDescriptionReqEntity, and that entity, not a map, is
        // passed to Request.getParams for the getorderinfo action on the apporder endpoint.
        DoctorServiceDescriptionReqEntity doctorEntity = new DoctorServiceDescriptionReqEntity(rid);
        return ApiProvides.getApi().apporder(Request.getParams("getorderinfo", doctorEntity))
                .map(new MapResponseParseResult<OrderInfoEntity>(resultType));
    }

    /**
     * 支付回调
     */
    public static Observable<ResultResponse<EmptyEntity>> paycallback(String orderno){
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();

        // orderno is passed as given to the PayCallBackReqEntity constructor and sent on the pay
        // endpoint.
        PayCallBackReqEntity entity = new PayCallBackReqEntity(orderno);
        return ApiProvides.getApi().pay(Request.getParams("paycallback",entity))
                .map(new MapResponseParseResult<EmptyEntity>(resultType));
    }
    /**
     * 查询订单交易状态
     */
    public static Observable<ResultResponse<OrderStatusEntity>> orderstatus_v1_1(String orderid){
        Type resultType = new TypeToken<OrderStatusEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("orderid",orderid);

        return ApiProvides.getApi().order(Request.getParams("orderstatus_v1_1",params))
                .map(new MapResponseParseResult<OrderStatusEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取支付url
     */
    public static Observable<ResultResponse<PaymentEntity.PayReturnEntity>> getpayurl(String rid,String paytype){
        Type resultType = new TypeToken<PaymentEntity.PayReturnEntity>(){}.getType();
        // The third PaymentEntity argument is null; only rid and paytype are supplied for a
        // pay-URL request.
        PaymentEntity entity = new PaymentEntity(rid,paytype,null);
        return ApiProvides.getApi().pay(Request.getParams("getpayurl",entity))
                .map(new MapResponseParseResult<PaymentEntity.PayReturnEntity>(resultType));
    }
    /**
     * 取消订单
     */
    public static Observable<ResultResponse<EmptyEntity>> cancelorder(String rid){
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();
        // CancelorderReqEntity is filled by setter rather than by constructor, with only rid set.
        CancelorderReqEntity entity = new CancelorderReqEntity();
        entity.setRid(rid);
        return ApiProvides.getApi().pay(Request.getParams("cancelorder",entity))
                .map(new MapResponseParseResult<EmptyEntity>(resultType));
    }
    /**
     * 个人中心-购买记录
     */
    public static Observable<List<PurchaseRecordListEntity>> informationlist(int pageno){
        Type resultType = new TypeToken<List<PurchaseRecordListEntity>>(){}.getType();

        Map<String,String> params = new HashMap<>();
        // The page size is fixed at 15 and sent as a string. pageno is converted unchanged, so
        // pageno 2 sends startpageno "2".
        params.put("num","15");
        params.put("startpageno",String.valueOf(pageno));
        // The action sent is dorderlist_v1_1 on the order endpoint, not a name matching the
        // method.
        return ApiProvides.getApi().order(Request.getParams("dorderlist_v1_1",params))
                .map(new MapParseResult<List<PurchaseRecordListEntity>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
