package com.norrivia.medassn.entities.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选阅读: banner and articles. Both start empty, so a section built from only one of them can
 * still be shown.
 */
public class BaseInfomationItemEntity extends BaseNewHomeEntity {

    private List<InformationListEntity> informationListEntities = new ArrayList<>();
    private BannerEntity bannerEntity = new BannerEntity();

    public List<InformationListEntity> getInformationListEntities() {
        return informationListEntities;
    }

    public void setInformationListEntities(List<InformationListEntity> informationListEntities) {
        this.informationListEntities = informationListEntities;
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public void setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
