/*
 * Bundles a banner with a list of articles for the information page's first load; neither field
 * has a default, so both read null until set.
 */
package com.norrivia.medassn.entities.home;

import java.util.List;

/**
 * 资讯初始化实体类: banner and the article list.
 */
public class InfoInitEntity {

    private BannerEntity bannerEntity;
    /**
     * Null until setInformationListEntities is called.
     */
    private List<InformationListEntity> informationListEntities;

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    public List<InformationListEntity> getInformationListEntities() {
        return informationListEntities;
    }

    public void setInformationListEntities(List<InformationListEntity> informationListEntities) {
        this.informationListEntities = informationListEntities;
    }
}
