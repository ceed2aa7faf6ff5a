package com.norrivia.base.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of a BaseAdapter; subclasses fill their views in onBind.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(T t, int position) {
    }
}
