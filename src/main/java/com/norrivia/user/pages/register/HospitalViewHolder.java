/*
 * Shows one hospital's name in a list row and reports taps on the row to the listener given at
 * construction. onBind stores the bound hospital, so the click handler, set once in the
 * constructor, reports the row's current item; taps before any bind are ignored.
 */
package com.norrivia.user.pages.register;

import android.view.View;
import android.widget.TextView;

import com.norrivia.base.view.recycler.BaseViewHolder;
import com.norrivia.user.R;
import com.norrivia.user.entities.Hospital;

class HospitalViewHolder extends BaseViewHolder<Hospital> {
    private TextView text_content;
    private Hospital mhospital;

    public HospitalViewHolder(View itemView, final HospitalListAdapter.OnHospitalClickListener onHospitalClickListener) {
        super(itemView);
        text_content = (TextView) itemView.findViewById(R.id.text_content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mhospital != null) {
                    onHospitalClickListener.onClick(mhospital);
                }
            }
        });
    }

    @Override
    public void onBind(Hospital hospital, int position) {
        super.onBind(hospital, position);
        mhospital = hospital;
        text_content.setText(hospital.getName());
    }
}
