package com.norrivia.medassn.pages.home.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Pages of a category tab bar whose tabs get custom views (CategoryFragment sets them after each
 * notifyDataSetChanged); the pages behave as in CategoryFragmentAdapter.
 */
public class CustomCategoryFragmentAdapter extends CategoryFragmentAdapter {

    public CustomCategoryFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
