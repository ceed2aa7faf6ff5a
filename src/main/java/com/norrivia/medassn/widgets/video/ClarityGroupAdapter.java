/*
 * Supplies a list of Clarity entries to a list-style view, one text row per entry. The row whose
 * default code is positive is drawn in the theme color and the rest in white, so the controller
 * marks the current choice by changing codes and refreshing.
 */
package com.norrivia.medassn.widgets.video;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrivia.course.entity.Clarity;
import com.norrivia.medassn.R;

import java.util.ArrayList;

class ClarityGroupAdapter extends BaseAdapter {
    /**
     * Kept by reference, so code changes made on these objects elsewhere show up after the next
     * refresh.
     */
    private final ArrayList<Clarity> mClarities;

    public ClarityGroupAdapter(ArrayList<Clarity> clarities){
        mClarities = clarities;
    }

    @Override
    public int getCount() {
        return mClarities.size();
    }

    @Override
    public Clarity getItem(int position) {
        return mClarities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new row only otherwise.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_clarity_item, parent, false);
        }
        TextView nameTextView = convertView.findViewById(R.id.clarity_name);
        Clarity clarity = getItem(position);
        if (clarity.getDefaultCode() > 0){
            nameTextView.setTextColor(nameTextView.getResources().getColor(R.color.theme_color));
        }else{
            nameTextView.setTextColor(Color.WHITE);
        }
        nameTextView.setText(getItem(position).getName());
        return convertView;
    }
}
