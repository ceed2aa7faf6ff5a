/*
 * Handles touches on a TextView's spanned text through one tracked press, kept in mPressedSpan
 * between events. ACTION_DOWN looks up the ClickableSpan under the finger with getPressedSpan and
 * highlights it by selecting its text. MOVE drops the press once the finger leaves that span, and
 * UP fires onClick only when the finger is lifted over the same span. Any other action cancels the
 * press, and each return value tells the TextView whether the event was taken here.
 */
package com.norrivia.live.widget.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement method that only takes the touches that land on a ClickableSpan. Every other
 * touch is left to the TextView itself, so its click listener (and the list row under it) keeps
 * working, which the plain LinkMovementMethod prevents.
 */
public class TouchableLinkMovementMethod extends LinkMovementMethod {

    /**
     * One lazily created instance is handed to every TextView, so mPressedSpan is shared too and
     * only one press is tracked at a time.
     */
    private static TouchableLinkMovementMethod sInstance;

    private ClickableSpan mPressedSpan;

    public static TouchableLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new TouchableLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedSpan = getPressedSpan(widget, buffer, event);
                if (mPressedSpan != null) {
                    // Selecting the span's whole range is what draws it as pressed until the press
                    // ends.
                    Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
                    return true;
                }
                // Returning false on a touch outside any span leaves the event to the TextView, so
                // its own click handling still runs.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPressedSpan != null && getPressedSpan(widget, buffer, event) != mPressedSpan) {
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }
                return mPressedSpan != null;
            case MotionEvent.ACTION_UP:
                if (mPressedSpan != null) {
                    ClickableSpan span = mPressedSpan;
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                    // The span is looked up again at the release point, so sliding off and lifting
                    // elsewhere clears the highlight without a click.
                    if (getPressedSpan(widget, buffer, event) == span) {
                        span.onClick(widget);
                    }
                    return true;
                }
                return false;
            default:
                if (mPressedSpan != null) {
                    mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }
                return false;
        }
    }

    /**
     * The ClickableSpan under the touch point, or null.
     */
    private ClickableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch point into layout coordinates by taking off the padding and adding the
        // scroll, so x 120 with 16 px left padding and no scroll becomes 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // A touch left or right of the line's text returns null here, because
        // getOffsetForHorizontal would otherwise snap to the nearest character and wrongly hit a
        // span.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // When several clickable spans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
