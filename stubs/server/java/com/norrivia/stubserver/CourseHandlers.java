// Replacement for the app's backend (used by the tests and the start command): the course calls —
// v1/video (video detail, share info, watch statistics and play history), v1/videomsg (a video's
// message board) and app/v1/video (the live module's video calls) — answered from the seeded
// videos (stubserver/seed-live.json) and the state; plus the pages a video links to
// (pages/course-video.html?videoid=, pages/course-vip.html).
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CourseHandlers implements Area {

    static final String VIDEO = "v1/video";
    static final String VIDEOMSG = "v1/videomsg";
    static final String APP_VIDEO = "app/v1/video";

    /** Video types (seed "videotype", VideoDetailWCPA.videotype): free, paid, free for members. */
    static final String TYPE_FREE = "0";
    static final String TYPE_PAID = "1";
    static final String TYPE_VIP = "2";

    /** A new play of the same video by the same user is counted after this long without statistics. */
    private static final long PLAY_GAP = 30 * 60 * 1000L;

    @Override
    public void register(Routes routes) {
        // {videoid} -> VideoDetail; ispay "1" = the caller still has to pay (pay bar shown)
        routes.post(VIDEO, "videodetail", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject video = CourseLive.requireVideo(c, "videoid");
                JsonObject data = videoDetail(c, video);
                data.addProperty("ispay", needsPay(c.state, c.user(), video) ? "1" : "0");
                return data;
            }
        });
        // {videoid} -> VideoDetailWCPA; ispay "1" = bought
        routes.post(VIDEO, "videodetail_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject video = CourseLive.requireVideo(c, "videoid");
                User user = c.user();
                String videoid = Json.text(video, "videoid");
                JsonObject data = videoDetail(c, video);
                data.addProperty("ispay", user != null
                        && CourseLive.purchased(c.state, user.uid, CourseLive.KIND_VIDEO, videoid) ? "1" : "0");
                data.addProperty("playtatus", needsAuthorization(user, video) ? "1" : "0");
                data.addProperty("userisvip", user != null && "1".equals(user.isvip) ? "1" : "0");
                data.addProperty("videotype", videoType(video));
                JsonObject history = user == null ? null : history(c.state, user.uid, videoid);
                int resume = history == null ? 0 : (int) CourseLive.number(history, "watchsecond", 0);
                // a video watched to its end starts again from the beginning
                if (resume >= CourseLive.number(video, "duration", 0) - 5) {
                    resume = 0;
                }
                data.addProperty("watchsecond", resume);
                data.addProperty("vipurl", c.baseUrl() + "pages/course-vip.html");
                return data;
            }
        });
        // {videoid} -> VideoShareEntity
        routes.post(VIDEO, "getsharevideoinfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return share(c, CourseLive.requireVideo(c, "videoid"));
            }
        });
        // VideoStatistic {spacing, counttime[], watchsecond, videoid} -> {}
        routes.post(VIDEO, "videowatch_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                JsonObject video = CourseLive.requireVideo(c, "videoid");
                recordWatch(c, user, video);
                return null;
            }
        });
        // {pagesize, pageno (0-based)} -> List<VideoHistory>, last watched first
        routes.post(VIDEO, "getvideowatch_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                return historyPage(c, user, Math.max(0, c.integer("pageno", 0)), Math.max(1, c.integer("pagesize", 15)));
            }
        });

        // v1/videomsg: {srcid, pagesize, pagenum} -> List<FaqItem>
        routes.post(VIDEOMSG, "getvideomessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return messages(c);
            }
        });
        // CreateFaq {srcid, content, pnames} -> SaveMessage {total}
        routes.post(VIDEOMSG, "savemessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return saveMessage(c);
            }
        });
        // {qid, content} -> {}
        routes.post(VIDEOMSG, "saveanswer", new Handler() {
            @Override
            public Object handle(Ctx c) {
                CourseLive.addAnswer(c, CourseLive.KIND_VIDEO);
                return null;
            }
        });

        // app/v1/video: the same videos and message boards for the live module
        routes.post(APP_VIDEO, "getvideomessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return messages(c);
            }
        });
        routes.post(APP_VIDEO, "savemessage", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return saveMessage(c);
            }
        });
        routes.post(APP_VIDEO, "saveanswer", new Handler() {
            @Override
            public Object handle(Ctx c) {
                CourseLive.addAnswer(c, CourseLive.KIND_VIDEO);
                return null;
            }
        });
        // {appid, videoid} -> VideoDetailEntity {videoid, videoname, videourl}
        routes.post(APP_VIDEO, "getonevideo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject video = CourseLive.requireVideo(c, "videoid");
                JsonObject data = new JsonObject();
                data.addProperty("videoid", Json.text(video, "videoid"));
                data.addProperty("videoname", Json.text(video, "videoname"));
                data.addProperty("videourl", defaultStream(c, video));
                return data;
            }
        });
        // {appid, videoid} -> VideoShareEntity
        routes.post(APP_VIDEO, "getsharevideoinfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return share(c, CourseLive.requireVideo(c, "videoid"));
            }
        });

        // the video's introduction, shown in the header of the video page and shared
        routes.get("pages/course-video.html", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject video = CourseLive.findVideo(c.state, c.fields.get("videoid"));
                if (video == null) {
                    return Raw.notFound();
                }
                User lecturer = c.state.userByUid(Json.text(video, "lecturer"));
                return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + Json.html(Json.text(video, "videoname")) + "</title></head><body>"
                        + "<h3>" + Json.html(Json.text(video, "videoname")) + "</h3>"
                        + "<p>" + Json.html(CourseLive.name(lecturer)) + " " + Json.html(CourseLive.title(c.state, lecturer))
                        + " " + Json.html(CourseLive.hospital(c.state, lecturer)) + "</p>"
                        + "<p>" + Json.html(Json.text(video, "intro")) + "</p>"
                        + "<p>时长 " + CourseLive.number(video, "duration", 0) / 60 + " 分钟 · 播放 "
                        + Json.html(Json.text(video, "watchnum")) + " 次</p>"
                        + "</body></html>");
            }
        });
        // what membership gives (VideoDetailWCPA.vipurl)
        routes.get("pages/course-vip.html", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                CourseLive.prepare(c.state);
                StringBuilder list = new StringBuilder();
                for (JsonElement e : c.state.list("videos")) {
                    JsonObject video = e.getAsJsonObject();
                    if (TYPE_VIP.equals(videoType(video))) {
                        list.append("<li>").append(Json.html(Json.text(video, "videoname"))).append("</li>");
                    }
                }
                return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>会员</title></head><body>"
                        + "<h3>会员免费观看</h3><p>绑定会员号后，以下视频免费观看：</p><ul>" + list + "</ul>"
                        + "</body></html>");
            }
        });
    }

    // ---- video detail ----

    static String videoType(JsonObject video) {
        String type = Json.text(video, "videotype");
        return Ctx.isEmpty(type) ? TYPE_FREE : type;
    }

    /** Whether user (null = not logged in) must pay before watching the whole video. */
    static boolean needsPay(State state, User user, JsonObject video) {
        String type = videoType(video);
        if (TYPE_FREE.equals(type)) {
            return false;
        }
        if (user != null && CourseLive.purchased(state, user.uid, CourseLive.KIND_VIDEO, Json.text(video, "videoid"))) {
            return false;
        }
        return !(TYPE_VIP.equals(type) && user != null && "1".equals(user.isvip));
    }

    /** A video for certified doctors only, and user is not (yet) certified. */
    static boolean needsAuthorization(User user, JsonObject video) {
        return "1".equals(Json.text(video, "needdoctor")) && (user == null || !"3".equals(user.auditresult));
    }

    /** The fields VideoDetail and VideoDetailWCPA share (all but ispay). */
    private static JsonObject videoDetail(Ctx c, JsonObject video) {
        String videoid = Json.text(video, "videoid");
        JsonObject data = new JsonObject();
        data.addProperty("videoid", videoid);
        data.addProperty("videoname", Json.text(video, "videoname"));
        data.addProperty("videourl", defaultStream(c, video));
        data.add("videoUrls", clarities(c, video));
        // seconds that play before the pay gate closes (the whole video when it is free)
        data.addProperty("videotime", String.valueOf(TYPE_FREE.equals(videoType(video))
                ? CourseLive.number(video, "duration", 0) : CourseLive.number(video, "freetime", 0)));
        data.addProperty("infourl", c.baseUrl() + "pages/course-video.html?videoid=" + videoid);
        data.addProperty("coverimgurl", CourseLive.url(c, Json.text(video, "coverimgurl")));
        data.addProperty("price", Json.text(video, "price"));
        data.addProperty("watchnum", Json.text(video, "watchnum"));
        data.addProperty("total", String.valueOf(CourseLive.faqCount(c.state, CourseLive.KIND_VIDEO, videoid)));
        return data;
    }

    /** Clarity list {name, streamUrl, defaultCode}. */
    private static JsonArray clarities(Ctx c, JsonObject video) {
        JsonArray list = new JsonArray();
        for (JsonObject clarity : CourseLive.objects(video, "clarities")) {
            JsonObject out = new JsonObject();
            out.addProperty("name", Json.text(clarity, "name"));
            out.addProperty("streamUrl", CourseLive.url(c, Json.text(clarity, "file")));
            out.addProperty("defaultCode", (int) CourseLive.number(clarity, "default", 0));
            list.add(out);
        }
        return list;
    }

    /** The stream of the default clarity (the first one when none is marked). */
    private static String defaultStream(Ctx c, JsonObject video) {
        List<JsonObject> list = CourseLive.objects(video, "clarities");
        for (JsonObject clarity : list) {
            if (CourseLive.number(clarity, "default", 0) > 0) {
                return CourseLive.url(c, Json.text(clarity, "file"));
            }
        }
        return list.isEmpty() ? "" : CourseLive.url(c, Json.text(list.get(0), "file"));
    }

    private static JsonObject share(Ctx c, JsonObject video) {
        User lecturer = c.state.userByUid(Json.text(video, "lecturer"));
        JsonObject data = new JsonObject();
        data.addProperty("title", Json.text(video, "videoname"));
        data.addProperty("content", (CourseLive.name(lecturer) + " " + CourseLive.hospital(c.state, lecturer)).trim());
        data.addProperty("url", c.baseUrl() + "pages/course-video.html?videoid=" + Json.text(video, "videoid"));
        data.addProperty("photo", CourseLive.url(c, Json.text(video, "coverimgurl")));
        return data;
    }

    // ---- watch statistics and history ----

    /** The user's watch record of the video (list "watchhistory"), or null. */
    static JsonObject history(State state, String uid, String videoid) {
        CourseLive.prepare(state);
        for (JsonElement e : state.list("watchhistory")) {
            JsonObject h = e.getAsJsonObject();
            if (uid.equals(Json.text(h, "uid")) && videoid.equals(Json.text(h, "videoid"))) {
                return h;
            }
        }
        return null;
    }

    /**
     * Keeps the newest position and the parts watched: counttime holds positions (seconds) taken
     * every spacing seconds, each standing for the spacing seconds before it.
     */
    private static void recordWatch(Ctx c, User user, JsonObject video) {
        String videoid = Json.text(video, "videoid");
        int spacing = Math.max(1, c.integer("spacing", 10));
        long now = System.currentTimeMillis();
        JsonObject h = history(c.state, user.uid, videoid);
        if (h == null) {
            h = new JsonObject();
            h.addProperty("uid", user.uid);
            h.addProperty("videoid", videoid);
            h.add("watched", new JsonArray());
            h.addProperty("uploads", 0);
            h.addProperty("lastwatch", 0);
            c.state.list("watchhistory").add(h);
        }
        if (now - CourseLive.number(h, "lastwatch", 0) > PLAY_GAP) {
            video.addProperty("watchnum", String.valueOf(CourseLive.number(video, "watchnum", 0) + 1));
        }
        long duration = CourseLive.number(video, "duration", 0);
        TreeSet<Long> watched = new TreeSet<>();
        for (String second : CourseLive.strings(h, "watched")) {
            watched.add(Long.parseLong(second));
        }
        JsonElement counttime = c.recdata.get("counttime");
        if (counttime != null && counttime.isJsonArray()) {
            for (JsonElement e : counttime.getAsJsonArray()) {
                long position = e.getAsLong();
                // the seconds from position - spacing up to position, in 10-second steps
                for (long s = Math.max(0, position - spacing); s < position; s++) {
                    if (duration <= 0 || s < duration) {
                        watched.add(s / 10 * 10);
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Long second : watched) {
            list.add(second);
        }
        h.add("watched", list);
        h.addProperty("watchsecond", c.integer("watchsecond", 0));
        h.addProperty("uploads", CourseLive.number(h, "uploads", 0) + 1);
        h.addProperty("lastwatch", now);
    }

    private static JsonArray historyPage(Ctx c, User user, int page, int size) {
        CourseLive.prepare(c.state);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : c.state.list("watchhistory")) {
            JsonObject h = e.getAsJsonObject();
            if (user.uid.equals(Json.text(h, "uid")) && CourseLive.findVideo(c.state, Json.text(h, "videoid")) != null) {
                mine.add(h);
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(CourseLive.number(b, "lastwatch", 0), CourseLive.number(a, "lastwatch", 0));
            }
        });
        JsonArray items = new JsonArray();
        for (JsonObject h : CourseLive.page(mine, page, size)) {
            JsonObject video = CourseLive.findVideo(c.state, Json.text(h, "videoid"));
            long duration = CourseLive.number(video, "duration", 0);
            int watched = CourseLive.strings(h, "watched").size() * 10;
            int percent = duration <= 0 ? 0 : (int) Math.min(100, watched * 100L / duration);
            JsonObject item = new JsonObject();
            item.addProperty("videoid", (int) CourseLive.number(video, "videoid", 0));
            item.addProperty("videoname", Json.text(video, "videoname"));
            item.addProperty("coverimgurl", CourseLive.url(c, Json.text(video, "coverimgurl")));
            item.addProperty("watchsecond", (int) CourseLive.number(h, "watchsecond", 0));
            item.addProperty("watchtime", percent + "%");
            item.addProperty("videotime", String.valueOf(duration));
            item.addProperty("type", Integer.parseInt(videoType(video)));
            item.addProperty("count", (int) CourseLive.number(h, "uploads", 0));
            items.add(item);
        }
        return items;
    }

    // ---- message board ----

    private static JsonArray messages(Ctx c) {
        JsonObject video = CourseLive.requireVideo(c, "srcid");
        return CourseLive.faqPage(c, CourseLive.KIND_VIDEO, Json.text(video, "videoid"), null, true);
    }

    private static JsonObject saveMessage(Ctx c) {
        JsonObject video = CourseLive.requireVideo(c, "srcid");
        String videoid = Json.text(video, "videoid");
        CourseLive.addFaq(c, CourseLive.KIND_VIDEO, videoid);
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(CourseLive.faqCount(c.state, CourseLive.KIND_VIDEO, videoid)));
        return data;
    }
}
