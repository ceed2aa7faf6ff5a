/*
 * Checks where a start lands, launching the manifest's launcher activity and following the Intent
 * it sends after a second of idling. The first test goes through the guide and then launches
 * again; the second caches a logged-in account first and expects home.
 */
package com.norrivia.medassn;

import android.app.Activity;

import com.norrivia.app.utils.PrefUtils;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.splash.GuideActivity;
import com.norrivia.medassn.pages.splash.SplashActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;
import com.norrivia.user.entities.login.UserTokenEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: splash, first-run guide, and where a start lands with and without a login.
 */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsSkipIt() {
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashActivity);
        Await.idleFor(1000);
        Activity guide = Screens.next(splash);
        assertTrue(guide instanceof GuideActivity);
        BGABanner banner = guide.findViewById(R.id.banner_guide_background);
        assertEquals(3, banner.getItemCount());

        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(Screens.next(guide) instanceof RegisterLoginActivity);
        // Entering also finishes the guide.
        assertTrue(guide.isFinishing());

        // A second launch in the same app finds the guide already seen and goes straight to login.
        Activity again = Screens.launch();
        Await.idleFor(1000);
        assertTrue(Screens.next(again) instanceof RegisterLoginActivity);
    }

    @Test
    public void startWithACachedLoginLandsOnHome() throws Throwable {
        UserTokenEntity token = Await.first(UserDao.login("13800000001", "123456", "1.0", "1"));
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
        // the guide was seen at an earlier start, and a new start reads the account from the cache
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_frist_open", false);
        // initialize reloads the account from the cache, and the token read back must be the one
        // just set.
        AccountManager.initialize(RuntimeEnvironment.getApplication());
        assertEquals(token.getToken(), AccountManager.getInstance().get().getToken());

        Activity splash = Screens.launch();
        Await.idleFor(1000);
        assertTrue(Screens.next(splash) instanceof HomeActivity);
    }
}
