package com.norrivia.user.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the area tree read from assets/area.txt: a region, province or city with its
 * children. Serializable because it travels in intent extras.
 */
public class CityListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rowid;
    private String name;
    private List<CityListEntity> childrens;

    public String getRowid() {
        return rowid;
    }

    public String getName() {
        return name;
    }

    public List<CityListEntity> getChildrens() {
        return childrens;
    }
}
