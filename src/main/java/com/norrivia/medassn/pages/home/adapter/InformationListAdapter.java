/*
 * Binds news and notice entries, some of them live entries with a status badge, and tags the row
 * clicked last. convert fills each row and sets or clears the tag by comparing the entry with
 * clickedItem. A click moves the tag, then calls the OnClickListener. The static refreshItem and
 * addCount methods find the marked row from a root view through getAdapterWidthPositon. They turn
 * its adapter position into a data index with getDataPosition, change that entry and ask for a
 * rebind.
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
import com.norrivia.medassn.entities.home.InformationListEntity;

import java.util.List;

/**
 * Description: <InformationListAdapter>资讯公告适配类<br>
 */
public class InformationListAdapter extends BaseQuickAdapter<InformationListEntity, BaseViewHolder> {

    private static final String CLICK_INFO_LIVE_TAG = "CLICK_INFO_LIVE_TAG";
    /**
     * The item clicked last. Its row gets the marker back whenever it is bound again.
     */
    private static InformationListEntity clickedItem;
    private OnClickListener mOnClickListener;

    public InformationListAdapter(int layoutResId, List<InformationListEntity> data, @NonNull OnClickListener onClickListener) {
        super(layoutResId, data);
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final InformationListEntity informationListEntity) {
        // Holders are recycled, so the marker follows the clicked entry on every bind. A reused
        // view loses the tag, and a rebound row of the clicked entry keeps it.
        baseViewHolder.itemView.setTag(informationListEntity == clickedItem ? CLICK_INFO_LIVE_TAG : null);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the video adapters, every click moves the marker, live or not. The old
                // tag is cleared anywhere under the root view, which reaches a row in another list
                // of the same window too.
                View view = baseViewHolder.itemView.getRootView().findViewWithTag(CLICK_INFO_LIVE_TAG);
                if (view != null) {
                    view.setTag(null);
                }

                baseViewHolder.itemView.setTag(CLICK_INFO_LIVE_TAG);
                clickedItem = informationListEntity;
                mOnClickListener.onClick(informationListEntity);
            }
        });

        baseViewHolder.setText(R.id.tv_list_title, informationListEntity.getTitle())
                .setText(R.id.tv_list_type, informationListEntity.getCategoryname())
                .setText(R.id.tv_list_watch_num, informationListEntity.getClicknum());

        FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.sdv_list_photo), informationListEntity.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(mContext,124,62),ResizeOptionsUtils.createWithDP(mContext,124,62));

        // Visibility is set on every bind, so a recycled row holding a non-live entry shows no
        // badge. A resource id of 0 or less leaves the previous background in place.
        baseViewHolder.setVisible(R.id.tv_live_status, informationListEntity.isLiveType());
        if (informationListEntity.isLiveType()) {
            baseViewHolder.setText(R.id.tv_live_status, informationListEntity.getLiveStatusText());
            int liveStatusBgId = informationListEntity.getLiveStatusResId();
            if (liveStatusBgId > 0) {
                baseViewHolder.setBackgroundRes(R.id.tv_live_status, liveStatusBgId);
            }
        }
    }

    public interface OnClickListener {
        void onClick(InformationListEntity video);
    }

    /**
     * The data index and the adapter position differ by the header count. For example, with one
     * header and the row at position 3, the entry read is getData().get(2), while
     * notifyItemChanged gets 3.
     */
    public static void refreshItem(View rootView, LiveDetailEntity info) {
        if (rootView != null && info != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_INFO_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position)).refreshLive(info);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }
    /**
     * Same lookup, index shift and redraw as the other overload, with the update taken from a Live
     * object.
     */
    public static void refreshItem(View rootView, Live live) {
        if (rootView != null && live != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_INFO_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position)).refreshLive(live);
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }

    /**
     * Adapter positions count header views first, so subtracting getHeaderLayoutCount gives the
     * index into getData. A position inside the header range gives a negative index.
     */
    public int getDataPosition(int position) {
        return position - getHeaderLayoutCount();
    }

    /**
     * Calls addCount on the marked entry, then rebinds its row so convert draws the changed entry.
     */
    public static void addCount(View rootView) {
        if (rootView != null) {
            AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_INFO_LIVE_TAG);
            if (adapterWithPosition != null) {
                adapterWithPosition.adapter.getData().get(adapterWithPosition.adapter.getDataPosition(adapterWithPosition.position)).addCount();
                adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
            }
        }
    }

    /**
     * Returns the pair only when the tagged view's direct parent is a RecyclerView whose adapter
     * is an InformationListAdapter. A view with no current position gives -1, which the range
     * check rejects. Any exception is printed and yields null.
     */
    private static AdapterWithPosition getAdapterWidthPositon(View rootView, String tag) {
        AdapterWithPosition adapterWithPosition = null;
        try {
            if (rootView != null && tag != null) {
                View view = rootView.findViewWithTag(tag);
                if (view != null && view.getParent() != null && view.getParent() instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) view.getParent();
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    if (adapter instanceof InformationListAdapter) {
                        InformationListAdapter informationListAdapter = (InformationListAdapter) adapter;
                        int position = parent.getChildAdapterPosition(view);
                        if (position > -1 && position < informationListAdapter.getItemCount()) {
                            adapterWithPosition = new AdapterWithPosition();
                            adapterWithPosition.adapter = informationListAdapter;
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
     * Holds the adapter position, not the data index, so callers pass it through getDataPosition
     * before reading getData.
     */
    static class AdapterWithPosition {
        InformationListAdapter adapter;
        int position;
    }
}
