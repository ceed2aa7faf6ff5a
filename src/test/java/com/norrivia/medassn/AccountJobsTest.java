/*
 * Drives the app's account screens under Robolectric against the in-process stub server and checks
 * each outcome in both the UI and the server's `State`. The covered flows are login by SMS code,
 * login by password, registration, password reset and change, and binding a member code. Each test
 * types into views and clicks, then waits for the result. A test can wait for the next started
 * screen, a disabled button, an emptied field or a finishing activity. The `settle` helper waits
 * until every RxJava-scheduled action has ended and the main looper is idle. `setUp` installs the
 * RxJava hook that counts scheduled actions, and `tearDown` removes it. New phone numbers are
 * drawn at random so that tests sharing one server state never collide.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.app.utils.PrefUtils;
import com.norrivia.exception.ResponseException;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.user.LoginActivity;
import com.norrivia.medassn.pages.user.PersonInfoActivity;
import com.norrivia.medassn.pages.user.RegisterActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;
import com.norrivia.user.R;
import com.norrivia.user.ui.ChangePasswordActivity;
import com.norrivia.user.ui.ChangePasswordByCodeActivity;
import com.norrivia.user.ui.ForgetPasswordActivity;
import com.norrivia.user.ui.RegisterCodeActivity;
import com.norrivia.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: code login (registering new numbers), password login, registration, forgotten and
 * changed passwords, member code.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * Counts actions scheduled through RxJava that have not yet finished running; static so the
     * hook's anonymous classes and `settle` share it.
     */
    private static final AtomicInteger BUSY = new AtomicInteger();

    /**
     * Every test gets the same `State` object, because the runner starts one server for the whole
     * run, so data written here persists into later tests.
     */
    private final State state = AppTestRunner.server().state();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must run before any request is made, or `settle` would not see that request's work.
        countBackgroundWork();
    }

    @After
    public void tearDown() {
        // Removes the scheduling hook so that it does not wrap actions in later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void codeLoginRegistersANewNumberAndLogsInAKnownOne() {
        // With this preference false, the screen after the splash is asserted to be the code login
        // screen.
        PrefUtils.putBoolean(app, "is_frist_open", false);
        Activity splash = Screens.launch();
        // Advances the main looper one second so the splash's delayed start of the next screen
        // runs.
        Await.idleFor(1000);
        Activity login = Screens.next(splash);
        assertTrue(login instanceof RegisterLoginActivity);

        String phone = newPhone();
        type(login, R.id.et_login_by_code_username, phone);
        click(login, R.id.btn_login_by_code_get_code);
        // The button turns disabled once the get-code request has gone through, so by then the
        // server has recorded the code that `lastCode` reads.
        waitDisabled(login, R.id.btn_login_by_code_get_code);
        String code = state.lastCode(phone);

        // Picks a code that can never equal the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        type(login, R.id.et_login_by_code_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login_or_register_next);
        // The code field being cleared is the sign that the refusal arrived; `settle` then lets
        // the toast post.
        waitEmpty(login, R.id.et_login_by_code_code);
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull("a wrong code registers nobody", state.userByPhone(phone));
        assertNull(Screens.started(login));

        type(login, R.id.et_login_by_code_code, code);
        // The correct code creates the user, so `userByPhone` is only non-null after this click.
        Intent next = clickAndWaitForStart(login, R.id.btn_login_or_register_next);
        User user = state.userByPhone(phone);
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isRegister", false));
        assertEquals(user.uid, next.getStringExtra("ARG_USER_ID"));
        // The token the app stored must map back to the new user's uid on the server.
        assertEquals(user.uid, state.uidForToken(AccountManager.getInstance().get().getToken()));

        // A fresh code login screen is used for the agreement link and for the seeded phone
        // "13800000001", which already has an account.
        Activity known = Screens.start(new Intent(app, RegisterLoginActivity.class));
        settle();
        Intent agreement = clickAndWaitForStart(known, R.id.tv_agreement);
        assertEquals(ShareWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        WebViewConfig config = agreement.getParcelableExtra("webConfig");
        // The agreement URL is built on the server's base URL, which the runner hands to the app.
        assertEquals(AppTestRunner.server().baseUrl() + "pages/agreement.html", config.getUrl());

        type(known, R.id.et_login_by_code_username, "13800000001");
        click(known, R.id.btn_login_by_code_get_code);
        waitDisabled(known, R.id.btn_login_by_code_get_code);
        type(known, R.id.et_login_by_code_code, state.lastCode("13800000001"));
        assertEquals(HomeActivity.class.getName(),
                clickAndWaitForStart(known, R.id.btn_login_or_register_next).getComponent().getClassName());
        // Logging in with a known number goes straight to Home and loads that account's stored
        // username.
        assertEquals("张明", AccountManager.getInstance().get().getUsername());
    }

    @Test
    public void passwordLoginChecksTheInputAndGoesHome() {
        Activity codeLogin = Screens.start(new Intent(app, RegisterLoginActivity.class));
        Activity login = Screens.start(clickAndWaitForStart(codeLogin, R.id.tv_login_by_password));
        assertTrue(login instanceof LoginActivity);
        // The password login screen is opened from the code login screen's link, and its register
        // button is hidden there.
        assertEquals(View.GONE, login.findViewById(R.id.btn_register).getVisibility());

        type(login, R.id.et_login_username, "13800000001");
        type(login, R.id.et_login_password, "123");
        click(login, R.id.btn_login);
        // A three-character password is refused with no request sent, so the toast can be asserted
        // without waiting.
        assertEquals("密码长度不能小于6位！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password clears the password field; the test waits for that, then lets the error
        // toast post.
        waitEmpty(login, R.id.et_login_password);
        settle();
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started(login));

        type(login, R.id.et_login_password, "123456");
        assertEquals(HomeActivity.class.getName(),
                clickAndWaitForStart(login, R.id.btn_login).getComponent().getClassName());
        assertEquals("1001", AccountManager.getInstance().get().getUid());
        // After a seeded password login, the uid is "1001", and the "uid" preference holds the
        // phone number.
        assertEquals("13800000001", PrefUtils.getString(app, "uid"));
    }

    @Test
    public void registeredPhoneLogsInWithItsPasswordToCompleteTheProfile() {
        Activity register = Screens.start(new Intent(app, RegisterActivity.class));
        String phone = newPhone();
        type(register, R.id.et_register_username, phone);
        click(register, R.id.btn_register_get_code);
        waitDisabled(register, R.id.btn_register_get_code);
        type(register, R.id.et_register_password, "abc123");
        // Registration codes are looked up under the "register" kind, not the default one.
        type(register, R.id.et_register_code, state.lastCode(phone, "register"));
        // Lets pending requests answer before the register button is clicked.
        settle();
        Intent next = clickAndWaitForStart(register, R.id.btn_register);
        String uid = state.userByPhone(phone).uid;
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra("ARG_USER_ID"));
        assertEquals(uid, state.uidForToken(AccountManager.getInstance().get().getToken()));

        Activity login = Screens.start(new Intent(app, LoginActivity.class));
        type(login, R.id.et_login_username, phone);
        type(login, R.id.et_login_password, "abc123");
        next = clickAndWaitForStart(login, R.id.btn_login);
        // An account registered with a password but without a completed profile lands on the
        // profile screen, flagged as a registration.
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isRegister", false));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Throwable {
        String phone = userWithPassword("oldpass1");
        Activity forget = Screens.start(new Intent(app, ForgetPasswordActivity.class));
        type(forget, R.id.et_forget_pwd_username, phone);
        click(forget, R.id.btn_forget_pwd_get_code);
        waitDisabled(forget, R.id.btn_forget_pwd_get_code);
        // Reset codes are looked up under the "returnpwd" kind.
        type(forget, R.id.et_forget_pwd_code, state.lastCode(phone, "returnpwd"));
        settle();
        Intent resetIntent = clickAndWaitForStart(forget, R.id.btn_forget_pwd_next);

        final Activity reset = Screens.start(resetIntent);
        type(reset, R.id.reset_password_newpwd, "newpass1");
        type(reset, R.id.reset_password_check, "newpass1");
        click(reset, R.id.reset_password_complete);
        waitFinishing(reset);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Feeding the reset screen's OK result back to the forgotten-password screen is what makes
        // that screen finish.
        shadowOf(forget).receiveResult(resetIntent, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());

        assertPasswords(phone, "oldpass1", "newpass1");
    }

    @Test
    public void passwordIsChangedWithTheOldOneOrWithAnSmsCode() throws Throwable {
        String phone = userWithPassword("first11");
        // A plain activity launches the change-password screens, and `Screens.next` reads the
        // screen it started.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ChangePasswordActivity.startActivityFromMinePage(mine, phone);
        Activity change = Screens.next(mine);
        type(change, R.id.old_edit, "first11");
        type(change, R.id.new_edit, "second2");
        type(change, R.id.sure_edit, "second2");
        click(change, R.id.change_password_complete);
        waitFinishing(change);
        assertPasswords(phone, "first11", "second2");

        ChangePasswordByCodeActivity.startActivityFromMinePage(mine, phone);
        Activity byCode = Screens.next(mine);
        // The by-code screen shows, read-only, the phone it was started with.
        assertEquals(phone, ((TextView) byCode.findViewById(R.id.tv_change_pwd_username)).getText().toString());
        click(byCode, R.id.btn_change_pwd_get_code);
        waitDisabled(byCode, R.id.btn_change_pwd_get_code);
        // Changing by code uses the same "returnpwd" code kind as the forgotten-password flow.
        type(byCode, R.id.et_change_pwd_code, state.lastCode(phone, "returnpwd"));
        type(byCode, R.id.et_change_pwd_password, "third33");
        click(byCode, R.id.btn_change_password_complete);
        waitFinishing(byCode);
        assertEquals(Activity.RESULT_OK, shadowOf(byCode).getResultCode());
        assertPasswords(phone, "second2", "third33");
    }

    @Test
    public void memberCodeIsBoundAndReturned() throws Throwable {
        String phone = userWithPassword("member1");
        // Logs in through `UserDao` directly and puts the token into the current account, so the
        // member-code screen's requests act as this user; the cast requires the current account to
        // be a `TokenAccount`.
        String token = Await.first(UserDao.login(phone, "member1", "1.0", "1")).getToken();
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token);
        String vipno = freeMemberCode();

        final Activity screen = Screens.start(new Intent(app, RegisterCodeActivity.class));
        type(screen, R.id.et_register_code, "NOSUCHCODE");
        // The submit button is found by its text, since no id is used here; if no view shows that
        // text, `findText` returns null and the click throws.
        findText(screen.getWindow().getDecorView(), "提交").performClick();
        settle();
        assertFalse("a refused code keeps the screen open", screen.isFinishing());
        // A refused code leaves the user's isvip at "0".
        assertEquals("0", state.userByPhone(phone).isvip);

        type(screen, R.id.et_register_code, vipno);
        findText(screen.getWindow().getDecorView(), "提交").performClick();
        waitFinishing(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // On success the screen returns the bound code under "regCode".
        assertEquals(vipno, shadowOf(screen).getResultIntent().getStringExtra("regCode"));
        assertEquals(vipno, state.userByPhone(phone).vipno);
        assertEquals("1", state.userByPhone(phone).isvip);
    }

    // ---- helpers ----

    private void assertPasswords(String phone, String old, String current) throws Throwable {
        // `fail` throws `AssertionError`, which the catch below does not trap, so a still-working
        // old password fails the test.
        try {
            Await.first(UserDao.login(phone, old, "1.0", "1"));
            fail("the old password still logs in");
        } catch (ResponseException expected) {
            // The login must fail with the server's error code "10002", not with any other error.
            assertEquals("10002", expected.getCode());
        }
        // The new password must log in as the same uid.
        assertEquals(state.userByPhone(phone).uid, Await.first(UserDao.login(phone, current, "1.0", "1")).getUid());
    }

    /** The phone of a new account on the server with this password. */
    static String userWithPassword(String password) {
        // Stores the uppercased `MD5Util.MD5` of the password directly into the server state,
        // skipping the app's registration flow.
        String phone = newPhone();
        AppTestRunner.server().state().createUser(phone).password = MD5Util.MD5(password).toUpperCase();
        return phone;
    }

    static String newPhone() {
        String phone;
        do {
            // Formats "139" followed by eight zero-padded digits; for example, a random value of
            // 0.00042 gives 42000, which becomes "13900042000".
            phone = String.format("139%08d", (long) (Math.random() * 100000000L));
        } while (AppTestRunner.server().state().userByPhone(phone) != null);
        return phone;
    }

    private String freeMemberCode() {
        // Returns the first seeded code that no user has as vipno, checking each code against
        // every user.
        for (com.google.gson.JsonElement e : state.list("vipcodes")) {
            boolean used = false;
            for (User u : state.users()) {
                used |= e.getAsString().equals(u.vipno);
            }
            if (!used) {
                return e.getAsString();
            }
        }
        // Reached only when every code in "vipcodes" is already bound, or when the list is empty.
        throw new AssertionError("every seeded member code is bound");
    }

    /**
     * Assumes the view with this id is an `EditText`; it replaces any existing text.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // `performClick` runs the click listener at once, on the calling thread.
        activity.findViewById(id).performClick();
    }

    static Intent clickAndWaitForStart(Activity activity, int id) {
        click(activity, id);
        return waitForStart(activity);
    }

    static Intent waitForStart(final Activity activity) {
        // A one-slot array carries the result out of the anonymous class, which can only capture
        // final variables.
        final Intent[] started = new Intent[1];
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // `Screens.started` returns null until the activity has started another screen.
                started[0] = Screens.started(activity);
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void waitDisabled(final Activity activity, final int id) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.findViewById(id).isEnabled();
            }
        });
    }

    static void waitEmpty(final Activity activity, final int id) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(id)).getText().length() == 0;
            }
        });
    }

    static void waitFinishing(final Activity activity) {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Counts the work handed to RxJava's schedulers (the app's requests) until it has ended. */
    static void countBackgroundWork() {
        BUSY.set(0);
        RxJavaHooks.setOnScheduleAction(new Func1<Action0, Action0>() {
            @Override
            public Action0 call(final Action0 action) {
                // Increments when the action is scheduled, not when it runs, so queued but
                // unstarted work also keeps `settle` waiting.
                BUSY.incrementAndGet();
                return new Action0() {
                    @Override
                    public void call() {
                        try {
                            action.call();
                        } finally {
                            // Decrements in `finally`, so an action that throws still releases the
                            // count and cannot make `settle` time out.
                            BUSY.decrementAndGet();
                        }
                    }
                };
            }
        });
    }

    /** Waits until the requests under way have answered on the main thread. */
    static void settle() {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Zero means every hooked action has run to its end, though results posted to the
                // main looper may still be queued.
                return BUSY.get() == 0;
            }
        });
        // Runs the main-looper tasks already due, which delivers the answers posted by the work
        // that just ended.
        Await.idleFor(0);
    }

    /** The view showing exactly this text, searched depth-first. */
    static View findText(View root, String text) {
        // Matches only the exact full text; a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means neither this view nor any view below it shows the text.
        return null;
    }
}
