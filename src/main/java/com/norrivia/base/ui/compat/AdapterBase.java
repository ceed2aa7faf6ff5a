package com.norrivia.base.ui.compat;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.norrivia.medassn.R;

import java.util.List;

/**
 * ListView adapter over a list; subclasses write getView. obtainViewFromViewHolder looks a child
 * view up once per row view and keeps it under a tag of its own, so the row's plain tag stays free.
 */
public abstract class AdapterBase<T> extends android.widget.BaseAdapter {

    private final List<T> dataList;
    private final Context context;
    private final LayoutInflater layoutInflater;

    protected AdapterBase(List<T> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    protected Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    protected View obtainViewFromViewHolder(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag(R.id.base_view_holder_tag);
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(R.id.base_view_holder_tag, views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
