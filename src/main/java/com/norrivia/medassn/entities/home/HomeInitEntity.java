package com.norrivia.medassn.entities.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页初始化实体类: banner and the list sections.
 */
public class HomeInitEntity {

    private BannerEntity bannerEntity;
    private List<HomeListEntity> homeListEntities;

    public HomeInitEntity() {
    }

    public HomeInitEntity(BannerEntity bannerEntity, List<HomeListEntity> homeListEntities) {
        this.bannerEntity = bannerEntity;
        this.homeListEntities = homeListEntities;
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    /**
     * Never null: an unset list is created here and kept, so sections added to it stay.
     */
    public List<HomeListEntity> getHomeListEntities() {
        if (homeListEntities == null) {
            homeListEntities = new ArrayList<>();
        }
        return homeListEntities;
    }

    public void setHomeListEntities(List<HomeListEntity> homeListEntities) {
        this.homeListEntities = homeListEntities;
    }
}
