/*
 * Runs the checkout screen for a paid video, live stream or conference. It loads the order for the
 * id in the start intent, then fetches the account balance to pick a default way to pay, and lets
 * the user switch between balance, Alipay and WeChat. A balance payment is a single server call.
 * The other two first fetch payment data, then hand off to the Alipay SDK on a worker thread or to
 * the WeChat app, whose result returns as a broadcast. A reported success leads to payCallBack,
 * then serviceOrderStatus, and goOrderResult reads the shared payStatus to open the bought content
 * or finish cancelled.
 */
package com.norrivia.medassn.pages.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.base.utils.TintUtils;
import com.norrivia.http.ResultResponse;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.app.LiveIntent;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.api.PayDao;
import com.norrivia.medassn.api.VideoDao;
import com.norrivia.medassn.entities.payment.AlipayResult;
import com.norrivia.medassn.entities.payment.OrderStatusEntity;
import com.norrivia.medassn.entities.payment.PaymentEntity;
import com.norrivia.medassn.entities.user.UserBalanceEntity;
import com.norrivia.medassn.entities.video.VideoOrderInfo;
import com.norrivia.medassn.pages.conference.SignInActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Built with getStartIntent. The caller gets RESULT_OK only when a successful payment routes on to
 * the video, live or conference screen; every other exit sets RESULT_CANCELED.
 */
public class OrderPaymentActivity extends BaseActivity {

    /**
     * These type codes pick which prepare call loads the order (conference or the rest) and where
     * goOrderResult leads after a success.
     */
    public final static int TYPE_VIDEO = 0x01; //点播
    public final static int TYPE_LIVE = 0x02; //直播
    public final static int TYPE_CONFERENCE = 0x03; //会议
    private static final String TYPE_ID = "TYPE_ID";
    private static final String TYPE = "TYPE";
    /**
     * Values of payStatus. Only PAY_SUCCESS makes goOrderResult open content; the other three all
     * end in a cancelled finish.
     */
    private static final String PAY_SUCCESS = "2";
    private static final String PAY_FAULT = "1";
    private static final String PAY_NO = "0";
    private static final String PAY_UNKNOWN = "3";
    /**
     * Besides driving the icons, the payType value is sent to the server as paytype in getPayUrl,
     * and PAY_TYPE_ALIPAY there decides between the Alipay and WeChat branches.
     */
    private static final String PAY_TYPE_BALANCE = "balance";
    private static final String PAY_TYPE_ALIPAY = "alipay";
    private static final String PAY_TYPE_WEIPAY = "weipay";
    /**
     * Action the receiver listens for; the sender puts one of the ERR_ codes below as an int extra
     * under WEIXIN_PAY_RESULT.
     */
    public static final String BROADCAST_PAY_ACTIVITY = "COM.NORRIVIA.MEDASSN.UI.BROADCAST_PAY_ACTIVITY";
    public static final String WEIXIN_PAY_RESULT = "WEIXIN_PAY_RESULT";
    //微信支付返回码
    private static final int ERR_OK = 0;
    /**
     * Matched one by one in the receiver. A broadcast without the extra reads as ERR_SENT_FAILED
     * and so counts as a failure.
     */
    private static final int ERR_COMM = -1;
    private static final int ERR_USER_CANCEL = -2;
    private static final int ERR_SENT_FAILED = -3;
    private static final int ERR_AUTH_DENIED = -4;
    private static final int ERR_UNSUPPORT = -5;
    /**
     * payType becomes PAY_TYPE_WEIPAY only through the WeChat icon click, which registers this API
     * first, so registration always precedes sendReq in getPayUrl.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private String rid;
    private int from_type;
    private ImageView ivBalancepay;
    private ImageView ivAlipay;
    private ImageView ivWxpay;
    private TextView tvServiceName;
    private TextView tvServicePrice;
    private TextView tvTotalPrice;
    private Button btnPay;
    private String payType;
    /**
     * Shared outcome flag, written by each payment and status callback and read only by
     * goOrderResult to choose where to go next.
     */
    private String payStatus = PAY_NO; //订单支付状态
    private Dialog mDialog;
    private String amount;
    private TextView tvYuETitle;
    private TextView tvYuEHint;
    /**
     * Reused across attempts; payParams overwrites every field before each WeChat request.
     */
    private PayReq payReq;
    /**
     * Null until the order loads and reset to null on a load error; the pay button checks it
     * before any payment step reads the order id or number.
     */
    private VideoOrderInfo orderInfoEntity;
    private Dialog mLoadingDialog;
    private static final int SDK_PAY_FLAG = 0x01;
    /**
     * Created with the activity on the main thread, so Alipay results posted from the worker
     * thread are handled on the UI thread. On "9000" payStatus is not set here; payCallBack and
     * serviceOrderStatus decide it. "8000" and other codes go straight to goOrderResult, which
     * finishes cancelled because neither status is PAY_SUCCESS.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PrefUtils.putString(OrderPaymentActivity.this, "isorder", "true");
                        payCallBack(orderInfoEntity.getOrderno());
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
                            payStatus = PAY_UNKNOWN;
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(OrderPaymentActivity.this, "支付失败", Toast
                                    .LENGTH_LONG).show();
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
     * Each option icon sets payType and redraws all three icons. The balance icon is made
     * unclickable by initChoosePayType when the balance is short or unknown, so balance cannot be
     * chosen then.
     */
    private View.OnClickListener checkBoxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.order_pay_rb_balance:
                    payType = PAY_TYPE_BALANCE;
                    break;
                case R.id.order_pay_rb_alipay:
                    payType = PAY_TYPE_ALIPAY;
                    break;
                case R.id.order_pay_rb_wxpay:
                    payType = PAY_TYPE_WEIPAY;
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    break;
            }

            initCheckBox();
        }
    };
    //提交订单
    private View.OnClickListener mOnPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (orderInfoEntity != null) {
                // No way to pay is chosen until the balance has answered or the user picks one.
                if (payType == null) {
                    return;
                }
                // Disabled to stop a second submission while a request runs; each failure path
                // that stays on this screen turns it back on.
                btnPay.setClickable(false);
                if (payType.equals(PAY_TYPE_BALANCE)) {
                    gotoPayByBalance();
                } else if (payType.equals(PAY_TYPE_WEIPAY) && msgApi != null && !msgApi.isWXAppInstalled()) {
                    Toast.makeText(OrderPaymentActivity.this, "请安装微信客户端，或使用其它方式支付", Toast.LENGTH_LONG).show();
                    btnPay.setClickable(true);
                } else {
                    getPayUrl(orderInfoEntity.getOrderid(), payType);
                }
            } else {
                ToastUtils.makeTextOnceShow(OrderPaymentActivity.this, "获取订单信息失败");
            }
        }
    };
    /**
     * Maps the WeChat result: ERR_OK marks success and confirms the order with the server, while
     * the five error codes finish cancelled. Any other code is ignored and the screen stays open.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(WEIXIN_PAY_RESULT, ERR_SENT_FAILED)) {
                case ERR_OK:// 成功
                    payStatus = PAY_SUCCESS;
                    PrefUtils.putString(OrderPaymentActivity.this, "isorder", "true");
                    payCallBack(orderInfoEntity.getOrderno());
                    break;
                case ERR_USER_CANCEL: // 失败
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_AUTH_DENIED: // 失败
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_COMM: // 失败
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_SENT_FAILED:// 失败
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                case ERR_UNSUPPORT: // 失败
                    payStatus = PAY_FAULT;
                    goOrderResult();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * rid is the video, live or conference id, and type should be one of the TYPE_ constants. Any
     * other value loads the order like a video but finishes cancelled even after a success.
     */
    public static Intent getStartIntent(Context context, String rid, int type) {
        Intent intent = new Intent(context, OrderPaymentActivity.class);
        intent.putExtra(TYPE_ID, rid);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);

        // Order matters: initParam must set from_type before obtainOrderInfo picks its endpoint,
        // and initView must bind the views that the load callbacks write to.
        initParam();
        initView();
        obtainOrderInfo(rid);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_PAY_ACTIVITY);
        // Highest priority, so this receiver is offered an ordered broadcast before others
        // registered for the same action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering so the guard keeps a repeat call from unregistering twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the dialog is dismissed; any request in flight keeps running and its callbacks
        // still act when it returns.
        if (mDialog != null) {
            DialogUtils.dismiss(mDialog);
        }
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getStringExtra(TYPE_ID);
            // Defaults to -1 when the extra is absent, which matches no TYPE_ constant.
            from_type = intent.getIntExtra(TYPE, -1);
        }
    }

    private void initView() {
        // Leaving by the navigation button always reports RESULT_CANCELED, whatever state a
        // payment is in.
        Bar bar = new Bar(this);
        bar.setTitle("订单支付");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        //选择钱包
        ivBalancepay = (ImageView) findViewById(R.id.order_pay_rb_balance);
        ivAlipay = (ImageView) findViewById(R.id.order_pay_rb_alipay);
        ivWxpay = (ImageView) findViewById(R.id.order_pay_rb_wxpay);
        tvServiceName = (TextView) findViewById(R.id.order_pay_service_name);
        tvServicePrice = (TextView) findViewById(R.id.order_pay_service_price);
        tvTotalPrice = (TextView) findViewById(R.id.order_pay_total_price);
        btnPay = (Button) findViewById(R.id.order_pay_btn_commit);
        ivBalancepay.setOnClickListener(checkBoxOnClickListener);
        ivAlipay.setOnClickListener(checkBoxOnClickListener);
        ivWxpay.setOnClickListener(checkBoxOnClickListener);

        //余额title
        tvYuETitle = (TextView) findViewById(R.id.yu_e_title);
        //余额值
        tvYuEHint = (TextView) findViewById(R.id.yu_e_hint);

        btnPay.setOnClickListener(mOnPayClickListener);
    }

    /**
     * Called only from the order-load onNext, because it reads orderInfoEntity's price. Balance
     * and price are compared as floats: for example, a balance of "12.50" against a price of "30"
     * gives 12.5 < 30, so balance is greyed out and Alipay is preselected. A failed balance
     * request gets the same treatment with a different hint.
     */
    private void initChoosePayType() {
        //获取余额
        addSubscription(AccountDao.getbalance().subscribe(new ResonseObserver<UserBalanceEntity>() {

            @Override
            public void onCompleted() {
                Log.v("initChoosePayType", "onCompleted");
            }

            @Override
            public void onNext(UserBalanceEntity t) {
                Log.v("initChoosePayType", "onNext");
                amount = t.getBalance();
                Log.v("initChoosePayType", amount);
                String price = orderInfoEntity.getPrice();
                float champBalance = Float.valueOf(amount);
                Log.v("initChoosePayType", String.valueOf(champBalance));
                float orderPrice = Float.valueOf(price);

                if (champBalance < orderPrice) {
                    tvYuETitle.setTextColor(0xff999999);
                    tvYuEHint.setText("余额不足");
                    tvYuEHint.setTextColor(0xff333333);
                    ivBalancepay.setClickable(false);
                    payType = PAY_TYPE_ALIPAY;
                } else {
                    tvYuETitle.setTextColor(0xff333333);
                    tvYuEHint.setVisibility(View.GONE);
                    ivBalancepay.setClickable(true);
                    payType = PAY_TYPE_BALANCE;
                }
                initCheckBox();
            }

            @Override
            public void onError(Throwable e) {
                Log.v("initChoosePayType", "onError");
                super.onError(e);
                Log.v("initChoosePayType", "***", e);
                tvYuETitle.setTextColor(0xff999999);
                tvYuEHint.setText("余额获取失败,暂不能使用余额支付!");
                tvYuEHint.setTextColor(0xff333333);
                ivBalancepay.setClickable(false);
                payType = PAY_TYPE_ALIPAY;
                initCheckBox();
            }
        }));

    }

    /**
     * Tints the chosen icon with the theme colour and shows the unchecked drawable on the other
     * two. It is called only after payType has been assigned.
     */
    private void initCheckBox() {
        switch (payType) {
            case PAY_TYPE_BALANCE:
                ivBalancepay.setImageDrawable(TintUtils.tintDrawable(getResources().
                        getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
                ivAlipay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                ivWxpay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                break;
            case PAY_TYPE_ALIPAY:
                ivBalancepay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                ivAlipay.setImageDrawable(TintUtils.tintDrawable(getResources().
                        getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
                ivWxpay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                break;
            case PAY_TYPE_WEIPAY:
                ivBalancepay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                ivAlipay.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
                ivWxpay.setImageDrawable(TintUtils.tintDrawable(getResources().
                        getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
                break;
        }
    }

    /**
     * Conference orders come from prepareMeetingPay and everything else from
     * preparesignupvideo_v1_1. On success the order is shown and only then is the balance looked
     * up, so no pay type is chosen before the order exists. On error the order stays null, and the
     * pay button just shows a load-failure toast.
     */
    private void obtainOrderInfo(String rid) {
        mDialog = DialogUtils.progressIndeterminateDialog(OrderPaymentActivity.this, "正在加载订单信息,请稍后...");
        Observable<VideoOrderInfo> orderInfoEntityObservable = null;
        if (from_type == TYPE_CONFERENCE) {
            orderInfoEntityObservable = VideoDao.prepareMeetingPay(rid);
        } else {
            orderInfoEntityObservable = VideoDao.preparesignupvideo_v1_1(rid);
        }

        // The request runs on the IO scheduler and its callbacks return on the main thread, where
        // they may touch views.
        orderInfoEntityObservable = orderInfoEntityObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        addSubscription(orderInfoEntityObservable.subscribe(new ResonseObserver<VideoOrderInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                orderInfoEntity = null;
                DialogUtils.dismiss(mDialog);
            }

            @Override
            public void onNext(VideoOrderInfo response) {
                setOrderInfo(response);
                initChoosePayType();
                DialogUtils.dismiss(mDialog);
            }
        }));
    }

    /**
     * Item price and total show the same formatted price. A null order leaves the labels as they
     * were.
     */
    private void setOrderInfo(VideoOrderInfo info) {
        orderInfoEntity = info;

        if (orderInfoEntity != null) {
            tvServiceName.setText(info.getOrdername());
            tvServicePrice.setText(formatPrice(info.getPrice()));
            tvTotalPrice.setText(formatPrice(info.getPrice()));
        }
    }

    /**
     * Strings that StringUtils.isPositiveInteger accepts are shown as they are, e.g. "30" becomes
     * "¥30". Anything else goes through BigDecimal with two decimals, e.g. "12.5" becomes "¥12.50"
     * and "0.125" becomes "¥0.12" under DecimalFormat's default half-even rounding. Text that
     * BigDecimal rejects keeps "¥0.00".
     */
    private String formatPrice(String price) {
        //判断字符串是否是正整数
        //否则转为两位小数
        String priceFormat;
        if (StringUtils.isPositiveInteger(price)) {
            priceFormat = String.format("¥%s", price);
        } else {
            priceFormat = "¥0.00";
            try {
                DecimalFormat df = new DecimalFormat("0.00");
                String fomat = df.format(new BigDecimal(price));
                priceFormat = String.format("¥%s", fomat);
            } catch (NumberFormatException exception) {
                //保持默认
            }
        }
        return priceFormat;
    }

    /*
    * 用余额提交订单（余额支付）
    * */
    private void gotoPayByBalance() {
        // Charges the order's balance on the server by order id. A "000" reply confirms the order
        // through payCallBack. Any other reply or an error shows a message, resets payStatus to
        // PAY_NO and re-enables the button, leaving the user on this screen to try again.
        mDialog = DialogUtils.progressIndeterminateDialog(OrderPaymentActivity.this, "余额支付中...");

        Observable<ResultResponse<EmptyEntity>> balobsber = AccountDao.payWithBanance(orderInfoEntity.getOrderid());
        Subscription subscription = balobsber.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultResponse<EmptyEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.makeTextOnceShow(OrderPaymentActivity.this, "余额支付失败");
                payStatus = PAY_NO;
                btnPay.setClickable(true);
                DialogUtils.dismiss(mDialog);
            }

            @Override
            public void onNext(ResultResponse<EmptyEntity> t) {
                DialogUtils.dismiss(mDialog);
                if ("000".equals(t.code)) {
                    payStatus = PAY_SUCCESS;
                    PrefUtils.putString(OrderPaymentActivity.this, "isorder", "true");
                    payCallBack(orderInfoEntity.getOrderno());
                } else {
                    ToastUtils.makeTextOnceShow(OrderPaymentActivity.this, t.msg);
                    payStatus = PAY_NO;
                    btnPay.setClickable(true);
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * The first parameter receives the order id, not the resource id. If the server says the order
     * is already paid (ispayok "1"), it goes straight to confirmation. Otherwise Alipay gets the
     * returned pay string, and WeChat needs a prepay id to build its request. A non-"000" reply or
     * a missing body only re-enables the button.
     */
    private void getPayUrl(final String rid, final String paytype) {
        mDialog = DialogUtils.progressIndeterminateDialog(this, "正在获取支付信息...");
        Subscription subscription = PayDao.getpayurl(rid, paytype).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResultResponse<PaymentEntity.PayReturnEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.makeTextOnceShow(OrderPaymentActivity.this, "获取支付信息失败");
                        payStatus = PAY_NO;
                        btnPay.setClickable(true);
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(ResultResponse<PaymentEntity.PayReturnEntity> t) {
                        // Dismissed first, as payCallBack below shows a dialog of its own.
                        DialogUtils.dismiss(mDialog);
                        if ("000".equals(t.code) && t.t != null) {

                            if ("1".equals(t.t.getIspayok())) {
                                payStatus = PAY_SUCCESS;
                                PrefUtils.putString(OrderPaymentActivity.this, "isorder", "true");
                                payCallBack(orderInfoEntity.getOrderno());
                            } else {
                                if (PAY_TYPE_ALIPAY.equals(paytype)) {
                                    alipay(t.t.getPayurl());

                                } else {
                                    if (TextUtils.isEmpty(t.t.getWeipayprepayid())) {
                                        btnPay.setClickable(true);
                                        Toast.makeText(OrderPaymentActivity.this, "无法使用微信支付，请选择其它方式支付", Toast.LENGTH_SHORT).show();
                                    } else {
                                        payParams(t.t);
                                        // Returns immediately; the outcome arrives later through
                                        // the WeChat broadcast handled by receiver.
                                        msgApi.sendReq(payReq);
                                    }
                                }
                            }
                        } else {
                            payStatus = PAY_NO;
                            btnPay.setClickable(true);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
     * string is posted to mPlayHandler under SDK_PAY_FLAG. A message is posted even when pay
     * throws SecurityException, so the handler always gets one reply.
     */
    private void alipay(final String payUrl) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                String result = "";
                try {
                    result = alipay.pay(payUrl);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPlayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-signed fields into the shared payReq. packageValue is the fixed
     * "Sign=WXPay" that WeChat app payments use. The caller sends the field rather than this
     * return value.
     */
    private PayReq payParams(PaymentEntity.PayReturnEntity entity) {

        if (payReq == null) {
            payReq = new PayReq();
        }
        payReq.appId = entity.getAppid();
        payReq.partnerId = entity.getPartnerid();
        payReq.prepayId = entity.getWeipayprepayid();
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = entity.getNoncestr();
        payReq.timeStamp = entity.getTimestamp();
        payReq.sign = entity.getSign();

        return payReq;
    }

    /**
     * Tells the server about the payment by order number. On "000" it checks the status by order
     * id in serviceOrderStatus, leaving this progress dialog up. A different code counts as
     * failure, and an error resets payStatus to PAY_NO; both finish through goOrderResult.
     */
    private void payCallBack(String orderno) {
        mDialog = DialogUtils.progressIndeterminateDialog(this, "正在检查订单状态...");
        Subscription subscription = PayDao.paycallback(orderno).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.makeTextOnceShow(OrderPaymentActivity.this, "验证订单失败");
                        payStatus = PAY_NO;
                        goOrderResult();
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(ResultResponse<EmptyEntity> emptyEntityResultResponse) {
                        if ("000".equals(emptyEntityResultResponse.code)) {
                            serviceOrderStatus(orderInfoEntity.getOrderid());
                        } else {
                            payStatus = PAY_FAULT;
                            Toast.makeText(OrderPaymentActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                            DialogUtils.dismiss(mDialog);
                            goOrderResult();
                        }

                    }
                });
        addSubscription(subscription);
    }

    /**
     * Maps statuscode to payStatus: "0" becomes PAY_NO, "2" becomes PAY_SUCCESS, and "1", any
     * other value, a missing body, a non-"000" reply or a request error become PAY_UNKNOWN. Every
     * branch shows a toast and then calls goOrderResult, so only "2" opens content.
     */
    private void serviceOrderStatus(String orderid) {
        Subscription subscription = PayDao.orderstatus_v1_1(orderid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<ResultResponse<OrderStatusEntity>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        payStatus = PAY_UNKNOWN;
                        Toast.makeText(OrderPaymentActivity.this, "获取订单状态失败", Toast.LENGTH_LONG).show();
                        goOrderResult();
                    }

                    @Override
                    public void onNext(ResultResponse<OrderStatusEntity> response) {
                        if ("000".equals(response.code)) {
                            String statuscode = response.t == null ? null : response.t.getStatuscode();
                            if ("0".equals(statuscode)) {
                                payStatus = PAY_NO;
                                Toast.makeText(OrderPaymentActivity.this, "未支付", Toast.LENGTH_LONG).show();
                            } else if ("1".equals(statuscode)) {
                                payStatus = PAY_UNKNOWN;
                                Toast.makeText(OrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
                            } else if ("2".equals(statuscode)) {
                                payStatus = PAY_SUCCESS;
                                Toast.makeText(OrderPaymentActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                            } else {
                                payStatus = PAY_UNKNOWN;
                                Toast.makeText(OrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            payStatus = PAY_UNKNOWN;
                            Toast.makeText(OrderPaymentActivity.this, "获取订单状态失败", Toast.LENGTH_LONG).show();
                        }
                        goOrderResult();
                    }
                });
        addSubscription(subscription);

    }

    /**
     * On success the video and conference helpers finish at once, while the live helper finishes
     * only after its detail request returns. An unknown from_type or any non-success status
     * finishes with RESULT_CANCELED.
     */
    private void goOrderResult() {
        if (PAY_SUCCESS.equals(payStatus)) {
            if (from_type == TYPE_VIDEO) {
                gotoPlayVideo(rid);//跳转到视频播放
            } else if (from_type == TYPE_LIVE) {
                gotoPlayLive(rid); //跳转到直播
            } else if (from_type == TYPE_CONFERENCE) {
                gotoConference(rid);//跳转至会议签到列表
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The sign-in list opens only for a non-empty id, but RESULT_OK and finish happen either way.
     */
    private void gotoConference(String rid) {
        if (!TextUtils.isEmpty(rid)) {
            SignInActivity.startActivity(this, rid, true);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void gotoPlayVideo(String rid) {
        if (!TextUtils.isEmpty(rid)) {
            Intent intent = VideoWCPAActivity.getStartIntent(this, rid);
            // If the video screen is already in the task, the activities above it are cleared and
            // that instance is brought forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * RESULT_OK is set before the live lookup, so the caller sees a success even if the later
     * detail request fails.
     */
    private void gotoPlayLive(String liveid) {
        setResult(RESULT_OK);
        obtainLiveDetail(liveid);
    }

    //获取直播详情，跳转直播页面;无论是否成功都要退出本Activity，并回传数据即SetResult
    private void obtainLiveDetail(String liveId) {
        // With an empty id only a log line is written; no request starts and nothing here finishes
        // the activity.
        if (TextUtils.isEmpty(liveId)) {
            LogDebug.e("=======>liveId不能为空");
        } else {
            showLoadingView();
            Observable<LiveDetailEntity> obj = LiveDao.getlivedetail(liveId);
            obj = obj.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            Subscription subscription = obj.subscribe(new ResonseObserver<LiveDetailEntity>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideLoadingView();
                    setResult(RESULT_OK);
                    OrderPaymentActivity.this.finish();
                }

                @Override
                public void onNext(LiveDetailEntity t) {
                    hideLoadingView();
                    LiveIntent.startLive(OrderPaymentActivity.this, t);
                    // Hands the fetched live detail back to the caller under
                    // "LIVE_PAY_SUCCESS_RESULT_KEY", alongside opening the live screen.
                    setResult(RESULT_OK, new Intent().putExtra("LIVE_PAY_SUCCESS_RESULT_KEY", t));
                    OrderPaymentActivity.this.finish();
                }
            });
            addSubscription(subscription);
        }
    }

    /**
     * Uses a separate dialog field so it never replaces the mDialog that the payment steps show
     * and dismiss.
     */
    public final void showLoadingView() {
        mLoadingDialog = DialogUtils.progressIndeterminateDialog(this);
    }

    public final void hideLoadingView() {
        DialogUtils.dismiss(mLoadingDialog);
    }

}
