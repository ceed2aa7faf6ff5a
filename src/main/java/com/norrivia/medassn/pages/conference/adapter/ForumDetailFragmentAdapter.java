package com.norrivia.medassn.pages.conference.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norrivia.medassn.pages.home.adapter.InformationFragmentAdapter;

/**
 * Tab pages of the forum detail screen, each with its tab title, in the order they are added.
 */
public class ForumDetailFragmentAdapter extends InformationFragmentAdapter {

    public ForumDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment fragment, String title) {
        addData(fragment, title);
    }
}
