/*
 * Binds video list items into grid rows and remembers the live item clicked last, both by tagging
 * that row's view with a fixed string and by holding the item in a static field. A click on a live
 * row moves the tag to that row from the view in the window that carried it, then hands the item
 * to the listener given at construction. The static refreshItem methods later find the tagged view
 * from a root view, go up to its RecyclerView and this adapter, update the matching item with
 * fresh live data and redraw that row. convert puts the tag back when the remembered item's row is
 * bound again.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

public class VideoFristListAdapter extends BaseQuickAdapter<VideoListItemEntity, BaseViewHolder> {

  /**
   * Receives every row click, live or not, after the tag bookkeeping in convert's click handler.
   */
  private OnClickListener mOnClickListener;

  /**
   * The listener is declared NonNull because the click handler calls it without a null check.
   */
  public VideoFristListAdapter(int layoutResId, List<VideoListItemEntity> data,
      @NonNull OnClickListener onClickListener) {
    super(layoutResId, data);
    this.mOnClickListener = onClickListener;
  }

  @Override
  protected void convert(final BaseViewHolder baseViewHolder, final VideoListItemEntity videoListItemEntity) {
    // Rows are recycled. The tag follows the clicked item, so a reused row is no longer taken as
    // the last clicked live item, and a rebound row of that item still is.
    baseViewHolder.itemView.setTag(videoListItemEntity == clickedLive ? CLICK_FIRST_LIVE_TAG : null);
    // A new handler is set on each bind, so it always holds the item bound most recently to this
    // row.
    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        if (videoListItemEntity.isLiveType()) {
          // findViewWithTag searches the whole window from the root and returns the first match.
          // Clearing that view first means the search in refreshItem finds this row rather than an
          // older one.
          View view = baseViewHolder.itemView.getRootView().findViewWithTag(CLICK_FIRST_LIVE_TAG);
          if (view != null) {
            view.setTag(null);
          }
          baseViewHolder.itemView.setTag(CLICK_FIRST_LIVE_TAG);
          // Stored statically so a later bind of this item can restore the tag even after its
          // original row view was recycled.
          clickedLive = videoListItemEntity;
        }

        // Called for every item type, including ones that are not live.
        mOnClickListener.onClick(videoListItemEntity);
      }
    });

    // Recycled rows are fully rewritten here: the status label is shown only for VIP items and the
    // price only when isShowPrice is true.
    baseViewHolder.setText(R.id.tv_grid_item_title, videoListItemEntity.getVideoname())
            .setText(R.id.tv_grid_item_money, videoListItemEntity.getPrice())
            .setText(R.id.tv_grid_item_watch_num, videoListItemEntity.getWatchnum())
            .setVisible(R.id.tv_grid_item_status, videoListItemEntity.isVip())
            .setVisible(R.id.tv_grid_item_money, videoListItemEntity.isShowPrice());
    // Both resize options are 124 by 62 dp, converted to pixels for the current context.
    FrescoImageLoader.displayImagePublic(baseViewHolder.getView(R.id.im_grid_item),
            videoListItemEntity.getCoverimgurl(),
            ResizeOptionsUtils.createWithDP(mContext, 124, 62),
            ResizeOptionsUtils.createWithDP(mContext, 124, 62));
    ;

    // Hidden for items that are not live, so a recycled live row does not keep showing its status
    // label.
    baseViewHolder.setVisible(R.id.tv_live_status, videoListItemEntity.isLiveType());

    if (videoListItemEntity.isLiveType()) {
      baseViewHolder.setText(R.id.tv_live_status, videoListItemEntity.getLiveStatusText());
      int liveStatusBgId = videoListItemEntity.getLiveStatusResId();
      // An id of zero or less skips the call, so the label keeps the background the view already
      // had.
      if (liveStatusBgId > 0) {
        baseViewHolder.setBackgroundRes(R.id.tv_live_status, liveStatusBgId);
      }
    }
  }

  public interface OnClickListener{
    void onClick(VideoListItemEntity videoListItemEntity);
  }


  /**
   * Marks the row of the last clicked live item; refreshItem searches for it through
   * findViewWithTag.
   */
  private static final String CLICK_FIRST_LIVE_TAG = "CLICK_FIRST_LIVE_TAG";
  /**
   * The live item clicked last. Its row gets the tag back whenever it is bound again.
   */
  private static VideoListItemEntity clickedLive;

  /**
   * Finds the tagged row and updates its item. The adapter position counts header rows, so the
   * header count is subtracted to index getData(). With one header, adapter position 3 is data
   * index 2, while notifyItemChanged still takes 3.
   */
  public static void refreshItem(View rootView, LiveDetailEntity entity) {
    if (rootView == null || entity == null) {
      return;
    }

    AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_FIRST_LIVE_TAG);
    if (adapterWithPosition != null) {
      adapterWithPosition.adapter.getData().get(adapterWithPosition.position - adapterWithPosition.adapter.getHeaderLayoutCount()).refreshLive(entity);
      adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
    }

  }

  /**
   * Same lookup and update as the LiveDetailEntity overload, for a Live entity.
   */
  public static void refreshItem(View rootView, Live entity) {
    if (rootView == null || entity == null) {
      return;
    }
    AdapterWithPosition adapterWithPosition = getAdapterWidthPositon(rootView, CLICK_FIRST_LIVE_TAG);
    if (adapterWithPosition != null) {
      adapterWithPosition.adapter.getData().get(adapterWithPosition.position - adapterWithPosition.adapter.getHeaderLayoutCount()).refreshLive(entity);
      adapterWithPosition.adapter.notifyItemChanged(adapterWithPosition.position);
    }
  }


  /**
   * Pairs the found adapter with the tagged row's adapter position, which still includes headers.
   */
  static class AdapterWithPosition {
    VideoFristListAdapter adapter;
    int position;
  }

  /**
   * Returns null when the tag is not found, when the tagged view's parent is not a RecyclerView,
   * when that list's adapter is of another class, or when the position is out of range. Any
   * exception is printed and also yields null.
   */
  private static AdapterWithPosition getAdapterWidthPositon(View rootView, String tag) {
    if (rootView == null || tag == null) {
      return null;
    }

    try {
      View view = rootView.findViewWithTag(tag);
      if (view != null) {
        ViewParent parent = view.getParent();
        // Only a direct child of the RecyclerView passes, which holds for the item view tagged in
        // convert.
        if (parent != null && parent instanceof RecyclerView) {
          RecyclerView rv = (RecyclerView) parent;
          RecyclerView.Adapter adapter = rv.getAdapter();
          if (adapter instanceof VideoFristListAdapter) {
            VideoFristListAdapter videoFristListAdapter = (VideoFristListAdapter) adapter;
            int itemPosition = rv.getChildAdapterPosition(view);
            // getChildAdapterPosition gives -1 for a view no longer tied to an adapter position,
            // and that case is rejected here.
            if (itemPosition > -1 && itemPosition < videoFristListAdapter.getItemCount()) {
              AdapterWithPosition adapterWithPosition = new AdapterWithPosition();
              adapterWithPosition.adapter = videoFristListAdapter;
              adapterWithPosition.position = itemPosition;
              return adapterWithPosition;
            }
          }
        }

      }
    } catch (Exception ep) {
      ep.printStackTrace();
    }

    return null;
  }
}
