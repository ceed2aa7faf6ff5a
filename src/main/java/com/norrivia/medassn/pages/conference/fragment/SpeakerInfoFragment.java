package com.norrivia.medassn.pages.conference.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.TribuneDetailEntity;

import java.util.List;

/**
 * "讲者简介" tab of a forum: one row per lecturer with photo, name and introduction.
 */
public class SpeakerInfoFragment extends Fragment {
    private static final String ARG_TRIBUNE = "tribune";

    public static Fragment newInstance(TribuneDetailEntity entity) {
        SpeakerInfoFragment fragment = new SpeakerInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TRIBUNE, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speaker_info, container, false);
        TribuneDetailEntity entity = getArguments().getParcelable(ARG_TRIBUNE);
        LinearLayout ll_speaker_root = (LinearLayout) rootView.findViewById(R.id.ll_speaker_root);
        TextView tv_no_speaker = (TextView) rootView.findViewById(R.id.tv_no_speaker);
        List<TribuneDetailEntity.LecUserEntity> lecturers = entity == null ? null : entity.getLecturerInfo();
        if (lecturers == null || lecturers.isEmpty()) {
            tv_no_speaker.setVisibility(View.VISIBLE);
            return rootView;
        }
        tv_no_speaker.setVisibility(View.GONE);
        for (TribuneDetailEntity.LecUserEntity lecturer : lecturers) {
            View item = inflater.inflate(R.layout.item_speaker_info, ll_speaker_root, false);
            SimpleDraweeView sdv_head = (SimpleDraweeView) item.findViewById(R.id.sdv_head);
            TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
            TextView tv_info = (TextView) item.findViewById(R.id.tv_info);
            FrescoImageLoader.displayImagePublic(sdv_head, lecturer.getHeadPhoto());
            tv_name.setText(lecturer.getName());
            tv_info.setText(lecturer.getInfo());
            ll_speaker_root.addView(item);
        }
        return rootView;
    }
}
