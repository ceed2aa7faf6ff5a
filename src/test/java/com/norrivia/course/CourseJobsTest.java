/*
 * Robolectric tests that drive the course screens and the watch-statistics service against the
 * stub server. Each test first logs in through the real login and profile calls, then opens pages
 * through the same entry point the course list uses, waits with Await until loaded data shows, and
 * checks both the views and what the stub server stored. Helpers open the video page, find its
 * input dialog, fake a surface, tap inside a list and look up stored watch history.
 */
package com.norrivia.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.entity.CreateFaq;
import com.norrivia.course.entity.FaqItem;
import com.norrivia.course.entity.VideoHistory;
import com.norrivia.course.service.VideoStatisticIntentService;
import com.norrivia.course.ui.video.LeaveMsgRecyclerAdapter;
import com.norrivia.course.ui.video.VideoPlayActivity;
import com.norrivia.course.widget.video.IjkVideoView;
import com.norrivia.medassn.AppTestRunner;
import com.norrivia.medassn.Await;
import com.norrivia.medassn.R;
import com.norrivia.medassn.Screens;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.stubserver.State;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course module's jobs from the app's start: the video page (detail, header, player, pay
 * bar), its message board, and the watch statistics service.
 */
@RunWith(AppTestRunner.class)
public class CourseJobsTest {

    /**
     * The stub server's stored records, read back to check what the app sent; tests look up
     * collections such as faqs and watchhistory by name.
     */
    private final State state = AppTestRunner.server().state();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Throwable {
        // Login answer: its token goes on the current account before the profile is fetched, and
        // the profile for its uid then becomes the account.
        UserTokenEntity token = Await.first(UserDao.login("13800000001", "123456", "1.0", "1"));
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
    }

    @Test
    public void videoPageShowsDetailPlaysAndShowsThePayBarForAPaidVideo() {
        // 304 is paid and not bought by 1001; from the course list (FROM_PT) the price bar shows
        final Activity paid = open("304", VideoPlayActivity.FROM_PT);
        // Title and play count come from the stub server's record for video 304.
        assertEquals("腹腔镜胆囊切除手术精讲", text(paid, R.id.video_paly_tv_title));
        assertEquals("播放:320次", text(paid, R.id.video_paly_tv_count));
        // The pay bar is visible and shows the price with two decimals.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.video_detail_rl_pay).getVisibility());
        assertEquals("¥ 39.00", text(paid, R.id.video_detail_tv_price));
        // a video that still has to be paid takes no messages
        assertEquals(View.GONE, paid.findViewById(R.id.live_faq_question_container).getVisibility());

        // the default clarity plays once the surface is there
        IjkVideoView player = paid.findViewById(R.id.videoView);
        // Gives ShadowMediaPlayer a 780000 ms (13 minute) media item with no preparation delay for
        // the URL the player is expected to open, so the player can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppTestRunner.server().baseUrl() + "files/media/video-304-sd.wav"),
                new ShadowMediaPlayer.MediaInfo(780000, 0));
        // Robolectric never creates a real surface, so its callbacks are fired by hand.
        surfaceCreated(player);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((IjkVideoView) paid.findViewById(R.id.videoView)).isPlaying();
            }
        });

        // a free video from the same list shows no pay bar and takes messages
        Activity free = open("301", VideoPlayActivity.FROM_PT);
        assertEquals(View.GONE, free.findViewById(R.id.video_detail_rl_pay).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.live_faq_question_container).getVisibility());
    }

    @Test
    public void messageBoardPagesPostsAndReplies() throws Throwable {
        // 21 messages make two pages: the first load shows 20, and the scroll below fetches the
        // one left.
        for (int i = 1; i <= 21; i++) {
            Await.first(VideoDao.savemessage(new CreateFaq("307", "留言" + i, null)));
        }
        final FragmentActivity page = (FragmentActivity) open("307", VideoPlayActivity.FROM_PT);
        final RecyclerView list = page.findViewById(R.id.leave_message_recycler);
        final LeaveMsgRecyclerAdapter adapter = (LeaveMsgRecyclerAdapter) list.getAdapter();
        waitFor(adapter, 20);
        final TextView count = page.findViewById(R.id.live_detail_msg_count);
        // The count shows the server's total, not just the loaded rows.
        assertEquals("21条", count.getText().toString());
        // scrolling to the end loads the next (last) page
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Lets the scroll listener run and request the next page before the test waits for it.
        Await.idleFor(100);
        waitFor(adapter, 21);

        // an empty message is refused by the dialog, which stays open
        page.findViewById(R.id.live_faq_question_container).performClick();
        DialogFragment dialog = dialog(page);
        // text_right is the dialog's send button.
        dialog.getView().findViewById(R.id.text_right).performClick();
        assertEquals("输入的内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        ((EditText) dialog.getView().findViewById(R.id.faq_reply_edit)).setText("新的留言");
        dialog.getView().findViewById(R.id.text_right).performClick();
        // After sending, the total becomes 22 and the list is back to one page of 20 with the new
        // message on top.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "22条".equals(count.getText().toString())
                        && adapter.getData().size() == 20 && "新的留言".equals(adapter.getData().get(0).getContent());
            }
        });

        // a reply goes under the tapped message, and to the server
        Await.idleFor(200);
        // Kept as a reference: its answers list is expected to grow in place, without the page
        // being reloaded.
        final FaqItem first = adapter.getData().get(0);
        // Taps the message text in the list's second child view, which opens the reply dialog.
        tap(list, list.getChildAt(1).findViewById(R.id.text_content));
        dialog = dialog(page);
        // The reply dialog's header names the author of the message being answered.
        assertEquals("回复 张明", ((TextView) dialog.getView().findViewById(R.id.text_left)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.faq_reply_edit)).setText("谢谢");
        dialog.getView().findViewById(R.id.text_right).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getAnswers().size() == 1 && "谢谢".equals(first.getAnswers().get(0).getContent());
            }
        });
        // The reply must also be stored by the stub server under the message's qid.
        JsonObject saved = state.find("faqs", "qid", first.getQid());
        assertEquals(1, saved.getAsJsonArray("answers").size());
    }

    @Test
    public void watchStatisticsAreUploadedEveryTwelvePositionsOrWhenForced() throws Throwable {
        // Counts each ACTION_UPDATE_VIDEO_PLAY_HISTORY local broadcast; the test expects one per
        // upload.
        final AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(VideoStatisticIntentService.ACTION_UPDATE_VIDEO_PLAY_HISTORY));

        ServiceController<VideoStatisticIntentService> service = Robolectric.buildService(VideoStatisticIntentService.class).create();
        // Twelve unforced samples at 10 to 120 seconds of a 660 second video, each with its second
        // as start id; the twelfth sample triggers the single upload.
        for (int second = 10; second <= 120; second += 10) {
            service.withIntent(VideoStatisticIntentService.getVideoStatisticIntentService(app, "306", second, 660, false))
                    .startCommand(0, second);
        }
        waitForBroadcasts(broadcasts, 1);
        JsonObject history = history("306");
        // The upload records the latest position, 120, and all twelve watched samples.
        assertEquals(120, history.get("watchsecond").getAsInt());
        assertEquals(1, history.get("uploads").getAsInt());
        assertEquals(12, history.getAsJsonArray("watched").size());

        // a forced sample goes at once
        service.withIntent(VideoStatisticIntentService.getVideoStatisticIntentService(app, "306", 300, 660, true))
                .startCommand(0, 200);
        // The forced sample at 300 seconds raises the upload count to 2 without waiting for twelve
        // more samples.
        waitForBroadcasts(broadcasts, 2);
        assertEquals(2, history("306").get("uploads").getAsInt());

        // The user's watch list then has this video first, with a count of 2.
        List<VideoHistory> played = Await.first(VideoDao.getvideowatch_v1_1("15", "0"));
        assertEquals("脑卒中的早期识别与康复（会员）", played.get(0).getVideoname());
        assertEquals(2, played.get(0).getCount());
    }

    // ---- helpers ----

    private Activity open(String videoid, int from) {
        // the course list's screen that starts the page
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the page from a bare Activity, as the course list does, and Screens.next picks up
        // the activity it started.
        VideoPlayActivity.startActivityWithVideoId(list, videoid, from);
        final Activity page = Screens.next(list);
        // A non-empty title means the video detail has loaded.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View title = page.findViewById(R.id.video_paly_tv_title);
                return title != null && ((TextView) title).getText().length() > 0;
            }
        });
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly count rows.
     */
    private static void waitFor(final LeaveMsgRecyclerAdapter adapter, final int count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData().size() == count;
            }
        });
    }

    private static DialogFragment dialog(FragmentActivity page) {
        // A short idle lets the fragment transaction commit before the dialog is looked up by its
        // tag.
        Await.idleFor(10);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    private static void surfaceCreated(SurfaceView view) {
        // Fires surfaceCreated on each callback registered with the view's fake holder.
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** A finger's tap on the target view inside the list. */
    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // Centre of the target in screen coordinates; offsetLocation then makes it relative to the
        // list, which is what dispatchTouchEvent on the list expects.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one time and one spot, so the list sees a tap, not a drag or a
            // long press.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        Await.idleFor(10);
    }

    private JsonObject history(String videoid) {
        for (int i = 0; i < state.list("watchhistory").size(); i++) {
            JsonObject h = state.list("watchhistory").get(i).getAsJsonObject();
            // Matches the logged-in user's uid and the video; the test fails if no such record
            // exists.
            if ("1001".equals(h.get("uid").getAsString()) && videoid.equals(h.get("videoid").getAsString())) {
                return h;
            }
        }
        throw new AssertionError("no watch history of " + videoid);
    }

    private static void waitForBroadcasts(final AtomicInteger broadcasts, final int count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least count, then requires exactly count, so an extra upload also
                // fails the test.
                return broadcasts.get() >= count;
            }
        });
        assertEquals(count, broadcasts.get());
    }
}
