// Replacement for the app's backend (used by the tests and the start command): the message
// service on v1/msg — "login" opens the caller's message session, "poll" answers the four message
// categories with their unread counts. Messages are the seed's (for one user, or for everyone
// when uid is empty) plus a payment notice for each paid order and credited recharge. A message
// counts as unread until a poll has delivered it.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageHandlers implements Area {

    static final String PATH = "v1/msg";

    /** Seed "category" values, in the order of MessageEntity's lists. */
    static final String[] CATEGORIES = {"announcement", "liveOrVideo", "pasy", "words"};
    static final String[] LIST_FIELDS = {"announcementsList", "liveOrVideoList", "pasyList", "wordsList"};
    static final String[] UNREAD_FIELDS = {"announcementUnread", "liveOrVideoUnread", "pasyUnread", "wordsUnread"};

    /** Message sessions (by TOKEN) and, per uid, the ids of the messages a poll has delivered. */
    static class Sessions {
        final Map<String, String> pushTokens = new HashMap<>();
        final Map<String, Set<String>> delivered = new HashMap<>();

        Set<String> delivered(String uid) {
            Set<String> ids = delivered.get(uid);
            if (ids == null) {
                ids = new HashSet<>();
                delivered.put(uid, ids);
            }
            return ids;
        }
    }

    /** One message as the server keeps it. */
    static class Message {
        String id;
        String category;
        long time;
        String c;
        String title;
        String vt;
        String vi;
        String imgUrl;
    }

    @Override
    public void register(Routes routes) {
        // {appId, pushToken} -> {} ("000" lets the app poll)
        routes.post(PATH, "login", new Handler() {
            @Override
            public Object handle(Ctx c) {
                c.requireUser();
                c.state.area(Sessions.class).pushTokens.put(c.token(), c.str("pushToken", ""));
                return new JsonObject();
            }
        });
        // {appId, vi, svi} -> MessageEntity: the four lists (newest first) and their unread counts
        routes.post(PATH, "poll", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                Sessions sessions = c.state.area(Sessions.class);
                if (!sessions.pushTokens.containsKey(c.token())) {
                    throw new ApiError(Codes.NOT_LOGGED_IN, "消息服务未登录");
                }
                Set<String> delivered = sessions.delivered(user.uid);
                List<Message> messages = messages(c, user.uid);
                JsonObject out = new JsonObject();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    JsonArray list = new JsonArray();
                    int unread = 0;
                    for (Message m : messages) {
                        if (!CATEGORIES[i].equals(m.category)) {
                            continue;
                        }
                        if (!delivered.contains(m.id)) {
                            unread++;
                        }
                        list.add(model(c, m));
                    }
                    out.add(LIST_FIELDS[i], list);
                    out.addProperty(UNREAD_FIELDS[i], unread);
                }
                for (Message m : messages) {
                    delivered.add(m.id);
                }
                return out;
            }
        });
    }

    /** Messages of the user not yet delivered by a poll. */
    static int unreadCount(Ctx c, String uid) {
        Set<String> delivered = c.state.area(Sessions.class).delivered(uid);
        int unread = 0;
        for (Message m : messages(c, uid)) {
            if (!delivered.contains(m.id)) {
                unread++;
            }
        }
        return unread;
    }

    /** All messages of the user, newest first. */
    static List<Message> messages(Ctx c, String uid) {
        List<Message> result = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonObject o : AppCatalog.objects(c.state, AppCatalog.MESSAGES)) {
            String owner = Json.text(o, "uid");
            if (owner.length() > 0 && !owner.equals(uid)) {
                continue;
            }
            Message m = new Message();
            m.id = "seed-" + Json.text(o, "id");
            m.category = Json.text(o, "category");
            try {
                m.time = format.parse(Json.text(o, "time")).getTime();
            } catch (ParseException e) {
                throw new IllegalStateException("bad message time in seed: " + Json.text(o, "time"));
            }
            m.c = Json.text(o, "c");
            m.title = Json.text(o, "title");
            m.vt = Json.text(o, "vt");
            m.vi = Json.text(o, "vi");
            m.imgUrl = Json.text(o, "imgUrl");
            result.add(m);
        }
        PayState pay = c.state.area(PayState.class);
        for (PayState.Order order : pay.orders(uid)) {
            if (!PayState.PAID.equals(order.status)) {
                continue;
            }
            Message m = new Message();
            m.id = "order-" + order.orderid;
            m.category = "pasy";
            m.time = order.payTime;
            m.title = "支付成功";
            m.c = "您已成功支付「" + order.name + "」，金额¥" + AppCatalog.money(order.price) + "，订单号" + order.orderno;
            m.vt = PayState.KIND_LIVE.equals(order.kind) ? "直播"
                    : PayState.KIND_MEETING.equals(order.kind) ? "会议" : "视频";
            m.vi = order.targetId;
            m.imgUrl = order.cover;
            result.add(m);
        }
        for (PayState.Recharge recharge : pay.recharges(uid)) {
            if (!recharge.credited) {
                continue;
            }
            Message m = new Message();
            m.id = "recharge-" + recharge.rechargeno;
            m.category = "pasy";
            m.time = recharge.createTime;
            m.title = "充值成功";
            m.c = "您的账户已充值¥" + AppCatalog.money(recharge.amount);
            m.vt = "充值";
            m.vi = recharge.rechargeno;
            m.imgUrl = "";
            result.add(m);
        }
        Collections.sort(result, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.time, a.time);
            }
        });
        return result;
    }

    /** MessageModel {d, pl {c, title, vt, vi, imgUrl}} */
    private static JsonObject model(Ctx c, Message m) {
        JsonObject pl = new JsonObject();
        pl.addProperty("c", m.c);
        pl.addProperty("title", m.title);
        pl.addProperty("vt", m.vt);
        pl.addProperty("vi", m.vi);
        pl.addProperty("imgUrl", AppCatalog.url(c, m.imgUrl));
        JsonObject out = new JsonObject();
        out.addProperty("d", String.valueOf(m.time));
        out.add("pl", pl);
        return out;
    }
}
