/*
 * Lists the forums of the selected day. Each TribuneEntity row shows a 1-based index, title, type,
 * a time line, location and a collection icon chosen from sub. Tapping the row opens
 * ForumDetailActivity with the forum's rid, and tapping the icon passes the entity to the
 * listener. The icon changes only when the row is bound again.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.pages.conference.ForumDetailActivity;
import com.norrivia.medassn.utils.DateUtil;

import java.util.List;

/**
 *
 *             日程信息右边adapter
 */

public class ScheduleRightAdapter extends BaseQuickAdapter<MeetingScheduleEntity.TribuneEntity, BaseViewHolder> {

    private onItemClicklistener listener;

    public ScheduleRightAdapter(int layoutResId, List<MeetingScheduleEntity.TribuneEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MeetingScheduleEntity.TribuneEntity entity) {
        // Data index without headers; 1 is added for display, so the first forum shows "1".
        int position = baseViewHolder.getPosition() - getHeaderLayoutCount();
        LinearLayout ll_item_root = baseViewHolder.getView(R.id.ll_item_root);
        ll_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumDetailActivity.startActivity(v.getContext(),entity.getRid());
            }
        });
        baseViewHolder.setText(R.id.tv_index, "" + (position + 1));
        baseViewHolder.setText(R.id.tv_title, entity.getTribuneName());

        baseViewHolder.setText(R.id.tv_forum, entity.getType());
        // The schedule_time resource is filled with the date from timesTwo, then the begin time
        // and the end time.
        String schedule_time = mContext.getResources().getString(R.string.schedule_time);
        String time = DateUtil.timesTwo(entity.getScheduleTime());
        String beginTime = DateUtil.timesHoursMinute(entity.getBeginTime());
        String endTime = DateUtil.timesHoursMinute(entity.getEndTime());
        String scheduleTime = String.format(schedule_time, time, beginTime, endTime);
        baseViewHolder.setText(R.id.tv_time, scheduleTime);
        baseViewHolder.setText(R.id.tv_address, entity.getLocation());
        ImageView iv_collection = baseViewHolder.getView(R.id.iv_collection);
        // A sub of "0" shows the plain icon; any other value shows the selected one.
        if (entity.getSub().equals("0")){
            iv_collection.setImageResource(R.drawable.icon_sc);
        }else {
            iv_collection.setImageResource(R.drawable.icon_sc_xz);
        }
        // The adapter never changes sub itself, so whoever handles clickItem must update the
        // entity and refresh for the icon to change.
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickItem(entity);
            }
        });

    }

    public interface onItemClicklistener{
        void clickItem(MeetingScheduleEntity.TribuneEntity entity);
    }

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void addOnItemClickListener(onItemClicklistener listener){
        this.listener = listener;
    }

}
