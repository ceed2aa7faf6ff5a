/*
 * Shows a list of Hospital items in a RecyclerView, inflating each row from layout_item_hospital
 * and handing every HospitalViewHolder the click listener given at construction.
 */
package com.norrivia.user.pages.register;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrivia.base.view.recycler.BaseAdapter;
import com.norrivia.base.view.recycler.BaseViewHolder;
import com.norrivia.user.R;
import com.norrivia.user.entities.Hospital;

public class HospitalListAdapter extends BaseAdapter<Hospital> {

    private OnHospitalClickListener onHospitalClickListener;

    public HospitalListAdapter(OnHospitalClickListener onHospitalClickListener) {
        this.onHospitalClickListener = onHospitalClickListener;
    }

    @Override
    public BaseViewHolder<Hospital> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HospitalViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_hospital, parent, false),
                onHospitalClickListener);
    }

    /**
     * Package-private callback that receives a Hospital from the list when a row reports a click.
     */
    interface OnHospitalClickListener {
        void onClick(Hospital hospital);
    }


}
