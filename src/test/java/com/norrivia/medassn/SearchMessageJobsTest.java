/*
 * Drives the app's screens under Robolectric against the server reached through AppTestRunner,
 * signing in through UserDao, starting from the manifest's launcher and following each started
 * Intent with Screens. Each test first puts an account into AccountManager, then opens home
 * through the splash, clicks views and waits with Await until the asynchronous loads show. The
 * helpers share no state beyond the server's State field. They find views by id or by their shown
 * text, lay lists out at a fixed size so RecyclerView binds rows, and tap rows with touch events
 * where a plain click does not reach them.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.base.app.RxBus;
import com.norrivia.live.entity.Live;
import com.norrivia.live.ui.LiveDetailActivity;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.search.SearchResultLiveAndVideoActivity;
import com.norrivia.medassn.pages.search.SearchResultNewsActivity;
import com.norrivia.medassn.pages.search.db.SearchDoctorHistoryDao;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search with its history, messages with their unread dots and the home badge, and opening a
 * live from a list, from a logged-in start (doctor 1001 unless said otherwise).
 */
@RunWith(AppTestRunner.class)
public class SearchMessageJobsTest {

    /**
     * The server's data, which the live test uses to create an uncertified user and get a token
     * for it.
     */
    private final State state = AppTestRunner.server().state();

    @Test
    public void searchKeepsANewestFirstHistoryAndShowsCappedResults() throws Throwable {
        // the history database outlives a test's app in this runner: start from an empty one
        new SearchDoctorHistoryDao(RuntimeEnvironment.getApplication()).deleteAll();
        // Every search screen here is reached from home, so the account must be set before the
        // splash decides where a start goes.
        login();
        Activity home = home();
        Activity search = search(home);
        // An empty keyword is refused with a toast, and neither results nor the history block
        // appear, so nothing is stored for it.
        submit(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.search_content).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_module).getVisibility());

        submit(search, "治疗");   // 5 lives, 2 videos, no article
        // Results load asynchronously after the editor action, so the test waits on the results
        // container before asserting anything against it.
        awaitShown(search, R.id.search_content);
        // With five lives the fourth live slot and the more link show; two videos fill only the
        // second video slot and leave the third/fourth row and its more link hidden; no articles
        // hides the article block.
        assertShown(search, true, R.id.live_forth, R.id.live_more, R.id.video_second);
        assertShown(search, false, R.id.video_third_forth, R.id.video_more, R.id.content_infoma);
        search.findViewById(R.id.live_more).performClick();
        Activity lives = Screens.next(search);
        assertTrue(lives instanceof SearchResultLiveAndVideoActivity);
        // The full list holds all five lives, beyond the four slots the search page shows.
        assertEquals(5, data(lives).size());

        submit(search, "医");     // 4 articles
        // Four articles fill the third article slot and bring up the more link.
        awaitShown(search, R.id.info_more);
        assertShown(search, true, R.id.info_third);
        search.findViewById(R.id.info_more).performClick();
        Activity articles = Screens.next(search);
        assertTrue(articles instanceof SearchResultNewsActivity);
        assertEquals(4, data(articles).size());
        RecyclerView list = articles.findViewById(R.id.rv_video_frist_list);
        // Laying the list out makes the adapter create a holder for position 0; without it
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the started Intent is checked; the web page itself is never built.
        assertEquals(ShareWebViewActivity.class.getName(), Screens.started(articles).getComponent().getClassName());

        // History is written asynchronously, so the test waits for both stored keywords before
        // opening a new search screen, which fills its chips when it is created.
        awaitHistory(2);
        search = search(home);
        assertEquals(Arrays.asList("医", "治疗"), chips(search, R.id.search_history));
        // Tapping a suggested word searches it and puts it at the front of the history.
        findText(search.findViewById(R.id.search_tuijian), "健康").performClick();
        awaitShown(search, R.id.search_content);
        awaitHistory(3);
        search = search(home);
        assertEquals(Arrays.asList("健康", "医", "治疗"), chips(search, R.id.search_history));
        // Tapping an existing chip moves that word to the front instead of storing it again, so
        // three chips remain.
        findText(search.findViewById(R.id.search_history), "治疗").performClick();
        awaitShown(search, R.id.live_more);
        // The wait is on the first stored word and not the size, because moving a word leaves the
        // size at three.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "治疗".equals(history().get(0));
            }
        });
        search = search(home);
        assertEquals(Arrays.asList("治疗", "健康", "医"), chips(search, R.id.search_history));

        // Clearing hides the history block at once, and a search screen opened afterwards shows
        // none either, so the stored words are gone too.
        search.findViewById(R.id.tv_clear_search_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_module).getVisibility());
        assertEquals(View.GONE, search(home).findViewById(R.id.ll_history_module).getVisibility());
    }

    @Test
    public void openingALiveAsksForCertificationOrSignUpOrEntersTheRoom() throws Throwable {
        login();
        // Both rows come from the same search: the first tap must start the live detail page and
        // the second the live room.
        Activity lives = livesFound("治疗");
        RecyclerView list = lives.findViewById(R.id.rv_video_frist_list);
        list.findContainingItemView(findText(list, "社区获得性肺炎的抗感染治疗")).performClick();
        // The click's outcome may wait on a request, so the started Intent is polled for.
        assertEquals(LiveDetailActivity.class.getName(), awaitStarted(lives).getComponent().getClassName());
        list.findContainingItemView(findText(list, "哮喘的阶梯治疗")).performClick();
        assertEquals(com.norrivia.live.ui.LiveActivity.class.getName(), awaitStarted(lives).getComponent().getClassName());

        // a doctor not certified yet, on a live only certified doctors may join
        User fresh = state.createUser("139" + String.format("%08d", System.nanoTime() % 100000000L));
        // The phone number is 139 plus the last eight digits of nanoTime, zero-padded, so each run
        // gets a new account: nanoTime 123456789012 gives 13956789012. The hospid, deptid and
        // titleid fields fill the profile.
        fresh.username = "刘新";
        fresh.hospid = "1";
        fresh.deptid = "101";
        fresh.titleid = "2";
        // The user signs in with a token the server issues directly, without a code login.
        signIn(state.newToken(fresh), fresh.uid);
        Activity search = search(home());
        submit(search, "胸痛");
        awaitShown(search, R.id.search_content);
        // Taps the first live in the results; for this user the app answers with an alert and not
        // with a new screen.
        search.findViewById(R.id.live_first_content).findViewById(R.id.ll_grid_item).performClick();
        // The dialog may appear only after a request returns, so the test polls until an
        // AlertDialog is showing whose positive button reads 去认证, then presses that button.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && "去认证".equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to the certification screen.
        assertEquals(AuthenticationActivity.class.getName(), awaitStarted(search).getComponent().getClassName());
    }

    @Test
    public void aLiveTappedInTheSearchResultsTakesEveryStatusUpdate() throws Throwable {
        login();
        Activity lives = livesFound("治疗");
        RecyclerView list = lives.findViewById(R.id.rv_video_frist_list);
        // The row's adapter position is kept so the same item can be read back after the status
        // updates change the data.
        View row = list.findContainingItemView(findText(list, "哮喘的阶梯治疗"));
        int position = list.getChildAdapterPosition(row);
        // The tap marks this row as the one that the following status events must reach.
        row.performClick();
        // a sign-up elsewhere tells the lists the live's new status, once and then again
        for (String status : Arrays.asList("4", "12")) {
            // A Live carrying only a status is posted on RxBus; the tapped row's entity must take
            // that status.
            Live live = new Live();
            live.setStatus(status);
            RxBus.getDefault().send(live);
            // Await.idleFor lets the queued delivery run before the data is read.
            Await.idleFor(1000);
            // Laying out again rebinds the changed row so its label is current.
            layOut(list);
            // Both statuses are checked in turn, which shows the row takes the second update and
            // not only the first.
            assertEquals(status, ((VideoListItemEntity) data(lives).get(position)).getLivestatus());
        }
        // After status 12 the row's label reads 回顾.
        assertEquals("回顾", ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_live_status)).getText().toString());
    }

    /** Searches the word from home and opens the list of all the lives found, laid out. */
    private Activity livesFound(String word) throws Throwable {
        Activity search = search(home());
        submit(search, word);
        // The more link shows only once the lives have loaded.
        awaitShown(search, R.id.live_more);
        search.findViewById(R.id.live_more).performClick();
        Activity lives = Screens.next(search);
        // Laid out at once so callers can find rows by their text.
        layOut((RecyclerView) lives.findViewById(R.id.rv_video_frist_list));
        return lives;
    }

    @Test
    public void messagesShowEachCategorysLatestAndReadingAListClearsItsDotAndTheBadge() throws Throwable {
        login();
        // The controller is kept because pausing and resuming home is how the test makes the badge
        // refresh.
        ActivityController<HomeActivity> controller = homeController();
        HomeActivity home = controller.get();
        // The unread badge sits in the first home section's view; its number is the total the
        // later steps count down from.
        TextView badge = section(home).getView().findViewById(R.id.tv_msg_tip);
        awaitShown(badge);
        // The badge text is parsed as an int, so it must show digits at this point.
        int total = Integer.parseInt(badge.getText().toString());

        section(home).getView().findViewById(R.id.rl_msg_tip_root).performClick();
        Activity categories = Screens.next(home);
        // The category screen loads its latest items asynchronously; once the first one's text has
        // arrived, the other two are read directly.
        awaitText((TextView) categories.findViewById(R.id.last_annoucement_content), "新版本已发布，新增会议签到与钱包充值功能，请前往应用市场更新。");
        assertEquals("您报名的直播《肺栓塞病例讨论》即将开始。", text(categories, R.id.last_liveandvideo_content));
        assertEquals("王立新回复了您在直播《心衰患者的长期管理》中的提问。", text(categories, R.id.last_leave_content));
        // Dots in the order of the category ids: annoucement, liveandvideo, pay and words.
        int[] dots = {R.id.message_annoucement_point, R.id.message_liveandvideo_point, R.id.message_pay_point, R.id.message_words_point};
        assertShown(categories, true, dots);

        categories.findViewById(R.id.ll_message_noti).performClick();
        Activity notices = Screens.next(categories);
        // Opening the notice list clears only that category's dot, which turns off asynchronously.
        awaitShown(categories.findViewById(dots[0]), false);
        assertShown(categories, true, dots[1], dots[2], dots[3]);
        RecyclerView rows = notices.findViewById(R.id.base_recycler_view);
        // The notice list holds two items.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        tapRow(rows, 0);   // 版本更新
        // The version-update notice opens the market page for this package.
        assertEquals("market://details?id=" + home.getPackageName(), Screens.started(notices).getDataString());
        controller.pause().resume();
        // After pause and resume the two notices read count no more: a badge of 7 would now read
        // 5.
        awaitText(badge, String.valueOf(total - 2));

        categories.findViewById(R.id.ll_message_video).performClick();
        rows = Screens.next(categories).findViewById(R.id.base_recycler_view);
        tapRow(rows, 0);   // 直播提醒: live 503, going on, where 1001 takes part
        // The list's context is the activity hosting it, so awaitStarted watches the Intents
        // started by the live-and-video list screen.
        assertEquals(com.norrivia.live.ui.LiveActivity.class.getName(), awaitStarted((Activity) rows.getContext()).getComponent().getClassName());
        // The pay and words lists are only opened; opening them is all it takes to clear their
        // dots.
        categories.findViewById(R.id.ll_message_pay).performClick();
        Screens.next(categories);
        categories.findViewById(R.id.ll_message_leave).performClick();
        Screens.next(categories);
        awaitShown(categories.findViewById(dots[3]), false);
        // Every dot is off once each category has been opened.
        assertShown(categories, false, dots);
        controller.pause().resume();
        // With nothing unread the badge hides instead of showing 0.
        awaitShown(badge, false);
    }

    // ---- helpers ----

    private static void login() throws Throwable {
        // Logs in the seeded doctor through the API and blocks for its first emitted value.
        UserTokenEntity token = Await.first(UserDao.login("13800000001", "123456", "1.0", "1"));
        signIn(token.getToken(), token.getUid());
    }

    /**
     * Order matters: the token goes on the current account, the doctor data fetched for the uid
     * replaces the account, the first-open flag is cleared so a start skips the guide, and
     * initialize reloads the account as a new start would.
     */
    private static void signIn(String token, String uid) throws Throwable {
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token);
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(uid)));
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_frist_open", false);
        AccountManager.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches the splash, lets a second pass, and builds home from the Intent the splash sent, so
     * home gets the extras a real start gives it.
     */
    private static ActivityController<HomeActivity> homeController() {
        Activity splash = Screens.launch();
        Await.idleFor(1000);
        // setup creates, starts and resumes home; the caller keeps the controller for later
        // lifecycle steps.
        return Robolectric.buildActivity(HomeActivity.class, Screens.started(splash)).setup();
    }

    private static Activity home() {
        return homeController().get();
    }

    /**
     * The first home section, found by its tag home_section_0; its view holds the search bar, the
     * badge and the message entry.
     */
    private static Fragment section(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("home_section_0");
    }

    /**
     * Each call opens a new search screen, which shows the history as stored at that moment.
     */
    private static Activity search(Activity home) {
        section(home).getView().findViewById(R.id.search_layout).performClick();
        return Screens.next(home);
    }

    /**
     * Setting the text and firing IME_ACTION_SEARCH submits as the keyboard's search key would,
     * without a click.
     */
    private static void submit(Activity search, String keyword) {
        TextView field = search.findViewById(R.id.search_src_text);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Reads the stored keywords in the order queryAll returns them; the assertions expect newest
     * first.
     */
    private static List<String> history() {
        List<String> words = new ArrayList<>();
        for (DoctorSearchHistoryEntity entity : new SearchDoctorHistoryDao(RuntimeEnvironment.getApplication()).queryAll()) {
            words.add(entity.getHistory());
        }
        return words;
    }

    private static void awaitHistory(final int size) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history().size() == size;
            }
        });
    }

    /**
     * Every child of the group must be a TextView, or the cast throws.
     */
    private static List<String> chips(Activity search, int id) {
        ViewGroup group = search.findViewById(id);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            words.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given one, hidden views
     * included; the first match in child order is returned, or null if there is none.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The activity must hold rv_video_frist_list backed by a BaseQuickAdapter; getData is the
     * adapter's list of items.
     */
    private static List<?> data(Activity list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_video_frist_list)).getAdapter()).getData();
    }

    /**
     * The id's resource entry name labels a failing assertion.
     */
    private static void assertShown(Activity activity, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), shown,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static void awaitShown(Activity activity, int id) {
        awaitShown(activity.findViewById(id));
    }

    private static void awaitShown(View view) {
        awaitShown(view, true);
    }

    /**
     * Polls until the visibility matches; INVISIBLE and GONE both count as not shown.
     */
    private static void awaitShown(final View view, final boolean shown) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (view.getVisibility() == View.VISIBLE) == shown;
            }
        });
    }

    /**
     * Waits on visibility and text together, so a hidden view that already holds the text does not
     * pass.
     */
    private static void awaitText(final TextView view, final String text) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
            }
        });
    }

    /**
     * The one-element array carries the Intent out of the anonymous class; getNextStartedActivity
     * removes what it returns, so a later call sees the next Intent.
     */
    private static Intent awaitStarted(final Activity from) {
        final Intent[] started = new Intent[1];
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = Screens.started(from);
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Measures and lays out at exactly 1080 by 12000 pixels, tall enough for RecyclerView to bind
     * many rows at once so their holders can be looked up.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 12000);
    }

    /** A finger tap on a row, for lists that take clicks through an item touch listener. */
    private static void tapRow(RecyclerView list, int position) {
        // Lays out first so the row has bounds; the tap goes to its centre as a down and then an
        // up 50 ms later at the same point, which a touch listener reads as a click.
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
