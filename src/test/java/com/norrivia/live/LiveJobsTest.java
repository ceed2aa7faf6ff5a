/*
 * Opens the live room the way the app does and checks which content fragment it shows for each
 * live status, type and user role. It also covers the room's controls, the detail and sign-up
 * screen, push, play and the courseware picker. Most tests use room(), which fetches the live's
 * detail from the server, starts the room from a plain host activity through LiveIntent, and idles
 * so the content fragment is attached. logInAs must run before any room opens, because it grants
 * camera and microphone, lets the media player open any stream and stores the logged-in account.
 * Time passes through Await.idleFor with MINUTE multiples, and results between screens are
 * delivered by hand with receiveResult.
 */
package com.norrivia.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.app.LiveIntent;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.ui.LiveActivity;
import com.norrivia.live.ui.LiveCountdownFragment;
import com.norrivia.live.ui.LiveCourseFragment;
import com.norrivia.live.ui.LiveDetailActivity;
import com.norrivia.live.ui.courseselect.CourseSelectActivity;
import com.norrivia.live.ui.courseselect.CourseSelectDetailActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.live.ui.part_a.PartALivePlayFragment;
import com.norrivia.live.ui.part_a.PartALivePushFragment;
import com.norrivia.live.ui.part_b.PartBLivePlayFragment;
import com.norrivia.live.ui.part_b.PartBLivePushFragment;
import com.norrivia.live.ui.review.ReViewLivePlayFragment;
import com.norrivia.live.widget.media.PartAPlayMediaController;
import com.norrivia.live.widget.media.VideoView;
import com.norrivia.medassn.AppTestRunner;
import com.norrivia.medassn.Await;
import com.norrivia.medassn.R;
import com.norrivia.medassn.Screens;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.stubserver.CourseLive;
import com.norrivia.stubserver.LiveHandlers;
import com.norrivia.stubserver.State;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.norrivia.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room from the app's start: what it shows by status, type and role, its controls, the
 * detail and sign-up screen, push, play and the courseware picker.
 */
@RunWith(AppTestRunner.class)
public class LiveJobsTest {

    /**
     * One minute in milliseconds, used to move the clock past a live's start time.
     */
    static final long MINUTE = 60 * 1000L;

    private final State state = AppTestRunner.server().state();

    @Before
    public void logIn() throws Throwable {
        // Runs before each test. Tests that need another member call logInAs again, which replaces
        // this account.
        logInAs("13800000001");
    }

    @Test
    public void roomShowsCountdownPushPlayOrReviewByStatusTypeAndRole() throws Throwable {
        // a live going on: push for its speaker (1001 hosts 517, type 1), play for the others
        assertTrue(content(room("517")) instanceof PartBLivePushFragment);
        assertTrue(content(room("513")) instanceof PartBLivePlayFragment);
        assertTrue(content(room("503")) instanceof PartALivePlayFragment);
        // a past live of type 2 replays its review items
        FragmentActivity review = room("506");
        assertTrue(content(review) instanceof ReViewLivePlayFragment);
        ViewGroup items = review.findViewById(R.id.review_items);
        assertEquals(2, items.getChildCount());
        // Tapping the second review item selects it and deselects the first.
        items.getChildAt(1).performClick();
        assertTrue(items.getChildAt(1).isSelected());
        assertFalse(items.getChildAt(0).isSelected());

        // an upcoming live counts down, then the viewer's player takes over
        FragmentActivity upcoming = room("501");
        assertTrue(content(upcoming) instanceof LiveCountdownFragment);
        // Right after opening, the countdown text starts with a leading field of 01.
        assertTrue(text(upcoming, R.id.countdown_time).startsWith("距离直播开始还有 01:"));
        // Idling 121 minutes carries the clock past the start. The same activity then swaps in the
        // viewer's player without being reopened.
        Await.idleFor(121 * MINUTE);
        assertTrue(content(upcoming) instanceof PartALivePlayFragment);

        // the room's link: the live is loaded by its id; one the user has not signed up for closes
        Activity linked = link("513");
        assertTrue(content((FragmentActivity) linked) instanceof PartBLivePlayFragment);
        // Live 504 is one the user has not signed up for, so opening its link ends with the room
        // finishing.
        assertTrue(link("504").isFinishing());
    }

    @Test
    public void roomControlsCountViewersOpenAdAndDetailAndAskBeforeLeaving() throws Throwable {
        final FragmentActivity room = room("503");
        final PartAPlayMediaController controller = room.findViewById(R.id.media_controller);
        // the count asked from the server each time the bar shows (at most every 5 s)
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll hides and then shows the bar to trigger a fresh request, then idles
                // 100 ms for the reply.
                controller.hide();
                controller.show();
                Await.idleFor(100);
                return "15人".equals(text(room, R.id.live_controller_person_num));
            }
        });

        assertEquals("肺栓塞诊治专家共识", text(room, R.id.ad_txt));
        room.findViewById(R.id.ad_layout).performClick();
        // Screens.started returns the intent a screen launched without starting it, so only its
        // target is checked here.
        Intent web = Screens.started(room);
        assertEquals(ShareWebViewActivity.class.getName(), web.getComponent().getClassName());

        room.findViewById(R.id.btn_live_detail).performClick();
        Intent detail = Screens.started(room);
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is told which live to show through the liveid extra.
        assertEquals("503", detail.getStringExtra("liveid"));

        room.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("是否退出当前讲座", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Back only raises the confirmation dialog; the room stays open until it is answered.
        assertFalse(room.isFinishing());
    }

    @Test
    public void detailShowsTheLiveAndSignUpOpensTheRoom() throws Throwable {
        Activity list = host();
        // gotoLive takes the detail fetched from the server. For 502, which the user has not
        // signed up for, it opens the detail screen.
        GotoUitl.gotoLive(list, Await.first(LiveDao.getlivedetail("502")));
        final Activity detail = Screens.next(list);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the title is filled, which shows the detail request has returned.
                return text(detail, R.id.live_detail_title).length() > 0;
            }
        });
        assertEquals("社区获得性肺炎的抗感染治疗", text(detail, R.id.live_detail_title));
        assertEquals("未报名", text(detail, R.id.live_detail_status));
        assertEquals("立即报名", text(detail, R.id.live_detail_btn_sign_up));

        // Signing up finishes the detail screen and starts the room. The entity it passes, and the
        // server's record for member 1001, are both at the signed-up status.
        detail.findViewById(R.id.live_detail_btn_sign_up).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        Intent room = Screens.started(detail);
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        LiveDetailEntity signedUp = room.getParcelableExtra(LiveActivity.LIVE_ENTITY);
        assertEquals(LiveHandlers.STATUS_SIGNED_UP, signedUp.getStatus());
        assertEquals(LiveHandlers.STATUS_SIGNED_UP, LiveHandlers.status(state, CourseLive.findLive(state, "502"), "1001"));

        // a paid live goes to the payment screen instead, and stays unpaid
        GotoUitl.gotoLive(list, Await.first(LiveDao.getlivedetail("512")));
        final Activity paid = Screens.next(list);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A paid live's button shows its price, so waiting for that text also waits for
                // the detail to load.
                return "¥29.00 报名".equals(text(paid, R.id.live_detail_btn_sign_up));
            }
        });
        paid.findViewById(R.id.live_detail_btn_sign_up).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so polling it does not drain
                // the started activities.
                Intent next = shadowOf(paid).peekNextStartedActivity();
                return next != null && OrderPaymentActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // Opening payment does not sign the member up; the server still has 1001 as not signed up
        // for 512.
        assertEquals(LiveHandlers.STATUS_NOT_SIGNED_UP, LiveHandlers.status(state, CourseLive.findLive(state, "512"), "1001"));
    }

    @Test
    public void signUpForALiveGoingOnOpensTheRoomWithTheMembersStream() throws Throwable {
        // 1210 has not signed up for 513, which is going on
        logInAs("13800001210");
        final List<DataSource> opened = new ArrayList<>();
        // Replaces the provider logInAs set, keeping its 600 s duration with no preparation delay.
        // It also records every source the player opens.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                opened.add(source);
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        Activity list = host();
        GotoUitl.gotoLive(list, Await.first(LiveDao.getlivedetail("513")));
        final Activity detail = Screens.next(list);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即报名".equals(text(detail, R.id.live_detail_btn_sign_up));
            }
        });
        detail.findViewById(R.id.live_detail_btn_sign_up).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Starts the room the detail screen launched after sign-up.
        FragmentActivity room = (FragmentActivity) Screens.start(Screens.started(detail));
        assertTrue(content(room) instanceof PartBLivePlayFragment);
        // The stream checked is the first RTMP play URL in the server's detail for 513.
        final DataSource stream = DataSource.toDataSource(Await.first(LiveDao.getlivedetail("513")).getRtmpplayurls().get(0).getStreamUrl());
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return opened.contains(stream);
            }
        });
    }

    @Test
    public void speakerPushStartsTheLiveOnTheServerAndSwitchesCamera() throws Throwable {
        // 1001 hosts 507 (type 2), 30 minutes ahead: the countdown hands over to the push screen
        FragmentActivity room = room("507");
        assertTrue(content(room) instanceof LiveCountdownFragment);
        Await.idleFor(31 * MINUTE);
        assertTrue(content(room) instanceof PartALivePushFragment);
        JsonObject live = CourseLive.findLive(state, "507");
        // Reaching the push screen does not start the live on the server; the status stays signed
        // up until the start button is pressed.
        assertEquals(LiveHandlers.STATUS_SIGNED_UP, LiveHandlers.status(state, live, "1001"));

        View start = room.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LiveHandlers.STATUS_LIVING.equals(LiveHandlers.status(state, CourseLive.findLive(state, "507"), "1001"));
            }
        });
        // The start button hides once the server reports the live as living.
        assertEquals(View.GONE, start.getVisibility());

        // the camera switches from back to front, and the choice is kept for this stream
        String key = MD5Util.MD5(Await.first(LiveDao.getlivedetail("507")).getRtmppushurl()) + "_camera_facing";
        room.findViewById(R.id.btn_camera).performClick();
        // A default of -1 makes a missing write fail the check. Otherwise each tap flips the
        // stored value, first to 1, then back to 0.
        assertEquals(1, room.getSharedPreferences("live_config", 0).getInt(key, -1));
        room.findViewById(R.id.btn_camera).performClick();
        assertEquals(0, room.getSharedPreferences("live_config", 0).getInt(key, -1));
    }

    @Test
    public void viewerPlaysDefaultClaritySwitchesItGoesFullScreenAndBackThenLeaves() throws Throwable {
        Activity list = host();
        LiveIntent.startLive(list, Await.first(LiveDao.getlivedetail("503")));
        // Built with a controller so the room's lifecycle can be driven to destroy at the end.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, Screens.started(list)).setup();
        final FragmentActivity room = controller.get();
        final VideoView video = room.findViewById(R.id.video_view);
        // The callbacks are fired by hand, because the shadow's fake surface holder never creates
        // a surface on its own.
        surfaceCreated(video);
        awaitPlaying(video);
        // Before any choice, the player starts at the default clarity.
        assertEquals("标清", text(room, R.id.live_controller_clarity));

        room.findViewById(R.id.live_controller_clarity).performClick();
        ViewGroup clarities = room.findViewById(R.id.live_controller_clarity_group);
        assertEquals(View.VISIBLE, clarities.getVisibility());
        // Choosing the second clarity updates the label and closes the group; playback is then
        // awaited again.
        clarities.getChildAt(1).performClick();
        assertEquals("高清", text(room, R.id.live_controller_clarity));
        assertEquals(View.GONE, clarities.getVisibility());
        Await.idleFor(100);
        awaitPlaying(video);

        room.findViewById(R.id.live_controller_fullscreen).performClick();
        // A requested orientation does not change the configuration here. The qualifiers are
        // therefore set and onConfigurationChanged is called by hand, both going to landscape and
        // coming back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        room.onConfigurationChanged(room.getResources().getConfiguration());
        assertEquals(View.GONE, room.findViewById(R.id.content_fragment_1).getVisibility());
        // back leaves full screen, not the room
        room.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        room.onConfigurationChanged(room.getResources().getConfiguration());
        assertEquals(View.VISIBLE, room.findViewById(R.id.content_fragment_1).getVisibility());
        assertFalse(room.isFinishing());

        // leaving gives the audio focus back
        ShadowAudioManager audio = shadowOf((AudioManager) room.getSystemService(Context.AUDIO_SERVICE));
        controller.pause().stop().destroy();
        // The shadow is taken before destroy. The listener given up last must be the one whose
        // focus request came last.
        assertEquals(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void coursewarePickerMovesTheRoomAndATappedPageOpensThePagerThere() throws Throwable {
        // 506 (type 2) has two chapters of 2 and 3 teaching pages
        FragmentActivity room = room("506");
        assertTrue(fragment(room, LiveCourseFragment.class) != null);
        // Courseware pages are counted across all chapters, so 2 + 3 gives five pages.
        assertEquals("1/5", text(room, R.id.course_page_index));

        room.findViewById(R.id.course_all).performClick();
        Intent pickIntent = Screens.started(room);
        Activity chapters = Screens.start(pickIntent);
        assertTrue(chapters instanceof CourseSelectActivity);
        Await.idleFor(100);
        android.support.v7.widget.RecyclerView chapterList = chapters.findViewById(R.id.recyclerView);
        assertEquals(2, chapterList.getAdapter().getItemCount());
        chapterList.getChildAt(1).performClick();

        Intent pagesIntent = Screens.started(chapters);
        Activity pages = Screens.start(pagesIntent);
        assertTrue(pages instanceof CourseSelectDetailActivity);
        Await.idleFor(100);
        android.support.v7.widget.RecyclerView pageGrid = pages.findViewById(R.id.recyclerView);
        assertEquals(3, pageGrid.getAdapter().getItemCount());
        pageGrid.getChildAt(1).performClick();
        assertTrue(pages.isFinishing());

        // Results are chained by hand: the pages screen to the chapter list, which finishes at
        // once, then the chapter list to the room.
        shadowOf(chapters).receiveResult(pagesIntent, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        assertTrue(chapters.isFinishing());
        shadowOf(room).receiveResult(pickIntent, shadowOf(chapters).getResultCode(), shadowOf(chapters).getResultIntent());
        Await.idleFor(100);
        // chapter 2, page 2 is the fourth page of five
        assertEquals("4/5", text(room, R.id.course_page_index));

        // tapping the page shown opens the pager at that page
        ViewPager pager = room.findViewById(R.id.course_view_pager);
        // ViewPager also keeps neighbouring pages as children. Only the child whose left edge
        // equals the current item times the pager width is the page on screen, so only that one is
        // clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        Activity shown = Screens.start(Screens.started(room));
        assertTrue(shown instanceof ImagePagerActivity);
        // The pager opens at the room's current page, out of all five.
        assertEquals("4/5", text(shown, R.id.textView_title));
    }

    // ---- helpers, shared with LiveFaqJobsTest ----

    /** Logs in, with a device whose camera and microphone are allowed and whose player opens any stream. */
    static void logInAs(String phone) throws Throwable {
        // Permissions are granted on the application, so every activity started afterwards sees
        // camera and microphone allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        // Logs in with the password, then puts the token on the current account before fetching
        // the member's data by uid and storing that as the account.
        UserTokenEntity token = Await.first(UserDao.login(phone, "123456", "1.0", "1"));
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
    }

    /** A screen of the app's to start others from (the lists that open lives). */
    static FragmentActivity host() {
        // A plain FragmentActivity, set up so it can start other screens and hold fragments.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The room as the app opens it: the live's detail from the server, then LiveIntent. */
    static FragmentActivity room(String liveid) throws Throwable {
        Activity list = host();
        // LiveIntent decides which screen to start from the detail; Screens.next then starts it.
        LiveIntent.startLive(list, Await.first(LiveDao.getlivedetail(liveid)));
        FragmentActivity room = (FragmentActivity) Screens.next(list);
        // Lets the room's requests return and its content fragment attach before the caller looks
        // at it.
        Await.idleFor(100);
        return room;
    }

    private static Activity link(String liveid) {
        Context app = RuntimeEnvironment.getApplication();
        // The package is set so the link resolves only to this app's activity. The manifest's
        // intent filter then picks the class, which is set explicitly before starting.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("norrivia://live?liveid=" + liveid));
        intent.setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        final Activity room = Screens.start(intent);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A room either closes or shows content. Both end the wait, so link() serves lives
                // the user may and may not open.
                return room.isFinishing() || content((FragmentActivity) room) != null;
            }
        });
        return room;
    }

    static Fragment content(FragmentActivity room) {
        // Idles first so pending fragment transactions have committed.
        Await.idleFor(10);
        return room.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    static <T extends Fragment> T fragment(FragmentActivity room, Class<T> type) {
        // Only fragments added to the activity's own manager are searched, not nested child
        // fragments. It returns the first match, or null when none is attached.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // Assumes the view with that id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every callback registered on the fake holder gets surfaceCreated with that same holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static void awaitPlaying(final VideoView video) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the VideoView reports playing, which needs the surface created and
                // the stream opened.
                return video.isPlaying();
            }
        });
    }
}
