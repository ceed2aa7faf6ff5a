/*
 * Shows a meeting's hub screen: a banner, a sign-in badge, a pay/sign button and a fixed column of
 * nine entry rows that open the meeting's sub-screens. The meeting id comes from the intent extra
 * or, for a VIEW link, from its rid parameter; with no id, no views are bound and nothing loads.
 * On each resume the meeting status is fetched, stored in meetingStatus and pushed to the views.
 * Several rows and the pay button read URLs and flags from that stored status.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.ConferenceLabelEntity;
import com.norrivia.medassn.entities.conference.MeetingStatusEntity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDetailActivity extends BaseActivity {
    private static final String DETAIL_ID = "id";

    /**
     * Filled in initData and read by initView; its order is the order of the rows on screen.
     */
    private List<ConferenceLabelEntity> labelList = new ArrayList<>();

    private EmptyLayout empty_layout;
    private String id;
    private SimpleDraweeView dv_banner;
    private ImageView iv_sign, iv_pay;

    /**
     * Null until the first status load succeeds; row clicks that need it do nothing before then.
     */
    private MeetingStatusEntity meetingStatus;

    public static void startActivity(Context context, String id) {
        Intent starter = new Intent(context, ConferenceDetailActivity.class);
        starter.putExtra(DETAIL_ID, id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_detail);
        // initData must run first so that initView sees the id and the filled label list.
        initData();
        initBar();
        initView();
    }

    private void initData() {
        id = getIntent().getStringExtra(DETAIL_ID);
        // When opened from a link, the meeting id comes from the "rid" query parameter
        if (!TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            // If the link has no rid parameter, id becomes null and the screen stays unbound.
            id = getIntent().getData().getQueryParameter("rid");
        }
        // Each label text is also the key that the row click handler in initView matches on, so
        // changing a text here needs the same change there.
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_huzb, "会议直播"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_hyjj, "会议简介"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_zzjg, "组织架构"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_hyrc, "会议日程"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_hyxz, "会议须知"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_jcxx, "就餐信息"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_jtxx, "交通住宿"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_sc_list, "我的收藏"));
        labelList.add(new ConferenceLabelEntity(R.drawable.icon_qtxx, "其它"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up status changed in screens launched from here, such as
        // payment or sign-in. Without an id initView bound no views and there is nothing to load.
        if (id != null) {
            getMeetingStatus();
        }
    }

    private void initView() {
        if (id != null) {
            LinearLayout ll_item_root = (LinearLayout) findViewById(R.id.ll_item_root);
            for (int i = 0; i < labelList.size(); i++) {
                final ConferenceLabelEntity entity = labelList.get(i);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first; without bounds it draws at zero size.
                Drawable drawable_n = getResources().getDrawable(entity.getIconRes());
                drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(), drawable_n.getMinimumHeight());
                View inflate = getLayoutInflater().inflate(R.layout.conference_detail_item, null);
                View divider = inflate.findViewById(R.id.divider);
                // The last row, index 8 of 9, hides its divider so no line trails the list.
                if (i == labelList.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                View ll_item = inflate.findViewById(R.id.ll_item);
                final String name = entity.getName();
                // The schedule, dining and traffic rows need only the id and always open. Every
                // other row waits for meetingStatus: most need a URL it carries, while live and
                // collection need only to know the status has loaded.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (name.equals("会议简介")) {
                            if (meetingStatus != null)
                                ShareWebViewActivity.startWeb(v.getContext(), meetingStatus.getInfoUrl());
                        } else if (name.equals("会议日程")) {
                            ScheduleAcitivty.startActivity(v.getContext(), id);
                        } else if (name.equals("会议须知")) {
                            if (meetingStatus != null)
                                ShareWebViewActivity.startWeb(v.getContext(), meetingStatus.getNkUrl());
                        } else if (name.equals("就餐信息")) {
                            EatInfoActivity.startActivity(v.getContext(), id);
                        } else if (name.equals("交通住宿")) {
                            TrafficActivity.startActivity(v.getContext(), id);
                        } else if (name.equals("其它")) {
                            if (meetingStatus != null)
                                ShareWebViewActivity.startWeb(v.getContext(), meetingStatus.getOtherUrl());
                        } else if (name.equals("会议直播")) {
                            if (meetingStatus != null)
                                LiveActivity.StartActivity(v.getContext(), id);
                        } else if (name.equals("组织架构")) {
                            if (meetingStatus != null)
                                ShareWebViewActivity.startWeb(v.getContext(), meetingStatus.getStructureUrl());
                        } else if (name.equals("我的收藏")) {
                            if (meetingStatus != null)
                                CollectionActivity.startActivity(v.getContext(), id);
                        }
                    }
                });

                TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                tv_name.setText(name);
                tv_name.setCompoundDrawables(drawable_n, null, null, null);
                ll_item_root.addView(inflate);
            }
            // These views are looked up only when id is non-null, so getMeetingStatus and
            // setUiContent rely on the id check in onResume.
            dv_banner = (SimpleDraweeView) findViewById(R.id.dv_banner);
            empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
            iv_sign = (ImageView) findViewById(R.id.iv_sign);
            iv_pay = (ImageView) findViewById(R.id.iv_pay);
            iv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            iv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // needPay sends the user to payment; otherwise sign-in opens with true when
                    // signStatus is anything but "2", e.g. "2" passes false.
                    if (meetingStatus.needPay()) {
                        PaymentActivity.startActivity(v.getContext(), id);
                    } else {
                        SignInActivity.startActivity(v.getContext(), id, !"2".equals(meetingStatus.getSignStatus()));
                    }
                }
            });
        }
    }

    /**
     * Called after each successful status load. signStatus "2" picks the signed-in badge and any
     * other value picks the not-signed one, while the badge view stays GONE. The pay button is
     * made visible here, once a status exists.
     */
    private void setUiContent() {
        if (meetingStatus != null) {
            boolean bSign = "2".equals(meetingStatus.getSignStatus());
            iv_sign.setVisibility(View.GONE);
            if (bSign) {
                iv_sign.setImageResource(R.drawable.icon_yiqiandao);
            } else {
                iv_sign.setImageResource(R.drawable.icon_weiqiandao);
            }

            FrescoImageLoader.displayImagePublic(dv_banner, meetingStatus.getCoverImgUrl());
            iv_pay.setVisibility(View.VISIBLE);
        }
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("会议详情");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getMeetingStatus() {
        // Both completion and error end in HIDE_LAYOUT, so a failed reload keeps whatever status was
        // last shown.
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        addSubscription(MeetingDao.myMeetingStatus(id).subscribe(new ResonseObserver<MeetingStatusEntity>() {
            @Override
            public void onCompleted() {
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onNext(MeetingStatusEntity meetingStatusEntity) {
                // Each response replaces the stored status, so row clicks use the newest URLs.
                meetingStatus = meetingStatusEntity;
                setUiContent();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }
        }));
    }
}
