/*
 * Binds the cells of a two-column grid of video and live entries. It also tags the view of the
 * live entry clicked last, so later code can find that cell again from the window's root view.
 * onBindViewHolder fills a HomeItemHolder from one VideoListItemEntity and sets or clears the tag
 * by comparing the entity with clickedLive. A click moves the tag, then calls the OnClickListener.
 * The static refreshItem methods go from a root view to the tagged cell, its RecyclerView and this
 * adapter through getAdapterWidthPositon, then update that entity and ask for a rebind, which puts
 * the tag back.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.HomeItemHolder> {

    /**
     * findViewWithTag matches tags with equals, and this string differs from the tags of
     * InformationListAdapter and SearchVideoListAdapter, so a lookup does not land on rows those
     * adapters marked.
     */
    private static final String CLICK_LIVE_TAG = "CLICK_LIVE_TAG";
    /**
     * The live item clicked last. Its row gets the marker back whenever it is bound again.
     * HomeChildItemAdapter marks its rows with the same tag and shares this field.
     */
    static VideoListItemEntity clickedLive;

    private Context context;

    private OnClickListener mOnClickListener;

    private List<VideoListItemEntity> videos = new ArrayList<>();

    /**
     * The list is kept by reference, so getData and refreshItem change the caller's own list.
     */
    public HomeItemAdapter(Context context, List<VideoListItemEntity> videos, @NonNull OnClickListener onClickListener) {
        this.context = context;
        this.videos = videos;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public HomeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_home_list_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeItemHolder holder, int position) {
        final VideoListItemEntity videosBean = videos.get(position);

        // Holders are recycled, so the marker follows the clicked item on every bind. A reused
        // view loses the tag, and a rebound row of the clicked item keeps it.
        holder.itemView.setTag(videosBean == clickedLive ? CLICK_LIVE_TAG : null);

        holder.llGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only live entries move the marker, so a plain video click leaves the last live
                // cell marked. The old tag is cleared anywhere under the root view, which reaches
                // a cell in another grid of the same window too.
                if (videosBean.isLiveType()) {
                    View view = holder.itemView.getRootView().findViewWithTag(CLICK_LIVE_TAG);
                    if (view != null) {
                        view.setTag(null);
                    }

                    holder.itemView.setTag(CLICK_LIVE_TAG);
                    clickedLive = videosBean;
                }
                mOnClickListener.onClick(videosBean);
            }
        });

        holder.tvGridItemTitle.setText(videosBean.getVideoname());

        // An empty or null price hides the money text with GONE. VISIBLE is set again in the else
        // branch because a recycled holder may still be GONE.
        if (TextUtils.isEmpty(videosBean.getPrice())) {
            holder.tvGridItemMoney.setVisibility(View.GONE);
        } else {
            holder.tvGridItemMoney.setText(videosBean.getPrice());
            holder.tvGridItemMoney.setVisibility(View.VISIBLE);
        }

        holder.tvGridItemWatchNum.setText(videosBean.getWatchnum());
        FrescoImageLoader.displayImagePublic(holder.imGridItem, videosBean.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(holder.imGridItem.getContext(), 172, 86),
                ResizeOptionsUtils.createWithDP(holder.imGridItem.getContext(), 172, 86));

        // tvGridItemStatus is set to GONE in both branches, so tvLiveStatus is the only status
        // text a cell can show.
        if (videosBean.isLiveType()) {
            holder.tvLiveStatus.setVisibility(View.VISIBLE);
            holder.tvGridItemStatus.setVisibility(View.GONE);

            holder.tvLiveStatus.setText(videosBean.getLiveStatusText());
            int liveStatusBgId = videosBean.getLiveStatusResId();
            // A resource id of 0 or less sets no background, so the badge keeps the background the
            // recycled view last had.
            if (liveStatusBgId > 0) {
                holder.tvLiveStatus.setBackgroundResource(liveStatusBgId);
            }
        } else {
            holder.tvLiveStatus.setVisibility(View.GONE);
            holder.tvGridItemStatus.setVisibility(View.GONE);
        }
    }

    public List<VideoListItemEntity> getData() {
        return this.videos;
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
            llGridItem = (LinearLayout) itemView.findViewById(R.id.ll_grid_item);
            imGridItem = (SimpleDraweeView) itemView.findViewById(R.id.im_grid_item);
            tvGridItemStatus = (TextView) itemView.findViewById(R.id.tv_grid_item_status);
            tvLiveStatus = (TextView) itemView.findViewById(R.id.tv_live_status);
            tvGridItemTitle = (TextView) itemView.findViewById(R.id.tv_grid_item_title);
            tvGridItemMoney = (TextView) itemView.findViewById(R.id.tv_grid_item_money);
            tvGridItemWatchNum = (TextView) itemView.findViewById(R.id.tv_grid_item_watch_num);
        }
    }

    public interface OnClickListener {
        void onClick(VideoListItemEntity videoListItemEntity);
    }

    /**
     * Does nothing when either argument is null or when no tagged cell sits directly in a
     * RecyclerView run by a HomeItemAdapter. notifyItemChanged rebinds the row, and because the
     * entity is still the clickedLive object, the tag is set again.
     */
    public static void refreshItem(View rootView, LiveDetailEntity info) {
        if (rootView != null && info != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(info);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }
    /**
     * Same lookup and redraw as the other overload, with the update taken from a Live object.
     */
    public static void refreshItem(View rootView, Live live) {
        if (rootView != null && live != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(live);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }

    /**
     * Returns the pair only when the tagged view's direct parent is a RecyclerView whose adapter
     * is a HomeItemAdapter. getChildAdapterPosition gives -1 for a view with no current position,
     * and the range check rejects that and any position past getItemCount. Any exception is
     * printed and also yields null.
     */
    private static AdapterWithPosition getAdapterWidthPositon(View rootView, String tag) {
        AdapterWithPosition adapterWithPosition = null;
        try {
            if (rootView != null && tag != null) {
                View view = rootView.findViewWithTag(tag);
                if (view != null && view.getParent() != null && view.getParent() instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) view.getParent();
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    if (adapter instanceof HomeItemAdapter) {
                        HomeItemAdapter homeItemAdapter = (HomeItemAdapter) adapter;
                        int position = parent.getChildAdapterPosition(view);
                        if (position > -1 && position < homeItemAdapter.getItemCount()) {
                            adapterWithPosition = new AdapterWithPosition();
                            adapterWithPosition.adapter = homeItemAdapter;
                            adapterWithPosition.position = position;
                        }
                    }
                }
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        return adapterWithPosition;
    }

    /**
     * Holds the adapter position that was checked against getItemCount at lookup time.
     */
    static class AdapterWithPosition {
        HomeItemAdapter adapter;
        int position;
    }
}
