/*
 * Builds the home page list from HomeListEntity modules and picks the row layout by item type.
 * Type 0 is a title bar, type 1 is a single featured video, and type 5 is a module holding a
 * nested two-column grid run by a fresh HomeItemAdapter. The constructor's listener is passed into
 * every nested grid, so grid cell clicks reach the same callback.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.widgets.divider.DividerGridItemDecoration;

import java.util.List;

public class HomeListAdapter extends BaseMultiItemQuickAdapter<HomeListEntity, BaseViewHolder> {

    private DividerGridItemDecoration dividerGridItemDecoration;

    private HomeItemAdapter.OnClickListener mOnClickListener;

    public HomeListAdapter(List<HomeListEntity> data, @NonNull HomeItemAdapter.OnClickListener onClickListener) {
        super(data);
        this.mOnClickListener = onClickListener;
        // convert switches on these same numbers, so a new row type needs an entry here and a case
        // there.
        addItemType(0, R.layout.item_home_list_title);
        addItemType(1, R.layout.item_home_list_simple);
        addItemType(5, R.layout.item_home_list_grid);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeListEntity item) {

        switch (baseViewHolder.getItemViewType()) {
            case 0:
                //标题栏
                baseViewHolder.setText(R.id.tv_title_module_title, item.getVideotypename())
                        .addOnClickListener(R.id.ll_title_module_more);
                FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.iv_title_module_title),item.getVideotypeicon());
                break;
            // Reads only the first entry of getVideos, so that list must hold at least one item
            // for this row type. The price text is hidden when the price is empty.
            case 1:
                //播放模块(简单样式)
                baseViewHolder.setText(R.id.tv_simple_module_title, item.getVideotypename())
                        .setText(R.id.tv_simple_title, item.getVideos().get(0).getVideoname())
                        .setText(R.id.tv_simple_price, item.getVideos().get(0).getPrice())
                        .setVisible(R.id.tv_simple_price, !TextUtils.isEmpty(item.getVideos().get(0).getPrice()))
                        .setText(R.id.tv_simple_watch_num, item.getVideos().get(0).getWatchnum())
                        .addOnClickListener(R.id.ll_simple_module_more)
                        .addOnClickListener(R.id.rl_simple_video);

                FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.iv_simple_module_title),item.getVideotypeicon());
                FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.im_simple_preview),item.getVideos().get(0).getCoverimgurl());
                break;
            case 5:

                // One decoration instance is created on first use and shared by every grid row
                // this adapter binds.
                if(dividerGridItemDecoration == null){
                    dividerGridItemDecoration = new DividerGridItemDecoration(mContext, R.drawable.list_grid_divider);
                }


                // The icon is chosen by exact match on three fixed category names. Any other name
                // makes no image call, so a recycled row keeps its last icon. getVideotypename
                // must not be null here.
                if (item.getVideotypename().equals("正在进行")) {
                    baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_zzjx);
                } else if (item.getVideotypename().equals("直播预告")) {
                    baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_zbyg);
                } else if (item.getVideotypename().equals("历史直播")) {
                    baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.icon_lszb);
                }

                // A new child adapter and layout manager are built on every bind, so the grid
                // always shows the list of the entity now bound.
                HomeItemAdapter adapter = new HomeItemAdapter(mContext, item.getVideoListItemEntities(), mOnClickListener);
                baseViewHolder.setText(R.id.tv_grid_module_title, item.getVideotypename())
                        .addOnClickListener(R.id.ll_grid_module_more);

                RecyclerView recycleView = (RecyclerView) baseViewHolder.getConvertView().findViewById(R.id.rv_grid_items);
                if (recycleView != null) {
                    // Removing before adding keeps a recycled row from stacking a second copy of
                    // the shared decoration.
                    recycleView.removeItemDecoration(dividerGridItemDecoration);
                    recycleView.addItemDecoration(dividerGridItemDecoration);
                    recycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    recycleView.setAdapter(adapter);
                }

                break;
        }
    }
}
