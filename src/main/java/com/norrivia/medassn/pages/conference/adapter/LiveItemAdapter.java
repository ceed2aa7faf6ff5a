/*
 * Binds one video inside a live group: cover image, title and watch count, plus a status label for
 * live-type entries. Taps on the cover go to the listener that LiveAdapter passed in when it built
 * this adapter.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

/**
 *
 *         直播数据
 */

public class LiveItemAdapter extends BaseQuickAdapter<VideoListItemEntity, BaseViewHolder> {

    /**
     * May be null when no listener was registered on LiveAdapter before the group bound; the click
     * handler checks for this.
     */
    private LiveAdapter.OnClickLiveListener listner;

    public LiveItemAdapter(int layoutResId, List<VideoListItemEntity> data, LiveAdapter.OnClickLiveListener listener) {
        super(layoutResId, data);
        this.listner = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final VideoListItemEntity entity) {
        SimpleDraweeView sdv_cover = baseViewHolder.getView(R.id.sdv_cover);
        TextView tv_live_status = baseViewHolder.getView(R.id.tv_live_status);
        FrescoImageLoader.displayImagePublic(sdv_cover, entity.getCoverimgurl());
        baseViewHolder.setText(R.id.tv_banner_title, entity.getVideoname());
        baseViewHolder.setText(R.id.tv_grid_item_watch_num, entity.getWatchnum());
        // Visibility is set in both branches because views are recycled, so a label shown for a
        // live entry is hidden again for a non-live one.
        if (entity.isLiveType()) {
            tv_live_status.setVisibility(View.VISIBLE);
            tv_live_status.setText(entity.getLiveStatusText());
            int liveStatusBgId = entity.getLiveStatusResId();
            // A value of 0 or less means no background resource, and the label keeps whatever
            // background it had from an earlier bind.
            if (liveStatusBgId > 0)
                tv_live_status.setBackgroundResource(liveStatusBgId);
        } else {
            tv_live_status.setVisibility(View.GONE);
        }
        sdv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.Onclick(entity);
                }
            }
        });
    }
}
