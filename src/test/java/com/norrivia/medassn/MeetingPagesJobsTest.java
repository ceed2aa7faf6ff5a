/*
 * Checks the screens reached from a meeting's detail against the stub server. They are the tribune
 * detail with either a playing cover video or a cover image, the meeting's lives grouped by
 * status, an initially empty lives list that pages past fifteen, and the meals and traffic
 * screens. setUp logs in a newly created member, and the tests open screens and read rows through
 * the MeetingJobsTest helpers. One test edits the server's shared video catalogue and restores it
 * in a finally block.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrivia.live.ui.LiveDetailActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.pages.conference.ForumDetailActivity;
import com.norrivia.medassn.pages.conference.LiveActivity;
import com.norrivia.medassn.pages.conference.adapter.LiveAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.norrivia.medassn.MeetingJobsTest.awaitRows;
import static com.norrivia.medassn.MeetingJobsTest.click;
import static com.norrivia.medassn.MeetingJobsTest.detail;
import static com.norrivia.medassn.MeetingJobsTest.menu;
import static com.norrivia.medassn.MeetingJobsTest.row;
import static com.norrivia.medassn.MeetingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A meeting's pages from its detail: tribune detail, lives, meals and traffic, against the
 * replacement server.
 */
@RunWith(AppTestRunner.class)
public class MeetingPagesJobsTest {

    @Before
    public void setUp() throws Throwable {
        MeetingJobsTest.login(MeetingJobsTest.newUser("136"));
    }

    @Test
    public void tribuneDetailPlaysTheCoverVideoOrShowsTheImageInTwoTabs() throws Throwable {
        // The cover video's URL is read from the server so that the shadow player can be given a
        // 600000 ms duration for that exact source.
        String video = Await.first(MeetingDao.tribuneDetail("8101")).getCoverVideo();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600000, 0));
        final Activity forum = Screens.start(forum("8101"));
        final ViewPager tabs = forum.findViewById(R.id.view_pager);
        // Two tabs means the tribune detail has arrived; the short idle lets the tab pages fill.
        Await.until(() -> tabs.getAdapter().getCount() == 2);
        assertEquals("内容简介", tabs.getAdapter().getPageTitle(0));
        assertEquals("讲者简介", tabs.getAdapter().getPageTitle(1));
        Await.idleFor(100);
        assertTrue(text(forum, R.id.tv_host).contains("王立新"));
        ViewGroup material = forum.findViewById(R.id.ll_material_root);
        // The file name is checked on the last child of the material list.
        assertEquals("高血压管理新进展.pdf", ((TextView) material.getChildAt(material.getChildCount() - 1)).getText());
        assertEquals(1, ((ViewGroup) forum.findViewById(R.id.ll_speaker_root)).getChildCount());

        // the cover video plays once the surface exists; every tenth second goes to the statistics
        SurfaceView player = forum.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, forum.findViewById(R.id.sdv_cover).getVisibility());
        // Robolectric never creates the surface by itself, so each callback is told directly that
        // the surface exists.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling for 10500 ms passes the 10-second mark. Every started service is drained, and the
        // one reporting position 10 is kept; its duration of 600 matches 600000 ms in seconds.
        Await.idleFor(10500);
        Intent statistic = null;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getIntExtra("current_position", 0) == 10) {
                statistic = service;
            }
        }
        assertNotNull("no statistics at 10 s", statistic);
        assertEquals(600, statistic.getIntExtra("duration", 0));

        // Tribune 8102 has no cover video, so the player is hidden and tapping the cover opens the
        // image pager.
        Activity still = Screens.start(forum("8102"));
        final ViewPager stillTabs = still.findViewById(R.id.view_pager);
        Await.until(() -> stillTabs.getAdapter().getCount() == 2);
        assertEquals(View.GONE, still.findViewById(R.id.videoView).getVisibility());
        Intent pager = click(still, still.findViewById(R.id.sdv_cover));
        assertTrue(pager.getStringArrayListExtra("urls").get(0).contains("c=5b7fa6"));
    }

    @Test
    public void meetingLivesAreGroupedByStatusAndOpenTheLive() throws Throwable {
        // the seeded member has joined some of the meeting's lives
        MeetingJobsTest.login(AppTestRunner.server().state().userByUid("1001"));
        Activity detail = detail("801");
        Activity lives = Screens.start(menu(detail, "会议直播"));
        RecyclerView sections = lives.findViewById(R.id.rv_home_list);
        // Three sections whose item counts must be 1, 2 and 1 in the order named.
        awaitRows(sections, 3);
        String[] names = {"正在进行", "直播预告", "历史直播"};
        int[] counts = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(row(sections, i), R.id.tv_grid_module_title));
            assertEquals(counts[i], ((RecyclerView) row(sections, i).findViewById(R.id.rv_grid_items)).getAdapter().getItemCount());
        }
        // The first item inside the first section's nested grid.
        View living = row((RecyclerView) row(sections, 0).findViewById(R.id.rv_grid_items), 0);
        assertEquals("慢性肾病患者的血压管理", text(living, R.id.tv_banner_title));
        Intent room = click(lives, living.findViewById(R.id.sdv_cover));
        assertEquals(com.norrivia.live.ui.LiveActivity.class.getName(), room.getComponent().getClassName());
        // a live the member has not signed up for opens its sign-up page
        RecyclerView coming = row(sections, 1).findViewById(R.id.rv_grid_items);
        // The order of the two upcoming items is not relied on, so the paid one is picked by its
        // title.
        View paid = text(row(coming, 0), R.id.tv_banner_title).contains("付费") ? row(coming, 0) : row(coming, 1);
        assertEquals("脊柱手术并发症回顾（付费）", text(paid, R.id.tv_banner_title));
        Intent signUp = click(lives, paid.findViewById(R.id.sdv_cover));
        assertEquals(LiveDetailActivity.class.getName(), signUp.getComponent().getClassName());
    }

    @Test
    public void meetingWithoutLivesSaysSoAndATapReloadsItsListWhichPagesOnPastFifteen() {
        // Meeting 802 starts with no lives, so the empty layout shows the no-data text.
        final Activity lives = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("id", "802"));
        final View empty = lives.findViewById(R.id.empty_layout);
        Await.until(() -> empty.getVisibility() == View.VISIBLE
                && lives.getString(R.string.base_empty_no_data).equals(text(empty, R.id.base_empty_text)));
        // the meeting gets the catalogue's unplaced lives and videos (more than a page of 15)
        List<JsonObject> placed = new ArrayList<>();
        // Every catalogue entry with an empty meetingid is moved to 802 and recorded. The finally
        // block puts each one back, so later tests see the catalogue unchanged even if a wait
        // fails.
        for (JsonElement placement : AppTestRunner.server().state().list("appVideos")) {
            if ("".equals(placement.getAsJsonObject().get("meetingid").getAsString())) {
                placement.getAsJsonObject().addProperty("meetingid", "802");
                placed.add(placement.getAsJsonObject());
            }
        }
        try {
            // Tapping the empty view reloads the list, and the first page holds 15 items.
            // Scrolling to the last item must load more, taking the count past 15.
            empty.performClick();
            final RecyclerView sections = lives.findViewById(R.id.rv_home_list);
            Await.until(() -> items(sections) == 15);
            sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
            Await.until(() -> items(sections) > 15);
        } finally {
            for (JsonObject placement : placed) {
                placement.addProperty("meetingid", "");
            }
        }
    }

    @Test
    public void mealsAndTrafficShowTheServersDataAndTheMapOpensThePager() {
        Activity detail = detail("801");
        Activity meals = Screens.start(menu(detail, "就餐信息"));
        RecyclerView list = meals.findViewById(R.id.rv_list);
        // Nine meal rows, breakfast first and dinner last; reading row 8 depends on the tall
        // layout in row.
        awaitRows(list, 9);
        assertEquals("早餐", text(row(list, 0), R.id.tv_restaurant));
        assertEquals("地点: 酒店一层自助餐厅", text(row(list, 0), R.id.tv_address));
        assertTrue(text(row(list, 0), R.id.tv_hours).contains("07:00"));
        assertEquals("晚餐", text(row(list, 8), R.id.tv_restaurant));

        final Activity traffic = Screens.start(menu(detail, "交通住宿"));
        final ViewGroup routes = traffic.findViewById(R.id.ll_traffic_root);
        // The two traffic routes are awaited because they arrive from the server.
        Await.until(() -> routes.getChildCount() == 2);
        assertEquals("机场", text(routes.getChildAt(0), R.id.tv_name));
        ViewGroup hotels = traffic.findViewById(R.id.ll_accommodation_root);
        assertEquals(2, hotels.getChildCount());
        assertEquals("010-12345678", text(hotels.getChildAt(0), R.id.tv_tel));
        Intent pager = click(traffic, traffic.findViewById(R.id.sdv_map));
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertTrue(pager.getStringArrayListExtra("urls").get(0).contains("c=c27c0e"));
    }

    /** The lives and videos the meeting's sections list. */
    private static int items(RecyclerView sections) {
        // Sums the items across all sections, since each section holds its own list of lives and
        // videos.
        int count = 0;
        for (HomeListEntity section : ((LiveAdapter) sections.getAdapter()).getData()) {
            count += section.getVideoListItemEntities().size();
        }
        return count;
    }

    private static Intent forum(String rid) {
        // Starts the tribune detail the same way the schedule does, with its rid in the "id"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("id", rid);
        return intent;
    }
}
