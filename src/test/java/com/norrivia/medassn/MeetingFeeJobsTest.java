/*
 * Walks a meeting's fee and sign-in flows through the app's screens against the stub server. The
 * first test goes from meeting 802's detail to the payment screen, then the order payment page,
 * and finally the sign-in form once the order counts as paid. The second test takes free meeting
 * 801's sign-in form from refused input, through a saved draft, to a read-only signed-in state.
 * setUp logs in a newly created member before each test. Every step waits, through Await or the
 * MeetingJobsTest helpers, until the screen shows the server's answer before it asserts.
 */
package com.norrivia.medassn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.SignInEntity;
import com.norrivia.medassn.pages.conference.PaymentActivity;
import com.norrivia.medassn.pages.conference.SignInActivity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;
import com.norrivia.stubserver.PayState;
import com.norrivia.stubserver.State;
import com.norrivia.stubserver.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.norrivia.medassn.MeetingJobsTest.click;
import static com.norrivia.medassn.MeetingJobsTest.detail;
import static com.norrivia.medassn.MeetingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A meeting's fee (PaymentActivity, then OrderPaymentActivity as a meeting order) and its sign-in
 * form, from the meeting detail, against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class MeetingFeeJobsTest {

    /**
     * The stub server's state, read directly so the test can inspect this member's orders and mark
     * one paid outside the app.
     */
    private final State state = AppTestRunner.server().state();
    private User user;

    @Before
    public void setUp() throws Throwable {
        // Kept so that PayState lookups by uid refer to the same member the app is signed in as.
        user = MeetingJobsTest.login(MeetingJobsTest.newUser("137"));
    }

    @Test
    public void feeNeedsTheAgreementStaysUnpaidAndOnceConfirmedOpensTheSignIn() throws Throwable {
        Activity detail = detail("802");
        final Activity payment = Screens.start(click(detail, detail.findViewById(R.id.iv_pay)));
        // The price is awaited because it is filled from a server answer; the name is asserted
        // only after that wait.
        awaitText(payment, R.id.tv_price, "¥99.00");
        assertEquals("2027年春季外科微创技术论坛", text(payment, R.id.tv_name));

        // The agreement box starts ticked, so this first click unticks it. Pay is then refused
        // with the "tick the notice" toast, and no screen is started.
        payment.findViewById(R.id.cb_agree).performClick();
        payment.findViewById(R.id.tv_pay).performClick();
        assertEquals("请勾选须知内容", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.started(payment));
        // Ticking the box again lets the pay tap through. The payment screen finishes itself as it
        // hands the order Intent on.
        payment.findViewById(R.id.cb_agree).performClick();
        Intent order = click(payment, payment.findViewById(R.id.tv_pay));
        assertTrue(payment.isFinishing());
        assertEquals(OrderPaymentActivity.class.getName(), order.getComponent().getClassName());

        // the balance is short, so Alipay is chosen; Alipay never pays
        final Activity alipay = Screens.start(order);
        awaitText(alipay, R.id.order_pay_total_price, "¥99.00");
        awaitText(alipay, R.id.yu_e_hint, "余额不足");
        alipay.findViewById(R.id.order_pay_btn_commit).performClick();
        awaitFinishing(alipay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The server still reports getPayLive "0" after the failed Alipay attempt, so nothing was
        // recorded as paid.
        assertEquals("0", Await.first(MeetingDao.myMeetingStatus("802")).getPayLive());

        // WeChat is not installed
        final Activity wechat = Screens.start(order);
        awaitText(wechat, R.id.yu_e_hint, "余额不足");
        wechat.findViewById(R.id.order_pay_rb_wxpay).performClick();
        wechat.findViewById(R.id.order_pay_btn_commit).performClick();
        assertEquals("请安装微信客户端，或使用其它方式支付", ShadowToast.getTextOfLatestToast());
        assertFalse(wechat.isFinishing());
        // Server state confirms that the refused WeChat attempt left meeting 802 unpaid for this
        // member.
        PayState pay = state.area(PayState.class);
        assertFalse(pay.isPaid(user.uid, "802"));

        // a payment confirmed outside the app: the order page finds it paid and opens the sign-in
        PayState.Order meetingOrder = pay.orders(user.uid).get(0);
        assertEquals(PayState.KIND_MEETING, meetingOrder.kind);
        assertTrue(pay.markPaid(meetingOrder.orderno));
        // Committing with Alipay now finds the order already paid. Unlike the first attempt, the
        // page finishes and starts SignInActivity with id "802", and the server reports getPayLive
        // "1".
        wechat.findViewById(R.id.order_pay_rb_alipay).performClick();
        wechat.findViewById(R.id.order_pay_btn_commit).performClick();
        awaitFinishing(wechat);
        Intent sign = Screens.started(wechat);
        assertEquals(SignInActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("802", sign.getStringExtra("id"));
        assertEquals("1", Await.first(MeetingDao.myMeetingStatus("802")).getPayLive());

        // without a status (the server no longer has the meeting) the pay tap does nothing
        Activity gone = Screens.start(WalletPaymentJobsTest.starter(host -> PaymentActivity.startActivity(host, "899")));
        WalletPaymentJobsTest.waitToast("会议不存在");
        gone.findViewById(R.id.tv_pay).performClick();
        assertNull(Screens.started(gone));
    }

    @Test
    public void signInFormRefusesMissingFieldsKeepsADraftAndOnceSignedInIsReadOnly() throws Throwable {
        Activity detail = detail("801");
        Intent open = click(detail, detail.findViewById(R.id.iv_pay));
        Activity form = loaded(Screens.start(open));
        // The tips line must hold the sign-in period as two "yyyy-MM-dd HH:mm" times. On failure,
        // the assertion message shows the actual text.
        assertTrue(text(form, R.id.tv_tips), text(form, R.id.tv_tips)
                .matches("签到时间: \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2} 至 \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // With every field empty, the name is the first missing field reported.
        form.findViewById(R.id.tv_sign_btn_done).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "李雷");
        type(form, R.id.et_age, "35");
        type(form, R.id.et_company, "协和医院");
        // A four-digit phone number is refused as wrong. No confirmation dialog appears, so
        // nothing has been submitted.
        type(form, R.id.et_phone, "1380");
        form.findViewById(R.id.tv_sign_btn_done).performClick();
        assertEquals("请输入正确的电话", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Saving keeps a draft: the form finishes, but the server's sign status stays "0".
        form.findViewById(R.id.tv_save_btn_done).performClick();
        assertTrue(form.isFinishing());
        assertEquals("0", Await.first(MeetingDao.meetingSignInInfo("801")).getSignStatus());

        // Reopening with the same Intent loads the draft back into the fields.
        final Activity draft = loaded(Screens.start(open));
        assertEquals("李雷", text(draft, R.id.et_name));
        assertEquals("协和医院", text(draft, R.id.et_company));
        // With a full phone number, submit asks for confirmation first. After the positive button,
        // the server holds status "2", the fields, and the age stored as the number 35.
        type(draft, R.id.et_phone, "13800138000");
        draft.findViewById(R.id.tv_sign_btn_done).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFinishing(draft);
        SignInEntity stored = Await.first(MeetingDao.meetingSignInInfo("801"));
        assertEquals("2", stored.getSignStatus());
        assertEquals("李雷", stored.getName());
        assertEquals(35, stored.getAge());
        assertEquals("13800138000", stored.getTel());

        // A fresh detail is opened so that its status reflects the completed sign-in. The default
        // of true in getBooleanExtra means a missing extra would also fail the check.
        Activity resumed = detail("801");
        Intent again = click(resumed, resumed.findViewById(R.id.iv_pay));
        assertFalse(again.getBooleanExtra("isModifiable", true));
        final Activity done = Screens.start(again);
        // The read-only form hides its submit button and makes the name field unfocusable.
        Await.until(() -> done.findViewById(R.id.tv_sign_btn_done).getVisibility() == View.GONE);
        assertEquals("13800138000", text(done, R.id.et_phone));
        assertFalse(done.findViewById(R.id.et_name).isFocusable());
    }

    /** The sign-in form once the meeting status and the stored form have arrived. */
    private static Activity loaded(final Activity form) {
        // Both conditions are set only once loading is done, so typing that follows lands on a
        // filled form rather than one still loading.
        Await.until(() -> form.findViewById(R.id.ll_gander).hasOnClickListeners()
                && text(form, R.id.tv_tips).length() > 0);
        return form;
    }

    /**
     * Sets the text directly, with no key events; the form reads the field values when submit is
     * tapped.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void awaitText(final Activity activity, final int id, final String value) {
        // Polls until the view shows exactly this value, because the screens fill views from
        // server answers after they start.
        Await.until(() -> value.equals(text(activity, id)));
    }

    private static void awaitFinishing(final Activity activity) {
        // Used for screens that finish only after a server answer, where an immediate isFinishing
        // check could fail.
        Await.until(() -> activity.isFinishing());
    }
}
