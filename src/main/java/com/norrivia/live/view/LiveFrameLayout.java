package com.norrivia.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Root of the live room. Its first child is the head (the player area) and its last child the
 * content panel (tabs and pages). At the bottom, the default, the panel starts right under the
 * head; at the top it covers the head and fills the whole layout. toTop and toBottom move the
 * panel, with or without a slide, and the OnChangeListener hears where it ended. Children in
 * between are laid out as in a FrameLayout. The head keeps the height its layout gives it while
 * the panel shows; with the panel GONE (full screen) the head fills the whole layout.
 * The layout also watches the window for the soft keyboard and reports when it opens or closes.
 */
public class LiveFrameLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 300;

    /**
     * 0 is the bottom position, 1 the top one.
     */
    private float mFraction = 0f;
    private ValueAnimator mAnimator;
    private OnChangeListener mChangeListener;
    private KeyboardVisibilityListener mKeyboardVisibilityListener;
    private boolean mKeyboardVisible = false;
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The keyboard counts as open when it hides more than 15% of the window.
            getWindowVisibleDisplayFrame(mVisibleFrame);
            int windowHeight = getRootView().getHeight();
            int hidden = windowHeight - mVisibleFrame.bottom;
            boolean visible = hidden > windowHeight * 0.15f;
            if (visible != mKeyboardVisible) {
                mKeyboardVisible = visible;
                if (mKeyboardVisibilityListener != null) {
                    mKeyboardVisibilityListener.onVisibilityChanged(visible);
                }
            }
        }
    };

    public LiveFrameLayout(Context context) {
        super(context);
    }

    public LiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChangeListener(OnChangeListener listener) {
        mChangeListener = listener;
    }

    public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
        mKeyboardVisibilityListener = listener;
    }

    /**
     * Moves the panel over the head.
     */
    public void toTop(boolean animator) {
        moveTo(1f, animator);
    }

    /**
     * Moves the panel back under the head.
     */
    public void toBottom(boolean animator) {
        moveTo(0f, animator);
    }

    private void moveTo(final float target, boolean animator) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animator || mFraction == target) {
            setFraction(target);
            notifyChange(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFraction((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mAnimator = null;
                    notifyChange(target);
                }
            }
        });
        mAnimator.start();
    }

    private void setFraction(float fraction) {
        mFraction = fraction;
        requestLayout();
    }

    private void notifyChange(float target) {
        if (mChangeListener != null) {
            if (target == 1f) {
                mChangeListener.onTop();
            } else {
                mChangeListener.onBottom();
            }
        }
    }

    private View getHead() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private View getPanel() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * The panel's top, measured from the top padding.
     */
    private int getPanelTop() {
        View head = getHead();
        if (head == null || head.getVisibility() == View.GONE) {
            return 0;
        }
        LayoutParams lp = (LayoutParams) head.getLayoutParams();
        int headBottom = lp.topMargin + head.getMeasuredHeight() + lp.bottomMargin;
        return (int) (headBottom * (1f - mFraction) + .5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        if (panel.getVisibility() == View.GONE) {
            // Full screen: the head takes the whole layout.
            View head = getHead();
            if (head.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) head.getLayoutParams();
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
                int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
                head.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
            }
            return;
        }
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getPanelTop() - lp.topMargin - lp.bottomMargin;
        panel.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel == null || panel.getVisibility() == View.GONE) {
            return;
        }
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        int childLeft = getPaddingLeft() + lp.leftMargin;
        int childTop = getPaddingTop() + getPanelTop() + lp.topMargin;
        panel.layout(childLeft, childTop, childLeft + panel.getMeasuredWidth(), childTop + panel.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnChangeListener {
        void onTop();

        void onBottom();
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visibility);
    }
}
