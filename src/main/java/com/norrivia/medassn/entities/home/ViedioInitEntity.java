/*
 * Holds what the video screen starts with: one banner and a list of video items. The list getter
 * turns a null list into an empty one.
 */
package com.norrivia.medassn.entities.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频初始化实体类
 */
public class ViedioInitEntity {

    /**
     * 视频列表
     */
    private List<VideoListItemEntity> viedoListEntities;
    private BannerEntity bannerEntity;

    public ViedioInitEntity() {
    }

    public ViedioInitEntity(BannerEntity bannerEntity, List<VideoListItemEntity> viedoListEntities) {
        this.bannerEntity = bannerEntity;
        this.viedoListEntities = viedoListEntities;
    }

    public List<VideoListItemEntity> getViedoListEntities() {
        // On null this returns a new empty list each time and does not store it. Items a caller
        // adds to that list are lost, so callers should use the setter.
        return viedoListEntities == null ? new ArrayList<>() : viedoListEntities;
    }

    public void setViedoListEntities(List<VideoListItemEntity> viedoListEntities) {
        this.viedoListEntities = viedoListEntities;
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }
}
