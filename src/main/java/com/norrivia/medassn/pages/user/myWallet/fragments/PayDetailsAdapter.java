/*
 * Binds payment records into list rows showing order name, order number, time, channel and a
 * negative amount. Clicks tag the row with the same key DetailListAdapter uses, so its static
 * lookups can find a row from this list.
 */
package com.norrivia.medassn.pages.user.myWallet.fragments;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.user.PayListEntity;
import com.norrivia.medassn.utils.DateUtil;

import java.util.List;

public class PayDetailsAdapter extends BaseQuickAdapter<PayListEntity.PayItemEntity, BaseViewHolder> {

    /**
     * Same string as DetailListAdapter's tag key; lookups match tags by equality.
     */
    private static final String CLICK_INFO_LIVE_TAG="CLICK_INFO_LIVE_TAG";

    private OnClickListener mOnClickListener;

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final PayListEntity.PayItemEntity payItemEntity) {
        // Resets the tag on every bind because rows are recycled across items.
        baseViewHolder.itemView.setTag(null);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //找视图
                View view = baseViewHolder.itemView.getRootView().findViewWithTag(CLICK_INFO_LIVE_TAG);
                if(view!=null){
                    view.setTag(null);
                }
                baseViewHolder.itemView.setTag(CLICK_INFO_LIVE_TAG);//设置标签
                mOnClickListener.onClick(payItemEntity);
            }
        });

        // Defaults to a single space, so an empty or unknown channel still sets text; the four
        // known channels map to balance, Apple Pay, Alipay and WeChat Pay labels.
        String channel=" ";
        if(!TextUtils.isEmpty(payItemEntity.getChannel())){
            if(payItemEntity.getChannel().equals("llypay")){
                channel="余额支付";
            } else if (payItemEntity.getChannel().equals("applepay")) {
                channel="苹果支付";
            }
            else if (payItemEntity.getChannel().equals("alipay")) {
                channel="支付宝支付";
            }
            else if (payItemEntity.getChannel().equals("wepay")) {
                channel="微信支付";
            }
        }


        // With no creation time, the time field gets a blank space; the other fields are bound the
        // same way in both branches.
        if(TextUtils.isEmpty(payItemEntity.getCreateTime())){
            baseViewHolder
                    .setText(R.id.tv_list_title, payItemEntity.getOrderName())
                    .setText(R.id.tv_list_order_no, "订单号:"+payItemEntity.getOrderNo())
                    .setText(R.id.tv_list_time, " ")
                    .setText(R.id.tv_list_channel, channel)
                    .setText(R.id.tv_list_amount, "-"+payItemEntity.getPayPrice() + "元");
        }else{
            // createTime must parse as a decimal long. It is divided by 1000 before formatting, so
            // 1500000000000 becomes "1500000000" for DateUtil.timedate.
            Long time=Long.valueOf(payItemEntity.getCreateTime());
            baseViewHolder
                    .setText(R.id.tv_list_title, payItemEntity.getOrderName())
                    .setText(R.id.tv_list_order_no, "订单号:"+payItemEntity.getOrderNo())
                    .setText(R.id.tv_list_time, DateUtil.timedate(String.valueOf(time/1000)))
                    .setText(R.id.tv_list_channel, channel)
                    .setText(R.id.tv_list_amount, "-"+payItemEntity.getPayPrice() + "元");
        }

    }

    public interface OnClickListener{
        void onClick(PayListEntity.PayItemEntity item);
    }

    public PayDetailsAdapter(int layoutResId, List<PayListEntity.PayItemEntity> data, @NonNull OnClickListener onClickListener) {
        super(layoutResId, data);
        mOnClickListener = onClickListener;
    }
}
