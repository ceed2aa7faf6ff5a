/*
 * Shows a viewer the host's stream in a SurfaceView, which the base play fragment draws into
 * through getVideoViewSurfaceHolder. The surface is first sized from the live config into a
 * full-width 16:9 box. Each later resetVideoView call from the base class resizes it against the
 * fragment's own laid-out size. Whether the courseware button shows, and what a tap on it does, is
 * left to the hosting activity through PartBLivePlayInterface.
 */
package com.norrivia.live.ui.part_b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norrivia.live.R;
import com.norrivia.live.entity.LiveConfig;
import com.norrivia.live.ui.base.BaseLivePlayFragment;
import com.norrivia.live.ui.base.LiveInterface;
import com.norrivia.live.ui.part_a.ViewUtils;
import com.norrivia.live.util.LogUtil;

/**
 * BPart: the viewers' screen of a type 1 live. Plays the host's stream on a SurfaceView; an
 * operator also gets the courseware button.
 */
public class PartBLivePlayFragment extends BaseLivePlayFragment {
    private static final String TAG = "PartBLivePlayFragment";
    private PartBLivePlayInterface livePlayInterface;
    private SurfaceView mSurfaceView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PartBLivePlayInterface. Any other context fails
            // here with an IllegalArgumentException that wraps the cast error, so this fragment
            // works only inside such an activity.
            livePlayInterface = (PartBLivePlayInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), PartBLivePlayInterface.class.getName()), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_play_fragment_part_b, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        // Until the stream reports its size, the surface fills a full-width 16:9 box.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        LiveConfig config = getConfig();
        // The box height is rounded to the nearest pixel: a screen 1080 pixels wide gives 1080 * 9
        // / 16 = 607.5, and adding .5 before the cast makes it 608.
        ViewUtils.resetViewSize(mSurfaceView, config.getVideoWidth(), config.getVideoHeight(), dm.widthPixels, (int) (dm.widthPixels * 9F / 16 + .5f), true);

        View btnCourseware = view.findViewById(R.id.btn_courseware);
        // showImages is asked only once, when the view is created, so a later change is seen only
        // after the view is built again.
        if (livePlayInterface.showImages()) {
            btnCourseware.setVisibility(View.VISIBLE);
            btnCourseware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    livePlayInterface.onImageClick();
                }
            });
        } else {
            btnCourseware.setVisibility(View.GONE);
        }
    }

    @Override
    protected SurfaceHolder getVideoViewSurfaceHolder() {
        // This is valid only after onViewCreated has set mSurfaceView.
        return mSurfaceView.getHolder();
    }

    @Override
    protected void resetVideoView(int width, int height) {
        LogUtil.log(TAG, String.format("resetVideoView(%s,%s)", width, height));
        View view = getView();
        // Before the first layout the fragment has no size, and the 16:9 box is kept.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            // The reported video size is fitted into the fragment's whole view, not into the first
            // 16:9 box.
            ViewUtils.resetViewSize(mSurfaceView, width, height, view.getWidth(), view.getHeight(), true);
        }
    }

    public interface PartBLivePlayInterface extends LiveInterface {

        /**
         * Whether this user may open the courseware (the speaker or an operator, with images).
         */
        boolean showImages();

        void onImageClick();
    }
}
