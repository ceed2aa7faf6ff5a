/*
 * Binds recharge records into list rows that show the result, time, payment method and amount, and
 * marks the last-clicked row with a shared view tag so it can be found again later. The static
 * helpers search a view tree for that tag, take the tagged view's parent RecyclerView and its
 * InformationListAdapter, and turn the view into an adapter position. They then update the
 * matching data item and notify only that position. A row must have been clicked first, so that a
 * view carries the tag, before refreshItem or addCount can change anything.
 */
package com.norrivia.medassn.pages.user.myWallet.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.user.RechargeListEntity;
import com.norrivia.medassn.pages.home.adapter.InformationListAdapter;

import java.util.List;

public class DetailListAdapter extends BaseQuickAdapter<RechargeListEntity.RechargeItemEntity, BaseViewHolder> {

    /**
     * Both detail adapters use this same string, so a row tagged by either one matches the lookups
     * here.
     */
    private static final String CLICK_INFO_LIVE_TAG="CLICK_INFO_LIVE_TAG";

    private OnClickListener mOnClickListener;
    public DetailListAdapter(int layoutResId, List<RechargeListEntity.RechargeItemEntity> data, @NonNull OnClickListener onClickListener) {
        super(layoutResId, data);
        mOnClickListener = onClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final RechargeListEntity.RechargeItemEntity rechargeItemEntity) {

        // View holders are recycled, so the tag is cleared on every bind; otherwise a reused row
        // could still look like the last-clicked item.
        baseViewHolder.itemView.setTag(null);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //找视图
                View view=baseViewHolder.itemView.getRootView().findViewWithTag(CLICK_INFO_LIVE_TAG);
                if(view!=null){
                    view.setTag(null);
                }
                baseViewHolder.itemView.setTag(CLICK_INFO_LIVE_TAG);//设置标签
                mOnClickListener.onClick(rechargeItemEntity);
            }
        });
        // Pay types other than the three known ones leave the label empty; the known ones map to
        // Alipay, WeChat Pay and Apple Pay labels.
        String pay_type = "";
        if (rechargeItemEntity.getPay_type().equals("alipay")) {
            pay_type = "支付宝支付";
        } else if (rechargeItemEntity.getPay_type().equals("weipay")){
            pay_type = "微信支付";
        } else if (rechargeItemEntity.getPay_type().equals("other")) {
            pay_type = "苹果支付";
        }
        // A states value of "1" shows recharge success and any other value shows failure; the
        // amount gets a leading "+" and a yuan suffix, so 50 shows as "+50元".
        baseViewHolder
                .setText(R.id.tv_list_title, rechargeItemEntity.getStates().equals("1") ? "充值成功" : "充值失败")
                .setText(R.id.tv_list_time, rechargeItemEntity.getCreate_time())
                .setText(R.id.tv_list_type, pay_type)
                .setText(R.id.tv_list_amount, "+"+rechargeItemEntity.getRechage_amt() + "元");
    }
    /**
     * The owning screen receives the bound record of the clicked row, after that row has been
     * tagged.
     */
    public interface OnClickListener{
        void onClick(RechargeListEntity.RechargeItemEntity item);
    }


    /**
     * 局部刷新Live实体，自动查找Adapter
     */
    public static void refreshItem(View rootView, LiveDetailEntity live){
        // Null input returns at once; if no tagged row sits in an InformationListAdapter, the
        // lookup returns null and nothing changes.
        if(rootView==null||live==null){
            return;
        }
        AdapterWithPosition adapterWithPosition=getAdapterWidthPositon(rootView,CLICK_INFO_LIVE_TAG);
        if(adapterWithPosition!=null){
            // The stored position counts header rows, so the adapter's getDataPosition maps it to
            // the data index, while notifyItemChanged takes the raw position.
            InformationListEntity item = (InformationListEntity) adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position));
            item.refreshLive(live);
            adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
        }
    }

    /**
     * 局部刷新Live实体，自动查找Adapter
     */
    public static void refreshItem(View rootView, Live live){
        // Same lookup and update as the LiveDetailEntity overload, but it passes a Live to
        // refreshLive.
        if(rootView==null||live==null){
            return;
        }
        AdapterWithPosition adapterWithPosition=getAdapterWidthPositon(rootView,CLICK_INFO_LIVE_TAG);
        if(adapterWithPosition!=null){
            InformationListEntity item = (InformationListEntity) adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position));
            item.refreshLive(live);
            adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
        }
    }

    /**
     * Subtracts the header rows from an adapter position; with 2 headers, position 5 maps to data
     * index 3.
     */
    public int getDataPosition(int position){
        return position-getHeaderLayoutCount();
    }
    /**
     * 自动查找已标记的RecyclerView位置，增量计数
     */
    public static void addCount(View rootView){
        if(rootView==null){
            return;
        }
        // Works only on the row last tagged by a click; with no match it does nothing.
        AdapterWithPosition adapterWithPosition=getAdapterWidthPositon(rootView,CLICK_INFO_LIVE_TAG);
        if(adapterWithPosition!=null){
            InformationListEntity item = (InformationListEntity) adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position));
            item.addCount();
            adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
        }
    }

    /**
     * Holds the adapter found for the tagged view together with that view's adapter position,
     * which still includes headers.
     */
    static class AdapterWithPosition{
        int position;
        InformationListAdapter adapter;
    }




    /**
     * 找到RecyclerView中带有对应标签Tag的视图Adapter;
     */
    private static AdapterWithPosition getAdapterWidthPositon(View rootView,String tag){
        // Returns null on a null argument, when no view has the tag, when the tag's parent is not
        // a RecyclerView, or when the adapter is not an InformationListAdapter.
        if(rootView!=null&&tag!=null){

            try {
                View targetView=rootView.findViewWithTag(tag);
                if(targetView!=null){
                    // Only the direct parent is checked, so the tagged view must be an item root
                    // placed directly in the RecyclerView.
                    ViewParent viewParent=targetView.getParent();
                    if(viewParent!=null&&viewParent instanceof RecyclerView){
                        RecyclerView mRecyclerView=(RecyclerView) viewParent;
                        RecyclerView.Adapter mAdapter=mRecyclerView.getAdapter();
                        if(mAdapter!=null&&mAdapter instanceof InformationListAdapter){
                            InformationListAdapter adapter=(InformationListAdapter)mAdapter;
                            // getChildAdapterPosition gives -1 for a view with no position, for
                            // example one being removed; the range check rejects that and any
                            // index at or past getItemCount.
                            int position=mRecyclerView.getChildAdapterPosition(targetView);
                            if(position>-1&&position<adapter.getItemCount()){
                                AdapterWithPosition adapterWithPosition=new AdapterWithPosition();
                                adapterWithPosition.adapter=adapter;
                                adapterWithPosition.position=position;
                                return adapterWithPosition;
                            }
                        }

                    }
                }
            }catch (Exception ep){
                // Any exception thrown during the lookup is logged, and the method then returns
                // null.
                ep.printStackTrace();
            }
        }
        return null;
    }
}
