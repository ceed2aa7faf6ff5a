/*
 * Binds video cards into a grid RecyclerView and lets a later screen refresh the live card the
 * user tapped. Each bind fills the title, an optional price, the watch count and the cover image,
 * and adds a status badge for live items. Tapping a live card moves the single CLICK_LIVE_TAG onto
 * that card's item view and records the item in HomeItemAdapter.clickedLive before the click
 * listener runs. The static refreshItem methods later search a root view for that tag and climb to
 * the owning RecyclerView and this adapter. They then update the entity at that adapter position
 * and redraw only that row.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeChildItemAdapter extends RecyclerView.Adapter<HomeChildItemAdapter.HomeItemHolder> {
    private Context context;
    private OnClickListener mOnClickListener;
    /**
     * The constructor replaces this with the caller's own list, so getData and getItemCount read
     * that list, and outside changes to it need a notify call before they show.
     */
    private List<VideoListItemEntity> videos = new ArrayList<>();
    /**
     * A string tag that the click handler keeps on at most one card view under a root at a time;
     * refreshItem finds it again with findViewWithTag.
     */
    private static final String CLICK_LIVE_TAG = "CLICK_LIVE_TAG";

    public interface OnClickListener {
        void onClick(VideoListItemEntity videoListItem);
    }



    /**
     * The listener is called for every card click, live or not, after any tag bookkeeping is done.
     */
    public HomeChildItemAdapter(Context context, List<VideoListItemEntity> videos, @NonNull OnClickListener onClickListener){
        this.context = context;
        this.videos = videos;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public HomeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_home_list_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeItemHolder holder, int position) {
        final VideoListItemEntity videosBean = videos.get(position);
        // A recycled holder may still carry CLICK_LIVE_TAG from an earlier item. The tag follows
        // the clicked item, so refreshItem updates no card that now shows other data, and still
        // finds the clicked card after it is bound again.
        holder.itemView.setTag(videosBean == HomeItemAdapter.clickedLive ? CLICK_LIVE_TAG : null);
        // The listener is replaced on every bind, so a recycled holder always reports the item it
        // is bound to now.
        holder.llGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击直播, 打上tag, 以待刷新
                if(videosBean.isLiveType()){
                    // Searches the whole window hierarchy, not only this grid, so a tag left on a
                    // card in another section's grid is cleared too and only one card carries it.
                    View tagView = holder.itemView.getRootView().findViewWithTag(CLICK_LIVE_TAG);
                    if(tagView != null){
                        tagView.setTag(null);
                    }
                    // The tag and clickedLive are set before the listener runs, so when the next
                    // screen reports back, refreshItem can find this card.
                    holder.itemView.setTag(CLICK_LIVE_TAG);
                    HomeItemAdapter.clickedLive = videosBean;
                }
                mOnClickListener.onClick(videosBean);
            }
        });
        holder.tvGridItemTitle.setText(videosBean.getVideoname());
        if (!videosBean.isShowPrice()) {
            holder.tvGridItemMoney.setVisibility(View.GONE);
        } else {
            holder.tvGridItemMoney.setText(videosBean.getPrice());
            holder.tvGridItemMoney.setVisibility(View.VISIBLE);
        }

        holder.tvGridItemWatchNum.setText(videosBean.getWatchnum());
        // Both resize options use the same 172 by 86 dp size, computed from the image view's
        // context.
        FrescoImageLoader.displayImagePublic(holder.imGridItem, videosBean.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(holder.imGridItem.getContext(), 172, 86),
                ResizeOptionsUtils.createWithDP(holder.imGridItem.getContext(), 172, 86));
        if (videosBean.isLiveType()) {
            holder.tvLiveStatus.setVisibility(View.VISIBLE);
            holder.tvGridItemStatus.setVisibility(View.GONE);
            holder.tvLiveStatus.setText(videosBean.getLiveStatusText());
            int id = videosBean.getLiveStatusResId();
            // Only a positive resource id is applied; zero or less leaves whatever background the
            // view already had.
            if(id > 0){
                holder.tvLiveStatus.setBackgroundResource(id);
            }
        } else {
            holder.tvLiveStatus.setVisibility(View.GONE);
            // The generic status label is hidden for live and non-live items alike.
            holder.tvGridItemStatus.setVisibility(View.GONE);
        }
    }

    public List<VideoListItemEntity> getData(){
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class HomeItemHolder extends RecyclerView.ViewHolder {
        LinearLayout llGridItem;
        SimpleDraweeView imGridItem;
        TextView tvGridItemStatus;
        TextView tvLiveStatus;
        TextView tvGridItemTitle;
        TextView tvGridItemMoney;
        TextView tvGridItemWatchNum;
        HomeItemHolder(View itemView) {
            super(itemView);
            llGridItem = (LinearLayout)itemView.findViewById(R.id.ll_grid_item);
            imGridItem = (SimpleDraweeView)itemView.findViewById(R.id.im_grid_item);
            tvGridItemStatus = (TextView)itemView.findViewById(R.id.tv_grid_item_status);
            tvLiveStatus = (TextView)itemView.findViewById(R.id.tv_live_status);
            tvGridItemTitle = (TextView)itemView.findViewById(R.id.tv_grid_item_title);
            tvGridItemMoney = (TextView)itemView.findViewById(R.id.tv_grid_item_money);
            tvGridItemWatchNum = (TextView)itemView.findViewById(R.id.tv_grid_item_watch_num);
        }
    }


    /**
     * 更新 直播状态
     * @param rootView
     * @param live
     */
    public static void refreshItem(View rootView, LiveDetailEntity live) {
        // Nothing changes when no tagged card is found under rootView, for example after the
        // tapped card scrolled away and was rebound; otherwise the entity updates itself from the
        // live detail and only that row rebinds.
        if(rootView == null || live == null){
            return;
        }
        AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_LIVE_TAG);
        if(adapterWithPosition != null){
            adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(live);
            adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
        }
    }

    /**
     * 更新 直播状态
     * @param rootView
     * @param live
     */
    public static void refreshItem(View rootView, Live live) {
        // Same lookup and redraw as the LiveDetailEntity overload; only the type of the incoming
        // live data differs.
        if(rootView == null || live == null){
            return;
        }
        AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_LIVE_TAG);
        if(adapterWithPosition != null){
            adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(live);
            adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
        }
    }

    /**
     * Pairs the adapter that owns the tagged card with that card's adapter position, so callers
     * can reach the entity through getData.
     */
    static class AdapterWithPosition{
        HomeChildItemAdapter adapter;
        int position;
    }

    private static AdapterWithPosition getAdapterWidthPositon(View rootView, String tag){
        try{
            if(rootView == null || tag == null){
                return null;
            }
            View view = rootView.findViewWithTag(tag);
            if(view != null){
                ViewParent parent = view.getParent();
                // The tagged view must be a direct child of the RecyclerView, because
                // getChildAdapterPosition only resolves such children.
                if(parent != null && (parent instanceof RecyclerView)){
                    RecyclerView rv = (RecyclerView)parent;
                    RecyclerView.Adapter itemAdapter = rv.getAdapter();
                    if(itemAdapter instanceof HomeChildItemAdapter){
                        HomeChildItemAdapter homeItemAdapter = (HomeChildItemAdapter)itemAdapter;
                        int position = rv.getChildAdapterPosition(view);
                        // getChildAdapterPosition returns -1 when the position is unknown, for
                        // example while the item is being removed; the upper bound guards against
                        // a list that has shrunk.
                        if(position > -1 && position < homeItemAdapter.getItemCount()){
                            AdapterWithPosition adapterWithPosition = new AdapterWithPosition();
                            adapterWithPosition.adapter = homeItemAdapter;
                            adapterWithPosition.position = position;
                            return adapterWithPosition;
                        }
                    }
                }
            }

        }catch (Exception ep){
            // Any failure during the lookup is printed and treated as no match, so refreshItem
            // skips the update.
            ep.printStackTrace();
        }
        return null;
    }
}
