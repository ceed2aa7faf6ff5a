/*
 * Drives the mine tab, the in-app browser, the PDF viewer, the about screen and the WeChat
 * callback activities under Robolectric against the test server, checking which screens start,
 * what views show and what the server's data holds afterwards. All tests but the PDF one log a
 * phone number in first through helpers shared from WalletPaymentJobsTest, then act on views and
 * compare results with `state`, the server's data read directly. Asynchronous effects are awaited
 * with Await.until conditions, and Await.idleFor lets the splash screen pass. The private helpers
 * at the end open the mine tab, read an article's click count, call the JS bridge by reflection
 * and fetch a URL with OkHttp.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.norrivia.app.utils.PrefUtils;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.PDfActivity;
import com.norrivia.medassn.pages.conference.ConferenceDetailActivity;
import com.norrivia.medassn.pages.conference.ConferenceListActivity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.payment.PurchaseRecordsActivity;
import com.norrivia.medassn.pages.settings.AboutUsActivity;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;
import com.norrivia.medassn.pages.user.VideoPlayHistoryActivity;
import com.norrivia.medassn.pages.user.myWallet.MyWalletActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.medassn.wxapi.WXEntryActivity;
import com.norrivia.medassn.wxapi.WXPayEntryActivity;
import com.norrivia.stubserver.PayState;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.StubServer;
import com.norrivia.user.ui.ChangePasswordByCodeActivity;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.norrivia.medassn.WalletPaymentJobsTest.login;
import static com.norrivia.medassn.WalletPaymentJobsTest.starter;
import static com.norrivia.medassn.WalletPaymentJobsTest.text;
import static com.norrivia.medassn.WalletPaymentJobsTest.texts;
import static com.norrivia.medassn.WalletPaymentJobsTest.waitText;
import static com.norrivia.medassn.WalletPaymentJobsTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab, the in-app browser, the PDF viewer, about, and the WeChat callbacks, against the
 * replacement server.
 */
@RunWith(AppTestRunner.class)
public class MineBrowserJobsTest {

    /**
     * The server's data, read directly so the assertions compare the screens with what the server
     * stored.
     */
    private final State state = AppTestRunner.server().state();
    /**
     * Prefix of every page, image and PDF URL the tests open, so the app's own pages are the ones
     * the bridge answers for.
     */
    private final String base = AppTestRunner.server().baseUrl();

    @Test
    public void mineTabShowsProfileAndBalanceOpensItsRowsClearsCacheAndSharesTheApp() throws Throwable {
        // login returns the uid, which keys the balance read from state below.
        String uid = login("13800001207");
        final FragmentActivity home = openMineTab();
        View mine = home.getSupportFragmentManager().findFragmentByTag("home_section_3").getView();
        // Expected label is the server balance at two decimals plus the yuan sign; for example a
        // balance of 12.5 must show as "12.50元".
        waitText(mine, state.area(PayState.class).balance(uid).setScale(2).toPlainString() + "元");
        // The phone shows masked to its first three and last four digits: 13800001207 becomes
        // 138****1207.
        assertTrue(texts(mine).contains("周婷") && texts(mine).contains("138****1207"));

        // rows and screens are parallel arrays: the row at index i must start the activity at
        // index i, so a new row needs its screen at the same index.
        int[] rows = {R.id.rl_item_mine_message, R.id.ll_item_web_page, R.id.ll_item_my_wallet,
                R.id.ll_item_my_conference, R.id.ll_item_transaction_record, R.id.ll_item_play_record,
                R.id.ll_item_change_password, R.id.ll_item_about_us};
        Class<?>[] screens = {AuthenticationActivity.class, ShareWebViewActivity.class, MyWalletActivity.class,
                ConferenceListActivity.class, PurchaseRecordsActivity.class, VideoPlayHistoryActivity.class,
                ChangePasswordByCodeActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Screens.started(home).getComponent().getClassName());
        }
        // The call-us row starts an intent whose data is a tel: URI rather than an app screen.
        mine.findViewById(R.id.ll_item_call_us).performClick();
        assertEquals(Uri.parse("tel:4000000000"), Screens.started(home).getData());

        // A 300 KB file in the cache dir makes the cache non-empty, so the 0.00MB label afterwards
        // proves the clear ran.
        final File cached = new File(home.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[300 * 1024]);
        // Clearing goes through a confirm dialog; the file is checked only after its positive
        // button is pressed.
        mine.findViewById(R.id.ll_item_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("缓存已被清空");
        assertFalse(cached.exists());
        assertEquals("0.00MB", text(home, R.id.tv_item_cache_size));

        mine.findViewById(R.id.ll_item_share).performClick();
        // The share board appears asynchronously, so the check waits until the latest popup is a
        // showing CustomShareBoard.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return board instanceof CustomShareBoard && board.isShowing();
            }
        });
    }

    @Test
    public void newAvatarIsUploadedAndSavedAndLogoutReturnsToLoginForGood() throws Throwable {
        final String uid = login("13800001209");
        // String.valueOf turns a null headphoto into "null", so the comparison below works for a
        // user with no avatar yet.
        final String before = String.valueOf(state.userByUid(uid).headphoto);
        FragmentActivity home = openMineTab();
        home.findViewById(R.id.iv_mine_head_image).performClick();
        // Tapping the avatar opens GalleryPickActivity, which in turn asks the system for content
        // with ACTION_GET_CONTENT.
        Activity picker = Screens.next(home);
        assertTrue(picker instanceof GalleryPickActivity);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(picker.getFilesDir(), "photo.png");
        // An 800 by 600 PNG is written and returned to the picker as the chosen content URI.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the server holds a new headphoto and the local account holds the same one,
        // so both the upload and the local save are covered.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return !before.equals(String.valueOf(state.userByUid(uid).headphoto))
                        && state.userByUid(uid).headphoto.equals(AccountManager.getInstance().getAccount().getHeadphoto());
            }
        });
        byte[] saved = state.file(state.userByUid(uid).headphoto).bytes;
        Bitmap avatar = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The stored image is 500 by 500 although 800 by 600 was picked, so the upload is resized
        // to a square before it is sent.
        assertEquals(500, avatar.getWidth());
        assertEquals(500, avatar.getHeight());

        home.findViewById(R.id.btn_logout).performClick();
        assertEquals(RegisterLoginActivity.class.getName(), Screens.started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
        // Re-initialising AccountManager and relaunching from the splash shows the logout was
        // persisted, not just held in memory.
        AccountManager.initialize(RuntimeEnvironment.getApplication());
        Activity splash = Screens.launch();
        Await.idleFor(1000);
        assertTrue(Screens.next(splash) instanceof RegisterLoginActivity);
    }

    @Test
    public void browserShowsThePageCountsTheVisitAndAnswersTheJsBridge() throws Throwable {
        String uid = login("13800001208");
        String token = AccountManager.getInstance().getAccount().getToken();
        final String url = base + "pages/article?rid=4002";
        // Click count read before opening, so the wait below can require exactly one more visit,
        // for example 5 becoming 6.
        final int clicks = clicknum("4002");
        final Activity web = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                ShareWebViewActivity.startActivityAndCountNum(host, new WebViewConfig().setUrl(url).setNeedShare(true), "4002");
            }
        }));
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return clicknum("4002") == clicks + 1;
            }
        });
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView engine = shadowOf(webView);
        // the engine reports a failed load: the retry loads the page again, and its title shows
        engine.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        web.findViewById(R.id.buttonError).performClick();
        assertEquals(url, engine.getLastLoadedUrl());
        // The title is cut from the downloaded page between the tags; the 7 skipped is the length
        // of "<title>".
        String page = new String(download(url), "UTF-8");
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        // The shadow engine does not parse pages, so the title callback is fed the real page's
        // title by hand.
        engine.getWebChromeClient().onReceivedTitle(webView, title);
        assertEquals(title, text(web, R.id.textView_title));

        // The bridge is the object the activity registered under the JavaScript name "app".
        Object app = engine.getJavascriptInterface("app");
        JSONObject sign = new JSONObject((String) js(app, "getSign"));
        assertEquals(uid, sign.getString("user_id"));
        // The sign must equal the MD5 hex of the token followed by the returned time; it is
        // compared lowercased so the hex case does not matter.
        assertEquals(StubServer.md5Hex(token + sign.getString("time")), sign.getString("sign").toLowerCase());
        assertEquals(token, js(app, "getToken"));
        assertEquals("13800001208", js(app, "getPhone"));
        assertEquals(true, js(app, "getLoginStatus"));
        // a page of another site that a link leads to gets neither session nor phone; back on the
        // app's page the bridge answers again
        engine.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/guide.html");
        assertEquals("", js(app, "getToken"));
        assertEquals("", js(app, "getPhone"));
        engine.getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(token, js(app, "getToken"));
        // the share bridge's umeng: links are handled, not loaded
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(webView, "umeng:onEvent?event=share"));

        // norrivia:// links open the app's screen; one asked with a callback sends its result to the page
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(webView, "norrivia://meeting?rid=801&callback=onMeeting"));
        ShadowActivity.IntentForResult meeting = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ConferenceDetailActivity.class.getName(),
                meeting.intent.resolveActivity(web.getPackageManager()).getClassName());
        // A result carrying callback and data extras is turned into a javascript: call of that
        // callback with the data as argument.
        shadowOf(web).receiveResult(meeting.intent, Activity.RESULT_OK,
                new Intent().putExtra("callback", "onMeeting").putExtra("data", "{\"rid\":\"801\"}"));
        assertEquals("javascript:onMeeting({\"rid\":\"801\"})", engine.getLastLoadedUrl());

        // the page reloads and its script reads the same two images again
        for (int load = 0; load < 2; load++) {
            engine.getWebViewClient().onPageFinished(webView, url);
            js(app, "readImageUrl", base + "img/cover.png?c=111111");
            js(app, "readImageUrl", base + "img/cover.png?c=222222");
        }
        // Opening the second image puts the pager at position 1 of the 2 collected URLs.
        js(app, "openImage", base + "img/cover.png?c=222222");
        Intent pager = Screens.started(web);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getStringArrayListExtra("urls").size());
        assertEquals(1, pager.getIntExtra("position", -1));

        // Registers onShared as the page's callback for the share event before the share is run.
        js(app, "call", "norriviaShareEvent", "", "onShared");
        web.findViewById(R.id.image_right).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomShareBoard && board.isShowing());
        board.getContentView().findViewById(R.id.wechat).performClick();
        // The share result reaches the page asynchronously, so the wait checks for the
        // javascript:onShared( load.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("javascript:onShared(");
            }
        });
        // The callback's data names the platform chosen, here wxsession for the chat button
        // pressed.
        assertTrue(engine.getLastLoadedUrl().contains("\"platform\":\"wxsession\""));

        // signed out, the page is sent to the app's login
        AccountManager.getInstance().clear();
        // After clear the bridge reports logged out, and a login request from the page starts
        // RegisterLoginActivity.
        assertEquals(false, js(app, "getLoginStatus"));
        assertEquals(RegisterLoginActivity.class.getName(),
                Screens.started(web).resolveActivity(web.getPackageManager()).getClassName());
    }

    @Test
    public void pdfIsDownloadedCachedAndShownAndAFailedDownloadShowsTheEmptyLayout() throws Throwable {
        // n=0 names a PDF the server serves; n=7 further down names one whose download fails.
        final String url = base + "pages/material.pdf?rid=8101&n=0";
        final Activity first = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                PDfActivity.startActivity(host, url, "高血压管理新进展.pdf");
            }
        }));
        waitText(first, "高血压管理新进展.pdf");
        // pdfView becomes visible only once the download is done, while empty_layout stays gone.
        Await.until(WalletPaymentJobsTest.visible(first.findViewById(R.id.pdfView), true));
        assertEquals(View.GONE, first.findViewById(R.id.empty_layout).getVisibility());
        // The cache file is named after the URL's last segment including its query, and holds the
        // same bytes a direct download returns.
        assertArrayEquals(download(url),
                Files.readAllBytes(new File(first.getCacheDir(), "material.pdf?rid=8101&n=0").toPath()));

        // the cached copy is shown at once
        Activity again = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                PDfActivity.startActivity(host, url, null);
            }
        }));
        // With the file already cached, the view is visible right after start, with no wait.
        assertEquals(View.VISIBLE, again.findViewById(R.id.pdfView).getVisibility());
        // With no title passed, the cached file's name is shown in its place.
        assertTrue(texts(again.findViewById(android.R.id.content)).contains("material.pdf?rid=8101&n=0"));

        final String missing = base + "pages/material.pdf?rid=8101&n=7";
        Activity failed = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                PDfActivity.startActivity(host, missing, "病例资料.pdf");
            }
        }));
        final View empty = failed.findViewById(R.id.empty_layout);
        // A failed download shows the base empty error text in empty_layout.
        waitText(empty, failed.getString(R.string.base_empty_error));
        // Idling and checking again shows the error state is not replaced later, and no file is
        // left in the cache.
        Await.idleFor(500);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(new File(failed.getCacheDir(), "material.pdf?rid=8101&n=7").exists());

        // the file cannot be written (the cache folder is gone): the failure shows, not loading
        File cache = failed.getCacheDir();
        // The cache dir is moved away and a plain file put at its path, so writing the PDF must
        // fail.
        assertTrue(cache.renameTo(new File(cache.getParentFile(), "cache-away")) && cache.createNewFile());
        Activity unwritable = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                PDfActivity.startActivity(host, url, null);
            }
        }));
        waitText(unwritable.findViewById(R.id.empty_layout), failed.getString(R.string.base_empty_error));
        // Deletes the plain file and moves the real cache dir back, restoring the state the
        // earlier steps found.
        assertTrue(cache.delete() && new File(cache.getParentFile(), "cache-away").renameTo(cache));
    }

    @Test
    public void aboutOpensTheAgreementShowsTheVersionAndAsksTheMarket() throws Throwable {
        login("13800001210");
        final Activity about = Screens.start(starter(new WalletPaymentJobsTest.Starter() {
            public void start(Activity host) {
                host.startActivity(new Intent(host, AboutUsActivity.class));
            }
        }));
        // The click is repeated on each check until the started intent carries a WebViewConfig
        // with the agreement page's URL.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                about.findViewById(R.id.hospital_layout).performClick();
                WebViewConfig config = Screens.started(about).getParcelableExtra("webConfig");
                return (base + "pages/agreement.html").equals(config.getUrl());
            }
        });

        View logo = about.findViewById(R.id.iv_privacy_logo);
        // Eight taps bring the toast "tap 1 more time to enter developer mode"; the ninth shows
        // the version.
        for (int i = 0; i < 8; i++) {
            logo.performClick();
        }
        assertEquals("继续点击1下进入开发者模式", ShadowToast.getTextOfLatestToast());
        logo.performClick();
        assertEquals("当前版本号:1.0", ShadowToast.getTextOfLatestToast());

        // Rating starts an ACTION_VIEW on the market URI for the app's package.
        about.findViewById(R.id.about_us_evaluate).performClick();
        Intent market = Screens.started(about);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.norrivia.medassn"), market.getData());
    }

    @Test
    public void weChatCallbacksRunOnTheStandInAndAPayResultReachesTheWaitingOrder() throws Throwable {
        String uid = login("13800001203");
        // Both WeChat entry activities are already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Exactly one receiver is registered for the refresh action; the broadcast is then sent to
        // it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        Await.idleFor(100);

        Activity order = Screens.start(OrderPaymentActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "304", OrderPaymentActivity.TYPE_VIDEO));
        // Order 304 shows the insufficient-balance text, so the order screen is waiting on an
        // outside payment.
        waitText(order, "余额不足");
        // WeChat reports success, but the server holds no payment: the order stays unpaid
        WalletPaymentJobsTest.wxPayResult(0);
        // The "unpaid" toast, the finishing screen with RESULT_CANCELED and the UNPAID order in
        // state together show the success report was checked with the server.
        waitToast("未支付");
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        assertEquals(PayState.UNPAID, state.area(PayState.class).orders(uid).get(0).status);
    }

    // ---- helpers ----

    private FragmentActivity openMineTab() {
        // With the first-open flag false the splash's next screen is the home FragmentActivity
        // this cast expects.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_frist_open", false);
        Activity splash = Screens.launch();
        // Gives the splash's delayed switch time to run before its next screen is read.
        Await.idleFor(1000);
        FragmentActivity home = (FragmentActivity) Screens.next(splash);
        // The mine tab's fragment is then found under the tag home_section_3.
        home.findViewById(R.id.tv_home_tab_mine).performClick();
        Await.idleFor(100);
        return home;
    }

    private int clicknum(String rid) {
        // The visit count is stored as a string on the appArticles record for that rid and parsed
        // here.
        return Integer.parseInt(state.find("appArticles", "rid", rid).get("clicknum").getAsString());
    }

    /** Calls a method of the page's JS bridge object as the page would. */
    private static Object js(Object bridge, String name, String... args) throws Exception {
        // Builds a signature of one String per argument, so js(app, "call", a, b, c) looks up
        // call(String, String, String).
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // getMethod finds only public methods; setAccessible lets the call go through when the
        // bridge class itself is not public.
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

    private static byte[] download(String url) throws Exception {
        // A fresh OkHttp client fetches the URL synchronously, giving the bytes the app should
        // have received.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }
}
