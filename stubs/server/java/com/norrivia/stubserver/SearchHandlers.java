// Replacement for the app's backend (used by the tests and the start command): v1/search
// "searchWcpa", the site search over the catalogue's lives, videos and articles.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHandlers implements Area {

    @Override
    public void register(Routes routes) {
        // {keyWord} -> SearchResultEntity {live[], video[] (VideoListItemEntity), information[]
        // (InformationListEntity)}; every list present, newest first. A word matches a name or
        // title, the category's name or the keywords, ignoring case.
        routes.post("v1/search", "searchWcpa", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String word = c.str("keyWord", "").trim().toLowerCase(Locale.ROOT);
                List<AppCatalog.Entry> lives = new ArrayList<>();
                List<AppCatalog.Entry> videos = new ArrayList<>();
                List<JsonObject> articles = new ArrayList<>();
                if (word.length() > 0) {
                    for (AppCatalog.Entry e : AppCatalog.entries(c.state)) {
                        String text = AppCatalog.name(e.source) + "\n" + Json.text(e.placement, "keywords")
                                + "\n" + AppCatalog.categoryName(c.state, e);
                        if (text.toLowerCase(Locale.ROOT).contains(word)) {
                            (e.isLive() ? lives : videos).add(e);
                        }
                    }
                    for (JsonObject a : AppCatalog.objects(c.state, AppCatalog.ARTICLES)) {
                        String text = Json.text(a, "title") + "\n" + Json.text(a, "keywords")
                                + "\n" + AppCatalog.categoryName(c.state, Json.text(a, "categoryid"));
                        if (text.toLowerCase(Locale.ROOT).contains(word)) {
                            articles.add(a);
                        }
                    }
                }
                AppCatalog.newestFirst(lives);
                AppCatalog.newestFirst(videos);
                AppCatalog.newestArticlesFirst(articles);
                JsonArray live = new JsonArray();
                for (AppCatalog.Entry e : lives) {
                    live.add(AppCatalog.videoItem(c, e));
                }
                JsonArray video = new JsonArray();
                for (AppCatalog.Entry e : videos) {
                    video.add(AppCatalog.videoItem(c, e));
                }
                JsonArray information = new JsonArray();
                for (JsonObject a : articles) {
                    information.add(AppCatalog.infoItem(c, a));
                }
                JsonObject out = new JsonObject();
                out.add("live", live);
                out.add("video", video);
                out.add("information", information);
                return out;
            }
        });
    }
}
