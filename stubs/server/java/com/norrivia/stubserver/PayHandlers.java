// Replacement for the app's backend (used by the tests and the start command): orders and payment
// — v1/video preparesignupvideo_v1_1, app/v1/plive preparesignuplive, v1/pay, v1/order,
// app/v1/order and v1/paccount — over PayState. Alipay and WeChat answers never pay: an order or
// recharge paid that way stays unpaid (only a test's PayState.markPaid confirms it).
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PayHandlers implements Area {

    /** paywithbanance: the balance does not cover the order. */
    static final String BALANCE_SHORT = "20001";
    /** the order was paid (or cancelled) already */
    static final String ORDER_CLOSED = "20002";
    /** paycallback / rechargepaycallback: no payment has arrived */
    static final String NOT_PAID = "20003";

    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_PARTNER_ID = "YOUR_MCH_ID";

    @Override
    public void register(Routes routes) {
        // {videoid} (a video or a live id) -> VideoOrderInfo {orderid, orderno, ordername, price}:
        // the caller's open order; refused when the caller need not pay
        routes.post("v1/video", "preparesignupvideo_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject source = AppCatalog.requireAny(c.state, c.require("videoid"));
                return orderInfo(AppCatalog.isLive(source) ? liveOrder(c, user, source) : videoOrder(c, user, source));
            }
        });
        // {liveid} -> LiveOrderInfo {orderid, price}
        routes.post("app/v1/plive", "preparesignuplive", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject live = CourseLive.findLive(c.state, c.require("liveid"));
                if (live == null) {
                    throw new ApiError(Codes.NOT_FOUND, "直播不存在");
                }
                PayState.Order order = liveOrder(c, user, live);
                JsonObject out = new JsonObject();
                out.addProperty("orderid", order.orderid);
                out.addProperty("price", AppCatalog.money(order.price));
                return out;
            }
        });

        // ---- v1/pay ----

        // {rid: orderid} -> {}; refuses when the balance is short, else pays the order from it
        routes.post("v1/pay", "paywithbanance", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState pay = c.state.area(PayState.class);
                PayState.Order order = ownOrder(c, user, c.require("rid"));
                if (!PayState.UNPAID.equals(order.status)) {
                    throw new ApiError(ORDER_CLOSED, PayState.PAID.equals(order.status) ? "订单已支付" : "订单已取消");
                }
                BigDecimal balance = pay.balance(user.uid);
                if (balance.compareTo(order.price) < 0) {
                    throw new ApiError(BALANCE_SHORT, "余额不足");
                }
                pay.setBalance(user.uid, balance.subtract(order.price));
                pay.setPaid(order, "llypay");
                return new JsonObject();
            }
        });
        // PaymentEntity {rid: orderid, paytype "alipay"/"weipay"} -> PayReturnEntity; the order stays
        // unpaid (ispayok "1" only for an order that is paid already)
        routes.post("v1/pay", "getpayurl", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState.Order order = ownOrder(c, user, c.require("rid"));
                String paytype = payType(c);
                if (PayState.CANCELLED.equals(order.status)) {
                    throw new ApiError(ORDER_CLOSED, "订单已取消");
                }
                JsonObject out = new JsonObject();
                if (PayState.PAID.equals(order.status)) {
                    out.addProperty("ispayok", "1");
                    return out;
                }
                order.paytype = paytype;
                out.addProperty("ispayok", "0");
                payFields(out, paytype, order.orderno, order.name, order.price);
                return out;
            }
        });
        // PayCallBackReqEntity {orderno} -> {}: acknowledges the app's report; the state is read
        // with orderstatus_v1_1
        routes.post("v1/pay", "paycallback", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState.Order order = c.state.area(PayState.class).orderByNo(c.require("orderno"));
                if (order == null || !order.uid.equals(user.uid)) {
                    throw new ApiError(Codes.NOT_FOUND, "订单不存在");
                }
                return new JsonObject();
            }
        });
        // CancelorderReqEntity {rid: orderid} -> {}
        routes.post("v1/pay", "cancelorder", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState.Order order = ownOrder(c, user, c.require("rid"));
                if (!PayState.UNPAID.equals(order.status)) {
                    throw new ApiError(ORDER_CLOSED, PayState.PAID.equals(order.status) ? "订单已支付" : "订单已取消");
                }
                order.status = PayState.CANCELLED;
                return new JsonObject();
            }
        });

        // ---- v1/order, app/v1/order ----

        // {orderid} -> OrderStatusEntity {statuscode "0" unpaid / "2" paid}
        routes.post("v1/order", "orderstatus_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState.Order order = ownOrder(c, user, c.require("orderid"));
                JsonObject out = new JsonObject();
                out.addProperty("statuscode", PayState.PAID.equals(order.status) ? "2" : "0");
                return out;
            }
        });
        // {num, startpageno (from 0)} -> List<PurchaseRecordListEntity>
        routes.post("v1/order", "dorderlist_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                List<PayState.Order> page = AppCatalog.page(c.state.area(PayState.class).orders(user.uid),
                        c.integer("startpageno", 0), 0, c.integer("num", 15));
                JsonArray out = new JsonArray();
                for (PayState.Order order : page) {
                    JsonObject o = new JsonObject();
                    o.addProperty("orderno", order.orderno);
                    o.addProperty("orderstatus", order.status);
                    o.addProperty("ordername", order.name);
                    o.addProperty("price", AppCatalog.money(order.price));
                    o.addProperty("cover", AppCatalog.url(c, order.cover));
                    o.addProperty("videoid", order.targetId);
                    out.add(o);
                }
                return out;
            }
        });
        // DoctorServiceDescriptionReqEntity {rid: orderid} -> OrderInfoEntity
        routes.post("app/v1/order", "getorderinfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState.Order order = ownOrder(c, user, c.require("rid"));
                JsonObject out = new JsonObject();
                out.addProperty("rid", order.orderid);
                out.addProperty("orderno", order.orderno);
                out.addProperty("ordername", order.name);
                out.addProperty("totalamount", AppCatalog.money(order.price));
                out.addProperty("payamount", AppCatalog.money(order.price));
                out.addProperty("actualamout", PayState.PAID.equals(order.status) ? AppCatalog.money(order.price) : "0.00");
                out.addProperty("ordertime", String.valueOf(order.createTime));
                out.addProperty("isfree", order.price.signum() == 0 ? "1" : "0");
                return out;
            }
        });

        // ---- v1/paccount ----

        // {} -> UserBalanceEntity {balance}
        routes.post("v1/paccount", "balance", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject out = new JsonObject();
                out.addProperty("balance", AppCatalog.money(c.state.area(PayState.class).balance(user.uid)));
                return out;
            }
        });
        // {offset: page size, startpageno (from 1)} -> RechargeListEntity {rows[]}
        routes.post("v1/paccount", "getuserrechargelist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                List<PayState.Recharge> page = AppCatalog.page(c.state.area(PayState.class).recharges(user.uid),
                        c.integer("startpageno", 1), 1, c.integer("offset", 15));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JsonArray rows = new JsonArray();
                for (PayState.Recharge recharge : page) {
                    JsonObject o = new JsonObject();
                    o.addProperty("states", recharge.credited ? "1" : "0");
                    o.addProperty("rechage_amt", AppCatalog.money(recharge.amount));
                    o.addProperty("create_time", format.format(new Date(recharge.createTime)));
                    o.addProperty("pay_type", recharge.paytype);
                    rows.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("rows", rows);
                return out;
            }
        });
        // {offset, startpageno (from 1)} -> PayListEntity {list[]}: the paid orders
        routes.post("v1/paccount", "getuserpaylist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                List<PayState.Order> paid = new ArrayList<>();
                for (PayState.Order order : c.state.area(PayState.class).orders(user.uid)) {
                    if (PayState.PAID.equals(order.status)) {
                        paid.add(order);
                    }
                }
                JsonArray list = new JsonArray();
                for (PayState.Order order : AppCatalog.page(paid, c.integer("startpageno", 1), 1, c.integer("offset", 15))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("channel", order.channel);
                    o.addProperty("createTime", String.valueOf(order.payTime));
                    o.addProperty("orderName", order.name);
                    o.addProperty("orderNo", order.orderno);
                    o.addProperty("payPrice", AppCatalog.money(order.price));
                    list.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("list", list);
                return out;
            }
        });
        // {paytype, rid "-1", reamt} -> RechargeEntity with a new rechargeno; the recharge stays unpaid
        routes.post("v1/paccount", "getrechargepayurl", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                String paytype = payType(c);
                BigDecimal amount = AppCatalog.amount(c.require("reamt"));
                if (amount.signum() <= 0) {
                    throw new ApiError(Codes.MISSING_PARAM, "充值金额必须大于0");
                }
                PayState.Recharge recharge = c.state.area(PayState.class).newRecharge(user.uid, paytype, amount);
                JsonObject out = new JsonObject();
                out.addProperty("ispayok", "0");
                out.addProperty("rechargeno", recharge.rechargeno);
                payFields(out, paytype, recharge.rechargeno, "余额充值", amount);
                return out;
            }
        });
        // {rechargeno, cardid} -> {}: a paid recharge reaches the balance (once); an unpaid one is refused
        routes.post("v1/paccount", "rechargepaycallback", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                PayState pay = c.state.area(PayState.class);
                PayState.Recharge recharge = pay.recharge(c.require("rechargeno"));
                if (recharge == null || !recharge.uid.equals(user.uid)) {
                    throw new ApiError(Codes.NOT_FOUND, "充值记录不存在");
                }
                if (!recharge.paid) {
                    throw new ApiError(NOT_PAID, "尚未收到付款");
                }
                if (!recharge.credited) {
                    recharge.credited = true;
                    pay.setBalance(user.uid, pay.balance(user.uid).add(recharge.amount));
                    Log.i("recharge " + recharge.rechargeno + " credited to uid " + user.uid);
                }
                return new JsonObject();
            }
        });
    }

    /** The caller's open order for a video that is neither free, nor bought, nor free to members for a member. */
    static PayState.Order videoOrder(Ctx c, User user, JsonObject video) {
        String videoid = Json.text(video, "videoid");
        if (CourseHandlers.TYPE_FREE.equals(CourseHandlers.videoType(video))) {
            throw new ApiError(Codes.FORBIDDEN, "免费视频无需购买");
        }
        if (!CourseHandlers.needsPay(c.state, user, video)) {
            throw new ApiError(ORDER_CLOSED, CourseLive.purchased(c.state, user.uid, CourseLive.KIND_VIDEO, videoid)
                    ? "已购买" : "会员免费观看");
        }
        return c.state.area(PayState.class).openOrder(user.uid, PayState.KIND_VIDEO, videoid,
                Json.text(video, "videoname"), Json.text(video, "coverimgurl"), AppCatalog.amount(Json.text(video, "price")));
    }

    /** The caller's open order for a priced live not bought yet. */
    static PayState.Order liveOrder(Ctx c, User user, JsonObject live) {
        String liveid = Json.text(live, "liveid");
        BigDecimal price = AppCatalog.amount(Json.text(live, "price"));
        if (price.signum() <= 0) {
            throw new ApiError(Codes.FORBIDDEN, "免费直播无需购买");
        }
        if (CourseLive.purchased(c.state, user.uid, CourseLive.KIND_LIVE, liveid)) {
            throw new ApiError(ORDER_CLOSED, "已购买");
        }
        return c.state.area(PayState.class).openOrder(user.uid, PayState.KIND_LIVE, liveid,
                Json.text(live, "livetitle"), Json.text(live, "coverimg"), price);
    }

    /** VideoOrderInfo */
    static JsonObject orderInfo(PayState.Order order) {
        JsonObject out = new JsonObject();
        out.addProperty("orderid", order.orderid);
        out.addProperty("orderno", order.orderno);
        out.addProperty("ordername", order.name);
        out.addProperty("price", AppCatalog.money(order.price));
        return out;
    }

    static PayState.Order ownOrder(Ctx c, User user, String orderid) {
        PayState.Order order = c.state.area(PayState.class).order(orderid);
        if (order == null || !order.uid.equals(user.uid)) {
            throw new ApiError(Codes.NOT_FOUND, "订单不存在");
        }
        return order;
    }

    static String payType(Ctx c) {
        String paytype = c.require("paytype");
        if (!"alipay".equals(paytype) && !"weipay".equals(paytype)) {
            throw new ApiError(Codes.MISSING_PARAM, "不支持的支付方式");
        }
        return paytype;
    }

    /**
     * The fields the payment SDKs are started with: an Alipay order string (payurl), or a WeChat
     * prepay id with its signed parameters. The stand-in SDKs answer "not paid" to either.
     */
    static void payFields(JsonObject out, String paytype, String number, String subject, BigDecimal amount) {
        // A real Alipay app-pay order string carries app_id, method and the order inside
        // biz_content, and is signed. This one is unsigned key=value pairs, with the subject left
        // unencoded.
        if ("alipay".equals(paytype)) {
            out.addProperty("payurl", "out_trade_no=" + number + "&subject=" + subject
                    + "&total_amount=" + AppCatalog.money(amount) + "&product_code=QUICK_MSECURITY_PAY");
        } else {
            // WeChat Pay returns the prepay id from its unified-order call. Here it is a random
            // UUID without dashes, behind a wx prefix.
            String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
            String noncestr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // WeChat Pay's MD5 sign appends &key= and the merchant API key to the sorted pairs
            // before hashing. This one hashes the pairs alone, so it does not match a signature
            // made with a merchant key.
            String sign = StubServer.md5Hex("appid=" + WX_APP_ID + "&noncestr=" + noncestr + "&package=Sign=WXPay"
                    + "&partnerid=" + WX_PARTNER_ID + "&prepayid=" + prepayid + "&timestamp=" + timestamp).toUpperCase();
            out.addProperty("weipayprepayid", prepayid);
            out.addProperty("appid", WX_APP_ID);
            out.addProperty("partnerid", WX_PARTNER_ID);
            out.addProperty("noncestr", noncestr);
            out.addProperty("timestamp", timestamp);
            out.addProperty("sign", sign);
            out.addProperty("weipaysign", sign);
        }
    }
}
