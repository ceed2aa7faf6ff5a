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
 * Spacing for a grid list with full-width rows among its cells (banner header, footers, the
 * load-more row): the full-width rows get none, the cells share the gaps evenly, so every column
 * is equally wide, and each cell has the drawable's height of space under it. The gaps are painted
 * with the drawable.
 */
public class DividerGridItemEvDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerGridItemEvDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(layoutManager instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int space = divider.getIntrinsicWidth();
        int left = spanIndex * space / spanCount;
        int right = space - (spanIndex + 1) * space / spanCount;
        outRect.set(left, 0, right, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            int childLeft = child.getLeft();
            if (bounds.left < childLeft) {
                divider.setBounds(bounds.left, bounds.top, childLeft, bounds.bottom);
                divider.draw(c);
            }
        }
        DividerGridItemDecoration.drawGaps(c, parent, divider);
    }
}
