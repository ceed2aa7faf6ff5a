/*
 * A guess-like home section that carries only videos; both fields start filled, so the row can
 * render before any data arrives.
 */
package com.norrivia.medassn.entities.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你喜欢: videos only; its banner stays empty.
 */
public class BaseLikeEntity extends BaseNewHomeEntity {

    private List<VideoListItemEntity> videoListItemEntities = new ArrayList<>();
    /**
     * No setter exists for it, so it always stays the empty banner created here.
     */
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

    @Override
    public int getItemType() {
        return 3;
    }
}
