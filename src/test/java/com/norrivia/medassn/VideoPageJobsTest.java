/*
 * Exercises the video detail screen against the server's State, opening it through the same static
 * start call the lists use and waiting for the title to load. A @Before step makes playback
 * predictable: every data source reports 900000 ms, and each created MediaPlayer's shadow is
 * appended to players, so tests read stream and state by the order the page created its players.
 * Each test signs in first, as the seeded doctor or as a new number through an SMS code, then
 * drives the page and checks both its views and the stored data, such as faqs, watchhistory and
 * payment orders.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrivia.course.service.VideoStatisticIntentService;
import com.norrivia.course.widget.video.IjkVideoView;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.medassn.pages.user.VideoPlayHistoryActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.stubserver.CourseLive;
import com.norrivia.stubserver.PayState;
import com.norrivia.stubserver.State;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video page (opened as the lists open it), its message board, share and watch statistics, and
 * the play history, against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class VideoPageJobsTest {

    /**
     * Tests read seeded videos, faqs and history from this State and add or remove entries to set
     * up their cases.
     */
    private final State state = AppTestRunner.server().state();
    /** The players the page opened, in order (the device decodes any stream: 15 minutes long). */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void device() {
        // 900000 ms are the 15 minutes each stream reports; the second value is the preparation
        // delay, 0 so players prepare without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(900000, 0));
        // Shadows are kept in creation order, so players.get(1) is the player made after a stream
        // switch.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void detailFillsTheHeaderAndThePickedClaritySwitchesTheStream() throws Throwable {
        signIn("13800000001");
        VideoWCPAActivity page = openVideo("301");
        assertEquals("高血压的规范化诊疗", text(page, R.id.video_paly_tv_title));
        // The shown count is the seeded watchnum, read from the server, so the assertion follows
        // the data and not a fixed number.
        assertEquals("播放:" + CourseLive.findVideo(state, "301").get("watchnum").getAsString() + "次",
                text(page, R.id.video_paly_tv_count));
        // The message count equals the number of video faqs stored for 301.
        assertEquals(faqs("301").size() + "条", text(page, R.id.live_detail_msg_count));
        assertEquals("免费", text(page, R.id.video_play_tv_pay_status));

        // Nothing plays until the surface exists, and the test brings it up by hand.
        surfaceCreated(page);
        // The first player takes the 301-sd stream, matching the default clarity label.
        assertEquals(stream("301-sd"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("标清", text(page, R.id.clarity));

        page.findViewById(R.id.clarity).performClick();
        ViewGroup picker = page.findViewById(R.id.clarity_group);
        // The second option is picked: the picker hides, the label changes, and a new player takes
        // the hd stream.
        picker.getChildAt(1).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("高清", text(page, R.id.clarity));
        // The switch runs on a posted step, so the looper idles briefly before the second player
        // is read.
        Await.idleFor(10);
        assertEquals(stream("301-hd"), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void certifiedOnlyVideoShowsTheAuthorizeOverlayAndMembersVideoTheMembership() throws Throwable {
        signIn("13900000302"); // a new number: registered by the code sign-in, not certified
        VideoWCPAActivity page = openVideo("302");
        surfaceCreated(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.media_controller_authorize).getVisibility());
        // players is empty because no MediaPlayer was created at all.
        assertTrue("nothing plays before certification", players.isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.live_faq_question_container).getVisibility());
        page.findViewById(R.id.media_controller_btn_authorize).performClick();
        // Certification is started for a result, so the Intent is read from the for-result queue.
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Video 305 hides the certification overlay and shows the membership box with its price.
        page = openVideo("305");
        assertEquals(View.GONE, page.findViewById(R.id.media_controller_authorize).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_play_vip_box).getVisibility());
        assertEquals("¥9.90", text(page, R.id.video_play_tv_pay_status));
    }

    @Test
    public void paidVideoEndsItsTrialAndStaysUnpaidUntilAPaymentIsConfirmed() throws Throwable {
        String uid = signIn("13900000304");
        VideoWCPAActivity page = openVideo("304");
        assertEquals("¥39.00", text(page, R.id.video_play_tv_pay_status));
        surfaceCreated(page);
        // Idling 61 seconds passes the free minute: the buy overlay shows and the player is
        // paused.
        Await.idleFor(61000); // the free minute
        assertEquals(View.VISIBLE, page.findViewById(R.id.media_controller_buy_hour).getVisibility());
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

        // Alipay (the stand-in answers not paid): the order stays open and the page unchanged
        Intent order = buy(page);
        // The order Intent is kept so the payment screen's result can be handed back to the page
        // with it.
        Activity payment = Screens.start(order);
        Await.until(textIs(payment, R.id.order_pay_total_price, "¥39.00"));
        // A balance too low for 39.00 leaves only the outside payment, which here answers not
        // paid.
        Await.until(textIs(payment, R.id.yu_e_hint, "余额不足")); // so Alipay is chosen
        payment.findViewById(R.id.order_pay_btn_commit).performClick();
        Await.until(payment::isFinishing);
        // The user's first order, read from the server's PayState, stays unpaid and points at
        // video 304.
        PayState.Order open = state.area(PayState.class).orders(uid).get(0);
        assertEquals("304", open.targetId);
        assertEquals(PayState.UNPAID, open.status);
        // The page receives the payment screen's result code as it would on return, and still
        // shows the price.
        shadowOf(page).receiveResult(order, shadowOf(payment).getResultCode(), null);
        assertEquals("¥39.00", text(page, R.id.video_play_tv_pay_status));

        // the outside payment of that order arrives; paying again finds it, and the video page opens
        payment = Screens.start(buy(page));
        Await.until(textIs(payment, R.id.yu_e_hint, "余额不足"));
        // markPaid must find the open order by its orderno; marking it before the commit lets the
        // second attempt find it paid.
        assertTrue(state.area(PayState.class).markPaid(open.orderno));
        payment.findViewById(R.id.order_pay_btn_commit).performClick();
        Await.until(payment::isFinishing);
        // A confirmed payment returns RESULT_OK and starts the video page again for 304; masking
        // the flags lets others be set beside FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        Intent reopen = Screens.started(payment);
        assertEquals("304", reopen.getStringExtra("videoid"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        page = loaded(Screens.start(reopen));
        // The reopened page shows the purchase with the price paid and no free-trial label.
        assertEquals("已购买", text(page, R.id.video_play_tv_pay_status));
        assertEquals("(¥39.00)", text(page, R.id.video_play_tv_pay_desc));
        assertEquals(View.GONE, page.findViewById(R.id.media_controller_free_label).getVisibility());
    }

    @Test
    public void messageBoardListsPostsAndReplies() throws Throwable {
        signIn("13800000001");
        VideoWCPAActivity page = openVideo("303");
        RecyclerView list = page.findViewById(R.id.leave_message_recycler);
        int before = faqs("303").size();
        // Waits until the board's adapter holds more items than there are stored faqs for 303.
        Await.until(() -> list.getAdapter().getItemCount() > before);

        // an empty message is refused before anything is sent
        page.findViewById(R.id.live_faq_question_container).performClick();
        // A message of only spaces is refused with a toast, and the stored faqs for 303 keep their
        // count.
        send(page, "   ");
        assertEquals("输入的内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, faqs("303").size());

        send(page, "请问无创通气的参数怎么设置？");
        // The count label rises by one; the new faq is appended last and belongs to user 1001, the
        // seeded doctor.
        Await.until(textIs(page, R.id.live_detail_msg_count, (before + 1) + "条"));
        assertEquals("1001", faqs("303").get(before).get("userid").getAsString());
        Await.until(() -> contains(list, "请问无创通气的参数怎么设置？"));

        // a reply to a question already on the board
        tap(list, rowWith(list, "附上患者的血气分析，请老师看看。").findViewById(R.id.text_content));
        // Tapping the question's text opened the reply dialog for it; the reply must land in the
        // answers of faq 9004, matched as a quoted JSON string.
        send(page, "同意，谢谢老师");
        Await.until(() -> contains(list, "同意，谢谢老师"));
        assertTrue(state.find("faqs", "qid", "9004").get("answers").toString().contains("\"同意，谢谢老师\""));
    }

    @Test
    public void shareButtonOpensTheBoardAndAPlatformReportsBack() throws Throwable {
        signIn("13800000001");
        VideoWCPAActivity page = openVideo("301");
        // The share board is a PopupWindow, found as the application's latest popup.
        page.findViewById(R.id.float_ib_share).performClick();
        Await.until(() -> board() instanceof CustomShareBoard && board().isShowing());
        CustomShareBoard board = (CustomShareBoard) board();
        List<String> results = new ArrayList<>();
        // Each outcome is recorded as a string so the test can check platform and flag.
        board.setOnShareResultListener(new CustomShareBoard.OnShareResultListener() {
            @Override
            public void success(String platform, String flag) {
                results.add("success " + platform + " " + flag);
            }

            @Override
            public void fail(String platform, String flag) {
                results.add("fail " + platform);
            }

            @Override
            public void cancel(String platform, String flag) {
                results.add("cancel " + platform);
            }
        });
        board.getContentView().findViewById(R.id.wechat).performClick();
        // Choosing a platform closes the board before the result arrives.
        assertFalse(board.isShowing());
        Await.until(() -> !results.isEmpty());
        // The platform reports success under the name wxsession with flag 1.
        assertEquals("success wxsession 1", results.get(0));
    }

    @Test
    public void watchStatisticsReachTheHistoryWhichReloadsAndReopensTheVideo() throws Throwable {
        signIn("13800000001");
        List<JsonObject> watched = new ArrayList<>();
        // All watchhistory entries, then only those of uid 1001 kept: the user's seeded history.
        state.list("watchhistory").forEach(e -> watched.add(e.getAsJsonObject()));
        watched.removeIf(h -> !"1001".equals(h.get("uid").getAsString()));
        // The seconds of video 303 already watched on the server, the base for the check after
        // playing.
        int second = watched.stream().filter(h -> "303".equals(h.get("videoid").getAsString()))
                .findFirst().get().get("watchsecond").getAsInt();
        Activity history = Screens.start(VideoPlayHistoryActivity.startIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = history.findViewById(R.id.base_recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // all the user's videos came in one page, so paging has ended
        assertEquals(watched.size() + 1, list.getAdapter().getItemCount());
        // Scrolling to the last position binds the footer so isShown can be checked.
        list.scrollToPosition(watched.size());
        Await.idleFor(50);
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.base_load_more_end).isShown());
        View row = rowWith(list, "慢阻肺急性加重的处理");
        // Progress shows as hh:mm:ss, so 125 seconds would read 00:02:05.
        assertEquals("看到: " + hhmmss(second), text(row, R.id.play_progress));

        tap(list, row);
        // Tapping the row opens the video page from the history.
        VideoWCPAActivity page = loaded(Screens.next(history));
        assertEquals("慢阻肺急性加重的处理", text(page, R.id.video_paly_tv_title));
        surfaceCreated(page);
        Await.idleFor(12000); // from where the server says; the page reports every 10 s and on leaving
        // Leaving the page queues statistics service Intents; Robolectric does not run started
        // services, so the loop builds each IntentService and handles its Intent by hand.
        page.onBackPressed();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(VideoStatisticIntentService.class, service).create().handleIntent();
        }

        // the server's history now holds 12 s more, and the broadcast reloaded the list from it
        list.scrollToPosition(0);
        // Waits until the reloaded list shows 12 seconds more: 125 seconds seeded would now read
        // 00:02:17.
        Await.until(() -> contains(list, "看到: " + hhmmss(second + 12)));
        assertEquals("慢阻肺急性加重的处理", text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void historyOfExactlyOnePageEndsPagingEmptiesOnReloadAndAFailedRefreshStopsTheSpinner() throws Throwable {
        String uid = signIn("13900020022");
        List<JsonObject> mine = new ArrayList<>();
        // Adds 15 entries for this user, cycling through the first 7 seeded videos, each a minute
        // older than the one before, so entry 0 is newest.
        for (int i = 0; i < 15; i++) {
            JsonObject h = new JsonObject();
            h.addProperty("uid", uid);
            h.addProperty("videoid", state.list("videos").get(i % 7).getAsJsonObject().get("videoid").getAsString());
            h.addProperty("lastwatch", System.currentTimeMillis() - i * 60000L);
            state.list("watchhistory").add(h);
            mine.add(h);
        }
        VideoPlayHistoryActivity history = (VideoPlayHistoryActivity) Screens.start(
                VideoPlayHistoryActivity.startIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = history.findViewById(R.id.base_recycler_view);
        // 16 items are the 15 entries plus the footer, so the first page took all 15.
        Await.until(() -> list.getAdapter().getItemCount() == 16);
        // the second page comes back empty: paging ends there
        list.scrollToPosition(15);
        // Idling inside the condition gives the next page's request time to finish and the footer
        // time to bind between checks.
        Await.until(() -> {
            Await.idleFor(50);
            View footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.base_load_more_end);
            return footer != null && footer.isShown();
        });

        // the history is emptied elsewhere; the update reloads an empty first page
        mine.forEach(h -> state.list("watchhistory").remove(h));
        // Because the entries were removed first, the reload gets an empty first page; the
        // broadcast carries the history update action the list registers for.
        LocalBroadcastManager.getInstance(history).sendBroadcast(new Intent("com.norrivia.course.action.update.video.play.history"));
        Await.until(() -> list.getAdapter().getItemCount() == 0 && history.getEmptyLayout().isShown());

        // the session has ended: the refresh fails and its spinner stops
        ((TokenAccount) AccountManager.getInstance().get()).setToken("ended");
        // The spinner is set by hand and onRefresh called as a pull would; with the token replaced
        // the request fails, the empty layout shows base_empty_error and the spinner must stop.
        history.getSwipeRefreshWidget().setRefreshing(true);
        history.onRefresh();
        Await.until(() -> history.getString(R.string.base_empty_error).equals(text(history.getEmptyLayout(), R.id.base_empty_text)));
        assertFalse(history.getSwipeRefreshWidget().isRefreshing());
    }

    // ---- helpers ----

    /** Signs in as the seeded doctor, or with an SMS code as a new number. */
    private String signIn(String phone) throws Throwable {
        // The seeded doctor logs in with a password; any other number first asks for a nopwdlogin
        // code, then logs in with the code the server last issued for it, which registers the
        // number.
        UserTokenEntity token;
        if ("13800000001".equals(phone)) {
            token = Await.first(UserDao.login(phone, "123456", "1.0", "1"));
        } else {
            Await.first(com.norrivia.user.api.UserDao.sendcode(phone, "nopwdlogin"));
            token = Await.first(UserDao.registerlogin(phone, state.lastCode(phone), "1.0"));
        }
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        // The token goes on the current account before doctordata is fetched for the uid; the uid
        // is returned for lookups in the server's data.
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
        return token.getUid();
    }

    /** As the lists do: startActivityWithVideoId from a screen, then waits for the detail. */
    private static VideoWCPAActivity openVideo(String videoid) {
        // A plain Activity serves as the caller, so the Intent the page's start method sends is
        // the one a list would send.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoWCPAActivity.startActivityWithVideoId(list, videoid);
        return loaded(Screens.next(list));
    }

    private static VideoWCPAActivity loaded(Activity page) {
        // The page counts as loaded once its title text is non-empty; a missing view gives null
        // and keeps the wait going.
        Await.until(() -> text(page, R.id.video_paly_tv_title) != null && !text(page, R.id.video_paly_tv_title).isEmpty());
        return (VideoWCPAActivity) page;
    }

    /** The device's surface for the player appears. */
    private static void surfaceCreated(Activity page) {
        IjkVideoView view = page.findViewById(R.id.videoView);
        // The callbacks are called over a copy, so a change to the holder's list during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(view.getHolder());
        }
        Await.idleFor(10);
    }

    /** Taps the trial-ended overlay's buy button: the payment page for a video order. */
    private static Intent buy(VideoWCPAActivity page) {
        // The Intent must target OrderPaymentActivity with TYPE_ID 304 and TYPE set to TYPE_VIDEO;
        // the -1 default fails the check if TYPE is missing.
        page.findViewById(R.id.media_controller_btn_buy_hour).performClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(OrderPaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("304", intent.getStringExtra("TYPE_ID"));
        assertEquals(OrderPaymentActivity.TYPE_VIDEO, intent.getIntExtra("TYPE", -1));
        return intent;
    }

    /** Types into the open reply dialog and taps send. */
    private static void send(VideoWCPAActivity page, String content) {
        // Short idles before and after give the dialog fragment time to attach and the send time
        // to finish.
        Await.idleFor(200);
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialogFragment")).getView();
        ((EditText) dialog.findViewById(R.id.faq_reply_edit)).setText(content);
        dialog.findViewById(R.id.text_right).performClick();
        Await.idleFor(200);
    }

    /** A finger's tap on a view inside the list. */
    private static void tap(RecyclerView list, View target) {
        // Screen positions become list-relative by subtracting the list's origin, since
        // dispatchTouchEvent on the list takes its own coordinates; down and up share one
        // timestamp.
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action,
                    at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        Await.idleFor(100);
    }

    /** Scrolls the list until a row shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Scrolls one position at a time and checks every bound child, so a row that is off screen
        // at first is still found; fails if no row matches.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Await.idleFor(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (contains(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        // Only shown TextViews count, and a substring match is enough.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> faqs(String videoid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : state.list("faqs")) {
            JsonObject q = e.getAsJsonObject();
            // Keeps faqs of kind video whose srcid equals the video id.
            if ("video".equals(q.get("kind").getAsString()) && videoid.equals(q.get("srcid").getAsString())) {
                result.add(q);
            }
        }
        return result;
    }

    private static DataSource stream(String name) {
        // The stream the page should load: the server's base URL, files/media/video-, the name and
        // .wav, for example the name 301-sd.
        return DataSource.toDataSource(AppTestRunner.server().baseUrl() + "files/media/video-" + name + ".wav");
    }

    private static String hhmmss(int seconds) {
        // Two digits each for hours, minutes and seconds: 3725 gives 01:02:05.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static PopupWindow board() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Callable<Boolean> textIs(Activity activity, int id, String text) {
        // The text is read again at every poll.
        return () -> text.equals(text(activity, id));
    }

    /**
     * Returns null when the activity has no such view, so polls keep waiting instead of throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String text(View parent, int id) {
        // Unlike the activity form, this one throws if the view is missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
