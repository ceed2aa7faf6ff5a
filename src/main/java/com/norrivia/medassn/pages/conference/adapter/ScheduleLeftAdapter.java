/*
 * Date column of the schedule screen. Each MeetingScheduleEntity shows its date through
 * timesMonthDay, and the row at selectPos is drawn highlighted. Tapping a different row moves the
 * selection, redraws all rows and reports that day to the listener. setSelectPos sets the
 * selection from code and reports it too, but does not redraw.
 */
package com.norrivia.medassn.pages.conference.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.utils.DateUtil;

import java.util.List;

/**
 *         日程左边adapter
 */

public class ScheduleLeftAdapter extends BaseQuickAdapter<MeetingScheduleEntity, BaseViewHolder> {

    private OnItemClickListener listener;
    /**
     * Index into the data list, not counting headers; the first day starts out selected.
     */
    private int selectPos = 0;

    public ScheduleLeftAdapter(int layoutResId, List<MeetingScheduleEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,final MeetingScheduleEntity entity) {
        final TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        // The adapter position includes header rows, so subtracting them gives the data index; for
        // example, with one header, adapter position 3 is data index 2.
        final int position = baseViewHolder.getPosition()-getHeaderLayoutCount();
        if (selectPos == position){
            tv_time.setBackgroundResource(R.drawable.schedule_left_item_select);
            tv_time.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }else {
            tv_time.setBackgroundResource(R.drawable.schedule_left_item_normal);
            tv_time.setTextColor(Color.parseColor("#666666"));
        }
        tv_time.setText( DateUtil.timesMonthDay(entity.getScheduleTime()));
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the listener is not
                // called twice for the same day.
                if (selectPos != position){
                    selectPos = position;
                    // Rebinding every row clears the old highlight and draws the new one.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.click(entity);
                }
            }
        });

    }

    public interface OnItemClickListener{
        void click(MeetingScheduleEntity entity);
    }

    public void AddOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list. The listener fires
     * only if pos is below the data size and a listener is already set, so register the listener
     * first.
     */
    public void setSelectPos( int pos){
        selectPos = pos;
        if (getData() != null && getData().size() > pos && listener != null){
            listener.click(getData().get(pos));
        }
    }
}
