/*
 * Binds each video list item into a row of the VIP column list, setting title, price, watch count
 * and creation time as text and loading the cover image through Fresco. It keeps no state beyond
 * what the base adapter holds.
 */
package com.norrivia.medassn.pages.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

public class VipModuleListAdapter extends BaseQuickAdapter<VideoListItemEntity, BaseViewHolder> {
  public VipModuleListAdapter(int layoutResId, List<VideoListItemEntity> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, VideoListItemEntity videoListItemEntity) {
    baseViewHolder.setText(R.id.tv_list_title, videoListItemEntity.getVideoname())
            .setText(R.id.tv_list_price, videoListItemEntity.getPrice())
            .setText(R.id.tv_list_watch_num, videoListItemEntity.getWatchnum())
            .setText(R.id.tv_list_time, videoListItemEntity.getCreatetime())
    ;

    // Uses the two-argument overload, without the resize options that the grid adapter passes.
    FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.sdv_list_photo), videoListItemEntity.getCoverimgurl());
  }
}
