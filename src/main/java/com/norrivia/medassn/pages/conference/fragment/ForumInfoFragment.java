package com.norrivia.medassn.pages.conference.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.conference.TribuneDetailEntity;
import com.norrivia.medassn.pages.PDfActivity;

import java.util.List;

/**
 * "内容简介" tab of a forum: host, speakers, the report introduction and the courseware files. A
 * tap on a file opens it in the PDF viewer.
 */
public class ForumInfoFragment extends Fragment {
    private static final String ARG_TRIBUNE = "tribune";

    public static Fragment newInstance(TribuneDetailEntity entity) {
        ForumInfoFragment fragment = new ForumInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TRIBUNE, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forum_info, container, false);
        TribuneDetailEntity entity = getArguments().getParcelable(ARG_TRIBUNE);
        if (entity == null) {
            return rootView;
        }
        TextView tv_host = (TextView) rootView.findViewById(R.id.tv_host);
        TextView tv_speaker = (TextView) rootView.findViewById(R.id.tv_speaker);
        TextView tv_info = (TextView) rootView.findViewById(R.id.tv_info);
        View ll_material = rootView.findViewById(R.id.ll_material);
        LinearLayout ll_material_root = (LinearLayout) rootView.findViewById(R.id.ll_material_root);

        tv_host.setText(getString(R.string.forum_host, TextUtils.isEmpty(entity.getHostName()) ? "" : entity.getHostName()));
        tv_speaker.setText(getString(R.string.forum_speaker, entity.getSpeakerMutixName()));
        tv_info.setText(entity.getInfo());

        List<TribuneDetailEntity.materialEntity> materials = entity.getMaterial();
        if (materials == null || materials.isEmpty()) {
            ll_material.setVisibility(View.GONE);
        } else {
            ll_material.setVisibility(View.VISIBLE);
            for (final TribuneDetailEntity.materialEntity material : materials) {
                TextView tv_file = (TextView) inflater.inflate(R.layout.item_forum_material, ll_material_root, false);
                tv_file.setText(material.getFileName());
                tv_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(material.getFileUrl())) {
                            PDfActivity.startActivity(v.getContext(), material.getFileUrl(), material.getFileName());
                        }
                    }
                });
                ll_material_root.addView(tv_file);
            }
        }
        return rootView;
    }
}
