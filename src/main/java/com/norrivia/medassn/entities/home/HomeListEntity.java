/*
 * Models a titled video group for a multi-type list: getItemType returns the stored itemType,
 * which decides the row layout the adapter inflates. Two separate video lists exist,
 * videoListItemEntities and the nested VideosBean list. Each is null until set, so callers must
 * fill or check whichever one their row reads.
 */
package com.norrivia.medassn.entities.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One section of a video list page: a titled group of videos. The item type picks its row in
 * HomeListAdapter: 0 title, 1 simple (first video only), 5 grid. Sections built in the app are
 * grids.
 */
public class HomeListEntity implements MultiItemEntity {

    private String videotypename;
    private String videotypeicon;
    /**
     * Starts at 5 and the class offers no setter, so every section made through this code reports
     * the grid row.
     */
    private int itemType = 5;
    /**
     * No initializer here, unlike the home-section classes, so reading it before
     * setVideoListItemEntities gives null.
     */
    private List<VideoListItemEntity> videoListItemEntities;
    private List<VideosBean> videos;

    public String getVideotypename() {
        return videotypename;
    }

    public void setVideotypename(String videotypename) {
        this.videotypename = videotypename;
    }

    public String getVideotypeicon() {
        return videotypeicon;
    }

    public void setVideotypeicon(String videotypeicon) {
        this.videotypeicon = videotypeicon;
    }

    public List<VideoListItemEntity> getVideoListItemEntities() {
        return videoListItemEntities;
    }

    public void setVideoListItemEntities(List<VideoListItemEntity> videoListItemEntities) {
        this.videoListItemEntities = videoListItemEntities;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemType() {
        // Returns the field as stored, so the row kind cannot change after construction.
        return itemType;
    }

    /**
     * Plain static nested holder for one video; unlike VideoListItemEntity it is not Serializable,
     * and it keeps price and watchnum as unparsed strings.
     */
    public static class VideosBean {
        private String videoid;
        private String videoname;
        private String price;
        private String watchnum;
        private String coverimgurl;

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getVideoname() {
            return videoname;
        }

        public void setVideoname(String videoname) {
            this.videoname = videoname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWatchnum() {
            return watchnum;
        }

        public void setWatchnum(String watchnum) {
            this.watchnum = watchnum;
        }

        public String getCoverimgurl() {
            return coverimgurl;
        }

        public void setCoverimgurl(String coverimgurl) {
            this.coverimgurl = coverimgurl;
        }
    }
}
