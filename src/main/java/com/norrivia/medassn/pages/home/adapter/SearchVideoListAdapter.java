/*
 * Binds search results that mix plain videos and live entries, and tags the row of the live entry
 * clicked last. convert fills each row and sets or clears the tag by comparing the entry with
 * clickedLive. A click on a live entry moves the tag, then calls the OnClickListener. The static
 * refreshItem methods find the marked row from a root view through getAdapterWidthPositon, then
 * update its entry and rebind it, which restores the tag.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

public class SearchVideoListAdapter extends BaseQuickAdapter<VideoListItemEntity, BaseViewHolder> {

    /**
     * This string differs from the tags of HomeItemAdapter and InformationListAdapter, so a lookup
     * does not land on rows those adapters marked.
     */
    private static final String CLICK_FIRST_LIVE_TAG = "CLICK_FIRST_LIVE_TAG";
    /**
     * The live item clicked last. Its row gets the marker back whenever it is bound again.
     */
    private static VideoListItemEntity clickedLive;
    private OnClickListener mOnClickListener;

    public SearchVideoListAdapter(int layoutResId, List<VideoListItemEntity> data, @NonNull OnClickListener onClickListener) {
        super(layoutResId, data);
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final VideoListItemEntity videoListItemEntity) {
        // Holders are recycled, so the marker follows the clicked item on every bind. A reused
        // view loses the tag, and a rebound row of the clicked item keeps it.
        baseViewHolder.itemView.setTag(videoListItemEntity == clickedLive ? CLICK_FIRST_LIVE_TAG : null);


        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-live click leaves the last live row marked, but the listener is called in
                // both cases.
                if (videoListItemEntity.isLiveType()) {
                    View view = baseViewHolder.itemView.getRootView().findViewWithTag(CLICK_FIRST_LIVE_TAG);
                    if (view != null) {
                        view.setTag(null);
                    }

                    baseViewHolder.itemView.setTag(CLICK_FIRST_LIVE_TAG);
                    clickedLive = videoListItemEntity;
                }
                mOnClickListener.onClick(videoListItemEntity);
            }
        });



        // Status and price visibility come from getType, so an entry that is neither TYPE_LIVE nor
        // TYPE_VIDEO hides both views.
        baseViewHolder.setText(R.id.tv_list_title, videoListItemEntity.getVideoname())
                .setText(R.id.tv_list_price, videoListItemEntity.getPrice())
                .setText(R.id.tv_list_watch_num, videoListItemEntity.getWatchnum())
                .setText(R.id.tv_list_time, videoListItemEntity.getCreatetime())
                .setVisible(R.id.tv_list_status, videoListItemEntity.getType() == VideoListItemEntity.TYPE_LIVE)
                .setVisible(R.id.tv_list_price, videoListItemEntity.getType() == VideoListItemEntity.TYPE_VIDEO);

        FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.sdv_list_photo), videoListItemEntity.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(mContext,124,62),
                ResizeOptionsUtils.createWithDP(mContext,124,62));

        // Badge visibility is set on every bind so recycled rows clear it. A resource id of 0 or
        // less leaves the previous background.
        baseViewHolder.setVisible(R.id.tv_live_status, videoListItemEntity.isLiveType());
        if (videoListItemEntity.isLiveType()) {
            baseViewHolder.setText(R.id.tv_live_status, videoListItemEntity.getLiveStatusText());
            int liveStatusBgId = videoListItemEntity.getLiveStatusResId();
            if (liveStatusBgId > 0) {
                baseViewHolder.setBackgroundRes(R.id.tv_live_status, liveStatusBgId);
            }
        }
    }

    public interface OnClickListener {
        void onClick(VideoListItemEntity video);
    }

    /**
     * The adapter position indexes getData directly, without the header shift
     * InformationListAdapter applies, so the two are taken to be equal here.
     */
    public static void refreshItem(View rootView, LiveDetailEntity info) {
        if (rootView != null && info != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_FIRST_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(info);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }
    /**
     * Same as the other overload, with the update taken from a Live object.
     */
    public static void refreshItem(View rootView, Live live) {
        if (rootView != null && live != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_FIRST_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.position).refreshLive(live);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }

    /**
     * Returns the pair only when the tagged view's direct parent is a RecyclerView run by a
     * SearchVideoListAdapter and the position lies from 0 to getItemCount minus one. A view with
     * no current position gives -1 and is rejected. Any exception is printed and yields null.
     */
    private static AdapterWithPosition getAdapterWidthPositon(View rootView, String tag) {
        AdapterWithPosition adapterWithPosition = null;
        try {
            if (rootView != null && tag != null) {
                View view = rootView.findViewWithTag(tag);
                if (view != null && view.getParent() != null && view.getParent() instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) view.getParent();
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    if (adapter instanceof SearchVideoListAdapter) {
                        SearchVideoListAdapter searchVideoListAdapter = (SearchVideoListAdapter) adapter;
                        int position = parent.getChildAdapterPosition(view);
                        if (position > -1 && position < searchVideoListAdapter.getItemCount()) {
                            adapterWithPosition = new AdapterWithPosition();
                            adapterWithPosition.adapter = searchVideoListAdapter;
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
     * The position is used unchanged by refreshItem both to read getData and to notify the row.
     */
    static class AdapterWithPosition {
        SearchVideoListAdapter adapter;
        int position;
    }
}
