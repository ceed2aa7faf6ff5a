/*
 * Shows a conference schedule as two linked lists: tapping an entry on the left fills the right
 * list with its tribunes and shows its cover in the banner. loadData fetches
 * MeetingDao.meetingSchedule for the intent's id, then selects the first entry. Tapping a
 * right-hand item calls subscribeTribune, which flips the item's sub flag only after the server
 * reports success. onCreate runs initView before initData because loadData uses the empty layout
 * and adapters that initView creates.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.http.ResultResponse;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.pages.conference.adapter.ScheduleLeftAdapter;
import com.norrivia.medassn.pages.conference.adapter.ScheduleRightAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAcitivty extends BaseActivity {


    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ScheduleAcitivty.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    private static final String ID = "id";

    private String id;
    private SimpleDraweeView sdv_banner;
    private RecyclerView rv_left;
    private RecyclerView rv_right;
    private EmptyLayout empty_layout;

    /**
     * Holds only the current entry's cover; it is cleared and refilled on each left-hand click and
     * handed to the image pager.
     */
    private List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_acitivty);
        initBar();
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
        loadData();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("会议日程");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        sdv_banner = (SimpleDraweeView) findViewById(R.id.sdv_banner);
        sdv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because urls is created as an ArrayList; the pager opens at index
                // 0.
                Intent intent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(v.getContext(), new ImagePagerActivity.Data((ArrayList<String>) urls, 0, 1, false, BucketType.PUBLIC));
                startActivity(intent);
            }
        });
        rv_left = (RecyclerView) findViewById(R.id.rv_left);
        rv_right = (RecyclerView) findViewById(R.id.rv_right);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        rv_left.setLayoutManager(new LinearLayoutManager(this));
        rv_left.setHasFixedSize(false);
        rv_left.buildDrawingCache(false);

        // The left list starts with one blank entry until loadData replaces it through setNewData.
        ArrayList<MeetingScheduleEntity> entities = new ArrayList<>();
        entities.add(new MeetingScheduleEntity());
        scheduleLeftAdapter = new ScheduleLeftAdapter(R.layout.schedule_left_item, entities);
        scheduleLeftAdapter.AddOnItemClickListener(new ScheduleLeftAdapter.OnItemClickListener() {
            @Override
            public void click(MeetingScheduleEntity entity) {
                // The right list, banner and urls all follow the tapped entry.
                scheduleRightAdapter.setNewData(entity.getList());
                FrescoImageLoader.displayImagePublic(sdv_banner, entity.getCover());
                urls.clear();
                urls.add(entity.getCover());
            }
        });
        rv_left.setAdapter(scheduleLeftAdapter);

        rv_right.setLayoutManager(new LinearLayoutManager(this));
        rv_right.setHasFixedSize(false);
        rv_right.buildDrawingCache(false);

        ArrayList<MeetingScheduleEntity.TribuneEntity> list = new ArrayList<>();
        scheduleRightAdapter = new ScheduleRightAdapter(R.layout.schedule_right_item, list);
        scheduleRightAdapter.addOnItemClickListener(new ScheduleRightAdapter.onItemClicklistener() {
            @Override
            public void clickItem(MeetingScheduleEntity.TribuneEntity entity) {
                subscribeTribune(entity);
            }
        });
        rv_right.setAdapter(scheduleRightAdapter);
    }

    private ScheduleLeftAdapter scheduleLeftAdapter;
    private ScheduleRightAdapter scheduleRightAdapter;

    private void loadData() {
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        addSubscription(MeetingDao.meetingSchedule(id).subscribe(new ResonseObserver<List<MeetingScheduleEntity>>() {
            @Override
            public void onCompleted() {
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onNext(List<MeetingScheduleEntity> meetingScheduleEntities) {
                scheduleLeftAdapter.setNewData(meetingScheduleEntities);
                // Marks the first entry as selected right after the new data is set.
                scheduleLeftAdapter.setSelectPos(0);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After the base observer's handling, the error state replaces the loading state.
                empty_layout.setType(EmptyLayout.NETWORK_ERROR);
            }
        }));
    }

    private void subscribeTribune(final MeetingScheduleEntity.TribuneEntity entity) {
        // Sends the opposite of the current flag: "0" asks for "1", any other value asks for "0";
        // the local entity is left unchanged until the reply.
        addSubscription(MeetingDao.subscribeTribune(entity.getRid(), entity.getSub().equals("0") ? "1" : "0").subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResultResponse<EmptyEntity> emptyEntityResultResponse) {
                // Only code "000" counts as success; for example sub "0" sends "1" and, on "000",
                // becomes "1" and shows the saved message.
                if ("000".equals(emptyEntityResultResponse.code)) {
                    entity.setSub(entity.getSub().equals("0") ? "1" : "0");
                    scheduleRightAdapter.notifyDataSetChanged();
                    if (entity.getSub().equals("1")) {
                        ToastUtils.makeText(ScheduleAcitivty.this, "收藏成功,可在'我的收藏'中查看");
                    } else {
                        ToastUtils.makeText(ScheduleAcitivty.this, "取消关注成功");
                    }

                } else {
                    // Any other code leaves sub as it was.
                    ToastUtils.makeText(ScheduleAcitivty.this, "收藏失败,请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors go only to the base observer, and sub is left unchanged.
                super.onError(e);
            }
        }));
    }


}
