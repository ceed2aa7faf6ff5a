// Replacement for the app's backend (used by the tests and the start command): orders (videos,
// lives, meetings), balances and recharges of the replacement server, kept in memory. Balances
// start at zero. No METHOD confirms an Alipay or WeChat payment: orders and recharges paid that
// way stay unpaid unless a test calls markPaid; addBalance is for tests as well.
package com.norrivia.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayState {

    public static final String KIND_VIDEO = "video";
    public static final String KIND_LIVE = "live";
    public static final String KIND_MEETING = "meeting";

    /** PurchaseRecordListEntity.orderstatus values used here. */
    public static final String UNPAID = "0";
    public static final String PAID = "2";
    public static final String CANCELLED = "5";

    public static class Order {
        public String orderid;
        public String orderno;
        public String uid;
        /** KIND_VIDEO, KIND_LIVE or KIND_MEETING */
        public String kind;
        /** video id, live id or meeting id */
        public String targetId;
        public String name;
        public String cover;
        public BigDecimal price;
        public String status = UNPAID;
        /** "alipay" or "weipay" once a payment URL was asked for. */
        public String paytype;
        /** PayListEntity channel once paid: "llypay" (balance), "alipay", "wepay". */
        public String channel;
        public long createTime;
        public long payTime;
    }

    public static class Recharge {
        public String rechargeno;
        public String uid;
        public String paytype;
        public BigDecimal amount;
        /** Set only by markPaid (tests): the outside payment went through. */
        public boolean paid;
        /** Set by rechargepaycallback once the amount is on the balance. */
        public boolean credited;
        public long createTime;
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Recharge> recharges = new LinkedHashMap<>();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private long sequence = 70000;

    // ---- orders ----

    public Order order(String orderid) {
        return orderid == null ? null : orders.get(orderid);
    }

    public Order orderByNo(String orderno) {
        for (Order order : orders.values()) {
            if (order.orderno.equals(orderno)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    public List<Order> orders(String uid) {
        List<Order> result = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid)) {
                result.add(0, order);
            }
        }
        return result;
    }

    /** Whether the user holds a paid order for the video, live or meeting. */
    public boolean isPaid(String uid, String targetId) {
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.targetId.equals(targetId) && PAID.equals(order.status)) {
                return true;
            }
        }
        return false;
    }

    /** The user's unpaid order for the target, or a new one. */
    Order openOrder(String uid, String kind, String targetId, String name, String cover, BigDecimal price) {
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.targetId.equals(targetId) && UNPAID.equals(order.status)) {
                order.price = price;
                return order;
            }
        }
        Order order = new Order();
        order.orderid = String.valueOf(++sequence);
        order.orderno = "NV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.orderid;
        order.uid = uid;
        order.kind = kind;
        order.targetId = targetId;
        order.name = name;
        order.cover = cover;
        order.price = price;
        order.createTime = System.currentTimeMillis();
        orders.put(order.orderid, order);
        Log.i("order " + order.orderno + " (" + kind + " " + targetId + ", " + AppCatalog.money(price) + ") for uid " + uid);
        return order;
    }

    void setPaid(Order order, String channel) {
        order.status = PAID;
        order.channel = channel;
        order.payTime = System.currentTimeMillis();
        Log.i("order " + order.orderno + " paid (" + channel + ")");
    }

    // ---- balances and recharges ----

    public BigDecimal balance(String uid) {
        BigDecimal balance = balances.get(uid);
        return balance != null ? balance : BigDecimal.ZERO;
    }

    void setBalance(String uid, BigDecimal balance) {
        balances.put(uid, balance);
    }

    public Recharge recharge(String rechargeno) {
        return rechargeno == null ? null : recharges.get(rechargeno);
    }

    /** The user's recharges, newest first. */
    public List<Recharge> recharges(String uid) {
        List<Recharge> result = new ArrayList<>();
        for (Recharge recharge : recharges.values()) {
            if (recharge.uid.equals(uid)) {
                result.add(0, recharge);
            }
        }
        return result;
    }

    Recharge newRecharge(String uid, String paytype, BigDecimal amount) {
        Recharge recharge = new Recharge();
        recharge.rechargeno = "RC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++sequence);
        recharge.uid = uid;
        recharge.paytype = paytype;
        recharge.amount = amount;
        recharge.createTime = System.currentTimeMillis();
        recharges.put(recharge.rechargeno, recharge);
        Log.i("recharge " + recharge.rechargeno + " (" + AppCatalog.money(amount) + ", " + paytype + ") for uid " + uid);
        return recharge;
    }

    // ---- for tests only: no METHOD calls these ----

    /**
     * Confirms an outside (Alipay/WeChat) payment: an unpaid order named by its orderno or orderid
     * becomes paid, or a recharge named by its rechargeno becomes paid (its amount reaches the
     * balance on rechargepaycallback). Returns false when nothing by that number waits for payment.
     */
    public boolean markPaid(String number) {
        Order order = orderByNo(number);
        if (order == null) {
            order = order(number);
        }
        if (order != null) {
            if (!UNPAID.equals(order.status)) {
                return false;
            }
            setPaid(order, "weipay".equals(order.paytype) ? "wepay" : "alipay");
            return true;
        }
        Recharge recharge = recharge(number);
        if (recharge != null && !recharge.paid) {
            recharge.paid = true;
            Log.i("recharge " + recharge.rechargeno + " paid");
            return true;
        }
        return false;
    }

    /** Adds amount (a decimal text such as "50.00") to the user's balance. */
    public void addBalance(String uid, String amount) {
        setBalance(uid, balance(uid).add(AppCatalog.amount(amount)));
    }
}
