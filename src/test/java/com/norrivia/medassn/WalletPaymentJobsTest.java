/*
 * Exercises the wallet, top-ups, order payment and purchase records screens under Robolectric
 * against a stub server whose payment state the test reads and changes directly through PayState.
 * Each test signs in with its own phone number and seeds or spends balance through the app's DAO
 * calls before opening a screen. It then drives the screen with clicks and waits, through Await
 * and the text helpers at the bottom, for the texts, toasts and started Intents that follow. Only
 * the test itself confirms a payment (markPaid) or adds balance (addBalance).
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.api.VideoDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.entities.video.VideoOrderInfo;
import com.norrivia.medassn.pages.conference.SignInActivity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.medassn.pages.payment.PurchaseRecordsActivity;
import com.norrivia.medassn.pages.payment.adapter.PurchaseRecordListAdapter;
import com.norrivia.medassn.pages.user.myWallet.MyDetailsActivity;
import com.norrivia.medassn.pages.user.myWallet.MyWalletActivity;
import com.norrivia.medassn.pages.user.myWallet.MyWalletRechargeActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.wxapi.WXPayEntryActivity;
import com.norrivia.live.ui.LiveActivity;
import com.norrivia.stubserver.PayState;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, top-up, order payment and purchase records against the replacement server. Alipay and
 * WeChat never pay; only the test confirms a payment or gives a balance (PayState). Each test signs
 * in as its own seeded doctor, as the server's balances outlive a test.
 */
@RunWith(AppTestRunner.class)
public class WalletPaymentJobsTest {

    /**
     * The payment area of the one stub server every test shares, so balances and orders set here
     * are what the screens load.
     */
    private final PayState pay = AppTestRunner.server().state().area(PayState.class);

    @Test
    public void walletShowsTheBalanceAndPagedTopUpAndPaymentRecords() throws Throwable {
        // The 50.00 balance less the 39.00 video order paid below is the 11.00 the wallet must
        // show.
        String uid = login("13800001201");
        pay.addBalance(uid, "50.00");
        VideoOrderInfo order = Await.first(VideoDao.preparesignupvideo_v1_1("304"));
        Await.first(AccountDao.payWithBanance(order.getOrderid()));
        // Sixteen top-ups that are never confirmed, one more than the first page of records holds,
        // so the list must load a second page.
        for (int i = 0; i < 16; i++) {
            Await.first(AccountDao.getRechargePayUrl("weipay", "-1", 30));
        }

        // Opening the wallet through the same Intent its own starter builds from the mine page,
        // here with a null argument.
        Activity wallet = Screens.start(starter(new Starter() {
            public void start(Activity host) {
                MyWalletActivity.startActivityFromMinePage(host, null);
            }
        }));
        waitText(wallet, "11.00");
        click(wallet.findViewById(android.R.id.content), "明细");
        FragmentActivity details = (FragmentActivity) Screens.next(wallet);
        assertTrue(details instanceof MyDetailsActivity);
        View recharges = page(details, 0);
        waitText(recharges, "+30.00元");
        RecyclerView list = recharges.findViewById(R.id.rv_video_frist_list);
        assertTrue(texts(recharges).contains("充值失败") && texts(recharges).contains("微信支付"));
        // Only 15 of the 16 records arrive at first; scrolling to the last row below must fetch
        // the 16th.
        assertEquals(15, dataCount(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        untilCount(list, 16);

        // Switching tabs makes the second fragment's page, the payment records, the one to check.
        details.findViewById(R.id.order_over_radio).performClick();
        View payments = page(details, 1);
        // The 39.00 video order appears as an outgoing payment made from the balance.
        waitText(payments, "-39.00元");
        assertTrue(texts(payments).contains("腹腔镜胆囊切除手术精讲") && texts(payments).contains("余额支付"));
    }

    @Test
    public void topUpStaysUnpaidUntilThePaymentIsConfirmedThenTheWalletShowsIt() throws Throwable {
        String uid = login("13800001202");
        Activity wallet = Screens.start(starter(new Starter() {
            public void start(Activity host) {
                MyWalletActivity.startActivityFromMinePage(host, "");
            }
        }));
        // A fresh account starts at 0.00, and the wallet must show that before the recharge button
        // is used.
        waitText(wallet, "0.00");
        wallet.findViewById(R.id.my_wallet_recharge).performClick();
        Activity recharge = Screens.next(wallet);
        assertTrue(recharge instanceof MyWalletRechargeActivity);

        recharge.findViewById(R.id.payment_order_buy).performClick();
        // Buy with no amount chosen is rejected with a toast before any request is made.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // btn3 picks the amount that the recharge record later carries, 50.
        recharge.findViewById(R.id.btn3).performClick();
        recharge.findViewById(R.id.payment_order_weix).performClick();
        recharge.findViewById(R.id.payment_order_buy).performClick();
        assertEquals("请安装微信客户端，或使用其它方式支付", ShadowToast.getTextOfLatestToast());
        // WeChat is missing under Robolectric, so this attempt stops in the app and no recharge
        // reaches the server.
        assertTrue(pay.recharges(uid).isEmpty());

        recharge.findViewById(R.id.payment_order_zfb).performClick();
        recharge.findViewById(R.id.payment_order_buy).performClick();
        // The Alipay attempt fails in the client, yet the server has already recorded one unpaid
        // 50 recharge.
        waitToast("支付失败");
        assertEquals(1, pay.recharges(uid).size());
        PayState.Recharge made = pay.recharges(uid).get(0);
        assertEquals("alipay", made.paytype);
        assertEquals(0, made.amount.compareTo(new java.math.BigDecimal("50")));

        // a success reported for a payment the server never received is refused
        ShadowToast.reset();
        // WeChat's answer is fed in while the server still has the recharge unpaid, so the app
        // must refuse it and keep the screen open.
        wxPayResult(0);
        waitToast("支付失败");
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", pay.balance(uid).setScale(2).toPlainString());

        // Only after the server marks the recharge paid does the same answer finish the screen and
        // raise the balance to 50.
        assertTrue(pay.markPaid(made.rechargeno));
        wxPayResult(0);
        waitToast("支付成功");
        assertTrue(recharge.isFinishing());
        waitText(wallet, "50.00");
        assertEquals(0, pay.balance(uid).compareTo(new java.math.BigDecimal("50")));
    }

    @Test
    public void videoOrderIsPaidFromTheBalanceOnlyWhenItCoversThePrice() throws Throwable {
        String uid = login("13800001204");
        pay.addBalance(uid, "39.00");
        // Pay tapped as the order shows, before the balance has answered and a way to pay is chosen,
        // does nothing
        ActivityController<OrderPaymentActivity> opening = Robolectric.buildActivity(OrderPaymentActivity.class,
                OrderPaymentActivity.getStartIntent(RuntimeEnvironment.getApplication(), "304", OrderPaymentActivity.TYPE_VIDEO)).create();
        Activity screen = opening.get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Main looper tasks are run one by one until the order title shows, failing after 15
        // seconds.
        for (long end = System.currentTimeMillis() + 15000;
                !texts(screen.getWindow().getDecorView()).contains("腹腔镜胆囊切除手术精讲"); main.runOneTask()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
        }
        screen.findViewById(R.id.order_pay_btn_commit).performClick();
        // The rest of the lifecycle runs only after the early tap; the screen must still be open
        // afterwards.
        opening.start().resume().visible();
        assertFalse(screen.isFinishing());
        assertEquals("¥39.00", text(screen, R.id.order_pay_service_price));
        assertEquals("¥39.00", text(screen, R.id.order_pay_total_price));
        // The hint is hidden once the loaded balance covers the price, 39.00 against 39.00.
        Await.until(visible(screen.findViewById(R.id.yu_e_hint), false));
        PayState.Order order = pay.orders(uid).get(0);

        // WeChat is not installed; Alipay answers "cancelled"
        screen.findViewById(R.id.order_pay_rb_wxpay).performClick();
        screen.findViewById(R.id.order_pay_btn_commit).performClick();
        assertEquals("请安装微信客户端，或使用其它方式支付", ShadowToast.getTextOfLatestToast());

        // meanwhile the balance went on another order: the server refuses the balance payment
        Await.first(AccountDao.payWithBanance(Await.first(VideoDao.preparesignupvideo_v1_1("512")).getOrderid()));
        screen.findViewById(R.id.order_pay_rb_balance).performClick();
        screen.findViewById(R.id.order_pay_btn_commit).performClick();
        waitToast("余额不足");
        assertEquals(PayState.UNPAID, order.status);
        assertFalse(screen.isFinishing());
        // After the refusal the commit button must accept taps again so the user can retry.
        assertTrue(screen.findViewById(R.id.order_pay_btn_commit).isClickable());

        // The added 29.00 restores exactly the 39.00 needed, so the balance is zero once the order
        // is paid.
        pay.addBalance(uid, "29.00");
        screen.findViewById(R.id.order_pay_btn_commit).performClick();
        waitToast("支付成功");
        assertEquals(PayState.PAID, order.status);
        assertEquals(0, pay.balance(uid).signum());
        // A paid video order goes on to the video screen for the same id and returns RESULT_OK.
        Intent next = Screens.started(screen);
        assertEquals(VideoWCPAActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("304", next.getStringExtra("videoid"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void liveAndMeetingOrdersGoOnToTheLiveAndTheSignInForm() throws Throwable {
        String uid = login("13800001205");
        Activity meeting = Screens.start(OrderPaymentActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "802", OrderPaymentActivity.TYPE_CONFERENCE));
        // With no balance the 99.00 meeting shows the insufficient-balance hint, and paying it
        // fails and closes the screen as cancelled.
        waitText(meeting, "余额不足");
        assertEquals("¥99.00", text(meeting, R.id.order_pay_total_price));
        meeting.findViewById(R.id.order_pay_btn_commit).performClick();
        waitToast("支付失败");
        assertTrue(meeting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(meeting).getResultCode());
        assertEquals(PayState.UNPAID, pay.orders(uid).get(0).status);

        // With 99.00 added the same meeting is paid and goes on to the sign-in form for meeting
        // 802.
        pay.addBalance(uid, "99.00");
        meeting = Screens.start(OrderPaymentActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "802", OrderPaymentActivity.TYPE_CONFERENCE));
        Await.until(visible(meeting.findViewById(R.id.yu_e_hint), false));
        meeting.findViewById(R.id.order_pay_btn_commit).performClick();
        waitToast("支付成功");
        Intent signIn = Screens.started(meeting);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("802", signIn.getStringExtra("id"));
        assertTrue(pay.isPaid(uid, "802"));

        pay.addBalance(uid, "19.90");
        final Activity live = Screens.start(OrderPaymentActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "518", OrderPaymentActivity.TYPE_LIVE));
        Await.until(visible(live.findViewById(R.id.yu_e_hint), false));
        live.findViewById(R.id.order_pay_btn_commit).performClick();
        // The screen closes after a live is paid, so the test waits for finishing before reading
        // the started Intent and the result.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return live.isFinishing();
            }
        });
        assertTrue(pay.isPaid(uid, "518"));
        assertEquals(LiveActivity.class.getName(), Screens.started(live).getComponent().getClassName());
        assertTrue(shadowOf(live).getResultIntent().hasExtra("LIVE_PAY_SUCCESS_RESULT_KEY"));
    }

    @Test
    public void purchaseRecordsShowTheOrdersAndOfferToPayTheUnpaidOne() throws Throwable {
        String uid = login("13800001206");
        // 19.90 pays live 518 in full; video 304 is only prepared, leaving one paid and one unpaid
        // order.
        pay.addBalance(uid, "19.90");
        Await.first(AccountDao.payWithBanance(Await.first(VideoDao.preparesignupvideo_v1_1("518")).getOrderid()));
        Await.first(VideoDao.preparesignupvideo_v1_1("304"));

        ActivityController<PurchaseRecordsActivity> shown = Robolectric.buildActivity(PurchaseRecordsActivity.class, starter(new Starter() {
            public void start(Activity host) {
                PurchaseRecordsActivity.startActivityFromMine(host);
            }
        })).setup();
        Activity records = shown.get();
        RecyclerView list = records.findViewById(R.id.rv_record_list);
        untilCount(list, 2);
        // A short pause before the list's child views are read.
        Await.idleFor(100);
        View unpaid = list.getChildAt(0);
        View paid = list.getChildAt(1);
        assertTrue(texts(unpaid).contains("腹腔镜胆囊切除手术精讲") && texts(unpaid).contains("未付款"));
        assertTrue(texts(paid).contains("已完成") && texts(paid).contains("19.90"));
        // Only the unpaid row shows the pay button.
        assertFalse(paid.findViewById(R.id.ib_purchase_records_pay).isShown());

        unpaid.findViewById(R.id.ib_purchase_records_pay).performClick();
        Activity payment = Screens.next(records);
        assertTrue(payment instanceof OrderPaymentActivity);
        waitText(payment, "¥39.00");
        // Opening the payment screen for the unpaid row reuses its existing order rather than
        // creating a third.
        assertEquals(2, pay.orders(uid).size());

        // paid meanwhile, the order shows as done on return, in the same two rows
        for (PayState.Order order : pay.orders(uid)) {
            pay.markPaid(order.orderno);
        }
        // Cycling the lifecycle brings the records screen back to the front so it reloads its
        // rows.
        shown.pause().stop().restart().start().resume();
        final PurchaseRecordListAdapter rows = (PurchaseRecordListAdapter) list.getAdapter();
        // The reload must keep exactly two rows, none of them still at order status "0".
        Await.until(() -> dataCount(list) == 2 && rows.getData().stream().noneMatch(row -> "0".equals(row.getOrderstatus())));
    }

    // ---- helpers ----

    interface Starter {
        void start(Activity host);
    }

    /** The Intent a screen's own starter sends from the calling screen. */
    static Intent starter(Starter starter) {
        // A throwaway, fully set-up host activity to start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        // Returns the Intent the starter sent from the host, for use in Screens.start or
        // buildActivity.
        return Screens.started(host);
    }

    static String login(String phone) throws Throwable {
        UserTokenEntity token = Await.first(UserDao.login(phone, "123456", "1.0", "1"));
        ((TokenAccount) AccountManager.getInstance().get()).setToken(token.getToken());
        AccountManager.getInstance().set(Await.first(UserDao.doctordata(token.getUid())));
        // The uid is what PayState keys balances, recharges and orders by.
        return token.getUid();
    }

    /** Lets WXPayEntryActivity receive WeChat's answer to a pay request, as the SDK hands it over. */
    static void wxPayResult(final int errCode) {
        // A real entry activity is built, and WeChat's answer is handed to its onResp directly.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                // The answer reports type 5; only errCode varies between calls.
                return 5;
            }
        };
        resp.errCode = errCode;
        entry.onResp(resp);
    }

    /**
     * Fragments are taken in the FragmentManager's own order; the page must already have a view.
     */
    static View page(FragmentActivity activity, final int index) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        assertNotNull(fragment.getView());
        return fragment.getView();
    }

    static int dataCount(RecyclerView list) {
        // Counts the adapter's data rather than the laid-out children, so rows not yet bound still
        // count.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static void untilCount(final RecyclerView list, final int count) {
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return dataCount(list) == count;
            }
        });
    }

    /**
     * Parses as (isVisible) == shown, so shown=false waits for INVISIBLE or GONE.
     */
    static Callable<Boolean> visible(final View view, final boolean shown) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // For example a GONE hint with shown=false gives false == false, which is true.
                return view.getVisibility() == View.VISIBLE == shown;
            }
        };
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitText(Activity activity, String text) {
        waitText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Polls through Await.until until the text appears among the visible texts under root.
     */
    static void waitText(final View root, final String text) {
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return texts(root).contains(text);
            }
        });
    }

    /**
     * Only the latest toast is compared, so an older toast with the same text also passes unless
     * the log is reset.
     */
    static void waitToast(final String text) {
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the shown TextViews under root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // A TextView or group that is not VISIBLE is skipped together with everything below it.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('\n');
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Fails the test when no TextView under root has exactly that text.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
    }

    /**
     * A depth-first search that returns the first exact match and ignores visibility, unlike
     * texts.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
