package com.norrivia.medassn.pages.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norrivia.base.ui.BaseRecyclerViewActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.MessageEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.message.adapter.MessageDetailsAdpater;
import com.norrivia.medassn.pages.message.adapter.MessageReloadObject;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.medassn.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailsListActivity extends BaseRecyclerViewActivity {

    private static final int PAGE_SIZE = 15;

    private String type = "noti";
    private MessageDetailsAdpater adapter;
    private MessageEntity messageEntity;

    private int page = 0;

    @Override
    protected MessageDetailsAdpater getAdapter() {
        if(adapter == null){
            type = getIntent().getStringExtra("type");
            adapter = new MessageDetailsAdpater(this,getLayoutResId(type),type);
        }
        return adapter;
    }
    @Override
    protected void init() {

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        messageEntity = (MessageEntity) intent.getSerializableExtra("message");

        getBar().setTitle(getTitle(type));

        getEmptyLayout().setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setReadNum();

        getRecyclerView().addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {


                if("noti".equals(type)){
                    MessageEntity.MessageModel notiMessageModel = messageEntity.getAnnouncementsList().get(position);
                    if(notiMessageModel != null && !TextUtils.isEmpty(notiMessageModel.getPl().getVt())){
                        if(notiMessageModel.getPl().getVt().equals("版本更新")){
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else if("video".equals(type)){
                    MessageEntity.MessageModel videoMessageModel = messageEntity.getLiveOrVideoList().get(position);
                    if(!TextUtils.isEmpty(videoMessageModel.getPl().getVt())){
                        if (videoMessageModel.getPl().getVt().equals("视频"))
                            //跳入视频播放界面
                            VideoWCPAActivity.startActivityWithVideoId(MessageDetailsListActivity.this,videoMessageModel.getPl().getVi());
                        else if (videoMessageModel.getPl().getVt().equals("直播")) {
                            addSubscription(LiveModel.obtainLiveDetail(videoMessageModel.getPl().getVi(), new SimpleObserver<LiveDetailEntity>(true) {
                                @Override
                                public void onNext(LiveDetailEntity model) {
                                    GotoUitl.gotoLive(MessageDetailsListActivity.this, model);
                                }
                            }));

                        }
                    }
                }else if("pay".equals(type)){
                    // 支付提醒没有点击跳转
                }else if("leave".equals(type)){
                    MessageEntity.MessageModel leaveMessageModel = messageEntity.getWordsList().get(position);
                    if (leaveMessageModel.getPl().getVt().equals("1")){//直播
                        addSubscription(LiveModel.obtainLiveDetail(leaveMessageModel.getPl().getVi(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity model) {
                                GotoUitl.gotoLive(MessageDetailsListActivity.this, model);
                            }
                        }));
                    } else if (leaveMessageModel.getPl().getVt().equals("2")) {//视频
                        VideoWCPAActivity.startActivityWithVideoId(MessageDetailsListActivity.this,leaveMessageModel.getPl().getVi());
                    }
                }
            }
        });

        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.gray_f2));

        getAdapter().getData().clear();
        List<MessageEntity.MessageModel> messageModelList = new ArrayList<MessageEntity.MessageModel>();
        if("noti".equals(type)){
            messageModelList = messageEntity.getAnnouncementsList();
        }else if("video".equals(type)){
            messageModelList = messageEntity.getLiveOrVideoList();
        }else if("pay".equals(type)){
            messageModelList = messageEntity.getPasyList();
        }else if("leave".equals(type)){
            messageModelList = messageEntity.getWordsList();
        }
        if(messageModelList.size() == 0){
            getEmptyLayout().setType(EmptyLayout.NODATA_EMPTY);
        }
        getAdapter().getData().addAll(messageModelList);
        getAdapter().notifyDataSetChanged();
        getAdapter().setEnableLoadMore(false);
    }

    private void setReadNum(){
        if("noti".equals(type)){
            SharedPreferencesUtils.getInstance().putLong("announcementUnreadTime",SharedPreferencesUtils.getInstance().getLong("newAnnouncementUnreadTime",0));
        }else if("video".equals(type)){
            SharedPreferencesUtils.getInstance().putLong("liveOrVideoUnreadTime",SharedPreferencesUtils.getInstance().getLong("newLiveOrVideoUnreadTime",0));
        }else if("pay".equals(type)){
            SharedPreferencesUtils.getInstance().putLong("pasyUnreadTime",SharedPreferencesUtils.getInstance().getLong("newPasyUnreadTime",0));
        }else if("leave".equals(type)){
            SharedPreferencesUtils.getInstance().putLong("wordsUnreadTime",SharedPreferencesUtils.getInstance().getLong("newWordsUnreadTime",0));
        }
        EventBus.getDefault().post(new MessageReloadObject(true));
    }

    @Override
    public void onRefresh() {
        getSwipeRefreshWidget().setRefreshing(false);
    }

    private void loadFirstPage(){
        page = 0;
    }

    @Override
    public void onLoadMoreRequested() {
    }

    private String getTitle(String type){
        String title = "";
        if("noti".equals(type)){
            title = "通知公告";
        }else if("video".equals(type)){
            title = "视频/直播消息";
        }else if("pay".equals(type)){
            title = "支付提醒";
        }else if("leave".equals(type)){
            title = "留言消息";
        }
        return title;
    }

    private int getLayoutResId(String type){
        int intResId = R.layout.item_message_noti;
        if("noti".equals(type)){
            // 通知公告使用默认布局
        }else if("video".equals(type)){
            intResId = R.layout.item_message_video;
        }else if("pay".equals(type)){
            intResId = R.layout.item_message_video;
        }else if("leave".equals(type)){
            intResId = R.layout.item_message_leave;
        }
        return intResId;
    }

}
