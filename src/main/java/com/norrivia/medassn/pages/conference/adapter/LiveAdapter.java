/*
 * Builds a two-level live list. Each HomeListEntity is a group whose header icon is chosen from
 * its videotypename, and whose videos are shown in a nested RecyclerView through a new
 * LiveItemAdapter. The listener stored by addOnClickLiveListener is passed to each child adapter
 * when its group binds, so it must be set before groups bind, or those children get null.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

/**
 *
 *         直播列表
 */

public class LiveAdapter extends BaseQuickAdapter<HomeListEntity, BaseViewHolder> {

    private OnClickLiveListener listener;

    public LiveAdapter(int layoutResId, List<HomeListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeListEntity homeListEntity) {
        // Only these three names pick an icon; any other name leaves the image view unchanged, so
        // a recycled view keeps its previous icon.
        if (homeListEntity.getVideotypename().equals("正在进行")) {
            baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_zzjx);
        } else if (homeListEntity.getVideotypename().equals("直播预告")) {
            baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_zbyg);
        } else if (homeListEntity.getVideotypename().equals("历史直播")) {
            baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_lszb);
        }
        baseViewHolder.setText(R.id.tv_grid_module_title, homeListEntity.getVideotypename());
        // A fresh child adapter and layout manager are created on every bind, each carrying the
        // listener as it is at that moment.
        LiveItemAdapter adapter = new LiveItemAdapter(R.layout.live_child_item, homeListEntity.getVideoListItemEntities(), listener);

        RecyclerView rv_grid_items = (RecyclerView) baseViewHolder.getConvertView().findViewById(R.id.rv_grid_items);
        // Layouts without rv_grid_items simply skip the nested list.
        if (rv_grid_items != null){
            rv_grid_items.setLayoutManager(new LinearLayoutManager(mContext));
            rv_grid_items.setAdapter(adapter);
        }

    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void addOnClickLiveListener(OnClickLiveListener listener) {
        this.listener = listener;
    }

    public interface OnClickLiveListener {
        void Onclick(VideoListItemEntity entity);
    }
}
