/*
 * Fills one meal row with the date, type name, opening hours, address and remark. The hours come
 * from the eat_hours string resource, with the begin and end times formatted by
 * DateUtil.timesHoursMinute.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.MealInfoEntity;
import com.norrivia.medassn.utils.DateUtil;

import java.util.List;

/**
 *
 *           就餐信息
 */

public class EatInfoAdapter extends BaseQuickAdapter<MealInfoEntity.InfoEntity, BaseViewHolder> {
    public EatInfoAdapter(int layoutResId, List<MealInfoEntity.InfoEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MealInfoEntity.InfoEntity entity) {
        View ll_item = baseViewHolder.getView(R.id.ll_item);
        baseViewHolder.setText(R.id.tv_time, entity.getDate());
        baseViewHolder.setText(R.id.tv_restaurant,entity.getTypeName());
        String eat_hours = mContext.getResources().getString(R.string.eat_hours);
        // String.format fills the resource's placeholders in order: begin time first, then end
        // time.
        String time =String.format(eat_hours, DateUtil.timesHoursMinute(entity.getBeginTime()), DateUtil.timesHoursMinute(entity.getEndTime()));
        baseViewHolder.setText(R.id.tv_hours,time);
        // Fixed labels for "location" and "remark"; a null value from the entity shows as the text
        // "null" after the label.
        baseViewHolder.setText(R.id.tv_address,"地点: "+entity.getAddress());
        baseViewHolder.setText(R.id.tv_remarks,"备注: "+entity.getRemark());
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
