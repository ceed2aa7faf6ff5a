/*
 * Maps a home section index to its page fragment: 0 gives the HomeNewFragment tab host, 1 and 2 a
 * ReadFragment, 3 MineFragment, and any other value null.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.support.v4.app.Fragment;

public class HomeFragmentFactory {

    public static Fragment createFragment(int section) {
        Fragment fragment = null;
        switch (section) {
            case 0:
                fragment = HomeNewFragment.newInstance();
                break;
            case 1:
                // ReadFragment receives section + 1, so sections 1 and 2 pass 2 and 3.
                fragment = ReadFragment.newInstance(section + 1);
                break;
            case 2:
                fragment = ReadFragment.newInstance(section + 1);
                break;
            case 3:
                fragment = new MineFragment();
                break;

            default:
                break;
        }
        return fragment;
    }
}
