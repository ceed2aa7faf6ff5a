// Replacement for the app's backend (used by the tests and the start command): the app's catalogue
// as seeded in stubserver/seed-app.json (categories, the placement of the course/live area's
// videos and lives in categories, highlights and meetings, articles, banners, meetings,
// messages), with the look-ups, filters, paging and the rendering into the entities the app
// parses (VideoListItemEntity, InformationListEntity, BannerEntity.NewsBean) shared by the app's
// areas. The videos and lives themselves are those of seed-live.json (CourseLive).
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class AppCatalog {

    static final String CATEGORIES = "appCategories";
    /** Placements {kind "video"/"live", id, categoryid, highlight, meetingid, sectionId, keywords}. */
    static final String PLACEMENTS = "appVideos";
    static final String ARTICLES = "appArticles";
    static final String BANNERS = "appBanners";
    static final String MEETINGS = "appMeetings";
    static final String MESSAGES = "appMessages";

    /** A placement with the video or live it places. */
    static class Entry {
        final JsonObject placement;
        final JsonObject source;

        Entry(JsonObject placement, JsonObject source) {
            this.placement = placement;
            this.source = source;
        }

        boolean isLive() {
            return AppCatalog.isLive(source);
        }

        String id() {
            return AppCatalog.id(source);
        }
    }

    private AppCatalog() {
    }

    // ---- look-ups ----

    static List<JsonObject> objects(State state, String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : state.list(key)) {
            if (e.isJsonObject()) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** Every placement whose video or live exists, in seed order. */
    static List<Entry> entries(State state) {
        List<Entry> result = new ArrayList<>();
        for (JsonObject p : objects(state, PLACEMENTS)) {
            String id = Json.text(p, "id");
            JsonObject source = CourseLive.KIND_LIVE.equals(Json.text(p, "kind"))
                    ? CourseLive.findLive(state, id) : CourseLive.findVideo(state, id);
            if (source != null) {
                result.add(new Entry(p, source));
            }
        }
        return result;
    }

    /** The placement of the video or live with that id, or null. */
    static Entry entry(State state, String id) {
        for (Entry e : entries(state)) {
            if (e.id().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The video with that id, else the live with that id, else null. */
    static JsonObject findAny(State state, String id) {
        JsonObject video = CourseLive.findVideo(state, id);
        return video != null ? video : CourseLive.findLive(state, id);
    }

    static JsonObject requireAny(State state, String id) {
        JsonObject source = findAny(state, id);
        if (source == null) {
            throw new ApiError(Codes.NOT_FOUND, "视频不存在");
        }
        return source;
    }

    static JsonObject article(State state, String rid) {
        return state.find(ARTICLES, "rid", rid);
    }

    static JsonObject category(State state, String categoryid) {
        return state.find(CATEGORIES, "categoryid", categoryid);
    }

    static JsonObject meeting(State state, String rid) {
        return state.find(MEETINGS, "rid", rid);
    }

    static JsonObject requireMeeting(State state, String rid) {
        JsonObject meeting = meeting(state, rid);
        if (meeting == null) {
            throw new ApiError(Codes.NOT_FOUND, "会议不存在");
        }
        return meeting;
    }

    /** Whether a category lists under the given typelist type ("1".."5"). */
    static boolean hasType(JsonObject category, String type) {
        JsonElement types = category.get("types");
        if (types == null || !types.isJsonArray()) {
            return false;
        }
        for (JsonElement t : types.getAsJsonArray()) {
            if (t.getAsString().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an entry (category, placement, article, banner) shows in the given section ("1"
     * expert, "2" general): its own sectionId and its category's must each be empty (both
     * sections) or equal to it.
     */
    static boolean inSection(State state, JsonObject entry, String sectionId) {
        if (Ctx.isEmpty(sectionId)) {
            return true;
        }
        String own = Json.text(entry, "sectionId");
        if (own.length() > 0 && !own.equals(sectionId)) {
            return false;
        }
        JsonObject category = category(state, Json.text(entry, "categoryid"));
        String ofCategory = category == null ? "" : Json.text(category, "sectionId");
        return ofCategory.length() == 0 || ofCategory.equals(sectionId);
    }

    static String categoryName(State state, String categoryid) {
        JsonObject category = category(state, categoryid);
        return category == null ? "" : Json.text(category, "categoryname");
    }

    // ---- the course/live area's videos and lives ----

    static boolean isLive(JsonObject source) {
        return source.has("liveid");
    }

    static String id(JsonObject source) {
        return Json.text(source, isLive(source) ? "liveid" : "videoid");
    }

    static String name(JsonObject source) {
        return Json.text(source, isLive(source) ? "livetitle" : "videoname");
    }

    static String cover(JsonObject source) {
        return Json.text(source, isLive(source) ? "coverimg" : "coverimgurl");
    }

    /** The price to pay: "" for a free video or live. */
    static String price(JsonObject source) {
        if (!isLive(source) && CourseHandlers.TYPE_FREE.equals(CourseHandlers.videoType(source))) {
            return "";
        }
        BigDecimal price = amount(Json.text(source, "price"));
        return price.signum() > 0 ? money(price) : "";
    }

    /** Members watch it free (videotype "2"). */
    static String isvip(JsonObject source) {
        return !isLive(source) && CourseHandlers.TYPE_VIP.equals(CourseHandlers.videoType(source)) ? "1" : "0";
    }

    /** A video's creation, a live's start (epoch ms). */
    static long created(JsonObject source) {
        return number(source, isLive(source) ? "starttime" : "createtime");
    }

    /** A video's watch count, a live's number of members. */
    static long watched(JsonObject source) {
        return isLive(source) ? CourseLive.strings(source, "members").size() : number(source, "watchnum");
    }

    /** The category name the app shows: the placement's category, else the video's own. */
    static String categoryName(State state, Entry entry) {
        String name = categoryName(state, Json.text(entry.placement, "categoryid"));
        return name.length() > 0 ? name : Json.text(entry.source, "categoryname");
    }

    // ---- ordering and paging ----

    static void newestFirst(List<Entry> list) {
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(created(b.source), created(a.source));
            }
        });
    }

    static void mostWatchedFirst(List<Entry> list) {
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(watched(b.source), watched(a.source));
            }
        });
    }

    /** Articles newest first, by their "createtime" text (yyyy-MM-dd HH:mm). */
    static void newestArticlesFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.text(b, "createtime").compareTo(Json.text(a, "createtime"));
            }
        });
    }

    /** Page pageno (counted from first) of size rows; an empty list past the end. */
    static <T> List<T> page(List<T> all, int pageno, int first, int size) {
        if (size <= 0) {
            size = 15;
        }
        long from = (long) (pageno - first) * size;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    static long number(JsonObject o, String field) {
        try {
            return Long.parseLong(Json.text(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- money ----

    /** The decimal amount of a price text; zero for an empty one. */
    static BigDecimal amount(String text) {
        if (Ctx.isEmpty(text)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError(Codes.MISSING_PARAM, "金额格式错误");
        }
    }

    /** "12.50" */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- URLs ----

    /**
     * A seed path ("img/cover.png?c=…", "pages/…", "files/…") as a full URL on this server; full
     * URLs stay, "" stays "".
     */
    static String url(Ctx c, String path) {
        if (Ctx.isEmpty(path)) {
            return "";
        }
        if (path.contains("://")) {
            return path;
        }
        return c.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    static String articleUrl(Ctx c, JsonObject article) {
        return c.baseUrl() + "pages/article?rid=" + Json.text(article, "rid");
    }

    // ---- rendering ----

    /** VideoListItemEntity of a video (type 1) or a live (type 2, livestatus for the caller). */
    static JsonObject videoItem(Ctx c, JsonObject source, String categoryname) {
        JsonObject out = new JsonObject();
        boolean live = isLive(source);
        out.addProperty("videoid", id(source));
        out.addProperty("videoname", name(source));
        out.addProperty("coverimgurl", url(c, cover(source)));
        out.addProperty("watchnum", String.valueOf(watched(source)));
        out.addProperty("price", price(source));
        out.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(created(source))));
        out.addProperty("type", live ? 2 : 1);
        if (live) {
            out.addProperty("livestatus", LiveHandlers.status(c.state, source, c.uid()));
        }
        out.addProperty("isvip", isvip(source));
        out.addProperty("categoryname", categoryname);
        return out;
    }

    static JsonObject videoItem(Ctx c, Entry entry) {
        return videoItem(c, entry.source, categoryName(c.state, entry));
    }

    /** InformationListEntity: an article (type 3, contenturl) or a live entry (type 2, liveid). */
    static JsonObject infoItem(Ctx c, JsonObject a) {
        JsonObject out = new JsonObject();
        out.addProperty("rid", Json.text(a, "rid"));
        out.addProperty("title", Json.text(a, "title"));
        out.addProperty("categoryname", categoryName(c.state, Json.text(a, "categoryid")));
        out.addProperty("clicknum", Json.text(a, "clicknum").length() > 0 ? Json.text(a, "clicknum") : "0");
        out.addProperty("coverimgurl", url(c, Json.text(a, "coverimgurl")));
        String liveid = Json.text(a, "liveid");
        JsonObject live = liveid.length() > 0 ? CourseLive.findLive(c.state, liveid) : null;
        if (live != null) {
            out.addProperty("liveid", liveid);
            out.addProperty("livestatus", LiveHandlers.status(c.state, live, c.uid()));
            out.addProperty("type", 2);
        } else {
            out.addProperty("contenturl", articleUrl(c, a));
            out.addProperty("type", 3);
        }
        return out;
    }

    /**
     * BannerEntity.NewsBean of one banner, filled from the video ("video": resources = video id),
     * live ("live": videoid = live id) or article ("web": resources = page URL, rid = article
     * for its click count) it shows.
     */
    static JsonObject newsBean(Ctx c, JsonObject banner) {
        JsonObject out = new JsonObject();
        String code = Json.text(banner, "code");
        String target = Json.text(banner, "target");
        out.addProperty("code", code);
        out.addProperty("titlepic", url(c, Json.text(banner, "titlepic")));
        if ("web".equals(code)) {
            JsonObject a = article(c.state, target);
            if (a != null) {
                out.addProperty("rid", Json.text(a, "rid"));
                out.addProperty("resources", articleUrl(c, a));
                out.addProperty("title", Json.text(a, "title"));
                out.addProperty("clicknum", Json.text(a, "clicknum"));
                out.addProperty("categoryname", categoryName(c.state, Json.text(a, "categoryid")));
            } else {
                out.addProperty("resources", url(c, target));
            }
        } else {
            out.addProperty("rid", Json.text(banner, "rid"));
            if ("live".equals(code)) {
                out.addProperty("videoid", target);
            } else {
                out.addProperty("resources", target);
            }
            JsonObject source = findAny(c.state, target);
            if (source != null) {
                out.addProperty("title", name(source));
                out.addProperty("price", price(source));
                out.addProperty("clicknum", String.valueOf(watched(source)));
                Entry entry = entry(c.state, target);
                out.addProperty("categoryname", entry != null ? categoryName(c.state, entry) : Json.text(source, "categoryname"));
                out.addProperty("isvip", isvip(source));
            }
        }
        if (Json.text(banner, "title").length() > 0) {
            out.addProperty("title", Json.text(banner, "title"));
        }
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }
}
