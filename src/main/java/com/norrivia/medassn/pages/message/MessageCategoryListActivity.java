package com.norrivia.medassn.pages.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MessageDao;
import com.norrivia.medassn.entities.home.MessageEntity;
import com.norrivia.medassn.pages.message.adapter.MessageReloadObject;
import com.norrivia.medassn.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的消息列表
 */

public class MessageCategoryListActivity extends BaseActivity implements View.OnClickListener{


    private LinearLayout noti_Liner;
    private LinearLayout video_Liner;
    private LinearLayout pay_Liner;
    private LinearLayout leave_Liner;

    private MessageEntity messageEntity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_category_list);

        initData();

        initBar();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getEventBus(MessageReloadObject reload) {
        if(reload.getIsReload()){
            initData();
        }
    }


    private void initData(){
        DialogUtils.progressIndeterminateDialog(this);

        SharedPreferences share = getSharedPreferences("deviceToken", MODE_PRIVATE);
        String deviceToken = share.getString("deviceToken", "");



        addSubscription(MessageDao.loginMessageServe(25,deviceToken).subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResultResponse<EmptyEntity> entity) {
                if("000".equals(entity.code)) {
                    addSubscription(MessageDao.pollMessages(25, 0, 0).subscribe(new ResonseObserver<MessageEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(MessageEntity entity) {
                            messageEntity = entity;
                            loadUI();
                            DialogUtils.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.dismiss();
                        }
                    }));
                }
                else {
                    DialogUtils.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismiss();
            }
        }));

    }

    private void loadUI(){

        initView();

        TextView annoucementContentTV = (TextView) findViewById(R.id.last_annoucement_content);
        TextView annoucementTimeTV = (TextView) findViewById(R.id.last_annoucement_time);
        if(messageEntity.getAnnouncementsList().size() > 0){
            MessageEntity.MessageModel messageModel = messageEntity.getAnnouncementsList().get(0);

            annoucementTimeTV.setText(
                    DateUtil.timeslashData(String.valueOf(Long.parseLong(messageModel.getD())/1000))
            );
            MessageEntity.MessagePL messagePL = messageModel.getPl();
            annoucementContentTV.setText(messagePL.getC());
        }else{
            annoucementContentTV.setText("暂无消息");
            annoucementTimeTV.setText("");
        }

        findViewById(R.id.message_annoucement_point).setVisibility(messageEntity.getAnnouncementUnread() > 0 ? View.VISIBLE : View.GONE);

        TextView liveAndVideoContentTV = (TextView) findViewById(R.id.last_liveandvideo_content);
        TextView liveAndVideoTimeTV = (TextView) findViewById(R.id.last_liveandvideo_time);
        if(messageEntity.getLiveOrVideoList().size() > 0){
            MessageEntity.MessageModel messageModel = messageEntity.getLiveOrVideoList().get(0);

            liveAndVideoTimeTV.setText(
                    DateUtil.timeslashData(String.valueOf(Long.parseLong(messageModel.getD())/1000))
            );

            MessageEntity.MessagePL messagePL = messageModel.getPl();
            liveAndVideoContentTV.setText(messagePL.getC());

        }else{
            liveAndVideoContentTV.setText("暂无消息");
            liveAndVideoTimeTV.setText("");
        }
        findViewById(R.id.message_liveandvideo_point).setVisibility(messageEntity.getLiveOrVideoUnread() > 0 ? View.VISIBLE : View.GONE);

        TextView payContentTV = (TextView) findViewById(R.id.last_pay_content);
        TextView payTimeTV = (TextView) findViewById(R.id.last_pay_time);
        if(messageEntity.getPasyList().size() > 0){
            MessageEntity.MessageModel messageModel = messageEntity.getPasyList().get(0);

            payTimeTV.setText(
                    DateUtil.timeslashData(String.valueOf(Long.parseLong(messageModel.getD())/1000))
            );

            MessageEntity.MessagePL messagePL = messageModel.getPl();
            payContentTV.setText(messagePL.getC());

        }else{
            payContentTV.setText("暂无消息");
            payTimeTV.setText("");
        }

        findViewById(R.id.message_pay_point).setVisibility(messageEntity.getPasyUnread() > 0 ? View.VISIBLE : View.GONE);

        TextView leaveContentTV = (TextView) findViewById(R.id.last_leave_content);
        TextView leaveTimeTV = (TextView) findViewById(R.id.last_leave_time);
        if(messageEntity.getWordsList().size() > 0){
            MessageEntity.MessageModel messageModel = messageEntity.getWordsList().get(0);

            leaveTimeTV.setText(
                    DateUtil.timeslashData(String.valueOf(Long.parseLong(messageModel.getD())/1000))
            );

            MessageEntity.MessagePL messagePL = messageModel.getPl();
            leaveContentTV.setText(messagePL.getC());

        }else{
            leaveContentTV.setText("暂无消息");
            leaveTimeTV.setText("");
        }
        findViewById(R.id.message_words_point).setVisibility(messageEntity.getWordsUnread() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initBar(){
        Bar bar = new Bar(this);
        bar.setTitle("我的消息");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCategoryListActivity.this.onBackPressed();
            }
        });
    }

    private void initView(){
        noti_Liner = (LinearLayout) findViewById(R.id.ll_message_noti);
        video_Liner = (LinearLayout) findViewById(R.id.ll_message_video);
        pay_Liner = (LinearLayout) findViewById(R.id.ll_message_pay);
        leave_Liner = (LinearLayout) findViewById(R.id.ll_message_leave);

        noti_Liner.setOnClickListener(this);
        video_Liner.setOnClickListener(this);
        pay_Liner.setOnClickListener(this);
        leave_Liner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_message_noti){
            if(messageEntity.getAnnouncementsList().size() != 0){
                Intent intent = new Intent(this,MessageDetailsListActivity.class);
                intent.putExtra("type","noti");
                intent.putExtra("message",messageEntity);
                startActivity(intent);
            }
        }else if(id == R.id.ll_message_video){
            if(messageEntity.getLiveOrVideoList().size() != 0){
                Intent intent = new Intent(this,MessageDetailsListActivity.class);
                intent.putExtra("type","video");
                intent.putExtra("message",messageEntity);
                startActivity(intent);
            }
        }else if(id == R.id.ll_message_pay){
            if(messageEntity.getPasyList().size() != 0){
                Intent intent = new Intent(this,MessageDetailsListActivity.class);
                intent.putExtra("type","pay");
                intent.putExtra("message",messageEntity);
                startActivity(intent);
            }
        }else if(id == R.id.ll_message_leave){
            if(messageEntity.getWordsList().size() != 0){
                Intent intent = new Intent(this,MessageDetailsListActivity.class);
                intent.putExtra("type","leave");
                intent.putExtra("message",messageEntity);
                startActivity(intent);
            }
        }
    }
}
