/*
 * Binds each VideoHistory to one row: title, watched position passed through
 * DateUtils.convertToHHmmss, progress text and a cover image resized to 124 by 62 dp. The progress
 * text is shown only for VIP-type videos. The adapter starts with an empty ArrayList, which
 * VideoPlayHistoryActivity fills through getData.
 */
package com.norrivia.medassn.pages.user;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.app.utils.DateUtils;
import com.norrivia.course.entity.VideoHistory;
import com.norrivia.medassn.R;

import java.util.ArrayList;

public class VideoPlayHistoryAdapter extends BaseQuickAdapter<VideoHistory, BaseViewHolder> {

    public VideoPlayHistoryAdapter() {
        super(R.layout.item_video_play_history, new ArrayList<VideoHistory>());
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoHistory videoHistory) {
        SimpleDraweeView video_image = holder.getView(R.id.image);
        holder.setText(R.id.title, videoHistory.getVideoname());
        holder.setText(R.id.play_progress, String.format("看到: %s", DateUtils.convertToHHmmss(videoHistory.getWatchsecond())));
        TextView play_rate = holder.getView(R.id.play_rate);
        play_rate.setText(String.format("进度: %s", videoHistory.getWatchtime()));
        FrescoImageLoader.displayImagePublic(
                video_image,
                videoHistory.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(mContext, 124, 62),
                ResizeOptionsUtils.createWithDP(mContext, 124, 62));
        // Both branches set visibility because row views are reused, and a recycled row would
        // otherwise keep the previous video's state.
        if(videoHistory.getType() == VideoHistory.VIDEO_TYPE_VIP) {
            play_rate.setVisibility(View.VISIBLE);
        } else {
            play_rate.setVisibility(View.GONE);
        }
    }
}
