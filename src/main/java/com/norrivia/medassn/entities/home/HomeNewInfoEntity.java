/*
 * Pairs a top banner with an ordered list of home sections, and each section's getItemType picks
 * its row. Both fields stay null until set.
 */
package com.norrivia.medassn.entities.home;

import java.util.ArrayList;

/**
 * The recommended home page: top banner and its sections.
 */
public class HomeNewInfoEntity {

    private BannerEntity bannerEntity;
    /**
     * Holds any subclass of BaseNewHomeEntity in one list.
     */
    private ArrayList<BaseNewHomeEntity> homeEntities;

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    public ArrayList<BaseNewHomeEntity> getHomeEntities() {
        return homeEntities;
    }

    public void setHomeEntities(ArrayList<BaseNewHomeEntity> homeEntities) {
        this.homeEntities = homeEntities;
    }
}
