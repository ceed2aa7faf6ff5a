package com.norrivia.medassn.entities.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选视频: banner and videos. Both start empty, so a section built from only one of them can
 * still be shown.
 */
public class BaseVideoItemEntity extends BaseNewHomeEntity {

    private List<VideoListItemEntity> videoListItemEntities = new ArrayList<>();
    private BannerEntity bannerEntity = new BannerEntity();

    public List<VideoListItemEntity> getVideoListItemEntities() {
        return videoListItemEntities;
    }

    public void setVideoListItemEntities(List<VideoListItemEntity> videoListItemEntities) {
        this.videoListItemEntities = videoListItemEntities;
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
