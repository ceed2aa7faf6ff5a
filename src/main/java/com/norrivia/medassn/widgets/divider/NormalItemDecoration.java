package com.norrivia.medassn.widgets.divider;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Plain 10 dp of space under every row of a list, showing the list's background.
 */
public class NormalItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public NormalItemDecoration() {
        space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, space);
    }
}
