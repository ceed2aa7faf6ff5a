// Replacement for the app's backend (used by the tests and the start command): conferences on
// v1/meeting — the meeting list with status, a meeting's status for the caller (sign-in, fee),
// schedule and tribunes with subscriptions, tribune detail, meals, routes, the sign-in form
// (stored per user: a draft, or complete once submitted) and the meeting fee order — and the
// meeting's GET pages (introduction, notice, other, organisation, course material). Meeting days
// are seeded as offsets from the day the server started, so every status stays reachable.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingHandlers implements Area {

    static final String PATH = "v1/meeting";

    static final String STATUS_NOT_STARTED = "1";
    static final String STATUS_ING = "2";
    static final String STATUS_END = "3";

    /** SignInEntity fields kept from meetingSignIn. */
    static final String[] SIGN_IN_FIELDS = {"wdNo", "name", "sex", "age", "company", "tel", "needCredit",
            "province", "idCard", "education", "isBase", "title", "email", "tax", "taxTitle", "taxNo"};

    /** Sign-in forms by uid and meeting, tribune subscriptions by uid, and day 0 of the seed. */
    static class Meetings {
        final long dayZero;
        final Map<String, JsonObject> signIns = new HashMap<>();
        final Map<String, Set<String>> subscriptions = new HashMap<>();

        Meetings() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            dayZero = calendar.getTimeInMillis();
        }

        Set<String> subscriptions(String uid) {
            Set<String> rids = subscriptions.get(uid);
            if (rids == null) {
                rids = new HashSet<>();
                subscriptions.put(uid, rids);
            }
            return rids;
        }

        /** Epoch ms of day offset (from the server's start day) at "HH:mm". */
        long time(long day, String hhmm) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dayZero);
            calendar.add(Calendar.DAY_OF_MONTH, (int) day);
            if (hhmm != null && hhmm.matches("\\d{1,2}:\\d{2}")) {
                String[] parts = hhmm.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            }
            return calendar.getTimeInMillis();
        }
    }

    @Override
    public void register(Routes routes) {
        // {} -> List<MeetingEntity> {rid, url (cover), status "1"/"2"/"3"}: in progress, then coming, then ended
        routes.post(PATH, "myMeeting", new Handler() {
            @Override
            public Object handle(Ctx c) {
                List<JsonObject> ordered = new ArrayList<>();
                for (String status : new String[]{STATUS_ING, STATUS_NOT_STARTED, STATUS_END}) {
                    for (JsonObject m : AppCatalog.objects(c.state, AppCatalog.MEETINGS)) {
                        if (status.equals(status(c, m))) {
                            JsonObject o = new JsonObject();
                            o.addProperty("rid", Json.text(m, "rid"));
                            o.addProperty("url", AppCatalog.url(c, Json.text(m, "cover")));
                            o.addProperty("status", status);
                            o.addProperty("name", Json.text(m, "name"));
                            ordered.add(o);
                        }
                    }
                }
                return AppCatalog.array(ordered);
            }
        });
        // {rid} -> MeetingStatusEntity for the caller
        routes.post(PATH, "myMeetingStatus", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                Meetings meetings = c.state.area(Meetings.class);
                String rid = Json.text(m, "rid");
                String uid = c.uid();
                JsonObject out = new JsonObject();
                out.addProperty("meetingId", rid);
                out.addProperty("name", Json.text(m, "name"));
                out.addProperty("coverImgUrl", AppCatalog.url(c, Json.text(m, "banner")));
                out.addProperty("infoUrl", pageUrl(c, rid, "info"));
                out.addProperty("nkUrl", pageUrl(c, rid, "notice"));
                out.addProperty("otherUrl", pageUrl(c, rid, "other"));
                out.addProperty("structureUrl", pageUrl(c, rid, "structure"));
                out.addProperty("subTimeBegin", String.valueOf(meetings.time(AppCatalog.number(m, "signOpenDay"), "00:00")));
                out.addProperty("subTimeEnd", String.valueOf(meetings.time(AppCatalog.number(m, "signCloseDay"), "23:59")));
                out.addProperty("price", AppCatalog.money(AppCatalog.amount(Json.text(m, "price"))));
                out.addProperty("notice", Json.text(m, "feeNotice"));
                out.addProperty("payLive", uid != null && c.state.area(PayState.class).isPaid(uid, rid) ? "1" : "0");
                JsonObject signIn = uid == null ? null : meetings.signIns.get(uid + "|" + rid);
                out.addProperty("signStatus", signIn == null ? "0" : Json.text(signIn, "signStatus"));
                return out;
            }
        });
        // {rid} -> List<MeetingScheduleEntity> {cover, scheduleTime, list[] TribuneEntity}, one per day
        routes.post(PATH, "meetingSchedule", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                Meetings meetings = c.state.area(Meetings.class);
                Set<String> subs = c.uid() == null ? new HashSet<String>() : meetings.subscriptions(c.uid());
                long start = AppCatalog.number(m, "startDay");
                JsonArray out = new JsonArray();
                for (JsonObject day : list(m, "schedule")) {
                    long date = start + AppCatalog.number(day, "day");
                    JsonArray tribunes = new JsonArray();
                    for (JsonObject t : list(day, "tribunes")) {
                        tribunes.add(tribune(c, meetings, date, t, subs.contains(Json.text(t, "rid"))));
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("cover", AppCatalog.url(c, Json.text(day, "cover")));
                    o.addProperty("scheduleTime", String.valueOf(meetings.time(date, "00:00") / 1000));
                    o.add("list", tribunes);
                    out.add(o);
                }
                return out;
            }
        });
        // {rid: tribune} -> TribuneDetailEntity
        routes.post(PATH, "tribuneDetail", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String rid = c.require("rid");
                JsonObject t = findTribune(c.state, rid);
                if (t == null) {
                    throw new ApiError(Codes.NOT_FOUND, "讲坛不存在");
                }
                JsonObject out = new JsonObject();
                out.addProperty("info", Json.text(t, "info"));
                out.addProperty("coverImg", AppCatalog.url(c, Json.text(t, "coverImg")));
                out.addProperty("coverVideo", AppCatalog.url(c, Json.text(t, "coverVideo")));
                out.addProperty("videoTime", Json.text(t, "videoTime"));
                out.addProperty("hostName", Json.text(t, "hostName"));
                JsonArray material = new JsonArray();
                int index = 0;
                for (JsonObject f : list(t, "material")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fileName", Json.text(f, "fileName"));
                    o.addProperty("fileUrl", c.baseUrl() + "pages/material.pdf?rid=" + rid + "&n=" + index++);
                    material.add(o);
                }
                out.add("material", material);
                JsonArray lecturers = new JsonArray();
                for (JsonObject l : list(t, "lecturers")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", Json.text(l, "name"));
                    o.addProperty("headPhoto", AppCatalog.url(c, Json.text(l, "headPhoto")));
                    o.addProperty("info", Json.text(l, "info"));
                    lecturers.add(o);
                }
                out.add("lecturerInfo", lecturers);
                return out;
            }
        });
        // {rid} -> List<MealInfoEntity> {date, info[] {typeName, beginTime, endTime, address, remark}}
        routes.post(PATH, "mealInfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                Meetings meetings = c.state.area(Meetings.class);
                long start = AppCatalog.number(m, "startDay");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                JsonArray out = new JsonArray();
                for (JsonObject day : list(m, "meals")) {
                    long date = start + AppCatalog.number(day, "day");
                    JsonArray info = new JsonArray();
                    for (JsonObject meal : list(day, "info")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("typeName", Json.text(meal, "typeName"));
                        o.addProperty("beginTime", String.valueOf(meetings.time(date, Json.text(meal, "begin")) / 1000));
                        o.addProperty("endTime", String.valueOf(meetings.time(date, Json.text(meal, "end")) / 1000));
                        o.addProperty("address", Json.text(meal, "address"));
                        o.addProperty("remark", Json.text(meal, "remark"));
                        info.add(o);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("date", format.format(new Date(meetings.time(date, "00:00"))));
                    o.add("info", info);
                    out.add(o);
                }
                return out;
            }
        });
        // {rid} -> RouteEntity {map, route[] {name, detail}, accommodation[] {name, address, tel}}
        routes.post(PATH, "route", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                JsonObject route = m.has("route") ? m.getAsJsonObject("route") : new JsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("map", AppCatalog.url(c, Json.text(route, "map")));
                out.add("route", AppCatalog.array(list(route, "route")).deepCopy());
                out.add("accommodation", AppCatalog.array(list(route, "accommodation")).deepCopy());
                return out;
            }
        });
        // {rid: tribune, sub "1" subscribe / "0" cancel} -> {}
        routes.post(PATH, "subscribeTribune", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                String rid = c.require("rid");
                if (findTribune(c.state, rid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "讲坛不存在");
                }
                Set<String> subs = c.state.area(Meetings.class).subscriptions(user.uid);
                String sub = c.require("sub");
                if ("1".equals(sub)) {
                    subs.add(rid);
                } else if ("0".equals(sub)) {
                    subs.remove(rid);
                } else {
                    throw new ApiError(Codes.MISSING_PARAM, "sub只能为0或1");
                }
                return new JsonObject();
            }
        });
        // {rid: meeting} -> List<TribuneEntity> the caller subscribed to, in schedule order
        routes.post(PATH, "subTribune", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                Meetings meetings = c.state.area(Meetings.class);
                Set<String> subs = meetings.subscriptions(user.uid);
                long start = AppCatalog.number(m, "startDay");
                JsonArray out = new JsonArray();
                for (JsonObject day : list(m, "schedule")) {
                    long date = start + AppCatalog.number(day, "day");
                    for (JsonObject t : list(day, "tribunes")) {
                        if (subs.contains(Json.text(t, "rid"))) {
                            out.add(tribune(c, meetings, date, t, true));
                        }
                    }
                }
                return out;
            }
        });
        // SignInEntity (signStatus "1" = submit) -> {}: kept for the caller as complete ("2"), or as
        // a draft ("1") for any other signStatus; a complete form no longer changes, and a meeting
        // with a fee takes the form only once the fee is paid
        routes.post(PATH, "meetingSignIn", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                String rid = Json.text(m, "rid");
                Meetings meetings = c.state.area(Meetings.class);
                JsonObject old = meetings.signIns.get(user.uid + "|" + rid);
                if (old != null && "2".equals(Json.text(old, "signStatus"))) {
                    throw new ApiError(Codes.FORBIDDEN, "已完成签到，信息不能修改");
                }
                if (AppCatalog.amount(Json.text(m, "price")).signum() > 0
                        && !c.state.area(PayState.class).isPaid(user.uid, rid)) {
                    throw new ApiError(Codes.FORBIDDEN, "请先缴纳会议费用");
                }
                JsonObject form = new JsonObject();
                form.addProperty("rid", rid);
                form.addProperty("signStatus", "1".equals(c.str("signStatus")) ? "2" : "1");
                for (String field : SIGN_IN_FIELDS) {
                    JsonElement value = c.recdata.get(field);
                    if (value != null && !value.isJsonNull()) {
                        form.add(field, value.deepCopy());
                    }
                }
                meetings.signIns.put(user.uid + "|" + rid, form);
                return new JsonObject();
            }
        });
        // {rid} -> SignInEntity of the caller; signStatus "0" with no form, "1" draft, "2" complete
        routes.post(PATH, "meetingSignInInfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("rid"));
                String rid = Json.text(m, "rid");
                String uid = c.uid();
                JsonObject form = uid == null ? null : c.state.area(Meetings.class).signIns.get(uid + "|" + rid);
                if (form != null) {
                    return form.deepCopy();
                }
                JsonObject out = new JsonObject();
                out.addProperty("rid", rid);
                out.addProperty("signStatus", "0");
                return out;
            }
        });
        // {meetingId} -> VideoOrderInfo: the caller's fee order for the meeting
        routes.post(PATH, "prepareMeetingPay", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject m = AppCatalog.requireMeeting(c.state, c.require("meetingId"));
                String rid = Json.text(m, "rid");
                BigDecimal price = AppCatalog.amount(Json.text(m, "price"));
                if (price.signum() <= 0) {
                    throw new ApiError(Codes.FORBIDDEN, "该会议无需缴费");
                }
                PayState pay = c.state.area(PayState.class);
                if (pay.isPaid(user.uid, rid)) {
                    throw new ApiError(PayHandlers.ORDER_CLOSED, "已缴费");
                }
                return PayHandlers.orderInfo(pay.openOrder(user.uid, PayState.KIND_MEETING, rid,
                        Json.text(m, "name"), Json.text(m, "cover"), price));
            }
        });

        // ---- GET pages ----

        // ?rid=&part=info|notice|other|structure -> the meeting's web pages
        routes.get("pages/meeting", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject m = AppCatalog.meeting(c.state, c.fields.get("rid"));
                String part = Json.orEmpty(c.fields.get("part"));
                if (m == null || !m.has("pages") || !m.getAsJsonObject("pages").has(part)) {
                    return Raw.notFound();
                }
                String[] titles = {"info", "会议简介", "notice", "会议须知", "other", "其它", "structure", "组织架构"};
                String title = part;
                for (int i = 0; i < titles.length; i += 2) {
                    if (titles[i].equals(part)) {
                        title = titles[i + 1];
                    }
                }
                return Raw.html(HomeHandlers.page(Json.text(m, "name") + " · " + title,
                        HomeHandlers.paragraphs(Json.text(m.getAsJsonObject("pages"), part))));
            }
        });
        // ?rid=<tribune>&n=<index> -> the course material as a one-page PDF
        routes.get("pages/material.pdf", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject t = findTribune(c.state, c.fields.get("rid"));
                if (t == null) {
                    return Raw.notFound();
                }
                List<JsonObject> files = list(t, "material");
                int n;
                try {
                    n = Integer.parseInt(Json.orEmpty(c.fields.get("n")));
                } catch (NumberFormatException e) {
                    return Raw.notFound();
                }
                if (n < 0 || n >= files.size()) {
                    return Raw.notFound();
                }
                return new Raw(200, "application/pdf",
                        pdf("Tribune " + Json.text(t, "rid") + " - material " + (n + 1)));
            }
        });
    }

    /** "1" not started, "2" in progress, "3" ended, from the meeting's days and now. */
    static String status(Ctx c, JsonObject m) {
        Meetings meetings = c.state.area(Meetings.class);
        long start = AppCatalog.number(m, "startDay");
        long days = Math.max(1, AppCatalog.number(m, "days"));
        long now = System.currentTimeMillis();
        if (now < meetings.time(start, "00:00")) {
            return STATUS_NOT_STARTED;
        }
        return now < meetings.time(start + days, "00:00") ? STATUS_ING : STATUS_END;
    }

    private static String pageUrl(Ctx c, String rid, String part) {
        return c.baseUrl() + "pages/meeting?rid=" + rid + "&part=" + part;
    }

    /** TribuneEntity; times in epoch seconds. */
    private static JsonObject tribune(Ctx c, Meetings meetings, long date, JsonObject t, boolean sub) {
        JsonObject o = new JsonObject();
        o.addProperty("rid", Json.text(t, "rid"));
        o.addProperty("tribuneName", Json.text(t, "tribuneName"));
        o.addProperty("scheduleTime", String.valueOf(meetings.time(date, "00:00") / 1000));
        o.addProperty("beginTime", String.valueOf(meetings.time(date, Json.text(t, "begin")) / 1000));
        o.addProperty("endTime", String.valueOf(meetings.time(date, Json.text(t, "end")) / 1000));
        o.addProperty("location", Json.text(t, "location"));
        o.addProperty("sub", sub ? "1" : "0");
        o.addProperty("type", Json.text(t, "type").length() > 0 ? Json.text(t, "type") : "0");
        return o;
    }

    static JsonObject findTribune(State state, String rid) {
        if (rid == null) {
            return null;
        }
        for (JsonObject m : AppCatalog.objects(state, AppCatalog.MEETINGS)) {
            for (JsonObject day : list(m, "schedule")) {
                for (JsonObject t : list(day, "tribunes")) {
                    if (rid.equals(Json.text(t, "rid"))) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonObject o, String field) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    result.add(x.getAsJsonObject());
                }
            }
        }
        return result;
    }

    /** A minimal one-page PDF showing one line of (ASCII) text. */
    static byte[] pdf(String text) {
        String safe = text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + safe + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
