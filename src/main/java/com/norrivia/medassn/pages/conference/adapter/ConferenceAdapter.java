/*
 * Binds each MeetingEntity to one row of the conference home list. The row image loads the
 * meeting's url, the status icon comes from getStatusRes, and tapping the image opens
 * ConferenceDetailActivity for that meeting's rid. BaseQuickAdapter calls convert for each row it
 * binds.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.MeetingEntity;
import com.norrivia.medassn.pages.conference.ConferenceDetailActivity;

import java.util.List;

/**
 *
 *         会议首页
 */

public class ConferenceAdapter extends BaseQuickAdapter<MeetingEntity, BaseViewHolder> {
    public ConferenceAdapter(int layoutResId, List<MeetingEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MeetingEntity entity) {
        SimpleDraweeView ll_item = (SimpleDraweeView) baseViewHolder.getView(R.id.ll_item);
        ImageView iv_status = baseViewHolder.getView(R.id.iv_status);
        // The listener is set again on every bind, so a recycled view always opens the meeting it
        // currently shows; entity is final so the listener can capture it.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferenceDetailActivity.startActivity(v.getContext(),entity.getRid());
            }
        });
        FrescoImageLoader.displayImagePublic(ll_item, entity.getUrl());
        iv_status.setImageResource(entity.getStatusRes());
    }

}
