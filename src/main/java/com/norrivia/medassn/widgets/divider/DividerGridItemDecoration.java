package com.norrivia.medassn.widgets.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid that holds only cells (no header): the drawable, at its
 * intrinsic width, right of every cell but the last column, and at its intrinsic height under every
 * cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerGridItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        int right = position % spanCount == spanCount - 1 ? 0 : divider.getIntrinsicWidth();
        int bottom = position >= lastRowStart ? 0 : divider.getIntrinsicHeight();
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawGaps(c, parent, divider);
    }

    private static int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * Fills the space each child's decoration leaves right of and under it with the drawable.
     */
    static void drawGaps(Canvas c, RecyclerView parent, Drawable divider) {
        Rect bounds = new Rect();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            int childRight = child.getRight();
            int childBottom = child.getBottom();
            if (bounds.right > childRight) {
                divider.setBounds(childRight, bounds.top, bounds.right, bounds.bottom);
                divider.draw(c);
            }
            if (bounds.bottom > childBottom) {
                divider.setBounds(bounds.left, childBottom, bounds.right, bounds.bottom);
                divider.draw(c);
            }
        }
    }
}
