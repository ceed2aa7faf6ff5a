/*
 * Exercises the meeting screens starting from app launch: the home tab list, "my meetings", a deep
 * link, the detail's menu rows, the schedule's stars and the favourites list, all against the stub
 * server. It also holds static helpers used by the other two meeting test classes. newUser and
 * login set up a signed-in member and must run before any screen starts. detail, menu and click
 * open screens and capture the Intent each tap starts. row, text, image and awaitRows read
 * RecyclerView rows and views. Screens fill from server answers, so the helpers poll with Await
 * rather than assert at once.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.DraweeView;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.conference.MeetingScheduleEntity;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.conference.CollectionActivity;
import com.norrivia.medassn.pages.conference.ConferenceDetailActivity;
import com.norrivia.medassn.pages.conference.ConferenceListActivity;
import com.norrivia.medassn.pages.conference.EatInfoActivity;
import com.norrivia.medassn.pages.conference.LiveActivity;
import com.norrivia.medassn.pages.conference.PaymentActivity;
import com.norrivia.medassn.pages.conference.ScheduleAcitivty;
import com.norrivia.medassn.pages.conference.SignInActivity;
import com.norrivia.medassn.pages.conference.TrafficActivity;
import com.norrivia.medassn.pages.home.fragment.ConferenceListFragment;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meetings from the app's start: the lists and the link, the detail, the schedule and the
 * favourites, against the replacement server (801 in progress and free, 802 upcoming with a fee
 * of 99.00, 803 ended). The helpers here serve MeetingPagesJobsTest and MeetingFeeJobsTest too.
 */
@RunWith(AppTestRunner.class)
public class MeetingJobsTest {

    /** A fresh member per test, so server state (subscriptions, forms, orders) starts empty. */
    @Before
    public void setUp() throws Throwable {
        login(newUser("139"));
    }

    static User newUser(String prefix) {
        // Appends nanoTime modulo 10^8, zero-padded to eight digits, to the prefix. For example,
        // prefix "139" with a nanoTime ending 123456789 gives "13923456789".
        return AppTestRunner.server().state().createUser(prefix + String.format("%08d", System.nanoTime() % 100000000L));
    }

    /** Signs the user in as a cached login that a start picks up. */
    static User login(User user) throws Throwable {
        // The token is set on the current account, which must be a TokenAccount, before
        // UserDao.doctordata is awaited. The account fetched for that uid then replaces the
        // current one. "is_frist_open" is set false before AccountManager.initialize runs.
        State state = AppTestRunner.server().state();
        ((TokenAccount) AccountManager.getInstance().get()).setToken(state.newToken(user));
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(user.uid)));
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_frist_open", false);
        AccountManager.initialize(RuntimeEnvironment.getApplication());
        return user;
    }

    @Test
    public void meetingListsAndTheLinkOpenTheDetail() {
        // The splash screen is idled for 1000 ms, and Screens.next returns the screen it started.
        Activity splash = Screens.launch();
        Await.idleFor(1000);
        final Activity home = Screens.next(splash);
        final ViewPager pager = home.findViewById(R.id.vp_viewpager);
        // Polls until the pager has more than one page, since page 1 is the meeting list.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals("会议列表", pager.getAdapter().getPageTitle(1));
        // After switching pages, the short idle lets the fragment create its view before getView
        // is used.
        pager.setCurrentItem(1);
        Await.idleFor(100);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(fragment instanceof ConferenceListFragment);
        RecyclerView tabList = fragment.getView().findViewById(R.id.rv_list);
        // One row for each seeded meeting, in the badge order checked below.
        awaitRows(tabList, 3);
        // in progress first, then coming, then ended; each tile shows its status badge
        assertEquals(R.drawable.ic_meeting_status_ing, image(row(tabList, 0), R.id.iv_status));
        assertEquals(R.drawable.ic_meeting_status_not_started, image(row(tabList, 1), R.id.iv_status));
        assertEquals(R.drawable.ic_meeting_status_end, image(row(tabList, 2), R.id.iv_status));
        // Tapping the in-progress row must open the detail with id "801".
        Intent detail = click(home, row(tabList, 0).findViewById(R.id.ll_item));
        assertEquals(ConferenceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("801", detail.getStringExtra("id"));

        home.findViewById(R.id.tv_home_tab_mine).performClick();
        Await.idleFor(100);
        // The same three meetings appear under the mine tab. The second row's detail is identified
        // by a fragment of its banner request.
        Activity mine = Screens.start(click(home, home.findViewById(R.id.ll_item_my_conference)));
        assertTrue(mine instanceof ConferenceListActivity);
        RecyclerView myList = mine.findViewById(R.id.rv_list);
        awaitRows(myList, 3);
        Activity second = Screens.start(click(mine, row(myList, 1).findViewById(R.id.ll_item)));
        assertTrue(banner(second).contains("c=1f6fa8"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("norrivia://meeting?rid=803"));
        // Resolving through the package manager shows that the manifest routes this link to
        // ConferenceDetailActivity.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(ConferenceDetailActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(banner(Screens.start(link)).contains("c=6c757d"));
        // a link without the meeting's rid opens the detail empty instead of crashing it
        link.setData(Uri.parse("norrivia://meeting"));
        Activity bare = Screens.start(link);
        // There is nothing to await in the empty case, so a fixed idle is used before checking for
        // zero menu rows.
        Await.idleFor(500);
        assertEquals(0, ((ViewGroup) bare.findViewById(R.id.ll_item_root)).getChildCount());
    }

    @Test
    public void detailFillsFromTheStatusAndItsRowsOpenTheirScreens() {
        Activity detail = detail("801");
        assertTrue(banner(detail).contains("c=b03a2e"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_pay).getVisibility());

        assertEquals(LiveActivity.class.getName(), menu(detail, "会议直播").getComponent().getClassName());
        // Each pair is a menu title and the part parameter its web page URL must end with.
        String[][] pages = {{"会议简介", "info"}, {"会议须知", "notice"}, {"组织架构", "structure"}, {"其它", "other"}};
        for (String[] page : pages) {
            Intent web = menu(detail, page[0]);
            assertEquals(ShareWebViewActivity.class.getName(), web.getComponent().getClassName());
            WebViewConfig config = web.getParcelableExtra("webConfig");
            assertTrue(config.getUrl(), config.getUrl().endsWith("pages/meeting?rid=801&part=" + page[1]));
        }
        // The two arrays are parallel: names[i] must open screens[i] with id "801".
        Class<?>[] screens = {ScheduleAcitivty.class, EatInfoActivity.class, TrafficActivity.class, CollectionActivity.class};
        String[] names = {"会议日程", "就餐信息", "交通住宿", "我的收藏"};
        for (int i = 0; i < names.length; i++) {
            Intent intent = menu(detail, names[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("801", intent.getStringExtra("id"));
        }
        // a free meeting opens the sign-in form, editable while not signed in
        Intent sign = click(detail, detail.findViewById(R.id.iv_pay));
        assertEquals(SignInActivity.class.getName(), sign.getComponent().getClassName());
        // The default of false means a missing extra would also fail this check.
        assertTrue(sign.getBooleanExtra("isModifiable", false));
        // a meeting with an unpaid fee opens the payment first
        Activity fee = detail("802");
        assertEquals(PaymentActivity.class.getName(), click(fee, fee.findViewById(R.id.iv_pay)).getComponent().getClassName());
    }

    @Test
    public void scheduleShowsDaysAndTheStarSubscribesOnTheServer() throws Throwable {
        Activity detail = detail("801");
        Activity schedule = Screens.start(menu(detail, "会议日程"));
        RecyclerView days = schedule.findViewById(R.id.rv_left);
        final RecyclerView tribunes = schedule.findViewById(R.id.rv_right);
        // Three schedule days; the first day's tribunes fill the right list with two rows.
        awaitRows(days, 3);
        awaitRows(tribunes, 2);
        assertEquals("开幕式暨主论坛：高血压管理新进展", text(row(tribunes, 0), R.id.tv_title));

        // Tapping the second day refills the right list in place, so row 0 now shows that day's
        // first tribune.
        row(days, 1).findViewById(R.id.tv_time).performClick();
        Await.idleFor(100);
        assertEquals("分论坛：心衰的长期管理", text(row(tribunes, 0), R.id.tv_title));
        assertEquals("B厅", text(row(tribunes, 0), R.id.tv_address));
        Intent pager = click(schedule, schedule.findViewById(R.id.sdv_banner));
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getStringArrayListExtra("urls").size());

        row(tribunes, 0).findViewById(R.id.iv_collection).performClick();
        // The icon change is awaited before asking the server, so subscribed reads the state after
        // the star's request. Starring gives "8103"; unstarring leaves "".
        Await.until(() -> image(row(tribunes, 0), R.id.iv_collection) == R.drawable.icon_sc_xz);
        assertEquals("8103", subscribed("801"));
        row(tribunes, 0).findViewById(R.id.iv_collection).performClick();
        Await.until(() -> image(row(tribunes, 0), R.id.iv_collection) == R.drawable.icon_sc);
        assertEquals("", subscribed("801"));

        Intent forum = click(schedule, row(tribunes, 1).findViewById(R.id.ll_item_root));
        // The forum screen is matched by its class name string.
        assertEquals("com.norrivia.medassn.pages.conference.ForumDetailActivity", forum.getComponent().getClassName());
        assertEquals("8104", forum.getStringExtra("id"));
    }

    @Test
    public void favouritesListTheSubscribedTribunesAndUnstarringRemovesOne() throws Throwable {
        // Two tribunes are subscribed through the DAO before the screen opens, so the list comes
        // from the server.
        Await.first(MeetingDao.subscribeTribune("8101", "1"));
        Await.first(MeetingDao.subscribeTribune("8105", "1"));
        Activity detail = detail("801");
        Activity favourites = Screens.start(menu(detail, "我的收藏"));
        final RecyclerView list = favourites.findViewById(R.id.rv_list);
        awaitRows(list, 2);
        assertEquals("闭幕式暨优秀论文颁奖", text(row(list, 1), R.id.tv_title));

        // Unstarring 8101 leaves only 8105 on the server. The unstarred row stays on screen, so
        // row 1 is still 8105.
        row(list, 0).findViewById(R.id.iv_collection).performClick();
        Await.until(() -> image(row(list, 0), R.id.iv_collection) == R.drawable.icon_sc);
        assertEquals("8105", subscribed("801"));
        Intent forum = click(favourites, row(list, 1).findViewById(R.id.ll_item_root));
        assertEquals("8105", forum.getStringExtra("id"));
    }

    // ---- helpers ----

    /** ConferenceDetailActivity as the list starts it, once the status has arrived. */
    static Activity detail(String rid) {
        // Builds the Intent as the list does. iv_pay becoming visible is the signal that the
        // meeting status has arrived.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceDetailActivity.class);
        intent.putExtra("id", rid);
        final Activity activity = Screens.start(intent);
        Await.until(() -> activity.findViewById(R.id.iv_pay).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Taps the detail menu row with that name and returns the Intent it started. */
    static Intent menu(Activity detail, String name) {
        // Matches rows by their tv_name text and throws an AssertionError naming the row if none
        // matches.
        ViewGroup rows = detail.findViewById(R.id.ll_item_root);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(text(row, R.id.tv_name))) {
                return click(detail, row.findViewById(R.id.ll_item));
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Clicks the view and returns the activity Intent that followed (after any server answer). */
    static Intent click(final Activity from, View view) {
        // Drains the starts already recorded for the activity, so the wait below can only return
        // an Intent that follows this tap.
        while (Screens.started(from) != null) {
            // drop earlier starts
        }
        view.performClick();
        final Intent[] started = new Intent[1];
        // A one-element array carries the Intent out of the lambda; polling continues until the
        // tap, or its server answer, starts something.
        Await.until(() -> (started[0] = Screens.started(from)) != null);
        return started[0];
    }

    /** The rids the user subscribed to in the meeting, as the server answers. */
    static String subscribed(String meeting) throws Throwable {
        // Joins rids with commas, for example "8101,8105" for two subscriptions; with none
        // subscribed, it returns "".
        StringBuilder rids = new StringBuilder();
        for (MeetingScheduleEntity.TribuneEntity t : Await.first(MeetingDao.subTribune(meeting))) {
            rids.append(rids.length() > 0 ? "," : "").append(t.getRid());
        }
        return rids.toString();
    }

    static void awaitRows(final RecyclerView list, final int count) {
        // Compares the adapter's data size rather than the laid-out rows, so it passes as soon as
        // the data arrives.
        Await.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count);
    }

    static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 by 20000 pixels so holders are bound before
        // lookup. The tall height lets far rows bind too, such as row 8 of the meals list; an
        // unbound position fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window from the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource an ImageView shows. */
    static int image(View root, int id) {
        // Robolectric's shadow reports the resource id the drawable was created from, so tests
        // compare against R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the detail's banner was asked to show (its image request). */
    private static String banner(final Activity detail) {
        // Waits until the banner has a controller; the controller's string form includes its image
        // request, which callers search for fragments.
        Await.until(() -> ((DraweeView<?>) detail.findViewById(R.id.dv_banner)).getController() != null);
        return String.valueOf(((DraweeView<?>) detail.findViewById(R.id.dv_banner)).getController());
    }
}
