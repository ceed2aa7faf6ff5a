package com.norrivia.live.ui.part_a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.live.entity.Clarity;

import java.util.ArrayList;

/**
 * Rows of the clarity switch. The list is held by reference, so a defaultCode changed by the
 * controller shows on the next redraw; the row with defaultCode above 0 is the selected one.
 */
public class ClarityGroupAdapter extends BaseAdapter {
    private final ArrayList<Clarity> mClarities;

    public ClarityGroupAdapter(ArrayList<Clarity> clarities) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_clarity, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.clarity_name);
        Clarity clarity = getItem(position);
        // Both branches set a colour because a recycled row keeps its old one.
        if (clarity.getDefaultCode() > 0) {
            nameTextView.setTextColor(nameTextView.getResources().getColor(R.color.live_clarity_selected));
        } else {
            nameTextView.setTextColor(nameTextView.getResources().getColor(R.color.live_clarity_normal));
        }
        nameTextView.setText(clarity.getName());
        return convertView;
    }
}
