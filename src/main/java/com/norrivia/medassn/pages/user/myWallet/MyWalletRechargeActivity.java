/*
 * Wallet recharge screen: the user picks one of six fixed amounts and either Alipay or WeChat, and
 * the buy button asks the server for payment data through AccountDao. The server reply either says
 * the recharge is already paid or carries the data needed to launch the chosen payment SDK. Alipay
 * results come back from a worker thread through mPlayHandler, and WeChat results arrive as a
 * broadcast caught by receiver. Both routes lead to payCallBack, which has the server verify the
 * recharge number, and then to goOrderResult, which closes the screen only on success. payStatus,
 * paytype, rechargeAmount and rechargeEntity are the state these steps share.
 */
package com.norrivia.medassn.pages.user.myWallet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.entities.payment.AlipayResult;
import com.norrivia.medassn.entities.user.RechargeEntity;
import com.norrivia.medassn.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的钱包--充值页
 *
 */
public class MyWalletRechargeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent to the server as the pay type, and compared in getPayUrl to choose between the Alipay
     * and WeChat launch paths.
     */
    private static final String PAY_TYPE_ALIPAY = "alipay";
    private static final String PAY_TYPE_WEIPAY = "weipay";

    /**
     * Values of payStatus; goOrderResult acts only on PAY_SUCCESS, so the other values just keep
     * the screen open.
     */
    private static final String PAY_NO = "0";
    private static final String PAY_FAULT = "1";
    private static final String PAY_SUCCESS = "2";
    private static final String PAY_UNKNOWN = "3";   //此时应查询订单结果以最终确认是否交易成功

    /**
     * 支付结果广播
     */
    public final static String BROADCAST_PAY_ACTIVITY = "COM.NORRIVIA.MEDASSN.UI.BROADCAST_PAY_ACTIVITY";

    /**
     * paytype stays empty until a payment radio button is checked, and onClick refuses to go on
     * while it is empty.
     */
    private String paytype = "", payStatus = PAY_NO;     //pay_status 0，未支付，1，支付失败，2，支付成功
    /**
     * Zero means no amount has been picked yet; onClick blocks the purchase for any value <= 0.
     */
    private double rechargeAmount = 0;
    /**
     * Also false when nothing is selected, but onClick checks paytype first, so false only reaches
     * the WeChat branch after WeChat was chosen.
     */
    private boolean alipayIsSelect = false;
    private Dialog mDialog;

    private RadioGroup firstPriceRadioGroup, secondPriceRadioGroup, rechargeTypeRadioGroup;
    private RadioButton weixinBtn, alipayBtn, btn1, btn2, btn3, btn4, btn5, btn6;
    private Button buyButton;

    /**
     * Message.what tag that the Alipay worker thread uses, so handleMessage can recognise its
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A single request object, created lazily by payParams and refilled on every WeChat payment.
     */
    private PayReq payReq;
    /**
     * Stored by getPayUrl on a "000" reply; the Alipay handler and the WeChat receiver read its
     * recharge number, so they rely on that reply having arrived first.
     */
    private RechargeEntity rechargeEntity;
    /**
     * Created at field initialisation with the activity as context, then registered in the
     * pay-type listener and used to check the WeChat install and to send payReq.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * Alipay result posted from the worker thread is handled on the UI thread, where toasts and
     * network calls may start.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AlipayResult resultObj = new AlipayResult((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();

                    // A "9000" status is taken as client-side success; the isorder flag is written
                    // before the server confirms, and payCallBack then decides the final status.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PrefUtils.putString(MyWalletRechargeActivity.this, "isorder", "true");
                        payCallBack(rechargeEntity.getRechargeno());
                    } else {
                        // "8000" only marks the result as unknown; goOrderResult leaves the screen
                        // open for it, as it does for any other failure code.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyWalletRechargeActivity.this, "支付结果确认中", Toast.LENGTH_LONG)
                                    .show();
                            payStatus = PAY_UNKNOWN;
                        } else {
                            Toast.makeText(MyWalletRechargeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                            payStatus = PAY_FAULT;
                        }
                        goOrderResult();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Undoes the registration made in onCreate; nulling the field keeps a second onDestroy from
     * unregistering twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Receives the WeChat payment outcome as an int extra on BROADCAST_PAY_ACTIVITY and maps it
     * onto payStatus.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra falls back to -3, which equals ERR_SENT_FAILED and is
            // handled as a failure.
            int result = intent.getIntExtra(WEIXIN_PAY_RESULT, -3);
            switch (result) {
                // Success goes through the same server verification as Alipay; payCallBack sets
                // the final status.
                case ERR_OK:
                    payStatus = PAY_SUCCESS;
                    PrefUtils.putString(MyWalletRechargeActivity.this, "isorder", "true");
                    payCallBack(rechargeEntity.getRechargeno());
                    break;
                // Every listed error code sets PAY_FAULT, so goOrderResult keeps the screen open
                // and the user can try again.
                case ERR_AUTH_DENIED:
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_COMM:
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_SENT_FAILED:
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_UNSUPPORT:
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_USER_CANCEL:
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                // Codes outside the listed constants leave payStatus untouched and do nothing.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        initBar();
        initView();

        // The highest priority lets this receiver come first among ordered-broadcast receivers for
        // the same action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_PAY_ACTIVITY);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);
    }

    /**
     * Back navigation in the bar goes through onBackPressed, so it behaves like the system back
     * key.
     */
    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("充值");

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Binds the six amount buttons to this activity's onCheckedChanged and the buy button to
     * onClick; the pay-type group gets its own listener, which sets paytype and alipayIsSelect.
     */
    private void initView() {

        firstPriceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_first_price);
        secondPriceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_second_price);

        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        btn5 = (RadioButton) findViewById(R.id.btn5);
        btn6 = (RadioButton) findViewById(R.id.btn6);
        btn1.setOnCheckedChangeListener(this);
        btn2.setOnCheckedChangeListener(this);
        btn3.setOnCheckedChangeListener(this);
        btn4.setOnCheckedChangeListener(this);
        btn5.setOnCheckedChangeListener(this);
        btn6.setOnCheckedChangeListener(this);

        buyButton = (Button) findViewById(R.id.payment_order_buy);
        buyButton.setOnClickListener(this);
        rechargeTypeRadioGroup = (RadioGroup) findViewById(R.id.payment_order_select);
        alipayBtn = (RadioButton) findViewById(R.id.payment_order_zfb);
        weixinBtn = (RadioButton) findViewById(R.id.payment_order_weix);
        // Starts with no payment method checked, so paytype stays empty until the user makes a
        // choice.
        rechargeTypeRadioGroup.clearCheck();

        rechargeTypeRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.payment_order_zfb:
                                paytype = PAY_TYPE_ALIPAY;
                                alipayIsSelect = true;
                                Log.e("checkedId::", paytype);
                                break;
                            case R.id.payment_order_weix:
                                paytype = PAY_TYPE_WEIPAY;
                                alipayIsSelect = false;
                                // Registration happens each time WeChat is chosen, before onClick
                                // can send a request through msgApi.
                                msgApi.registerApp("YOUR_WX_APP_ID");
                                Log.e("checkedId::", paytype);
                                break;
                        }
                    }
                });
    }

    /**
     * The six amount buttons sit in two radio groups, so picking one clears the other group. Those
     * clears fire unchecked events that return early. Example: tapping btn5 clears the first group
     * and sets the amount to 298.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.btn1:
                secondPriceRadioGroup.clearCheck();
                rechargeAmount = 12;
                break;
            case R.id.btn2:
                secondPriceRadioGroup.clearCheck();
                rechargeAmount = 30;
                break;
            case R.id.btn3:
                secondPriceRadioGroup.clearCheck();
                rechargeAmount = 50;
                break;
            case R.id.btn4:
                firstPriceRadioGroup.clearCheck();
                rechargeAmount = 108;
                break;
            case R.id.btn5:
                firstPriceRadioGroup.clearCheck();
                rechargeAmount = 298;
                break;
            case R.id.btn6:
                firstPriceRadioGroup.clearCheck();
                rechargeAmount = 488;
                break;
            default:
                break;
        }
    }

    /**
     * Checks the amount first, then the pay type, and disables the button while payment data is
     * fetched so a double tap cannot start two orders.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_order_buy:
                if (rechargeAmount <= 0) {
                    ToastUtils.makeTextOnceShow(MyWalletRechargeActivity.this, "请选择充值金额");
                } else if (TextUtils.isEmpty(paytype)) {
                    ToastUtils.makeTextOnceShow(MyWalletRechargeActivity.this, "请选择支付方式");
                } else {
                    // The button is re-enabled on every getPayUrl outcome and on the
                    // missing-WeChat exit below.
                    buyButton.setClickable(false);
                    if (!alipayIsSelect) {
                        // With WeChat chosen but not installed, break leaves the switch before any
                        // request is made.
                        if (msgApi != null && !msgApi.isWXAppInstalled()) {
                            Toast.makeText(MyWalletRechargeActivity.this, "请安装微信客户端，或使用其它方式支付",
                                    Toast.LENGTH_LONG).show();
                            buyButton.setClickable(true);
                            break;
                        }
                    }
                    // "-1" is passed as the rid argument of getPayUrl for every recharge from this
                    // screen.
                    getPayUrl("-1", paytype, rechargeAmount);
                }
                break;
            default:
                break;
        }
    }

    //获取支付链接或数据
    private void getPayUrl(String rid, final String paytype, double reamt) {
        // The progress dialog is kept in mDialog so onError and onNext can dismiss it.
        mDialog = DialogUtils.progressIndeterminateDialog(MyWalletRechargeActivity.this, "正在获取支付信息...");
        Subscription subscription = AccountDao
                .getRechargePayUrl(paytype, rid, reamt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultResponse<RechargeEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.makeTextOnceShow(MyWalletRechargeActivity.this, "获取支付信息失败");
                        // A failed fetch resets the status to not paid; no payment was started.
                        payStatus = PAY_NO;
                        DialogUtils.dismiss(mDialog);
                        buyButton.setClickable(true);
                    }

                    @Override
                    public void onNext(ResultResponse<RechargeEntity> resultResponse) {
                        // Only a "000" code with a body counts as usable; any other reply resets
                        // the status and just re-enables the button.
                        if ("000".equals(resultResponse.code) && resultResponse.t != null) {
                            rechargeEntity = resultResponse.t;
                            // An ispayok of "1" means the server already counts the recharge as
                            // paid, so both SDKs are skipped and verification runs straight away.
                            if ("1".equals(resultResponse.t.getIspayok())) {
                                payStatus = PAY_SUCCESS;
                                PrefUtils.putString(MyWalletRechargeActivity.this, "isorder", "true");
                                payCallBack(rechargeEntity.getRechargeno());
                            } else {
                                // Uses the paytype parameter captured when the request started,
                                // not the field, so changing the selection mid-request does not
                                // reroute the reply.
                                if (PAY_TYPE_ALIPAY.equals(paytype)) {
                                    alipay(resultResponse.t.getPayurl());
                                } else {
                                    //微信支付
                                    if (TextUtils.isEmpty(resultResponse.t.getWeipayprepayid())) {
                                        Toast.makeText(MyWalletRechargeActivity.this, "无法使用微信支付，请选择其它方式支付",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // payParams fills the shared payReq field, which is the
                                        // object then sent; the WeChat result later arrives
                                        // through receiver.
                                        payParams(resultResponse.t);
                                        msgApi.sendReq(payReq);
                                    }
                                }
                            }
                        } else {
                            payStatus = PAY_NO;
                        }

                        // Runs after every branch of a valid or invalid reply, so the button is
                        // always usable again once onNext finishes.
                        buyButton.setClickable(true);
                        DialogUtils.dismiss(mDialog);
                    }
                });

        // Handing the subscription to the base activity ties its lifetime to the activity.
        addSubscription(subscription);
    }

    //支付宝充值，在子线程中调起支付
    private void alipay(final String payUrl) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result string back through mPlayHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyWalletRechargeActivity.this);
                String result = "";
                try {
                    // On a SecurityException, result keeps its empty value and that empty string
                    // is still posted to the handler.
                    result = alipay.pay(payUrl);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A new Message is posted rather than touching views here, because this runs off
                // the UI thread.
                mPlayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付请求参数
    private PayReq payParams(RechargeEntity entity) {
        // Reuses one PayReq across payments and overwrites every field from the server's recharge
        // entity each time.
        if (payReq == null)
            payReq = new PayReq();
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.prepayId = entity.getWeipayprepayid();
        // The package value is a fixed string, while all other fields come from the server reply.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = entity.getNoncestr();
        payReq.timeStamp = entity.getTimestamp();
        payReq.sign = entity.getSign();

        return payReq;
    }

    /**
     * Asks the server to verify the recharge number; a "000" reply sets PAY_SUCCESS and closes the
     * screen, while any other code or an error leaves it open.
     */
    private void payCallBack(final String rechargeno) {
        mDialog = DialogUtils.progressIndeterminateDialog(MyWalletRechargeActivity.this, "正在检查订单状态...");
        Subscription subscription = AccountDao
                .rechargePayCallback(rechargeno, "-1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's own error handling runs first, then the
                        // page-specific toast and status reset.
                        super.onError(e);
                        ToastUtils.makeTextOnceShow(MyWalletRechargeActivity.this, "验证订单失败");
                        payStatus = PAY_NO;
                        goOrderResult();
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(ResultResponse<EmptyEntity> resultResponse) {
                        DialogUtils.dismiss(mDialog);
                        // The server's answer overrides whatever the SDK reported, so a
                        // client-side success can still end as PAY_FAULT here.
                        if ("000".equals(resultResponse.code)) {
                            Toast.makeText(MyWalletRechargeActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                            payStatus = PAY_SUCCESS;
                            goOrderResult();
                        } else {
                            payStatus = PAY_FAULT;
                            Toast.makeText(MyWalletRechargeActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                            DialogUtils.dismiss(mDialog);
                            goOrderResult();
                        }
                    }
                });
        addSubscription(subscription);
    }


    /**
     * Only a verified success acts: not paid, failed and unknown statuses fall through and leave
     * the user on the page.
     */
    private void goOrderResult() {
        switch (payStatus) {
            case PAY_FAULT:
            case PAY_UNKNOWN:
                break;
            case PAY_NO:
                break;
            case PAY_SUCCESS:
                // Listeners on the default EventBus are told about the success before the activity
                // finishes.
                EventBus.getDefault().post(new LJSuccessMessage(true));
                finish();
                break;
        }
    }

    /**
     * Extra key that carries the WeChat result code in the pay broadcast read by receiver.
     */
    public static final String WEIXIN_PAY_RESULT = "WEIXIN_PAY_RESULT";

    /**
     * Result codes compared against that extra in receiver; only ERR_OK starts server
     * verification.
     */
    private static final int ERR_OK = 0;           //成功
    private static final int ERR_COMM = -1;        //系统错误
    private static final int ERR_USER_CANCEL = -2; //用户取消
    private static final int ERR_SENT_FAILED = -3;

    private static final int ERR_AUTH_DENIED = -4;
    private static final int ERR_UNSUPPORT = -5;
}
