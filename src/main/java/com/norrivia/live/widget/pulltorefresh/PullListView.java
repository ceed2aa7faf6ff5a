/*
 * Turns finger drags in onTouchEvent into size changes of two added views: the header's height at
 * the top and the footer content's bottom margin at the end. Drag distance is damped by
 * OFFSET_RADIO. On release, the grown size decides whether onRefresh or onLoadMore fires, then a
 * single Scroller slides the grown view back while computeScroll applies each step.
 * mPullRefreshing and mPullLoading hold the busy states between the listener callbacks and the
 * owner's stopRefresh or stopLoadMore.
 */
package com.norrivia.live.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.norrivia.live.R;

/**
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. The refresh header is the first
 * header view and the load-more footer the last footer view; both are added by this view. Pulling
 * the header past its own height and letting go calls onRefresh; pulling the footer up by more
 * than PULL_LOAD_MORE_DELTA at the end of the list, or tapping it, calls onLoadMore. The owner
 * ends either state with stopRefresh or stopLoadMore.
 */
public class PullListView extends ListView {

    private static final int SCROLL_DURATION = 400;
    /**
     * Pull distance (px) past which the footer loads more when released.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, so the header follows with some resistance.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Tells computeScroll which view the shared Scroller is animating.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    /**
     * -1 means no gesture is being tracked; it is set back on up and cancel.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;

    private IListViewListener mListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * The header height a release must exceed to start a refresh, and also the height the header
     * settles at while refreshing.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);

        // The header's container starts at height 0; its content has a fixed height and sits at
        // the container's bottom, so growing the container uncovers it from the bottom up.
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.live_pull_header_height);
        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.live_pull_list_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.pull_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.pull_header_hint);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_header_progress);
        // Added as not selectable, so the header row cannot be clicked as a list item.
        addHeaderView(mHeaderView, null, false);
        setHeaderVisibleHeight(0);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.live_pull_list_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.pull_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.pull_footer_hint);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_footer_progress);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any footer the owner added, and once only.
        if (!mFooterAdded) {
            mFooterAdded = true;
            // ListView wraps the adapter together with its header and footer views when the
            // adapter is set, so the footer is added just before that.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullListener(IListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        // Turning refresh off also drops a refresh in progress, without calling the listener, and
        // collapses the header at once.
        if (!enable) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterView.setClickable(true);
            setFooterState(false);
        } else {
            // When off, the footer row stays in the list but shows nothing and ignores taps.
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setClickable(false);
            setFooterBottomMargin(0);
        }
    }

    /**
     * Ends the refreshing state and slides the header away.
     */
    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight, so the header collapses to 0 instead of
        // settling at its content height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(false, false);
            resetHeaderHeight();
        }
    }

    /**
     * Ends the loading state of the footer.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(false, true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Both the tap and the release paths go through this guard, which blocks loading while it
        // is disabled, already loading or refreshing.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(boolean readyToRefresh, boolean refreshing) {
        if (refreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在刷新...");
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(readyToRefresh ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void setFooterState(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(loading ? "正在加载..." : "查看更多");
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // If the header has no params yet, full-width list params are created for it.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
    }

    private void updateHeaderHeight(float delta) {
        // Example: a 90 px finger move arrives here as 90 / 1.8 = 50 px of growth. Negative moves
        // shrink the header, which stops at 0.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // The hint switches to ready once the visible height passes the content height; during
            // a refresh it is left unchanged.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight, false);
        }
        // Keeps the list at the top, so the growing header pushes rows down instead of scrolling
        // away.
        setSelection(0);
    }

    /**
     * Slides the header back: to its full content height while refreshing, otherwise out of
     * sight.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its content height is left as it is; only an
        // overshoot is pulled back.
        if (mPullRefreshing && height <= mHeaderContentHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // Example while refreshing: from height 200 with content 120, the header scrolls by -80 to
        // 120 over SCROLL_DURATION ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        // The cast requires the footer content to sit inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        return lp.bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Example: a 117 px upward move adds 117 / 1.8 = 65 px, which is above 50, so the hint
            // switches to the release text.
            mFooterHint.setText(margin > PULL_LOAD_MORE_DELTA ? "松开加载更多" : "查看更多");
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private boolean isAtBottom() {
        // The adapter returned here is ListView's wrapper, which counts the header and footer
        // rows. So this is true when the last row, the footer, is visible; before any adapter is
        // set it is false.
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a gesture reaches here without ACTION_DOWN, the first event seeds the position so its
        // delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header shows any height, moves in either direction resize it, so
                // dragging back up shrinks the header before the list scrolls.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && isAtBottom()
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // startRefresh runs before resetHeaderHeight, so the reset sees the refreshing
                // flag and settles the header at its content height instead of hiding it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && getHeaderVisibleHeight() > mHeaderContentHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
                if (mEnablePullLoad && isAtBottom() && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                resetFooterHeight();
                break;
            default:
                break;
        }
        // The event is still passed to ListView, so normal scrolling and item clicks keep working
        // alongside the resizing.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller value to the view chosen by mScrollBack and
        // requests another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface IListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
