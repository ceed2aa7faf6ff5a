/*
 * Adapts member entries to ListView rows of two kinds. Entries with a doctor id use the doctor
 * layout, showing name, hospital with department and a doctor placeholder avatar. The rest use the
 * patient layout, with the name only and a patient placeholder. getItemViewType picks the kind,
 * and getView uses it both to inflate the right layout and to choose the binder, setDoctorData or
 * setPatientData.
 */
package com.norrivia.live.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 直播间-成员管理/医生列表-ListView的适配器
 */

public class MemberListViewAdapter extends BaseAdapter {

    private static final int TYPE_ITEM_DOCTOR = 1;
    private static final int TYPE_ITEM_PATIENT = 2;
    private Context context;
    private List<LiveMemberEntity.PersonBean> mList;
    private boolean hasHeader;

    public MemberListViewAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Stores the caller's list without copying; null installs a fresh empty list instead of
     * clearing the current one, so a list passed earlier is left untouched.
     */
    public void setData(List<LiveMemberEntity.PersonBean> list) {
        if (list != null) {
            this.mList = list;
        } else {
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null argument changes nothing and triggers no refresh.
     */
    public void addData(List<LiveMemberEntity.PersonBean> list) {
        if (list != null) {
            if (mList == null) {
                mList = list;
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Falls back to the patient type when the position is out of range, the entry is null or its
     * doctor id is null or empty; for example, doctor id "" gives 2 and any non-empty id gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        String doctorId = null;
        if(mList != null && position < mList.size() && mList.get(position) != null) {
            doctorId = mList.get(position).getDoctorid();
        }
        return TextUtils.isEmpty(doctorId) ? TYPE_ITEM_PATIENT : TYPE_ITEM_DOCTOR;
    }

    // view types are 1 and 2, so the count must cover index 2
    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_PATIENT + 1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The type is computed once and used for both inflating and binding; ListView only hands
        // back a recycled view of the same type, so the holder in its tag matches that layout.
        int type = getItemViewType(i);
        if (view == null) {
            switch (type) {
                case TYPE_ITEM_DOCTOR:{
                    view = LayoutInflater.from(context).inflate(R.layout.member_item_member, null);
                    holder = new ViewHolder();
                    holder.avatar = (AsyncCircleImageView) view.findViewById(R.id.member_item_avatar);
                    holder.name = (TextView) view.findViewById(R.id.member_item_name);
                    holder.hospital = (TextView) view.findViewById(R.id.member_item_hospital);
                    break;
                }
                // Patient rows have no hospital view, so holder.hospital stays null for them and
                // only setDoctorData reads it.
                case TYPE_ITEM_PATIENT:{
                    view = LayoutInflater.from(context).inflate(R.layout.member_item_member2, null);
                    holder = new ViewHolder();
                    holder.avatar = (AsyncCircleImageView) view.findViewById(R.id.member_item_avatar);
                    holder.name = (TextView) view.findViewById(R.id.member_item_name);
                    break;
                }

            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LiveMemberEntity.PersonBean bean = mList.get(i);
        switch (type) {
            case TYPE_ITEM_DOCTOR:
                setDoctorData(bean, holder);
                break;
            case TYPE_ITEM_PATIENT:
                setPatientData(bean, holder);
                break;
        }

        return view;
    }

    /**
     * 设置医生数据
     */
    private void setDoctorData(LiveMemberEntity.PersonBean bean, ViewHolder holder) {
        if(!TextUtils.isEmpty(bean.getDoctorname())) {
            holder.name.setText(bean.getDoctorname());
        }else{
            holder.name.setText("");
        }
        // Hospital and department are joined by two spaces, and a missing part becomes empty text,
        // so hospital "H" without a department shows "H" followed by two spaces.
        holder.hospital.setText(String.format("%s  %s", TextUtils.isEmpty(bean.getHospital())?"":bean.getHospital(), TextUtils.isEmpty(bean.getDept())?"": bean.getDept()));
        holder.avatar.loadImageFromURL(bean.getPhoto(), R.drawable.default_doctor_portrait);
    }

    /**
     * 设置患者数据
     */
    private void setPatientData(LiveMemberEntity.PersonBean bean, ViewHolder holder) {
        if (!TextUtils.isEmpty(bean.getDoctorname())) {
            holder.name.setText(bean.getDoctorname());
        } else {
            holder.name.setText("");
        }
        holder.avatar.loadImageFromURL(bean.getPhoto(), R.drawable.live_patient_avatar_default);

    }

    class ViewHolder {
        AsyncCircleImageView avatar;
        TextView name;
        TextView hospital;
    }

}
