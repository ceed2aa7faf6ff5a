// Replacement for the app's backend (used by the tests and the start command): the home, video,
// live and reading feeds — v1/video lists (categories, recommended groups, highlights, guesses,
// category and meeting lists, members-only list), v1/news banners, red dot and share info,
// v1/information articles and click counts — from the catalogue of seed-app.json, and the GET
// pages this data links to (articles, share pages, cover images).
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class HomeHandlers implements Area {

    static final String VIDEO = "v1/video";
    static final String NEWS = "v1/news";
    static final String INFORMATION = "v1/information";

    /** recommendvideo_v1_4: videos shown per category group */
    static final int GROUP_SIZE = 4;
    /** recommendList_v1_1: length of the guess list */
    static final int GUESS_SIZE = 6;

    @Override
    public void register(Routes routes) {
        // {type "1".."5", sectionId} -> List<CategoryTypeEntity> {categoryid, categoryname}
        routes.post(VIDEO, "typelist_v1_2", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String type = c.require("type");
                String sectionId = c.str("sectionId");
                JsonArray out = new JsonArray();
                for (JsonObject category : AppCatalog.objects(c.state, AppCatalog.CATEGORIES)) {
                    if (AppCatalog.hasType(category, type) && AppCatalog.inSection(c.state, category, sectionId)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("categoryid", Json.text(category, "categoryid"));
                        o.addProperty("categoryname", Json.text(category, "categoryname"));
                        out.add(o);
                    }
                }
                return out;
            }
        });
        // {} -> List<VideoTypeEntity> {videotypename, videotypeid}: the video categories (typelist type 4)
        routes.post(VIDEO, "videotypelist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonArray out = new JsonArray();
                for (JsonObject category : AppCatalog.objects(c.state, AppCatalog.CATEGORIES)) {
                    if (AppCatalog.hasType(category, "4")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("videotypename", Json.text(category, "categoryname"));
                        o.addProperty("videotypeid", Json.text(category, "categoryid"));
                        out.add(o);
                    }
                }
                return out;
            }
        });
        // {} -> List<HomeListEntity> {videotypename, videotypeicon, videos[]}: each video category
        // with its most watched videos
        routes.post(VIDEO, "recommendvideo_v1_4", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonArray out = new JsonArray();
                for (JsonObject category : AppCatalog.objects(c.state, AppCatalog.CATEGORIES)) {
                    if (!AppCatalog.hasType(category, "4")) {
                        continue;
                    }
                    List<AppCatalog.Entry> videos = new ArrayList<>();
                    for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                        if (!e.isLive() && Json.text(category, "categoryid").equals(Json.text(e.placement, "categoryid"))) {
                            videos.add(e);
                        }
                    }
                    if (videos.isEmpty()) {
                        continue;
                    }
                    AppCatalog.mostWatchedFirst(videos);
                    JsonArray beans = new JsonArray();
                    for (AppCatalog.Entry e : videos.subList(0, Math.min(GROUP_SIZE, videos.size()))) {
                        JsonObject b = new JsonObject();
                        b.addProperty("videoid", e.id());
                        b.addProperty("videoname", AppCatalog.name(e.source));
                        b.addProperty("price", AppCatalog.price(e.source));
                        b.addProperty("watchnum", String.valueOf(AppCatalog.watched(e.source)));
                        b.addProperty("coverimgurl", AppCatalog.url(c, AppCatalog.cover(e.source)));
                        beans.add(b);
                    }
                    JsonObject group = new JsonObject();
                    group.addProperty("videotypename", Json.text(category, "categoryname"));
                    group.addProperty("videotypeicon", AppCatalog.url(c, Json.text(category, "icon")));
                    group.add("videos", beans);
                    out.add(group);
                }
                return out;
            }
        });
        // {type "1" videos and lives / "2" articles, sectionId} -> the highlighted ones, newest
        // first: List<VideoListItemEntity> or List<InformationListEntity>
        routes.post(VIDEO, "highlightlist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String type = c.require("type");
                String sectionId = c.str("sectionId");
                JsonArray out = new JsonArray();
                if ("2".equals(type)) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject a : AppCatalog.objects(c.state, AppCatalog.ARTICLES)) {
                        if ("1".equals(Json.text(a, "highlight")) && AppCatalog.inSection(c.state, a, sectionId)) {
                            list.add(a);
                        }
                    }
                    AppCatalog.newestArticlesFirst(list);
                    for (JsonObject a : list) {
                        out.add(AppCatalog.infoItem(c, a));
                    }
                    return out;
                }
                if (!"1".equals(type)) {
                    throw new ApiError(Codes.MISSING_PARAM, "type只能为1或2");
                }
                List<AppCatalog.Entry> list = new ArrayList<>();
                for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                    if ("1".equals(Json.text(e.placement, "highlight")) && AppCatalog.inSection(c.state, e.placement, sectionId)) {
                        list.add(e);
                    }
                }
                AppCatalog.newestFirst(list);
                return items(c, list);
            }
        });
        // {sectionId} -> List<VideoListItemEntity>: the most watched videos of the section the caller
        // has not bought
        routes.post(VIDEO, "recommendList_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String sectionId = c.str("sectionId");
                String uid = c.uid();
                List<AppCatalog.Entry> list = new ArrayList<>();
                for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                    if (e.isLive() || !AppCatalog.inSection(c.state, e.placement, sectionId)) {
                        continue;
                    }
                    if (CourseLive.purchased(c.state, uid, CourseLive.KIND_VIDEO, e.id())) {
                        continue;
                    }
                    list.add(e);
                }
                AppCatalog.mostWatchedFirst(list);
                return items(c, list.subList(0, Math.min(GUESS_SIZE, list.size())));
            }
        });
        // {videotypeid, meetingid (optional), pagesize, pageno (from 0)} -> List<VideoListItemEntity>
        // of the category (videos or lives) and/or meeting, newest first
        routes.post(VIDEO, "videolist_v1_4", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String videotypeid = c.str("videotypeid");
                String meetingid = c.str("meetingid");
                List<AppCatalog.Entry> list = new ArrayList<>();
                for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                    if (!Ctx.isEmpty(videotypeid) && !videotypeid.equals(Json.text(e.placement, "categoryid"))) {
                        continue;
                    }
                    if (!Ctx.isEmpty(meetingid) && !meetingid.equals(Json.text(e.placement, "meetingid"))) {
                        continue;
                    }
                    list.add(e);
                }
                AppCatalog.newestFirst(list);
                return items(c, AppCatalog.page(list, c.integer("pageno", 0), 0, c.integer("pagesize", 15)));
            }
        });
        // {pagesize, pageno (from 0)} -> List<VideoListItemEntity>: videos members watch free, newest first
        routes.post(VIDEO, "vipvideolist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                List<AppCatalog.Entry> list = new ArrayList<>();
                for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                    if (!e.isLive() && "1".equals(AppCatalog.isvip(e.source))) {
                        list.add(e);
                    }
                }
                AppCatalog.newestFirst(list);
                return items(c, AppCatalog.page(list, c.integer("pageno", 0), 0, c.integer("pagesize", 15)));
            }
        });

        // ---- v1/news ----

        Handler banners = new Handler() {
            // {type, rowId (category id), showType "1" top / "2" section, sectionId} -> BannerEntity {news[]}
            @Override
            public Object handle(Ctx c) {
                String type = c.require("type");
                String rowId = c.str("rowId", "-1");
                String showType = c.str("showType", "1");
                String sectionId = c.str("sectionId");
                JsonArray news = new JsonArray();
                for (JsonObject b : AppCatalog.objects(c.state, AppCatalog.BANNERS)) {
                    if (type.equals(Json.text(b, "type")) && rowId.equals(Json.text(b, "rowId"))
                            && showType.equals(Json.text(b, "showType"))
                            && AppCatalog.inSection(c.state, b, sectionId)) {
                        news.add(AppCatalog.newsBean(c, b));
                    }
                }
                JsonObject out = new JsonObject();
                out.add("news", news);
                return out;
            }
        };
        routes.post(NEWS, "bannerlist_v1_1", banners);
        routes.post(NEWS, "bannerlist_v1_2", banners);
        // {} -> RedDotEntity (no fields read): the caller's unread message count and the newest article date
        routes.post(NEWS, "getnews", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String newest = "";
                for (JsonObject a : AppCatalog.objects(c.state, AppCatalog.ARTICLES)) {
                    if (Json.text(a, "createtime").compareTo(newest) > 0) {
                        newest = Json.text(a, "createtime");
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("newest", newest);
                String uid = c.uid();
                out.addProperty("unread", uid == null ? 0 : MessageHandlers.unreadCount(c, uid));
                return out;
            }
        });
        // {type "app" / "video" / "live", rid} -> ShareEntity {title, content, photo, url}
        routes.post(NEWS, "getshareappinfo", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String type = c.require("type");
                JsonObject out = new JsonObject();
                if ("app".equals(type)) {
                    JsonObject app = c.state.seed().getAsJsonObject("appShare");
                    out.addProperty("title", Json.text(app, "title"));
                    out.addProperty("content", Json.text(app, "content"));
                    out.addProperty("photo", AppCatalog.url(c, Json.text(app, "photo")));
                    out.addProperty("url", c.baseUrl() + "pages/share?type=app");
                    return out;
                }
                if (!"video".equals(type) && !"live".equals(type)) {
                    throw new ApiError(Codes.MISSING_PARAM, "不支持的分享类型");
                }
                JsonObject v = AppCatalog.requireAny(c.state, c.require("rid"));
                out.addProperty("title", AppCatalog.name(v));
                out.addProperty("content", Json.text(v, "intro"));
                out.addProperty("photo", AppCatalog.url(c, AppCatalog.cover(v)));
                out.addProperty("url", c.baseUrl() + "pages/share?type=" + type + "&rid=" + AppCatalog.id(v));
                return out;
            }
        });

        // ---- v1/information ----

        // {categoryid, pagesize, pageno (from 0), type} -> List<InformationListEntity>, newest first;
        // type "1" (推荐) keeps the highlighted ones only
        routes.post(INFORMATION, "informationlist_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String categoryid = c.str("categoryid");
                boolean highlights = "1".equals(c.str("type"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : AppCatalog.objects(c.state, AppCatalog.ARTICLES)) {
                    if (!Ctx.isEmpty(categoryid) && !"-1".equals(categoryid)
                            && !categoryid.equals(Json.text(a, "categoryid"))) {
                        continue;
                    }
                    if (highlights && !"1".equals(Json.text(a, "highlight"))) {
                        continue;
                    }
                    list.add(a);
                }
                AppCatalog.newestArticlesFirst(list);
                JsonArray out = new JsonArray();
                for (JsonObject a : AppCatalog.page(list, c.integer("pageno", 0), 0, c.integer("pagesize", 15))) {
                    out.add(AppCatalog.infoItem(c, a));
                }
                return out;
            }
        });
        // {rid: article} -> {}: one more reading
        routes.post(INFORMATION, "addclicknum_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject a = AppCatalog.article(c.state, c.require("rid"));
                if (a == null) {
                    throw new ApiError(Codes.NOT_FOUND, "资讯不存在");
                }
                a.addProperty("clicknum", String.valueOf(AppCatalog.number(a, "clicknum") + 1));
                return new JsonObject();
            }
        });

        // ---- GET pages ----

        // ?rid= -> the article page (InformationListEntity.contenturl, web banners)
        routes.get("pages/article", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                JsonObject a = AppCatalog.article(c.state, c.fields.get("rid"));
                if (a == null) {
                    return Raw.notFound();
                }
                return Raw.html(page(Json.text(a, "title"),
                        "<p class=\"meta\">" + Json.html(AppCatalog.categoryName(c.state, Json.text(a, "categoryid")))
                                + " · " + Json.html(Json.text(a, "createtime")) + " · 阅读 "
                                + Json.html(Json.text(a, "clicknum")) + "</p>"
                                + paragraphs(Json.text(a, "content"))));
            }
        });
        // ?type=app|video|live&rid= -> the shared link's page
        routes.get("pages/share", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                if ("app".equals(c.fields.get("type"))) {
                    JsonObject app = c.state.seed().getAsJsonObject("appShare");
                    return Raw.html(page(Json.text(app, "title"), paragraphs(Json.text(app, "content"))));
                }
                JsonObject v = AppCatalog.findAny(c.state, c.fields.get("rid"));
                if (v == null) {
                    return Raw.notFound();
                }
                return Raw.html(page(AppCatalog.name(v),
                        "<img src=\"" + Json.html(AppCatalog.url(c, AppCatalog.cover(v))) + "\" width=\"100%\">"
                                + paragraphs(Json.text(v, "intro"))));
            }
        });
        // ?c=RRGGBB&w=&h= -> a plain PNG of that colour (covers, banners, icons of the seed)
        routes.get("img/cover.png", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                int rgb;
                try {
                    rgb = Integer.parseInt(Json.orEmpty(c.fields.get("c")), 16);
                } catch (NumberFormatException e) {
                    rgb = 0x888888;
                }
                int w = Math.max(1, Math.min(1280, parse(c.fields.get("w"), 320)));
                int h = Math.max(1, Math.min(1280, parse(c.fields.get("h"), 180)));
                return new Raw(200, "image/png", png(w, h, rgb));
            }
        });
    }

    private static JsonArray items(Ctx c, List<AppCatalog.Entry> list) {
        JsonArray out = new JsonArray();
        for (AppCatalog.Entry e : list) {
            out.add(AppCatalog.videoItem(c, e));
        }
        return out;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + Json.html(title) + "</title></head><body><h1>" + Json.html(title) + "</h1>"
                + body + "</body></html>";
    }

    static String paragraphs(String text) {
        StringBuilder out = new StringBuilder();
        for (String line : Json.orEmpty(text).split("\n")) {
            if (line.trim().length() > 0) {
                out.append("<p>").append(Json.html(line)).append("</p>");
            }
        }
        return out.toString();
    }

    /** A w×h PNG in one colour (8-bit RGB, no filter). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                deflater.write(row);
            }
            deflater.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(w);
            ihdr.writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
