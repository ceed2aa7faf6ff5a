/*
 * Drives the doctor certification screen from start to finish against the stub server. A logged-in
 * user's doctor data is loaded into AccountManager and the screen is opened from a bare host
 * activity. The test checks that a malformed e-mail is refused, then fills birthday, gender, both
 * certificate numbers, e-mail and a picked picture, and submits. It then reads the server's User
 * record for the saved fields and the uploaded attachment. Finally it reopens the screen to see
 * the stored values and the under-review hint. tearDown clears every RxJavaHooks override so
 * nothing set during a test carries into the next one.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;
import com.norrivia.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import rx.plugins.RxJavaHooks;

import static com.norrivia.medassn.AccountJobsTest.click;
import static com.norrivia.medassn.AccountJobsTest.settle;
import static com.norrivia.medassn.AccountJobsTest.type;
import static com.norrivia.medassn.AccountJobsTest.waitFinishing;
import static com.norrivia.medassn.ProfileJobsTest.loggedInUser;
import static com.norrivia.medassn.ProfileJobsTest.pick;
import static com.norrivia.medassn.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Doctor certification: stored audit data loads; birthday, gender, certificate numbers, e-mail and
 * a certificate picture are compressed, uploaded and saved for review.
 */
@RunWith(AppTestRunner.class)
public class CertificationJobsTest {

    /**
     * Stub server data; after submit the test reads the uploaded attachment's bytes from it by the
     * name stored on the user.
     */
    private final State state = AppTestRunner.server().state();
    /**
     * Plain activity used only as the starting context for the certification screen and to fetch
     * the screen it starts.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Runs before any activity is built, so work started while the host is set up is already
        // counted.
        AccountJobsTest.countBackgroundWork();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void certificationIsSubmittedWithAPictureAndShowsItsStatus() throws Throwable {
        User user = loggedInUser();
        // Set on the server record before doctordata is fetched, so the name field asserted below
        // shows this value.
        user.username = "王芳";
        // The assertions on user after the commit only hold because loggedInUser gives the
        // server's own record, which the stub updates in place.
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(user.uid)));
        AuthenticationActivity.startActivityFromPages(host);
        Activity auth = Screens.next(host);
        settle();
        assertEquals("王芳", text(auth, R.id.tv_authentication_username));
        // No gender chosen yet, so the field shows only its hint, and the hint bar stays hidden
        // while no certification is pending.
        assertEquals("未选择", ((TextView) auth.findViewById(R.id.tv_authentication_gender)).getHint().toString());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_hint_bar).getVisibility());

        // The other fields are still empty here, yet the toast names the e-mail format, so that
        // check fires with the rest unfilled.
        type(auth, R.id.et_authentication_mail, "wang-at-example");
        click(auth, R.id.btn_authentication_commit);
        assertEquals("电子邮件格式错误", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.ll_authentication_age);
        Await.idleFor(0);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is located by walking the dialog's view tree with find below.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1985, Calendar.MAY, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.idleFor(0);
        // Only the suffix is checked, so the result does not depend on today's date.
        assertTrue(text(auth, R.id.tv_authentication_age).endsWith("岁"));
        click(auth, R.id.ll_authentication_gender);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("女", text(auth, R.id.tv_authentication_gender));
        type(auth, R.id.et_practicing_certificate, "110220000000009");
        type(auth, R.id.et_psychology_certificate, "199822000000009");
        type(auth, R.id.et_authentication_mail, "wang@example.com");
        click(auth, R.id.iv_authentication_certificate);
        // Returns the path of the 2400x1800 picture, kept for the byte comparison after upload.
        String picture = pick(auth, 2400, 1800);
        click(auth, R.id.btn_authentication_commit);
        waitFinishing(auth);

        assertEquals("1", user.auditresult);
        assertEquals("2", user.gender);
        assertEquals("wang@example.com", user.email);
        Calendar birthday = Calendar.getInstance();
        // birthdate is saved as epoch milliseconds in a string; reading it back in the default
        // time zone gives the picked year, month and day.
        birthday.setTimeInMillis(Long.parseLong(user.birthdate));
        assertEquals(Arrays.asList(1985, Calendar.MAY, 20), Arrays.asList(birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)));
        assertEquals(1, user.attachs.size());
        byte[] uploaded = state.file(user.attachs.get(0)).bytes;
        assertTrue(uploaded.length > 0);
        // If the file were sent unchanged, the stored bytes would equal the original file's bytes.
        assertFalse("the picture is compressed before the upload",
                Arrays.equals(Files.readAllBytes(new File(picture).toPath()), uploaded));

        // A second visit reloads from the server, so the fields show what was saved, not what was
        // typed.
        AuthenticationActivity.startActivityFromPages(host);
        Activity again = Screens.next(host);
        settle();
        assertEquals("110220000000009", text(again, R.id.et_practicing_certificate));
        assertEquals("女", text(again, R.id.tv_authentication_gender));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_hint_bar).getVisibility());
        assertEquals("认证信息正在审核中，详情可拨打 ", text(again, R.id.tv_hint_bar));
        // While the audit is pending, commit only shows a toast and submits nothing.
        click(again, R.id.btn_authentication_commit);
        assertEquals("认证信息正在审核中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, pre-order search that checks root itself first and returns the first view of
     * the given type, or null when the tree has none.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
