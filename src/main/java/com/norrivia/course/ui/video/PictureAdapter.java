/*
 * Feeds an AdapterView from a list of picture URLs. Count, items and ids come straight from that
 * list, and each cell loads its URL into an image view through Fresco.
 */
package com.norrivia.course.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.course.R;

import java.util.List;

/**
 * Grid adapter for the pictures of one message; each cell shows one picture URL.
 */
public class PictureAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list passed in is kept, not copied, so changes show after the view is told the data
     * changed.
     */
    private List<String> pictures;

    public PictureAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public String getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated; the picture is set again
        // each time, so a reused cell shows its new URL.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_picture, parent, false);
        }
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.picture_image);
        FrescoImageLoader.displayImagePublic(image, getItem(position));
        return convertView;
    }
}
