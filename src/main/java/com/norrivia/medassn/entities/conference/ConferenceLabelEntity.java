package com.norrivia.medassn.entities.conference;

/**
 * One row of the meeting detail menu: its icon and its name.
 */
public class ConferenceLabelEntity {
    private int iconRes;
    private String name;

    public ConferenceLabelEntity(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
