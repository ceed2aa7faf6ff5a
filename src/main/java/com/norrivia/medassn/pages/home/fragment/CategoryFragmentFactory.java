/*
 * Maps a category type and one of its entries to the page shown under that tab. Type 1 picks among
 * three pages by the entry's id, types 2 and 3 share one page, and types 4 and 5 each have their
 * own.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.support.v4.app.Fragment;

import com.norrivia.medassn.entities.home.CategoryTypeEntity;

public class CategoryFragmentFactory {

  /**
   * 根据分类类型和分类项创建对应的页面，未知类型返回 null
   */
  public static Fragment createFragment(int categoryType, CategoryTypeEntity categoryTypeEntity) {
    Fragment fragment = null;
    switch (categoryType) {
      case 1:
        // The ids "-1" and "0" select special pages. Any other id gets the video list, built with
        // an extra argument of 2 that case 4 does not pass.
        if (categoryTypeEntity.getCategoryid().equals("-1")){
          fragment = HomeChildFragment.newInstance(categoryType,categoryTypeEntity);
        }else if (categoryTypeEntity.getCategoryid().equals("0")){
          fragment = new ConferenceListFragment();
        }else{
          fragment = VideoFristFragment.newInstance(categoryTypeEntity,categoryType,2);
        }
        break;
      case 4:
        fragment = VideoFristFragment.newInstance(categoryTypeEntity,categoryType);
        break;

      case 2:
      case 3:
        fragment = InformationHomeFragment.newInstance(categoryType,categoryTypeEntity);
        break;

      case 5:
        fragment = HomeFragment.newInstance(categoryType,categoryTypeEntity);
        break;

    }

    return  fragment;
  }
}
