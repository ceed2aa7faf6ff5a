// Replacement for the app's backend (used by the tests and the start command): the live calls on
// v1/live — live detail by the caller's status and role, start, viewer count, Q&A board, members,
// sign-up and share info — answered from the seeded lives (stubserver/seed-live.json) and the
// state; plus the pages a live links to (pages/live-info.html?liveid=, pages/live-ad.html?liveid=).
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveHandlers implements Area {

    static final String PATH = "v1/live";

    /** Phases of a live (seed "phase"); startlive moves "upcoming" to "living". */
    static final String PHASE_UPCOMING = "upcoming";
    static final String PHASE_LIVING = "living";
    static final String PHASE_ENDED = "ended";
    static final String PHASE_REVIEW = "review";

    /** LiveDetailEntity.status as the app reads it. */
    public static final String STATUS_LIVING = "3";
    public static final String STATUS_ENDED = "4";
    public static final String STATUS_SIGNED_UP = "10";
    public static final String STATUS_NOT_SIGNED_UP = "11";
    public static final String STATUS_REVIEW = "12";

    /** LiveDetailEntity.role: -1 not signed up, 0 signed-up member, 1 host, 2..4 managers (seed "managers"). */
    static final int ROLE_NONE = -1;
    static final int ROLE_MEMBER = 0;
    static final int ROLE_HOST = 1;

    @Override
    public void register(Routes routes) {
        // {liveid} -> LiveDetailEntity for the caller
        routes.post(PATH, "getlivedetail", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return liveDetail(c, CourseLive.requireLive(c, "liveid"));
            }
        });
        // {liveid} -> StartLive {}: the host (or a manager) starts an upcoming live
        routes.post(PATH, "startlive", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject live = CourseLive.requireLive(c, "liveid");
                if (role(live, user.uid) < ROLE_HOST) {
                    throw new ApiError(Codes.FORBIDDEN, "只有讲者可以开始直播");
                }
                String phase = Json.text(live, "phase");
                if (PHASE_ENDED.equals(phase) || PHASE_REVIEW.equals(phase)) {
                    throw new ApiError(Codes.FORBIDDEN, "直播已结束");
                }
                if (!PHASE_LIVING.equals(phase)) {
                    live.addProperty("phase", PHASE_LIVING);
                    live.addProperty("startedat", String.valueOf(System.currentTimeMillis()));
                    Log.i("live " + Json.text(live, "liveid") + " started by " + user.uid);
                }
                return null;
            }
        });
        // {liveid} -> LivePersonNumEntity {signupnum}
        routes.post(PATH, "getlivewatchnum", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject data = new JsonObject();
                data.addProperty("signupnum", String.valueOf(signUpCount(CourseLive.requireLive(c, "liveid"))));
                return data;
            }
        });
        // {srcid, pagesize, pagenum, userid (only that user's questions)} -> List<FaqItem>
        routes.post(PATH, "getlivemessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject live = CourseLive.requireLive(c, "srcid");
                boolean manager = role(live, c.uid()) >= ROLE_HOST;
                return CourseLive.faqPage(c, CourseLive.KIND_LIVE, Json.text(live, "liveid"), c.str("userid"), manager);
            }
        });
        // CreateFaq {srcid, content, pnames} -> {}
        routes.post(PATH, "savemessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject live = CourseLive.requireLive(c, "srcid");
                CourseLive.addFaq(c, CourseLive.KIND_LIVE, Json.text(live, "liveid"));
                return null;
            }
        });
        // {qid, content} -> {}
        routes.post(PATH, "saveanswer", new Handler() {
            @Override
            public Object handle(Ctx c) {
                CourseLive.addAnswer(c, CourseLive.KIND_LIVE);
                return null;
            }
        });
        // {liveid, pagesize, pagenum (0-based)} -> LiveMemberEntity {malist (managers), melist (a page of members)}
        routes.post(PATH, "getlivemember", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject live = CourseLive.requireLive(c, "liveid");
                List<User> members = members(c.state, live);
                int size = Math.max(1, c.integer("pagesize", 10));
                int page = Math.max(0, c.integer("pagenum", 0));
                return memberEntity(c, managers(c.state, live), CourseLive.page(members, page, size));
            }
        });
        // {liveid, msg} -> LiveMemberEntity of the managers and members matching msg
        routes.post(PATH, "searchmerlist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject live = CourseLive.requireLive(c, "liveid");
                String keyword = c.str("msg", "").trim();
                return memberEntity(c, matching(c.state, managers(c.state, live), keyword),
                        matching(c.state, members(c.state, live), keyword));
            }
        });
        // {liveid} -> Live {liveid, status}
        routes.post(PATH, "signuplive", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject live = CourseLive.requireLive(c, "liveid");
                String liveid = Json.text(live, "liveid");
                if ("1".equals(Json.text(live, "isNeedDoctor")) && !"3".equals(user.auditresult)) {
                    throw new ApiError(Codes.FORBIDDEN, "请先完成医生认证");
                }
                if (CourseLive.amount(live, "price") > 0 && role(live, user.uid) < ROLE_HOST
                        && !CourseLive.purchased(c.state, user.uid, CourseLive.KIND_LIVE, liveid)) {
                    throw new ApiError(Codes.FORBIDDEN, "请先购买");
                }
                signUp(live, user.uid);
                JsonObject data = new JsonObject();
                data.addProperty("liveid", liveid);
                data.addProperty("status", status(c.state, live, user.uid));
                return data;
            }
        });
        // {liveid} -> LiveShareEntity
        routes.post(PATH, "getshareliveinfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject live = CourseLive.requireLive(c, "liveid");
                User host = c.state.userByUid(Json.text(live, "hostuid"));
                JsonObject data = new JsonObject();
                data.addProperty("title", Json.text(live, "livetitle"));
                data.addProperty("content", (CourseLive.name(host) + " " + CourseLive.hospital(c.state, host) + " "
                        + timeText(live)).trim());
                data.addProperty("url", c.baseUrl() + "pages/live-info.html?liveid=" + Json.text(live, "liveid"));
                data.addProperty("photo", CourseLive.url(c, Json.text(live, "coverimg")));
                return data;
            }
        });

        // the live's introduction (LiveDetailEntity.descurl, share link)
        routes.get("pages/live-info.html", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject live = CourseLive.findLive(c.state, c.fields.get("liveid"));
                if (live == null) {
                    return Raw.notFound();
                }
                User host = c.state.userByUid(Json.text(live, "hostuid"));
                StringBuilder chapters = new StringBuilder();
                for (JsonObject chapter : CourseLive.objects(live, "teach")) {
                    chapters.append("<li>").append(Json.html(Json.text(chapter, "title"))).append("</li>");
                }
                return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + Json.html(Json.text(live, "livetitle")) + "</title></head><body>"
                        + "<h3>" + Json.html(Json.text(live, "livetitle")) + "</h3>"
                        + "<p>" + Json.html(timeText(live)) + "</p>"
                        + "<p>讲者：" + Json.html(CourseLive.name(host)) + " " + Json.html(CourseLive.title(c.state, host))
                        + " " + Json.html(CourseLive.hospital(c.state, host)) + "</p>"
                        + "<p>" + Json.html(Json.text(live, "intro")) + "</p>"
                        + (chapters.length() > 0 ? "<ul>" + chapters + "</ul>" : "")
                        + "<p>已报名 " + signUpCount(live) + " 人</p>"
                        + "</body></html>");
            }
        });
        // the live room's ad bar (LiveDetailEntity.adurl)
        routes.get("pages/live-ad.html", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject live = CourseLive.findLive(c.state, c.fields.get("liveid"));
                if (live == null || Ctx.isEmpty(Json.text(live, "adtitle"))) {
                    return Raw.notFound();
                }
                return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + Json.html(Json.text(live, "adtitle")) + "</title></head><body>"
                        + "<h3>" + Json.html(Json.text(live, "adtitle")) + "</h3>"
                        + "<p>" + Json.html(Json.text(live, "adtext")) + "</p>"
                        + "</body></html>");
            }
        });
    }

    // ---- status and roles ----

    /**
     * The live's status for uid (null = not logged in): not signed up ("11") while the live is
     * ahead or going on, or for a paid live not bought; otherwise by phase: "10" upcoming,
     * "3" going on, "4" ended, "12" ended with its recording. Other areas' lists use it for
     * livestatus.
     */
    public static String status(State state, JsonObject live, String uid) {
        CourseLive.prepare(state);
        String phase = Json.text(live, "phase");
        // buying a paid live signs the buyer up
        boolean joined = role(live, uid) >= ROLE_MEMBER
                || CourseLive.purchased(state, uid, CourseLive.KIND_LIVE, Json.text(live, "liveid"));
        if (PHASE_ENDED.equals(phase) || PHASE_REVIEW.equals(phase)) {
            if (!joined && CourseLive.amount(live, "price") > 0) {
                return STATUS_NOT_SIGNED_UP;
            }
            return PHASE_REVIEW.equals(phase) ? STATUS_REVIEW : STATUS_ENDED;
        }
        if (!joined) {
            return STATUS_NOT_SIGNED_UP;
        }
        return PHASE_LIVING.equals(phase) ? STATUS_LIVING : STATUS_SIGNED_UP;
    }

    /** uid's role in the live: ROLE_HOST, a manager's seeded role, ROLE_MEMBER or ROLE_NONE. */
    static int role(JsonObject live, String uid) {
        if (uid == null) {
            return ROLE_NONE;
        }
        if (uid.equals(Json.text(live, "hostuid"))) {
            return ROLE_HOST;
        }
        for (JsonObject manager : CourseLive.objects(live, "managers")) {
            if (uid.equals(Json.text(manager, "uid"))) {
                return (int) CourseLive.number(manager, "role", 2);
            }
        }
        return CourseLive.strings(live, "members").contains(uid) ? ROLE_MEMBER : ROLE_NONE;
    }

    /** Signs uid up (as a member) unless the user already takes part. */
    static void signUp(JsonObject live, String uid) {
        if (role(live, uid) == ROLE_NONE) {
            JsonArray members = live.getAsJsonArray("members");
            if (members == null) {
                members = new JsonArray();
                live.add("members", members);
            }
            members.add(uid);
            Log.i("user " + uid + " signed up for live " + Json.text(live, "liveid"));
        }
    }

    /** Everyone who takes part: host, managers and members. */
    static int signUpCount(JsonObject live) {
        return 1 + CourseLive.objects(live, "managers").size() + CourseLive.strings(live, "members").size();
    }

    private static List<User> managers(State state, JsonObject live) {
        List<User> users = new ArrayList<>();
        User host = state.userByUid(Json.text(live, "hostuid"));
        if (host != null) {
            users.add(host);
        }
        for (JsonObject manager : CourseLive.objects(live, "managers")) {
            User user = state.userByUid(Json.text(manager, "uid"));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private static List<User> members(State state, JsonObject live) {
        List<User> users = new ArrayList<>();
        for (String uid : CourseLive.strings(live, "members")) {
            User user = state.userByUid(uid);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private static List<User> matching(State state, List<User> users, String keyword) {
        List<User> result = new ArrayList<>();
        for (User user : users) {
            if (keyword.length() == 0 || CourseLive.name(user).contains(keyword)
                    || CourseLive.hospital(state, user).contains(keyword) || CourseLive.dept(state, user).contains(keyword)
                    || CourseLive.title(state, user).contains(keyword)) {
                result.add(user);
            }
        }
        return result;
    }

    private static JsonObject memberEntity(Ctx c, List<User> managers, List<User> members) {
        JsonArray malist = new JsonArray();
        for (User user : managers) {
            malist.add(CourseLive.person(c, user));
        }
        JsonArray melist = new JsonArray();
        for (User user : members) {
            melist.add(CourseLive.person(c, user));
        }
        JsonObject data = new JsonObject();
        data.add("malist", malist);
        data.add("melist", melist);
        return data;
    }

    // ---- live detail ----

    private static JsonObject liveDetail(Ctx c, JsonObject live) {
        String uid = c.uid();
        String liveid = Json.text(live, "liveid");
        String status = status(c.state, live, uid);
        int role = role(live, uid);
        if (role == ROLE_NONE && CourseLive.purchased(c.state, uid, CourseLive.KIND_LIVE, liveid)) {
            role = ROLE_MEMBER;
        }
        User host = c.state.userByUid(Json.text(live, "hostuid"));
        int liveclass = (int) CourseLive.number(live, "liveclass", 1);
        double price = CourseLive.amount(live, "price");

        JsonObject data = new JsonObject();
        data.addProperty("liveid", liveid);
        data.addProperty("livetitle", Json.text(live, "livetitle"));
        data.addProperty("livetime", format("yyyy-MM-dd HH:mm", CourseLive.number(live, "starttime", 0)));
        data.addProperty("timestr", timeText(live));
        data.addProperty("starttime", Json.text(live, "starttime"));
        data.addProperty("endtime", Json.text(live, "endtime"));
        data.addProperty("status", status);
        data.addProperty("statusname", statusName(status));
        data.addProperty("typelive", Json.text(live, "typelive"));
        data.addProperty("liveclass", liveclass);
        data.addProperty("role", role);
        data.addProperty("userid", host == null ? "" : host.uid);
        data.addProperty("doctorid", host == null ? "" : host.uid);
        data.addProperty("doctorname", CourseLive.name(host));
        data.addProperty("doctortitle", CourseLive.title(c.state, host));
        data.addProperty("photo", host == null ? "" : CourseLive.url(c, host.headphoto));
        data.addProperty("hospital", CourseLive.hospital(c.state, host));
        data.addProperty("dept", CourseLive.dept(c.state, host));
        data.addProperty("coverimg", CourseLive.url(c, Json.text(live, "coverimg")));
        data.addProperty("channelid", "ch" + liveid);
        data.addProperty("gid", "live" + liveid);
        data.addProperty("sessionid", "live" + liveid + "-" + Json.text(live, "starttime"));
        data.addProperty("willnum", String.valueOf(signUpCount(live)));
        data.addProperty("descurl", c.baseUrl() + "pages/live-info.html?liveid=" + liveid);
        if (!Ctx.isEmpty(Json.text(live, "adtitle"))) {
            data.addProperty("adtitle", Json.text(live, "adtitle"));
            data.addProperty("adurl", c.baseUrl() + "pages/live-ad.html?liveid=" + liveid);
        }
        data.addProperty("ispay", uid != null && CourseLive.purchased(c.state, uid, CourseLive.KIND_LIVE, liveid) ? "1" : "0");
        data.addProperty("price", String.format(Locale.US, "%.2f", price));
        data.addProperty("pricename", price > 0 ? String.format(Locale.US, "¥%.2f", price) : "免费");
        data.addProperty("isNeedDoctor", "1".equals(Json.text(live, "isNeedDoctor")) ? "1" : "0");

        JsonArray labels = new JsonArray();
        for (JsonObject label : CourseLive.objects(live, "labels")) {
            labels.add(label.deepCopy());
        }
        data.add("labels", labels);

        // courseware: every chapter, and all pages in one list
        JsonArray teachurls = new JsonArray();
        JsonArray teachurl = new JsonArray();
        for (JsonObject chapter : CourseLive.objects(live, "teach")) {
            JsonArray pages = new JsonArray();
            for (String page : CourseLive.strings(chapter, "url")) {
                pages.add(CourseLive.url(c, page));
                teachurl.add(CourseLive.url(c, page));
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", Json.text(chapter, "title"));
            item.add("url", pages);
            teachurls.add(item);
        }
        data.add("teachurl", teachurl);
        data.add("teachurls", teachurls);

        // what can be played: nothing before signing up; the recording once the live is over
        JsonArray reviewurls = new JsonArray();
        JsonArray clarities = new JsonArray();
        String playUrl = "";
        if (!STATUS_NOT_SIGNED_UP.equals(status)) {
            for (JsonObject review : CourseLive.objects(live, "reviews")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", Json.text(review, "title"));
                item.addProperty("url", CourseLive.url(c, Json.text(review, "url")));
                reviewurls.add(item);
            }
            List<JsonObject> streams = STATUS_REVIEW.equals(status) ? reviewStreams(live) : STATUS_ENDED.equals(status)
                    ? new ArrayList<JsonObject>() : CourseLive.objects(live, "streams");
            for (JsonObject stream : streams) {
                JsonObject item = new JsonObject();
                item.addProperty("name", Json.text(stream, "name"));
                item.addProperty("streamUrl", CourseLive.url(c, Json.text(stream, "file")));
                item.addProperty("defaultCode", (int) CourseLive.number(stream, "default", 0));
                clarities.add(item);
                if (playUrl.length() == 0 || CourseLive.number(stream, "default", 0) > 0) {
                    playUrl = CourseLive.url(c, Json.text(stream, "file"));
                }
            }
        }
        data.add("reviewurls", reviewurls);
        data.add("rtmpplayurls", clarities);
        data.addProperty("rtmpplayurl", playUrl);
        if (role == ROLE_HOST) {
            data.addProperty("rtmppushurl", "rtmp://" + URI.create(c.baseUrl()).getHost() + ":1935/live/live" + liveid);
        }
        data.add("imgconfig", imgConfig(c.state, live, liveclass));
        return data;
    }

    /** A finished live plays its recording: the review items, the first one chosen. */
    private static List<JsonObject> reviewStreams(JsonObject live) {
        List<JsonObject> streams = new ArrayList<>();
        for (JsonObject review : CourseLive.objects(live, "reviews")) {
            JsonObject stream = new JsonObject();
            stream.addProperty("name", Json.text(review, "title"));
            stream.addProperty("file", Json.text(review, "url"));
            stream.addProperty("default", streams.isEmpty() ? 1 : 0);
            streams.add(stream);
        }
        return streams;
    }

    /** The live's own push settings, else the seed's "liveimgconfig" for its class. */
    private static JsonObject imgConfig(State state, JsonObject live, int liveclass) {
        JsonElement own = live.get("imgconfig");
        if (own != null && own.isJsonObject()) {
            return own.getAsJsonObject().deepCopy();
        }
        JsonElement defaults = state.seed().get("liveimgconfig");
        if (defaults != null && defaults.isJsonObject()) {
            JsonElement config = defaults.getAsJsonObject().get(String.valueOf(liveclass));
            if (config != null && config.isJsonObject()) {
                return config.getAsJsonObject().deepCopy();
            }
        }
        return new JsonObject();
    }

    static String statusName(String status) {
        if (STATUS_LIVING.equals(status)) {
            return "直播中";
        } else if (STATUS_SIGNED_UP.equals(status)) {
            return "已报名";
        } else if (STATUS_NOT_SIGNED_UP.equals(status)) {
            return "未报名";
        } else if (STATUS_ENDED.equals(status)) {
            return "已结束";
        } else if (STATUS_REVIEW.equals(status)) {
            return "回顾";
        }
        return "";
    }

    /** "yyyy-MM-dd HH:mm-HH:mm" of the live's start and end. */
    static String timeText(JsonObject live) {
        return format("yyyy-MM-dd HH:mm", CourseLive.number(live, "starttime", 0)) + "-"
                + format("HH:mm", CourseLive.number(live, "endtime", 0));
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
