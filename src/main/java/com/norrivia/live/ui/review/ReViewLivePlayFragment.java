/*
 * Plays a recorded live in parts. The host activity hands over the list of review items once, in
 * onCreate, and onViewCreated builds one title row per item in the review_items container.
 * currentIndex, starting at 0, is the state shared by the rows and the stream: getStreamUrl
 * returns that item's URL, showSelected marks the row at that index, and playItem changes the
 * index and then asks the base fragment to reset its player.
 */
package com.norrivia.live.ui.review;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.live.entity.LiveConfig;
import com.norrivia.live.entity.LiveReViewItem;
import com.norrivia.live.ui.base.BaseLivePlayFragment;
import com.norrivia.live.ui.base.LiveInterface;
import com.norrivia.live.ui.part_a.ViewUtils;
import com.norrivia.live.util.LogUtil;

import java.util.ArrayList;

/**
 * Replay of a finished live: plays the recorded parts (review items) on a SurfaceView. The parts
 * are listed under the player by title; the first one plays at once and tapping another plays
 * that one.
 */
public class ReViewLivePlayFragment extends BaseLivePlayFragment {
    private static final String TAG = "ReViewLivePlayFragment";
    private ReViewInterface reViewInterface;
    private ArrayList<LiveReViewItem> reViewItems;
    /**
     * This is an index into reViewItems and, because rows are added in list order, into the
     * container's children as well.
     */
    private int currentIndex = 0;
    private SurfaceView mSurfaceView;
    private LinearLayout itemContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            reViewInterface = (ReViewInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), ReViewInterface.class.getName()), e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read here, before any view exists, because both onViewCreated and
        // getStreamUrl use it.
        reViewItems = reViewInterface.getReViewItems();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LiveConfig config = getConfig();
        ViewUtils.resetViewSize(mSurfaceView, config.getVideoWidth(), config.getVideoHeight(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);

        itemContainer = (LinearLayout) view.findViewById(R.id.review_items);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < reViewItems.size(); i++) {
            // The index is copied to a final local so that each click listener keeps its own row's
            // index rather than the loop variable.
            final int index = i;
            TextView itemView = (TextView) inflater.inflate(R.layout.item_live_review, itemContainer, false);
            itemView.setText(reViewItems.get(i).getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playItem(index);
                }
            });
            itemContainer.addView(itemView);
        }
        // At first this marks the row at index 0.
        showSelected();
    }

    /**
     * Switches to another part; picking the part that is playing changes nothing.
     */
    private void playItem(int index) {
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        // The index is set before resetMediaPlayer runs, so a URL read from getStreamUrl during
        // the reset is the new item's URL.
        showSelected();
        resetMediaPlayer(0);
    }

    private void showSelected() {
        // The loop runs over the rows actually in the container, so with no items nothing is
        // marked.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setSelected(i == currentIndex);
        }
    }

    @NonNull
    @Override
    protected String getStreamUrl() {
        // Without review items the live's own play URL is used.
        return reViewItems.isEmpty() ? super.getStreamUrl() : reViewItems.get(currentIndex).getUrl();
    }

    @Override
    protected SurfaceHolder getVideoViewSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    protected void resetVideoView(int width, int height) {
        LogUtil.log(TAG, String.format("resetVideoView(%s,%s)", width, height));
        View view = getView();
        if (view != null) {
            View videoContainer = view.findViewById(R.id.video_container);
            // The surface is fitted into the video container rather than the whole view, which
            // also holds the item list. Until the container has a non-zero size, the first 16:9
            // box stays.
            if (videoContainer.getWidth() > 0 && videoContainer.getHeight() > 0) {
                ViewUtils.resetViewSize(mSurfaceView, width, height, videoContainer.getWidth(), videoContainer.getHeight(), true);
            }
        }
    }

    public interface ReViewInterface extends LiveInterface {

        /**
         * This is called once, in onCreate, and rows are built from the list only in
         * onViewCreated.
         */
        ArrayList<LiveReViewItem> getReViewItems();
    }
}
