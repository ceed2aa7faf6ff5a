/*
 * Holds the list of banner slides, each a NewsBean whose code tells how its resources or videoid
 * field is opened. The whole tree is Serializable, so a banner can travel inside the Serializable
 * home sections that embed it. Every element of the list must be serializable too, which is why
 * NewsBean implements it.
 */
package com.norrivia.medassn.entities.home;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class BannerEntity implements Serializable {

    /**
     * Starts as an empty list, so getNews is non-null when the answer has no news.
     */
    private List<NewsBean> news = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made through it change the banner; after
     * setNews(null) it returns null.
     */
    public List<NewsBean> getNews() {
        return news;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    /**
     * Static nested, so it holds no reference to an enclosing BannerEntity and serializes on its
     * own.
     */
    public static class NewsBean implements Serializable {
        /**
         * "video": resources is a video id; "live": videoid is the live id; "web": resources is
         * a URL.
         */
        private String code;
        private String resources;
        private String rid;
        private String titlepic;
        private String videoid;
        private String title;
        /**
         * Kept as text and only tested for emptiness, never parsed.
         */
        private String price;
        private String clicknum;
        private String categoryname;
        private String isvip;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getResources() {
            return resources;
        }

        public void setResources(String resources) {
            this.resources = resources;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getTitlepic() {
            return titlepic;
        }

        public void setTitlepic(String titlepic) {
            this.titlepic = titlepic;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getClicknum() {
            return clicknum;
        }

        public void setClicknum(String clicknum) {
            this.clicknum = clicknum;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        /**
         * A price is shown when there is one.
         */
        public boolean isShowPrice() {
            // TextUtils.isEmpty counts both null and an empty string as empty, so "0" still shows
            // a price while null hides it.
            return !TextUtils.isEmpty(price);
        }

        /**
         * "1" marks members-only content.
         */
        public boolean isVip() {
            // Calling equals on the literal makes a null isvip read as false rather than throwing.
            return "1".equals(isvip);
        }
    }
}
