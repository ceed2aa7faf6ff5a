/*
 * Tests the home screen after a logged-in launch. home() logs in doctor 1001, puts the token and
 * doctor data into AccountManager, clears the first-open flag and launches from the splash screen,
 * returning the screen started next. Each bottom tab shows a fragment tagged
 * "home_section_<index>" (0 home, 1 video, 2 read, 3 mine), created only on the tab's first tap
 * and then hidden or shown. Because pages and lists load asynchronously, the tests wait on pager
 * page counts and adapter data sizes through Await.until. layOut forces a tall layout so row()
 * finds a bound view holder for every row. Some fragments are added by hand to a plain
 * FragmentActivity to load pages no screen creates. Click counters are compared against the stub
 * server's State.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.base.app.RxBus;
import com.norrivia.live.entity.Live;
import com.norrivia.medassn.api.MessageDao;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.MessageEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.home.MoreInfoActivity;
import com.norrivia.medassn.pages.home.MoreVedioActivity;
import com.norrivia.medassn.pages.home.fragment.ColumnModuleFragment;
import com.norrivia.medassn.pages.home.fragment.ContentListFragment;
import com.norrivia.medassn.pages.home.fragment.InformationFragment;
import com.norrivia.medassn.pages.home.fragment.VideoFristFragment;
import com.norrivia.medassn.pages.home.fragment.VideoMoreFragment;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.utils.SharedPreferencesUtils;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home screen from a logged-in start (doctor 1001, version never chosen, so section "1"):
 * tabs, recommended page, video, live and reading feeds, and the pages no screen creates.
 */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /**
     * Stub server data: users, article click counters and banners are read or changed through it.
     */
    private final State state = AppTestRunner.server().state();

    @Test
    public void loggedInStartShowsTabsThatLoadWhenFirstShownAndTheServersProfile() throws Throwable {
        Activity home = home();
        // Category tabs arrive asynchronously, so the page count is awaited before titles are
        // read.
        ViewPager categories = view(section(home, 0), R.id.vp_viewpager);
        awaitPages(categories, 4);
        assertEquals(Arrays.asList("推荐", "会议列表", "心血管", "呼吸"), titles(categories));

        // The badge must equal the sum of all four polled lists; for example, 2 announcements, 1
        // live or video, 0 pasy and 3 words give "6".
        MessageEntity polled = Await.first(MessageDao.pollMessages(25, 0, 0));
        int all = polled.getAnnouncementsList().size() + polled.getLiveOrVideoList().size()
                + polled.getPasyList().size() + polled.getWordsList().size();
        TextView badge = view(section(home, 0), R.id.tv_msg_tip);
        awaitText(badge, String.valueOf(all));

        // The video section does not exist until its tab is first tapped.
        assertNull(section(home, 1));
        tab(home, R.id.tv_home_tab_video);
        ViewPager video = view(section(home, 1), R.id.vp_category);
        awaitPages(video, 2);
        assertEquals(Arrays.asList("视频", "直播"), titles(video));
        // Switching tabs hides the previous section instead of removing it, and the new section
        // shows the same badge count.
        assertTrue(section(home, 0).isHidden());
        assertEquals(String.valueOf(all), this.<TextView>view(section(home, 1), R.id.tv_msg_tip).getText().toString());

        tab(home, R.id.tv_home_tab_read);
        awaitPages(this.<ViewPager>view(section(home, 2), R.id.vp_category), 2);
        assertEquals(Arrays.asList("原创专栏", "咨讯"), titles(this.<ViewPager>view(section(home, 2), R.id.vp_category)));

        // The server name is changed before the mine tab first opens, so the name shown proves it
        // was loaded from the server. The finally block restores it even if the test fails.
        User doctor = state.userByUid("1001");
        String name = doctor.username;
        doctor.username = "张明主任";
        try {
            tab(home, R.id.tv_home_tab_mine);
            awaitText(this.<TextView>view(section(home, 3), R.id.tv_mine_username), "张明主任");
            final TextView balance = view(section(home, 3), R.id.ll_total_amount);
            // Only the unit suffix is checked, since the amount depends on the server data.
            Await.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return balance.getText().toString().endsWith("元");
                }
            });
        } finally {
            doctor.username = name;
        }
        Fragment first = section(home, 0);
        tab(home, R.id.tv_home_tab_home);
        // Coming back to the home tab reuses the same fragment instance and unhides it rather than
        // creating a new one.
        assertTrue(first == section(home, 0) && !first.isHidden());
    }

    @Test
    public void recommendedPageCapsItsSectionsOpensTheFullListsAndTheToggleSwitchesVersion() throws Throwable {
        Activity home = home();
        ViewPager categories = view(section(home, 0), R.id.vp_viewpager);
        awaitPages(categories, 4);
        Fragment recommended = page(categories, 0);
        RecyclerView list = view(recommended, R.id.rv_home_list);
        // The data holds three sections, but the adapter has one header row before them, so
        // sections 0 to 2 sit at rows 1 to 3.
        awaitData(list, 3);
        // Without a layout pass, findViewHolderForAdapterPosition has no bound rows to return.
        layOut(list);
        BGABanner top = view(recommended, R.id.viewBanner);
        assertEquals(3, top.getItemCount());

        View videos = row(list, 1);
        // The home page caps the video section at 6 items with its own single banner, and the
        // reading section at 3. The guesses section holds 1 to 6 items and has no look-more link.
        assertEquals(6, this.<RecyclerView>find(videos, R.id.rv_grid_items).getAdapter().getItemCount());
        assertEquals(1, this.<BGABanner>find(videos, R.id.viewBanner).getItemCount());
        View reading = row(list, 2);
        assertEquals(3, this.<RecyclerView>find(reading, R.id.rv_grid_items).getAdapter().getItemCount());
        View guesses = row(list, 3);
        int guessed = this.<RecyclerView>find(guesses, R.id.rv_grid_items).getAdapter().getItemCount();
        assertTrue(guessed > 0 && guessed <= 6);
        assertEquals(View.GONE, guesses.findViewById(R.id.tv_look_more).getVisibility());

        videos.findViewById(R.id.tv_look_more).performClick();
        Activity more = Screens.next(home);
        assertTrue(more instanceof MoreVedioActivity);
        // The full lists hold 7 videos and 4 articles, one more than each home cap of 6 and 3,
        // which shows the home page trims them.
        awaitData(this.<RecyclerView>find(more.getWindow().getDecorView(), R.id.rv_video_frist_list), 7);
        reading.findViewById(R.id.tv_look_more).performClick();
        more = Screens.next(home);
        assertTrue(more instanceof MoreInfoActivity);
        awaitData(this.<RecyclerView>find(more.getWindow().getDecorView(), R.id.rv_video_frist_list), 4);

        // the third top banner is the web one (article 4001): it opens the browser, which counts it
        long clicks = clicknum("4001");
        // The banner must be moved to item 2 and laid out before getItemView(2) has a view to
        // click.
        top.setCurrentItem(2);
        layOut(top);
        top.getItemView(2).performClick();
        // started only returns the intent; starting it with Screens.start is what opens the
        // browser, and the server counter moves only then.
        Intent web = Screens.started(home);
        assertEquals(ShareWebViewActivity.class.getName(), web.getComponent().getClassName());
        Screens.start(web);
        awaitClicks("4001", clicks + 1);

        Fragment before = section(home, 0);
        TextView toggle = view(before, R.id.tv_verson_btn);
        // The toggle's label changes after the switch, and the switch stores "2" under
        // "version_conde".
        assertEquals("大众版", toggle.getText().toString());
        toggle.performClick();
        assertEquals("2", SharedPreferencesUtils.getInstance().getString("version_conde"));
        // The switch replaces section 0 with a new fragment, so the old reference must not be used
        // after this point.
        awaitNew(home, before);
        categories = view(section(home, 0), R.id.vp_viewpager);
        // Version 2 has five categories: the four of version 1 with one more added at the end.
        awaitPages(categories, 5);
        assertEquals(Arrays.asList("推荐", "会议列表", "心血管", "呼吸", "儿科"), titles(categories));
        assertEquals("专业版", this.<TextView>view(section(home, 0), R.id.tv_verson_btn).getText().toString());
    }

    @Test
    public void videoTabPagesAGridWithBannerAndTheLiveTabGroupsByStatus() throws Throwable {
        Activity home = home();
        tab(home, R.id.tv_home_tab_video);
        ViewPager tabs = view(section(home, 1), R.id.vp_category);
        awaitPages(tabs, 2);
        ViewPager videoCategories = view(page(tabs, 0), R.id.vp_category);
        awaitPages(videoCategories, 4);
        assertEquals(Arrays.asList("心血管", "呼吸", "外科", "内分泌与神经"), titles(videoCategories));
        ViewPager liveCategories = view(page(tabs, 1), R.id.vp_category);
        // Live categories stay empty until the live tab is first shown.
        assertEquals(0, liveCategories.getAdapter().getCount());

        VideoFristFragment first = (VideoFristFragment) page(videoCategories, 0);
        RecyclerView grid = view(first, R.id.rv_video_frist_list);
        awaitData(grid, 2);
        assertEquals(1, this.<BGABanner>view(first, R.id.viewBanner).getItemCount());
        layOut(grid);
        // The load-more end view is visible because the first page already holds every video in
        // this category.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.base_load_more_end).getVisibility());
        List<String> shown = ids(data(grid));
        // A refresh must give the same ids in the same order, not duplicate or reorder them.
        first.onRefresh();
        awaitData(grid, 2);
        assertEquals(shown, ids(data(grid)));
        layOut(grid);
        // Row 0 is the header, so row 1 is the first video and its id must match shown.get(0).
        row(grid, 1).performClick();
        Intent video = Screens.started(home);
        assertEquals(VideoWCPAActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(shown.get(0), video.getStringExtra("videoid"));

        tabs.setCurrentItem(1);
        awaitPages(liveCategories, 2);
        assertEquals(Arrays.asList("学术直播", "公开课"), titles(liveCategories));
        RecyclerView lives = view(page(liveCategories, 0), R.id.rv_home_list);
        awaitData(lives, 3);
        List<String> sections = new ArrayList<>();
        for (Object o : data(lives)) {
            HomeListEntity section = (HomeListEntity) o;
            sections.add(section.getVideotypename());
            for (VideoListItemEntity live : section.getVideoListItemEntities()) {
                String status = live.getLivestatus();
                // Status "3" belongs to the first group, "10" or "11" to the second, and anything
                // else to the third. The videoid serves as the failure message.
                String expected = "3".equals(status) ? "正在进行" : "10".equals(status) || "11".equals(status) ? "直播预告" : "历史直播";
                assertEquals(live.getVideoid(), expected, section.getVideotypename());
            }
        }
        assertEquals(Arrays.asList("正在进行", "直播预告", "历史直播"), sections);
    }

    @Test
    public void readingTabPagesArticlesAndATapOpensTheBrowserThatCountsIt() throws Throwable {
        Activity home = home();
        tab(home, R.id.tv_home_tab_read);
        ViewPager tabs = view(section(home, 2), R.id.vp_category);
        awaitPages(tabs, 2);
        ViewPager columns = view(page(tabs, 0), R.id.vp_category);
        awaitPages(columns, 2);
        assertEquals(Arrays.asList("专家观点", "病例分享"), titles(columns));
        RecyclerView articles = view(page(columns, 0), R.id.rv_video_frist_list);
        awaitData(articles, 3);
        assertEquals(1, this.<BGABanner>view(page(columns, 0), R.id.viewBanner).getItemCount());

        int index = 0;
        // Finds the data index of article 4002; if it is absent, get throws
        // IndexOutOfBoundsException and the test ends there.
        while (!"4002".equals(((InformationListEntity) data(articles).get(index)).getRid())) {
            index++;
        }
        long clicks = clicknum("4002");
        layOut(articles);
        // The header offset means data index i is row 1 + i. The tap raises the shown count at
        // once, before the browser updates the server.
        row(articles, 1 + index).performClick();
        layOut(articles);
        assertEquals(String.valueOf(clicks + 1), this.<TextView>find(row(articles, 1 + index), R.id.tv_list_watch_num).getText().toString());
        Intent web = Screens.started(home);
        assertEquals(ShareWebViewActivity.class.getName(), web.getComponent().getClassName());
        Screens.start(web);
        awaitClicks("4002", clicks + 1);

        tabs.setCurrentItem(1);
        ViewPager news = view(page(tabs, 1), R.id.vp_category);
        awaitPages(news, 2);
        assertEquals(Arrays.asList("行业资讯", "指南解读"), titles(news));
        awaitData(this.<RecyclerView>view(page(news, 0), R.id.rv_video_frist_list), 3);
    }

    @Test
    public void pagesNoScreenCreatesLoadWhenACallerCreatesThem() throws Throwable {
        // Called only for login and account setup; the home screen it returns is not used here.
        home();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColumnModuleFragment vip = new ColumnModuleFragment();
        CategoryTypeEntity category = new CategoryTypeEntity();
        category.setCategoryid("31");
        category.setCategoryname("行业资讯");
        ContentListFragment content = ContentListFragment.newInstance(3, category);
        InformationFragment videoTypes = new InformationFragment();
        // commitNow runs the transaction synchronously, so each fragment's view exists before
        // view() reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip)
                .add(android.R.id.content, content).add(android.R.id.content, videoTypes).commitNow();

        awaitData(this.<RecyclerView>view(vip, R.id.rv_vip_module_list), 2);
        awaitData(this.<RecyclerView>view(content, R.id.rv_video_frist_list), 3);
        ViewPager types = view(videoTypes, R.id.vp_video);
        // InformationFragment builds five pages, and the first page's list loads 2 items.
        awaitPages(types, 5);
        awaitData(this.<RecyclerView>view(page(types, 0), R.id.rv_video_frist_list), 2);
    }

    @Test
    public void rowsBoundAgainKeepOneDividerAndTheTappedLiveTakesEveryStatusUpdate() throws Throwable {
        Activity home = home();
        ViewPager categories = view(section(home, 0), R.id.vp_viewpager);
        awaitPages(categories, 4);
        RecyclerView list = view(page(categories, 0), R.id.rv_home_list);
        awaitData(list, 3);
        layOut(list);
        // Rebinding every row must not add another item decoration to the nested grid, so the
        // count stays at 1.
        list.getAdapter().notifyDataSetChanged();
        layOut(list);
        assertEquals(1, this.<RecyclerView>find(row(list, 2), R.id.rv_grid_items).getItemDecorationCount());

        tab(home, R.id.tv_home_tab_video);
        ViewPager tabs = view(section(home, 1), R.id.vp_category);
        awaitPages(tabs, 2);
        tabs.setCurrentItem(1);
        ViewPager liveCategories = view(page(tabs, 1), R.id.vp_category);
        awaitPages(liveCategories, 2);
        RecyclerView lives = view(page(liveCategories, 0), R.id.rv_home_list);
        awaitData(lives, 3);
        layOut(lives);
        // Row 1 holds the first section, the in-progress group, so data(lives).get(0) is the list
        // whose first item is tapped.
        RecyclerView living = find(row(lives, 1), R.id.rv_grid_items);
        row(living, 0).findViewById(R.id.ll_grid_item).performClick();
        // a sign-up elsewhere tells the lists the live's new status, once and then again
        for (String status : Arrays.asList("4", "12")) {
            Live live = new Live();
            live.setStatus(status);
            RxBus.getDefault().send(live);
            Await.idleFor(1000);
            layOut(lives);
            assertEquals(status, ((HomeListEntity) data(lives).get(0)).getVideoListItemEntities().get(0).getLivestatus());
        }
        assertEquals("回顾", this.<TextView>find(row(living, 0), R.id.tv_live_status).getText().toString());
    }

    @Test
    public void laterLoadsShowTheBannerAgainAndNoLoadingOverTheListAndAVideoPageWithoutEntityOpens() throws Throwable {
        home();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryTypeEntity category = new CategoryTypeEntity();
        category.setCategoryid("11");
        category.setCategoryname("心血管");
        VideoFristFragment videos = VideoFristFragment.newInstance(category, 4, 2);
        ColumnModuleFragment vip = new ColumnModuleFragment();
        // The banner with rid 6008 is taken off the server before the first load, so the banner
        // view stays INVISIBLE. The finally block puts it back before the refresh.
        JsonElement banner = state.find("appBanners", "rid", "6008");
        state.list("appBanners").remove(banner);
        try {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos)
                    .add(android.R.id.content, vip)
                    .add(android.R.id.content, VideoMoreFragment.newInstance(category, 4, 2)).commitNow();
            awaitData(this.<RecyclerView>view(videos, R.id.rv_video_frist_list), 2);
            assertEquals(View.INVISIBLE, view(videos, R.id.viewBanner).getVisibility());
        } finally {
            state.list("appBanners").add(banner);
        }
        videos.onRefresh();
        final BGABanner top = view(videos, R.id.viewBanner);
        // After the refresh the restored banner loads and the view becomes visible again.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getItemCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, top.getVisibility());

        awaitData(this.<RecyclerView>view(vip, R.id.rv_vip_module_list), 2);
        vip.onRefresh();
        // A refresh must not show the empty layout over the list while it reloads.
        assertEquals(View.GONE, view(vip, R.id.empty_layout).getVisibility());
        awaitData(this.<RecyclerView>view(vip, R.id.rv_vip_module_list), 2);
    }

    // ---- helpers ----

    private static Activity home() throws Throwable {
        // The token goes onto the current account before doctordata is called, which needs that
        // account to be a TokenAccount. The fetched doctor data then replaces it.
        UserTokenEntity token = Await.first(UserDao.login("13800000001", "123456", "1.0", "1"));
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
        // The first-open flag is cleared before AccountManager.initialize and the launch.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_frist_open", false);
        AccountManager.initialize(RuntimeEnvironment.getApplication());
        Activity splash = Screens.launch();
        // Gives the splash screen a second to move on; Screens.next then returns the screen it
        // started.
        Await.idleFor(1000);
        return Screens.next(splash);
    }

    private static void tab(Activity home, int id) {
        home.findViewById(id).performClick();
        // Lets the tab's fragment transaction and first load start before the caller looks for the
        // section.
        Await.idleFor(100);
    }

    private static Fragment section(Activity home, int index) {
        // For example, index 2 looks up the tag "home_section_2"; the result is null until that
        // tab is first tapped.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("home_section_" + index);
    }

    private static void awaitNew(final Activity home, final Fragment old) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until section 0 exists, is a different instance from old, and has its
                // view.
                return section(home, 0) != null && section(home, 0) != old && section(home, 0).getView() != null;
            }
        });
    }

    private <T extends View> T view(Fragment fragment, int id) {
        // The fragment's view must already exist. The cast is unchecked, so a wrong target type
        // only fails with ClassCastException at the caller.
        return find(fragment.getView(), id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    private static Fragment page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // getPageTitle must return non-null for every page, or toString throws.
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private static void awaitPages(final ViewPager pager, final int count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == count;
            }
        });
    }

    private static List<?> data(RecyclerView list) {
        // Returns the adapter's data list, which does not include header rows, so data index i
        // sits at row 1 + i in these lists.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void awaitData(final RecyclerView list, final int count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data(list).size() == count;
            }
        });
    }

    private static void awaitText(final TextView view, final String text) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both visibility and text, since a hidden view may already hold the
                // value.
                return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
            }
        });
    }

    private static List<String> ids(List<?> videos) {
        List<String> ids = new ArrayList<>();
        for (Object video : videos) {
            ids.add(((VideoListItemEntity) video).getVideoid());
        }
        return ids;
    }

    /** Lays the view out tall enough that a list binds every row. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 12000);
    }

    private static View row(RecyclerView list, int position) {
        // Returns null until the row is laid out and bound, so itemView then throws
        // NullPointerException; callers run layOut first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private long clicknum(String rid) {
        // Reads the article's clicknum straight from the stub server record with the given rid.
        return Long.parseLong(state.find("appArticles", "rid", rid).get("clicknum").getAsString());
    }

    private void awaitClicks(final String rid, final long count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clicknum(rid) == count;
            }
        });
    }
}
