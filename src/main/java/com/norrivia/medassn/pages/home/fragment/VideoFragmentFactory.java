/*
 * Turns a video type into the fragment for its section by copying the type's id and name into a
 * category entity.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.support.v4.app.Fragment;

import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.VideoTypeEntity;

public class VideoFragmentFactory {
    /**
     * Creates a new fragment on each call and caches nothing.
     */
    public static Fragment createFragment(VideoTypeEntity videoTypeEntity){

        // VideoFristFragment reads its section as a CategoryTypeEntity.
        CategoryTypeEntity categoryTypeEntity = new CategoryTypeEntity();
        categoryTypeEntity.setCategoryid(videoTypeEntity.getVideotypeid());
        categoryTypeEntity.setCategoryname(videoTypeEntity.getVideotypename());
        return VideoFristFragment.newInstance(categoryTypeEntity,1);
    }
}
