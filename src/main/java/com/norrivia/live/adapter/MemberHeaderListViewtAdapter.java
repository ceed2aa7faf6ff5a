/*
 * Adapts a list of member entries to rows showing avatar, name, title and hospital, and reuses
 * recycled rows through a ViewHolder stored in the view tag. setData replaces the list and addData
 * appends to it; setData, and addData when given a non-null list, call notifyDataSetChanged so the
 * ListView redraws.
 */
package com.norrivia.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.widget.AsyncCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间-成员管理/医生列表-头部ListView的适配器
 */

public class MemberHeaderListViewtAdapter extends BaseAdapter {

    private Context context;
    private List<LiveMemberEntity.PersonBean> mList;

    public MemberHeaderListViewtAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so a later addData or
     * setData(null) adds to or clears that same list.
     */
    public void setData(List<LiveMemberEntity.PersonBean> list) {
        if (list != null) {
            mList = list;
        } else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public void addData(List<LiveMemberEntity.PersonBean> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * Uses the position as the id, so an entry's id changes when entries before it are added or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its child views
        // are cached in the tag; otherwise the tag already holds the holder created earlier.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.member_item_manager, null);
            holder = new ViewHolder();
            holder.avatar = (AsyncCircleImageView) view.findViewById(R.id.member_item_avatar);
            holder.name = (TextView) view.findViewById(R.id.member_item_name);
            holder.title = (TextView) view.findViewById(R.id.member_item_title);
            holder.desc = (TextView) view.findViewById(R.id.member_item_hospital);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LiveMemberEntity.PersonBean bean = mList.get(i);
        // Null fields are set to empty text so a recycled row does not keep a previous member's
        // text.
        if (bean.getDoctorname() != null) {
            holder.name.setText(bean.getDoctorname());
        } else {
            holder.name.setText("");
        }
        if (bean.getDoctortitle() != null) {
            holder.title.setText(bean.getDoctortitle());
        } else {
            holder.title.setText("");
        }
        if (bean.getHospital() != null) {
            holder.desc.setText(bean.getHospital());
        } else {
            holder.desc.setText("");
        }
        holder.avatar.loadImageFromURL(bean.getPhoto());

        return view;
    }

    class ViewHolder {
        AsyncCircleImageView avatar;
        TextView name;
        TextView title;
        TextView desc;
    }

}
