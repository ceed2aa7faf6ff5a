/*
 * Drives the live room's question-and-answer screens and the member screen through Robolectric,
 * against the server whose State the tests both fill and read back. Each test logs in through the
 * LiveJobsTest helpers and opens a room with room(). It finds list rows with row(), which inflates
 * and lays out a view from the adapter instead of reading the ListView's children. Counts go
 * through rows() and paging through loadMore(), both unwrapping the HeaderViewListAdapter so pull
 * header and footer rows are skipped. The camera helpers tap the add tile, pick camera in the
 * popup menu, write a JPEG where the capture intent asked, and return RESULT_OK.
 */
package com.norrivia.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.entity.CreateFaq;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.ui.CreateFaqActivity;
import com.norrivia.live.ui.LiveFaqFragment;
import com.norrivia.live.ui.LiveMemberActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.AppTestRunner;
import com.norrivia.medassn.Await;
import com.norrivia.medassn.R;
import com.norrivia.medassn.Screens;
import com.norrivia.stubserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.norrivia.live.LiveJobsTest.fragment;
import static com.norrivia.live.LiveJobsTest.host;
import static com.norrivia.live.LiveJobsTest.room;
import static com.norrivia.live.LiveJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's Q&A (list, filter, paging, reply, pictures), asking a question with pictures,
 * and the member list (looking, searching, choosing someone to remind).
 */
@RunWith(AppTestRunner.class)
public class LiveFaqJobsTest {

    /**
     * The server's State, read by collection and field to check that what the screens sent was
     * actually saved.
     */
    private final State state = AppTestRunner.server().state();

    @Before
    public void logIn() throws Throwable {
        // Runs before each test, so every test starts logged in as the same member with camera and
        // microphone granted.
        LiveJobsTest.logInAs("13800000001");
    }

    @Test
    public void questionsPageToTheEndFilterToMineAndHidePicturesOfOthers() throws Throwable {
        // Posting 20 questions through the DAO before the room opens fills the first page, so a
        // second page exists. The waits below show pages of at most 20: the first load gives 20
        // rows, the next gives 22.
        for (int i = 1; i <= 20; i++) {
            Await.first(LiveDao.savemessage(new CreateFaq("513", "分页问题" + i, null)));
        }
        FragmentActivity room = room("513");
        final ListView list = faqList(room);
        waitForRows(list, 20);
        loadMore(list);
        waitForRows(list, 22);
        // the last page ends paging
        loadMore(list);
        // A fixed idle rather than Await.until, because the point is that nothing arrives: after
        // the last page a further footer tap must leave the count at 22.
        Await.idleFor(100);
        assertEquals(22, rows(list));
        // another member's picture question shows the privacy hint instead
        View hidden = row(list, "附上患者的用药清单，请老师指导。");
        assertEquals("图片仅提问者和讲者可见", ((TextView) hidden.findViewById(R.id.privacy_cant_show_hint)).getText().toString());

        // only mine: 20 new ones and the seeded 9031
        fragment(room, LiveFaqFragment.class).getView().findViewById(R.id.faq_question_filter).performClick();
        // Switching the filter reloads from the first page, so the count falls back to 20 before
        // the next page adds one more.
        waitForRows(list, 20);
        loadMore(list);
        waitForRows(list, 21);
    }

    @Test
    public void replyIsSavedAndShownAndAPictureOpensInThePager() throws Throwable {
        // 1001 manages 503, so the pictures of others' questions show
        FragmentActivity room = room("503");
        ListView list = faqList(room);
        waitForRow(list, "溶栓的时间窗是多少？");
        // The tap goes on the question's text view, which is what opens the reply dialog that
        // dialog() then finds by its tag.
        row(list, "溶栓的时间窗是多少？").findViewById(R.id.text_content).performClick();
        DialogFragment dialog = dialog(room);
        ((EditText) dialog.getView().findViewById(R.id.faq_reply_edit)).setText("4.5小时内");
        dialog.getView().findViewById(R.id.text_right).performClick();
        final ListView rows = list;
        // Each poll builds a fresh row from the adapter, because row() does not read the view on
        // screen. The 50 ms idle lets the reply's request and the adapter refresh complete.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Await.idleFor(50);
                View row = row(rows, "溶栓的时间窗是多少？");
                return ((TextView) row.findViewById(R.id.comment_view)).getText().toString().contains("4.5小时内");
            }
        });
        // The reply must also reach the server: the first entry in answers on question 9013
        // carries the typed content.
        JsonObject saved = state.find("faqs", "qid", "9013");
        assertEquals("4.5小时内", saved.getAsJsonArray("answers").get(0).getAsJsonObject().get("content").getAsString());

        GridView pictures = row(list, "我院一例类似病例的片子，请老师点评。").findViewById(R.id.picture_value);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The grid has a child to click only because row() measured and laid out the row, and that
        // laid out the GridView too.
        pictures.getChildAt(0).performClick();
        Intent pager = Screens.started(room);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the server's base URL joined with the file's path, and the first URL is
        // the picture tapped.
        assertEquals(AppTestRunner.server().baseUrl() + "files/media/faq-2.png", pager.getStringArrayListExtra("urls").get(0));
        Activity shown = Screens.start(pager);
        assertEquals("1/1", text(shown, R.id.textView_title));
        // Opened from the list, the pager shows one picture and no right-hand button, unlike the
        // pager opened from the ask screen below.
        assertEquals(View.GONE, shown.findViewById(R.id.image_right).getVisibility());
    }

    @Test
    public void questionWithPicturesIsUploadedSavedAndShown() throws Throwable {
        FragmentActivity room = room("503");
        fragment(room, LiveFaqFragment.class).getView().findViewById(R.id.chat_input_faq).performClick();
        Intent ask = Screens.started(room);
        assertEquals(CreateFaqActivity.class.getName(), ask.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is laid out before its buttons are
        // clicked. The controller is kept so the screen can be recreated later.
        ActivityController<CreateFaqActivity> asking = Robolectric.buildActivity(CreateFaqActivity.class, ask).setup();

        // an empty question is refused
        asking.get().findViewById(R.id.text_right).performClick();
        assertEquals("未填写任何信息", ShadowToast.getTextOfLatestToast());
        assertFalse(asking.get().isFinishing());

        // two pictures from the camera; the system recreates the screen while the camera app takes the second
        takePicture(asking.get(), (GridView) asking.get().findViewById(R.id.grid_view));
        Intent camera = openCamera(asking.get(), (GridView) asking.get().findViewById(R.id.grid_view));
        // Recreating between launching the camera and receiving its result checks that the screen
        // keeps the output path across recreation. After this, asking.get() returns the new
        // instance, so views must be looked up on it again.
        asking.recreate();
        final Activity create = asking.get();
        // The file named by the intent's output URI is written before the result arrives, as a
        // camera app would do.
        File second = writePicture(create, camera);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        GridView grid = create.findViewById(R.id.grid_view);
        // Three items means two pictures plus the add tile that follows them. openCamera relies on
        // that tile being last.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(second.getAbsolutePath(), grid.getAdapter().getItem(1));

        // the first is reviewed in the pager and removed there
        Await.idleFor(100);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pagerIntent = Screens.started(create);
        Activity pager = Screens.start(pagerIntent);
        // The pager opened from here counts both pictures. Its right-hand button removes the one
        // shown, leaving 1/1.
        assertEquals("1/2", text(pager, R.id.textView_title));
        pager.findViewById(R.id.image_right).performClick();
        assertEquals("1/1", text(pager, R.id.textView_title));
        pager.onBackPressed();
        // The pager's result code and intent are handed to the ask screen by hand. That leaves one
        // picture plus the add tile, a count of 2.
        shadowOf(create).receiveResult(pagerIntent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) create.findViewById(R.id.edit_question)).setText("这张片子怎么看？");
        create.findViewById(R.id.text_right).performClick();
        // Sending uploads the picture and saves the question asynchronously, and the screen
        // finishes only once both have succeeded.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject saved = null;
        // Every saved question is scanned by content, because the new question's id is assigned by
        // the server. If several match, the last one wins.
        for (int i = 0; i < state.list("faqs").size(); i++) {
            JsonObject q = state.list("faqs").get(i).getAsJsonObject();
            if ("这张片子怎么看？".equals(q.get("content").getAsString())) {
                saved = q;
            }
        }
        assertNotNull(saved);
        assertEquals("503", saved.get("srcid").getAsString());
        // srcid ties the question to room 503. Only one picture remains after the removal in the
        // pager.
        assertEquals(1, saved.getAsJsonArray("imgs").size());

        // back in the room the list reloads and shows it
        shadowOf(room).receiveResult(ask, Activity.RESULT_OK, null);
        waitForRow(faqList(room), "这张片子怎么看？");
    }

    @Test
    public void membersPageSearchByNameAndRemindReturnsTheChosenOne() throws Throwable {
        // looking: from the live's detail, opened in the room
        FragmentActivity room = room("503");
        room.findViewById(R.id.btn_live_detail).performClick();
        // Screens.next starts whatever activity the given screen launched last and returns it.
        Activity detail = Screens.next(room);
        detail.findViewById(R.id.live_detail_members).performClick();
        Activity members = Screens.next(detail);
        final ListView list = members.findViewById(R.id.member_listView);
        final ListView managers = members.findViewById(R.id.member_listview_manager);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both lists. The member list counts data rows through rows(), while the
                // manager list's adapter count is used as it stands.
                return rows(list) == 10 && managers.getAdapter().getCount() == 3;
            }
        });
        // When the member screen is opened just for looking, its search bar stays hidden.
        assertEquals(View.GONE, members.findViewById(R.id.live_member_searchbar).getVisibility());
        loadMore(list);
        // The second page adds two members.
        waitForRows(list, 12);

        // reminding: a screen of the room asks for someone, searches by name and gets them back
        FragmentActivity host = host();
        Fragment asking = new Fragment();
        // A Fragment without a view is added to the host as the caller, because
        // startActivitAsRemind starts the screen from a Fragment.
        host.getSupportFragmentManager().beginTransaction().add(asking, "asking").commitNow();
        LiveMemberActivity.startActivitAsRemind(asking, "503", 7);
        final Activity remind = Screens.next(host);
        remind.findViewById(R.id.live_member_searchbar).performClick();
        // The search opens in a PopupWindow, which is reached through the application shadow's
        // latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.search_et)).setText("王立");
        final ListView found = popup.getContentView().findViewById(R.id.search_listview);
        // Typing part of the name is enough to search, and the wait expects exactly one match.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() == 1;
            }
        });
        // A click on position 0 with no view picks the only result and ends the screen.
        found.performItemClick(null, 0, 0);
        assertTrue(remind.isFinishing());
        Intent chosen = shadowOf(remind).getResultIntent();
        assertEquals("王立新", chosen.getStringExtra(LiveMemberActivity.ARG_USER_NAME));
        // The result carries both the chosen name and the member's bean, whose doctor id is
        // checked.
        assertEquals("1201", ((LiveMemberEntity.PersonBean) chosen.getSerializableExtra(LiveMemberActivity.RESULT_DOCTOR)).getDoctorid());
    }

    // ---- helpers ----

    private static ListView faqList(FragmentActivity room) {
        // The Q&A list lives in the room's LiveFaqFragment, which must already be attached.
        return fragment(room, LiveFaqFragment.class).getView().findViewById(R.id.list_view);
    }

    /** Data rows of a pull list (its pull header and footer not counted). */
    private static int rows(ListView list) {
        // Assumes the list's adapter is wrapped in a HeaderViewListAdapter; the cast fails on a
        // plain one.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void waitForRows(final ListView list, final int count) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so a wait for 20 does not pass once 22 rows are loaded.
                return rows(list) == count;
            }
        });
    }

    private static void waitForRow(final ListView list, final String content) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls row(), which returns null until the question appears.
                return row(list, content) != null;
            }
        });
    }

    /** A tap on the list's footer, as at the end of the list. */
    private static void loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position in a HeaderViewListAdapter is the footer, after headers and data. Its
        // view is built from the adapter rather than found among the list's children, which need
        // not include it.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /** The row showing that question, laid out. */
    private static View row(ListView list, String content) {
        // Idles first so pending adapter updates land before the rows are built.
        Await.idleFor(50);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Starts after the headers and stops before the footers, so only question rows are
        // checked. Rows without a text_content view are passed over.
        for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.text_content);
            if (text != null && content.equals(text.getText().toString())) {
                // Measured at the list's width with unbounded height, so nested views such as the
                // picture grid get real sizes and children that can be clicked.
                row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                return row;
            }
        }
        // Null when no row shows that text, which waitForRow polls on.
        return null;
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        Await.idleFor(10);
        // The reply dialog is looked up under the tag dialogFragment. The short idle before it
        // lets the fragment transaction commit.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    /** Add tile, camera in its menu, and the camera app writing the picture it was given. */
    private static void takePicture(Activity create, GridView grid) throws Exception {
        Intent camera = openCamera(create, grid);
        writePicture(create, camera);
        // With the file in place, RESULT_OK with no data is what the screen gets from the camera.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static Intent openCamera(Activity create, GridView grid) {
        Await.idleFor(100);
        // The add tile is the grid's last item, so its position is count - 1. With no pictures yet
        // that is 0; after one picture it is 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the camera item, since the shadow shows no
        // menu to tap.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_camera));
        // The camera is started for a result, and its intent must carry the image-capture action.
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** The camera app writing the picture it was given; returns its file. */
    private static File writePicture(Activity create, Intent camera) throws Exception {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last path segment is used, placed in the app's external Pictures
        // directory. The screen must therefore have asked for a file in that directory.
        File file = new File(create.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A 1600 by 1200 single-colour JPEG at quality 90 gives the screen a real image to decode
        // and upload.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
