// Replacement for the app's backend (used by the tests and the start command): what the course
// and live areas share — the seeded videos and lives (stubserver/seed-live.json, lists "videos",
// "lives", "faqs", "watchhistory", "purchases"), file URLs, the people shown in lists and the
// message boards (questions with answers) of videos and lives.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CourseLive {

    public static final String KIND_VIDEO = "video";
    public static final String KIND_LIVE = "live";

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private CourseLive() {
    }

    /** Per-state marker: the seed's relative times have been turned into epoch milliseconds. */
    public static class Prepared {
        boolean done;
        long qid;
    }

    /**
     * Turns the seed's relative times (minutes or days from the state's first use) into epoch
     * milliseconds, once per state: videos "createdaysago" -> createtime, lives "startoffsetmin"
     * and "durationmin" -> starttime and endtime, faqs and watch history "minutesago" ->
     * createtime / lastwatch (and a seeded watchsecond into the parts watched). Other areas that
     * read these lists call it first.
     */
    public static void prepare(State state) {
        Prepared prepared = state.area(Prepared.class);
        if (prepared.done) {
            return;
        }
        prepared.done = true;
        long now = System.currentTimeMillis();
        for (JsonElement e : state.list("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("createtime")) {
                v.addProperty("createtime", String.valueOf(now - number(v, "createdaysago", 0) * DAY));
            }
        }
        for (JsonElement e : state.list("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (!l.has("starttime")) {
                // whole minutes, so that the countdown shows round times
                long start = (now / MINUTE + number(l, "startoffsetmin", 0)) * MINUTE;
                l.addProperty("starttime", String.valueOf(start));
                l.addProperty("endtime", String.valueOf(start + number(l, "durationmin", 60) * MINUTE));
            }
        }
        for (JsonElement e : state.list("faqs")) {
            JsonObject q = e.getAsJsonObject();
            if (!q.has("createtime")) {
                q.addProperty("createtime", String.valueOf(now - number(q, "minutesago", 0) * MINUTE));
            }
            JsonElement answers = q.get("answers");
            if (answers == null || !answers.isJsonArray()) {
                q.add("answers", new JsonArray());
            }
            prepared.qid = Math.max(prepared.qid, number(q, "qid", 0));
        }
        for (JsonElement e : state.list("watchhistory")) {
            JsonObject h = e.getAsJsonObject();
            if (!h.has("lastwatch")) {
                h.addProperty("lastwatch", now - number(h, "minutesago", 0) * MINUTE);
            }
            if (!h.has("watched")) {
                // seeded as watched from the start up to watchsecond, in 10-second parts
                JsonArray watched = new JsonArray();
                for (long s = 0; s < number(h, "watchsecond", 0); s += 10) {
                    watched.add(s);
                }
                h.add("watched", watched);
            }
        }
    }

    // ---- catalogue ----

    /** The seeded video with that id, or null. */
    public static JsonObject findVideo(State state, String videoid) {
        prepare(state);
        return state.find("videos", "videoid", videoid);
    }

    /** The seeded live with that id, or null. */
    public static JsonObject findLive(State state, String liveid) {
        prepare(state);
        return state.find("lives", "liveid", liveid);
    }

    static JsonObject requireVideo(Ctx c, String key) {
        JsonObject video = findVideo(c.state, c.require(key));
        if (video == null) {
            throw new ApiError(Codes.NOT_FOUND, "视频不存在");
        }
        return video;
    }

    static JsonObject requireLive(Ctx c, String key) {
        JsonObject live = findLive(c.state, c.require(key));
        if (live == null) {
            throw new ApiError(Codes.NOT_FOUND, "直播不存在");
        }
        return live;
    }

    // ---- purchases ----

    /**
     * Whether uid has bought the video or live (kind KIND_VIDEO or KIND_LIVE) with id rid: a
     * seeded purchase, or a paid order of the payment area (PayState, by target id).
     */
    public static boolean purchased(State state, String uid, String kind, String rid) {
        if (uid == null) {
            return false;
        }
        if (state.area(PayState.class).isPaid(uid, rid)) {
            return true;
        }
        for (JsonElement e : state.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (uid.equals(Json.text(p, "uid")) && kind.equals(Json.text(p, "kind")) && rid.equals(Json.text(p, "rid"))) {
                return true;
            }
        }
        return false;
    }

    /** Records a purchase outside the payment area's orders (e.g. from a test); a live also signs the user up. */
    public static void purchase(State state, String uid, String kind, String rid) {
        if (!purchased(state, uid, kind, rid)) {
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("kind", kind);
            p.addProperty("rid", rid);
            state.list("purchases").add(p);
            Log.i("user " + uid + " bought " + kind + " " + rid);
        }
        if (KIND_LIVE.equals(kind)) {
            JsonObject live = findLive(state, rid);
            if (live != null) {
                LiveHandlers.signUp(live, uid);
            }
        }
    }

    // ---- people and files ----

    /**
     * The full URL of a file the app shows or plays: an absolute URL is kept, a name under
     * files/ or pages/ is put under the server's base URL, any other name (an upload's pname)
     * under files/; "" for none.
     */
    public static String url(Ctx c, String name) {
        if (Ctx.isEmpty(name)) {
            return "";
        }
        if (name.contains("://")) {
            return name;
        }
        String path = name.startsWith("/") ? name.substring(1) : name;
        if (path.startsWith("files/") || path.startsWith("pages/")) {
            return c.baseUrl() + path;
        }
        return c.baseUrl() + "files/" + path;
    }

    /** The name the app shows for a user: the profile's name, else the phone. */
    static String name(User user) {
        if (user == null) {
            return "";
        }
        return !Ctx.isEmpty(user.username) ? user.username : Json.orEmpty(user.phone);
    }

    static String hospital(State state, User user) {
        return user == null ? "" : UserDataHandlers.hospitalName(state, user.hospid);
    }

    static String dept(State state, User user) {
        return user == null ? "" : Json.text(UserDataHandlers.department(state, user.deptid), "name");
    }

    static String title(State state, User user) {
        return user == null ? "" : Json.text(UserDataHandlers.title(state, user.titleid), "name");
    }

    /** LiveMemberEntity.PersonBean of a user. */
    static JsonObject person(Ctx c, User user) {
        JsonObject p = new JsonObject();
        p.addProperty("doctorid", user.uid);
        p.addProperty("doctorname", name(user));
        p.addProperty("doctortitle", title(c.state, user));
        p.addProperty("hospital", hospital(c.state, user));
        p.addProperty("dept", dept(c.state, user));
        p.addProperty("photo", url(c, user.headphoto));
        return p;
    }

    // ---- message boards ----

    /** The board's questions (newest first), of one user only when userid is given. */
    static List<JsonObject> faqs(State state, String kind, String srcid, String userid) {
        prepare(state);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : state.list("faqs")) {
            JsonObject q = e.getAsJsonObject();
            if (kind.equals(Json.text(q, "kind")) && srcid.equals(Json.text(q, "srcid"))
                    && (Ctx.isEmpty(userid) || userid.equals(Json.text(q, "userid")))) {
                result.add(q);
            }
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byTime = Long.compare(number(b, "createtime", 0), number(a, "createtime", 0));
                return byTime != 0 ? byTime : Long.compare(number(b, "qid", 0), number(a, "qid", 0));
            }
        });
        return result;
    }

    static int faqCount(State state, String kind, String srcid) {
        return faqs(state, kind, srcid, null).size();
    }

    /**
     * One page (0-based, as the app counts) of the board as List<FaqItem>. canSeePictures says
     * whether the caller may see pictures of other users' questions; otherwise such a question
     * comes with ishidden "1" and showinfo instead of the pictures.
     */
    static JsonArray faqPage(Ctx c, String kind, String srcid, String userid, boolean canSeePictures) {
        List<JsonObject> all = faqs(c.state, kind, srcid, userid);
        int size = Math.max(1, c.integer("pagesize", 20));
        int page = Math.max(0, c.integer("pagenum", 0));
        String viewer = c.uid();
        JsonArray items = new JsonArray();
        for (JsonObject q : page(all, page, size)) {
            User author = c.state.userByUid(Json.text(q, "userid"));
            JsonObject item = new JsonObject();
            item.addProperty("qid", Json.text(q, "qid"));
            item.addProperty("userid", Json.text(q, "userid"));
            item.addProperty("photo", author == null ? "" : url(c, author.headphoto));
            item.addProperty("doctorname", name(author));
            item.addProperty("hospital", hospital(c.state, author));
            item.addProperty("dept", dept(c.state, author));
            item.addProperty("createtime", Json.text(q, "createtime"));
            item.addProperty("content", Json.text(q, "content"));
            JsonArray imgs = new JsonArray();
            JsonElement names = q.get("imgs");
            boolean hasPictures = names != null && names.isJsonArray() && names.getAsJsonArray().size() > 0;
            boolean hidden = hasPictures && !canSeePictures && !Json.text(q, "userid").equals(viewer);
            if (hasPictures && !hidden) {
                for (JsonElement name : names.getAsJsonArray()) {
                    imgs.add(url(c, name.getAsString()));
                }
            }
            item.add("imgs", imgs);
            item.addProperty("ishidden", hidden ? "1" : "0");
            item.addProperty("showinfo", hidden ? "图片仅提问者和讲者可见" : "");
            JsonArray answers = new JsonArray();
            for (JsonElement a : q.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("userName", name(c.state.userByUid(Json.text(answer, "userid"))));
                out.addProperty("content", Json.text(answer, "content"));
                answers.add(out);
            }
            item.add("answers", answers);
            items.add(item);
        }
        return items;
    }

    /** savemessage: CreateFaq {srcid, content, pnames[]} from the calling user; returns the new question. */
    static JsonObject addFaq(Ctx c, String kind, String srcid) {
        User user = c.requireUser();
        String content = c.str("content", "").trim();
        JsonArray pnames = new JsonArray();
        JsonElement sent = c.recdata.get("pnames");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement name : sent.getAsJsonArray()) {
                if (name.isJsonPrimitive() && !Ctx.isEmpty(name.getAsString())) {
                    pnames.add(name.getAsString());
                }
            }
        }
        if (content.length() == 0 && pnames.size() == 0) {
            throw new ApiError(Codes.MISSING_PARAM, "内容不能为空");
        }
        prepare(c.state);
        Prepared prepared = c.state.area(Prepared.class);
        prepared.qid = Math.max(prepared.qid, 9000) + 1;
        JsonObject q = new JsonObject();
        q.addProperty("qid", String.valueOf(prepared.qid));
        q.addProperty("kind", kind);
        q.addProperty("srcid", srcid);
        q.addProperty("userid", user.uid);
        q.addProperty("content", content);
        q.add("imgs", pnames);
        q.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        q.add("answers", new JsonArray());
        c.state.list("faqs").add(q);
        Log.i("new " + kind + " message " + prepared.qid + " on " + srcid + " by " + user.uid);
        return q;
    }

    /** saveanswer: {qid, content} from the calling user, to a question of that kind of board. */
    static JsonObject addAnswer(Ctx c, String kind) {
        User user = c.requireUser();
        prepare(c.state);
        JsonObject q = c.state.find("faqs", "qid", c.require("qid"));
        if (q == null || !kind.equals(Json.text(q, "kind"))) {
            throw new ApiError(Codes.NOT_FOUND, "问题不存在");
        }
        String content = c.require("content").trim();
        JsonObject answer = new JsonObject();
        answer.addProperty("userid", user.uid);
        answer.addProperty("content", content);
        answer.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
        q.getAsJsonArray("answers").add(answer);
        return q;
    }

    // ---- small helpers ----

    /** Entries page*size .. page*size+size-1 of list (page 0-based). */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (int) Math.min((long) page * size, list.size());
        int to = (int) Math.min((long) from + size, list.size());
        return list.subList(from, to);
    }

    /** A field as a whole number, def when absent or not a number. */
    static long number(JsonObject o, String field, long def) {
        String text = Json.text(o, field);
        if (Ctx.isEmpty(text)) {
            return def;
        }
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field as a decimal number, 0 when absent or not a number. */
    static double amount(JsonObject o, String field) {
        try {
            return Double.parseDouble(Json.text(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The strings of an array field (empty when absent). */
    static List<String> strings(JsonObject o, String field) {
        List<String> result = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    result.add(item.getAsString());
                }
            }
        }
        return result;
    }

    /** The objects of an array field (empty when absent). */
    static List<JsonObject> objects(JsonObject o, String field) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    result.add(item.getAsJsonObject());
                }
            }
        }
        return result;
    }
}
