/*
 * Holds constants for two version values and five category ids, plus a static map from each
 * category id to a second integer.
 */
package com.norrivia.medassn.base;

import java.util.HashMap;

public class CategoryDifine {
    public static final String VERSION_CODE = "version_conde";
    //专家版
    public static final String VERSION_EXPERT = "1";
    //普通版
    public static final String VERSION_NORMAL = "2";
    public static final int CATEGORY_HOME = 1;
    public static final int CATEGORY_CREATE = 2;
    public static final int CATEGORY_INFO = 3;
    public static final int CATEGORY_VIEDO = 4;
    public static final int CATEGORY_LIVEING = 5;

    /**
     * Filled once by the static block: HOME to 1, CREATE and INFO both to 2, VIEDO to 4, LIVEING
     * to 6, so two keys share a value.
     */
    public static HashMap<Integer,Integer> categoryMap = new HashMap<>();

    static {
        categoryMap.put(CATEGORY_HOME,1);
        categoryMap.put(CATEGORY_CREATE,2);
        categoryMap.put(CATEGORY_INFO,2);
        categoryMap.put(CATEGORY_VIEDO,4);
        categoryMap.put(CATEGORY_LIVEING,6);
    }

}
