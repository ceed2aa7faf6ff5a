/*
 * Binds one purchase record per row: order number, status label, name, price, cover image, and a
 * pay button for unpaid orders. The order status string is both an index into the status label
 * array and the switch for the pay button, where "0" selects the first label and is the only
 * status that shows the button and lets it start OrderPaymentActivity.
 */
package com.norrivia.medassn.pages.payment.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.DraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.payment.PurchaseRecordListEntity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;

import java.util.List;

public class PurchaseRecordListAdapter extends BaseQuickAdapter<PurchaseRecordListEntity, BaseViewHolder> {


    /**
     * Indexed by the numeric order status, so "2" gives the third label; a status outside 0 to 6
     * throws ArrayIndexOutOfBoundsException and a non-numeric one NumberFormatException during
     * binding.
     */
    private String[] status = {"未付款", "进行中", "已完成", "退款中", "已退款", "已取消","未接单"};

    public PurchaseRecordListAdapter(int layoutResId, List<PurchaseRecordListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final PurchaseRecordListEntity purchaseRecordListEntity) {

        // An empty or null price leaves the price text blank instead of formatting it into the
        // money_rmb resource.
        baseViewHolder.setText(R.id.tv_purchase_records_num, purchaseRecordListEntity.getOrderno())
                .setText(R.id.tv_purchase_records_status, status[Integer.valueOf(purchaseRecordListEntity.getOrderstatus())])
                .setText(R.id.tv_list_title, purchaseRecordListEntity.getOrdername())
                .setText(R.id.tv_purchase_records_price, TextUtils.isEmpty(purchaseRecordListEntity.getPrice()) ? "" : String.format(mContext.getResources().getString(R.string.money_rmb), purchaseRecordListEntity.getPrice()))
                .setVisible(R.id.ib_purchase_records_pay, purchaseRecordListEntity.getOrderstatus().equals("0"));

        // The cover is requested at 124 by 62 dp, the same size passed for both resize options.
        FrescoImageLoader.displayImagePublic(baseViewHolder.<DraweeView>getView(R.id.sdv_list_photo),
                purchaseRecordListEntity.getCover(),
                ResizeOptionsUtils.createWithDP(mContext, 124, 62),
                ResizeOptionsUtils.createWithDP(mContext, 124, 62));

        View ib_purchase_records_pay = baseViewHolder.getView(R.id.ib_purchase_records_pay);
        ib_purchase_records_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the status at click time and passes the record's video id with the
                // fixed value 1.
                if(purchaseRecordListEntity.getOrderstatus().equals("0")){
                    mContext.startActivity(OrderPaymentActivity.getStartIntent(mContext,purchaseRecordListEntity.getVideoid(), 1));
                }
            }
        });
    }
}
