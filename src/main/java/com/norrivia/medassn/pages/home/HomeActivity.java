package com.norrivia.medassn.pages.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MessageDao;
import com.norrivia.medassn.entities.home.MessageEntity;
import com.norrivia.medassn.entities.home.RedDotEntity;
import com.norrivia.medassn.entities.home.RefreshEntity;
import com.norrivia.medassn.pages.home.fragment.HomeFragmentFactory;
import com.norrivia.medassn.utils.SharedPreferencesUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 首页: the landing screen after splash, guide or login. The tab bar switches between the four
 * sections of HomeFragmentFactory (首页, 视频, 阅读, 我的); a section is built the first time it is
 * chosen and then hidden and shown, so each loads its data when first shown. The activity also
 * keeps the unread message count that the sections show as their message badge.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String STATE_SECTION = "home_section";
    private static final String TAG_SECTION = "home_section_";
    /**
     * The app id the message service knows this app by (as MessageCategoryListActivity sends it).
     */
    private static final int MESSAGE_APP_ID = 25;
    /**
     * Sections 0-2 show content of the chosen version; 3 (我的) does not.
     */
    private static final int VERSION_SECTIONS = 3;

    private final View[] tabs = new View[4];
    private int currentSection = -1;
    private String msgTipCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs[0] = findViewById(R.id.tv_home_tab_home);
        tabs[1] = findViewById(R.id.tv_home_tab_video);
        tabs[2] = findViewById(R.id.tv_home_tab_read);
        tabs[3] = findViewById(R.id.tv_home_tab_mine);
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectSection(savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_SECTION, 0));
        registerRxBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the message pages, the count may have gone down.
        requestMsgCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SECTION, currentSection);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectSection(i);
            }
        }
    }

    /**
     * The unread message count for the badge, "" when there is none.
     */
    public String getMsgTipCount() {
        return msgTipCount;
    }

    private void selectSection(int section) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_SECTION + i);
            if (fragment != null && i != section) {
                ft.hide(fragment);
            }
        }
        Fragment target = fm.findFragmentByTag(TAG_SECTION + section);
        if (target == null) {
            ft.add(R.id.home_content, HomeFragmentFactory.createFragment(section), TAG_SECTION + section);
        } else {
            ft.show(target);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == section);
        }
        currentSection = section;
    }

    /**
     * The version toggle changed the sectionId every home request sends: the sections that show
     * versioned content are dropped, the current one is built again at once and the others when
     * they are next chosen.
     */
    private void reloadSections() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < VERSION_SECTIONS; i++) {
            Fragment fragment = fm.findFragmentByTag(TAG_SECTION + i);
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        if (currentSection < VERSION_SECTIONS) {
            ft.add(R.id.home_content, HomeFragmentFactory.createFragment(currentSection), TAG_SECTION + currentSection);
        }
        ft.commit();
    }

    private void registerRxBus() {
        addSubscription(RxBus.getDefault().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof RefreshEntity) {
                    reloadSections();
                } else if (event instanceof RedDotEntity) {
                    requestMsgCount();
                }
            }
        }));
    }

    /**
     * Logs in to the message service and polls it, as the message pages do.
     */
    private void requestMsgCount() {
        SharedPreferences share = getSharedPreferences("deviceToken", MODE_PRIVATE);
        String deviceToken = share.getString("deviceToken", "");
        addSubscription(MessageDao.loginMessageServe(MESSAGE_APP_ID, deviceToken).subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResultResponse<EmptyEntity> entity) {
                if ("000".equals(entity.code)) {
                    addSubscription(MessageDao.pollMessages(MESSAGE_APP_ID, 0, 0).subscribe(new ResonseObserver<MessageEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(MessageEntity messageEntity) {
                            updateMsgCount(messageEntity);
                        }
                    }));
                }
            }
        }));
    }

    /**
     * A message is unread when it is newer than the time its category was last opened
     * (MessageDetailsListActivity copies the new* time into the read time on opening). The newest
     * time of each category is stored here under the new* key for that copy.
     */
    private void updateMsgCount(MessageEntity messageEntity) {
        int count = countUnread(messageEntity.getAnnouncementsList(), "announcementUnreadTime", "newAnnouncementUnreadTime")
                + countUnread(messageEntity.getLiveOrVideoList(), "liveOrVideoUnreadTime", "newLiveOrVideoUnreadTime")
                + countUnread(messageEntity.getPasyList(), "pasyUnreadTime", "newPasyUnreadTime")
                + countUnread(messageEntity.getWordsList(), "wordsUnreadTime", "newWordsUnreadTime");
        msgTipCount = count > 0 ? String.valueOf(count) : "";
        // The shown section reads the count again through its onVisible.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_SECTION + currentSection);
        if (shown != null && shown.isAdded()) {
            shown.setUserVisibleHint(true);
        }
    }

    private int countUnread(List<MessageEntity.MessageModel> messages, String readKey, String newestKey) {
        SharedPreferencesUtils preferences = SharedPreferencesUtils.getInstance();
        long readTime = preferences.getLong(readKey, 0);
        long newest = preferences.getLong(newestKey, 0);
        int count = 0;
        for (MessageEntity.MessageModel message : messages) {
            long time = Long.parseLong(message.getD());
            if (time > readTime) {
                count++;
            }
            if (time > newest) {
                newest = time;
            }
        }
        preferences.putLong(newestKey, newest);
        return count;
    }
}
