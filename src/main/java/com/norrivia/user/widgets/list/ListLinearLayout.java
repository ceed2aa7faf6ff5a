/*
 * A LinearLayout that builds one child view per adapter item instead of scrolling and recycling
 * like a list. setAdapter registers a DataSetObserver whose onChanged reuses existing children by
 * index, appends views for new items, removes extra ones and wires each child's click to
 * OnItemClick with the item at that index. Items are TitlesBean objects held in Adapter's own
 * list, so callers change getList() and then call notifyDataSetChanged.
 */
package com.norrivia.user.widgets.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norrivia.user.entities.register.ProfessionalTitle.TitlesBean;

import java.util.ArrayList;
import java.util.List;

public class ListLinearLayout extends LinearLayout {

    private Adapter mAdapter;
    private OnItemClick itemClick;

    private final DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();

            // Example: with 5 children and 3 items, children 0 to 2 are rebound and children 3 and
            // 4 are removed; with 2 children and 4 items, two new views are added.
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Copied into a final local so that each click listener reports its own index.
                final int position = i;
                View convertView = getChildAt(i);
                if (convertView != null) {
                    // Existing children are passed as convertView and kept, so getView must fill
                    // in the view it is given.
                    mAdapter.getView(i, convertView, ListLinearLayout.this);
                } else {
                    convertView = mAdapter.getView(i, null, ListLinearLayout.this);
                    addView(convertView);
                }

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            // The item is looked up at click time, so it reflects the adapter's
                            // data at that moment.
                            itemClick.onItemClick(mAdapter.getItem(position));
                        }
                    }
                });
            }

            int childCount = getChildCount();
            if (childCount > count) {
                removeViews(count, childCount - count);
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    public ListLinearLayout(final Context context) {
        super(context);
    }

    public ListLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ListLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdapter(Adapter adapter) {
        // Detaches from the old adapter so that its later changes stop rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        this.mAdapter = adapter;

        if (this.mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
            // Triggers onChanged right away to build the rows, while a null adapter clears all
            // children instead.
            mAdapter.notifyDataSetChanged();
        } else {
            removeAllViews();
        }
    }

    public Adapter getAdapter() {
        return this.mAdapter;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface OnItemClick {
        void onItemClick(TitlesBean item);
    }

    public static abstract class Adapter extends BaseAdapter {

        private final ArrayList<TitlesBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TitlesBean getItem(final int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        public List<TitlesBean> getList() {
            return list;
        }
    }
}
