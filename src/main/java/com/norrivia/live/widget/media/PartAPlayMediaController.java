/*
 * Drives a live player's bottom bar. The play button toggles the VideoView handed over by
 * AbsMediaController, and the full-screen button asks OnFullScreenListener for the opposite of the
 * current orientation. The clarity label opens a ClarityGroup filled from a ClarityGroupAdapter.
 * The selection is stored in the Clarity objects through defaultCode (1 for the current one, 0 for
 * the others) and mirrored in mCurrentClarity, so setClarityGroupAdapter must run before a row is
 * tapped. The viewer count arrives through onPersonNumChange.
 */
package com.norrivia.live.widget.media;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.live.entity.Clarity;
import com.norrivia.live.ui.part_a.ClarityGroupAdapter;
import com.norrivia.live.widget.ClarityGroup;

/**
 * Controller of the PartA live player: a bottom bar with play/pause, the viewer count, the
 * clarity switch (a ClarityGroup that opens above it) and the full-screen button. The selected
 * clarity is the one whose defaultCode is above 0; switching moves that mark and tells the
 * OnClarityChangedListener.
 */
public class PartAPlayMediaController extends AbsMediaController implements LivePersonNumListener {

    private View mBar;
    private ImageView mPlayButton;
    private TextView mPersonNumView;
    private TextView mClarityView;
    private ImageView mFullScreenButton;
    private ClarityGroup mClarityGroup;

    private ClarityGroupAdapter mClarityGroupAdapter;
    private Clarity mCurrentClarity;
    private OnClarityChangedListener mOnClarityChangedListener;
    private OnFullScreenListener mOnFullScreenListener;

    public PartAPlayMediaController(Context context) {
        super(context);
        init();
    }

    public PartAPlayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PartAPlayMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this controller,
        // so the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.live_part_a_media_controller, this, true);
        mBar = findViewById(R.id.live_controller_bar);
        mPlayButton = (ImageView) findViewById(R.id.live_controller_play);
        mPersonNumView = (TextView) findViewById(R.id.live_controller_person_num);
        mClarityView = (TextView) findViewById(R.id.live_controller_clarity);
        mFullScreenButton = (ImageView) findViewById(R.id.live_controller_fullscreen);
        mClarityGroup = (ClarityGroup) findViewById(R.id.live_controller_clarity_group);

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                }
                // show restarts the auto-hide timer, so the bar stays up for a full timeout after
                // each tap on it.
                show();
            }
        });
        mClarityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list stays up while it is open, and the bar with it.
                if (mClarityGroup.getVisibility() == View.VISIBLE) {
                    mClarityGroup.setVisibility(View.GONE);
                    show();
                } else {
                    mClarityGroup.setVisibility(View.VISIBLE);
                    // A timeout of 0 cancels the auto-hide, so the bar stays up while the user
                    // picks; closing the list returns to the normal timed hide.
                    show(0);
                }
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFullScreenListener != null) {
                    // In landscape this asks to leave full screen (false), in portrait to enter it
                    // (true); onConfigurationChanged updates the icon once the orientation
                    // actually changes.
                    mOnFullScreenListener.onFullScreen(!isLandscape());
                }
                show();
            }
        });
        mClarityGroup.setOnItemClickListener(new ClarityGroup.OnItemClickListener() {
            @Override
            public void onItemClick(ClarityGroup parent, View view, int position) {
                Clarity newClarity = mClarityGroupAdapter.getItem(position);
                // Objects are compared by identity, so tapping the row already selected only
                // closes the list.
                if (newClarity != mCurrentClarity) {
                    Clarity oldClarity = mCurrentClarity;
                    if (oldClarity != null) {
                        oldClarity.setDefaultCode(0);
                    }
                    // The old mark is cleared before the new one is set, so this path leaves
                    // exactly one clarity at 1.
                    newClarity.setDefaultCode(1);
                    mCurrentClarity = newClarity;
                    mClarityView.setText(newClarity.getName());
                    // ClarityGroup observes this adapter and rebuilds its rows on the change, so
                    // the marks redraw.
                    mClarityGroupAdapter.notifyDataSetChanged();
                    if (mOnClarityChangedListener != null) {
                        mOnClarityChangedListener.onClarityChanged(oldClarity, newClarity);
                    }
                }
                parent.setVisibility(View.GONE);
                show();
            }
        });
        updateFullScreenButton();
    }

    @Override
    protected View getControllerView() {
        return mBar;
    }

    @Override
    protected void updatePausePlay() {
        // Can run before any player is attached, for example when show is called first, hence the
        // null check.
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void hide() {
        // Any hide, the timed fade included, also closes the clarity list, so the list does not
        // outlive the bar.
        mClarityGroup.setVisibility(View.GONE);
        super.hide();
    }

    /**
     * Fills the clarity list; the last clarity with defaultCode above 0 is taken as the current
     * one. Without clarities the switch is hidden.
     */
    public void setClarityGroupAdapter(ClarityGroupAdapter adapter) {
        mClarityGroupAdapter = adapter;
        mClarityGroup.setAdapter(adapter);
        mCurrentClarity = null;
        // The adapter must not be null. Example: codes 0, 1, 1 make the third item current; all
        // zeros leave mCurrentClarity null and the label falls back to the generic text.
        for (int i = 0; i < adapter.getCount(); i++) {
            Clarity clarity = adapter.getItem(i);
            if (clarity.getDefaultCode() > 0) {
                mCurrentClarity = clarity;
            }
        }
        mClarityView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        mClarityView.setText(mCurrentClarity == null ? "清晰度" : mCurrentClarity.getName());
    }

    public void setClarityChangedListener(OnClarityChangedListener listener) {
        mOnClarityChangedListener = listener;
    }

    public void setOnFullScreenClickListener(OnFullScreenListener listener) {
        mOnFullScreenListener = listener;
    }

    @Override
    public void onPersonNumChange(String personNum) {
        mPersonNumView.setText(personNum);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The full-screen icon is refreshed here from the new orientation.
        updateFullScreenButton();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updateFullScreenButton() {
        mFullScreenButton.setImageResource(isLandscape() ? R.drawable.course_ic_exit_fullscreen : R.drawable.course_ic_fullscreen);
    }

    public interface OnClarityChangedListener {
        void onClarityChanged(Clarity oldClarity, Clarity newClarity);
    }
}
