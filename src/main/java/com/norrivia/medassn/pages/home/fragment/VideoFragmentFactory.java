package com.norrivia.medassn.pages.home.fragment;

import android.support.v4.app.Fragment;

import com.norrivia.medassn.entities.home.VideoTypeEntity;

public class VideoFragmentFactory {
    /**
     * Always builds a VideoFristFragment with 1 as its second argument, whatever the entity.
     */
    public static Fragment createFragment(VideoTypeEntity videoTypeEntity){

        BaseLazyFragment fragment=VideoFristFragment.newInstance(videoTypeEntity,1);

        return fragment;
    }
}
