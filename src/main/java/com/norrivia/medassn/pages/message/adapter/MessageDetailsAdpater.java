/*
 * Binds message list rows for one of four message kinds, chosen when the adapter is built. For
 * each row, convert compares the stored kind with fixed strings and fills only that kind's view
 * ids from the item's d timestamp and pl payload; any other kind binds nothing. Payment rows also
 * wire taps that open the video screen or the purchase records screen through the stored context.
 */
package com.norrivia.medassn.pages.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.MessageEntity;
import com.norrivia.medassn.pages.payment.PurchaseRecordsActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.utils.DateUtil;

import java.util.ArrayList;

public class MessageDetailsAdpater extends BaseQuickAdapter<MessageEntity.MessageModel, BaseViewHolder> {

    String messageType;
    Context thisContext;

    /**
     * Starts with an empty list; rows come from data given later through the inherited adapter
     * methods, and the layout id must hold the view ids used by the matching branch of convert.
     */
    public MessageDetailsAdpater(Context context, int layoutResId, String type){
        super(layoutResId, new ArrayList<MessageEntity.MessageModel>());
        this.messageType = type;
        this.thisContext = context;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MessageEntity.MessageModel item) {
        if ("noti".equals(messageType)){
            // The d text is parsed as a long and integer-divided by 1000, so "1700000000123"
            // becomes "1700000000" before DateUtil formats it; a null or non-numeric d makes
            // Long.parseLong throw NumberFormatException.
            baseViewHolder.setText(R.id.message_noti_time, "  " + DateUtil.timesNewFormat(String.valueOf(Long.parseLong(item.getD())/1000)) + "  ");
            baseViewHolder.setText(R.id.message_noti_title, item.getPl().getTitle());
            baseViewHolder.setText(R.id.message_noti_content, item.getPl().getC());

            // Both branches set visibility because a reused row keeps the previous item's setting;
            // the button shows only when vt equals the label compared below.
            if (TextUtils.isEmpty(item.getPl().getVt())){
                baseViewHolder.getView(R.id.tap_btn).setVisibility(View.GONE);
            }else{
                baseViewHolder.getView(R.id.tap_btn).setVisibility(item.getPl().getVt().equals("版本更新") ? View.VISIBLE:View.GONE);
            }
        } else if ("video".equals(messageType)){
            baseViewHolder.setText(R.id.message_video_time, "  " + DateUtil.timesNewFormat(String.valueOf(Long.parseLong(item.getD())/1000)) + "  ");

            SimpleDraweeView video_image = baseViewHolder.getView(R.id.message_video_image);
            FrescoImageLoader.displayImagePublic(video_image, item.getPl().getImgUrl());

            baseViewHolder.setText(R.id.message_video_content, item.getPl().getC());
        } else if ("pay".equals(messageType)) {
            // Payment rows reuse the video row's view ids, and each bind replaces the click
            // listeners so they open the player with this item's vi value or the purchase records
            // screen.
            baseViewHolder.setText(R.id.message_video_time, "  " + DateUtil.timesNewFormat(String.valueOf(Long.parseLong(item.getD())/1000)) + "  ");

            SimpleDraweeView video_image = baseViewHolder.getView(R.id.message_video_image);
            FrescoImageLoader.displayImagePublic(video_image, item.getPl().getImgUrl());

            baseViewHolder.setText(R.id.message_video_content, item.getPl().getC());

            baseViewHolder.getView(R.id.message_video_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoWCPAActivity.startActivityWithVideoId(thisContext, item.getPl().getVi());
                }
            });

            baseViewHolder.getView(R.id.message_video_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoWCPAActivity.startActivityWithVideoId(thisContext, item.getPl().getVi());
                }
            });

            baseViewHolder.getView(R.id.check_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchaseRecordsActivity.startActivityFromMine(thisContext);
                }
            });
        } else if ("leave".equals(messageType)) {
            baseViewHolder.setText(R.id.message_leave_time, "  " + DateUtil.timesNewFormat(String.valueOf(Long.parseLong(item.getD())/1000)) + "  ");
            baseViewHolder.setText(R.id.message_leave_content, item.getPl().getC());
        }
    }
}
