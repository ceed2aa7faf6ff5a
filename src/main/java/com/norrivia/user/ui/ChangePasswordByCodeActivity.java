/*
 * Lets a signed-in member change the password by requesting a verification code for a known phone
 * number and then submitting that code with a new password. The phone comes from the launching
 * intent or, when that is empty, from the current account; it is only displayed and is used for
 * both requests. A successful send starts a 60-second countdown that disables the request button,
 * and the code field's watcher accepts a code only while that button is disabled and the field
 * holds six characters. Submitting checks the network, that flag and a non-blank password before
 * calling the reset endpoint, then finishes with RESULT_OK on success.
 */
package com.norrivia.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.account.AccountHelper;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

/**
 * 用于会员修改密码
 */
public class ChangePasswordByCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String PHONE = "phone";
    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    private CountDown myCount;
    /**
     * Set only locally by codeTextWatcher, with no server check: true only while the code field
     * has exactly six characters and the request button is disabled.
     */
    private boolean isCodeSuccess = false;
    /**
     * Phone used for both sending the code and resetting the password; initData fills it before
     * any view reads it.
     */
    private String phone = "";
    private TextView tvChangePwdUsername;
    private EditText etChangePwdCode;
    private EditText etChangePwdPassword;
    private Button btnChangePwdGetCode;
    private Button btnChangePasswordComplete;

    /**
     * 从个人中心启动
     */
    public static void startActivityFromMinePage(Context context, String phone) {
        // A null or empty phone is allowed here; initData then falls back to the account's phone.
        context.startActivity(new Intent(context, ChangePasswordByCodeActivity.class)
                .putExtra(PHONE, phone));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_by_code);
        // initData must run before initView, because initView writes phone into
        // tvChangePwdUsername.
        initData();
        initBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so that its onTick and onFinish no longer update the buttons
        // after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        phone = getIntent().getStringExtra(PHONE);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(phone)) {
            phone = AccountHelper.getInstance().getAccountManager().getAccount().getPhone();
        }
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("修改密码");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        tvChangePwdUsername = (TextView) findViewById(R.id.tv_change_pwd_username);
        etChangePwdCode = (EditText) findViewById(R.id.et_change_pwd_code);
        btnChangePwdGetCode = (Button) findViewById(R.id.btn_change_pwd_get_code);
        etChangePwdPassword = (EditText) findViewById(R.id.et_change_pwd_password);
        btnChangePasswordComplete = (Button) findViewById(R.id.btn_change_password_complete);

        btnChangePwdGetCode.setOnClickListener(this);
        btnChangePasswordComplete.setOnClickListener(this);
        etChangePwdCode.addTextChangedListener(new codeTextWatcher());
        tvChangePwdUsername.setText(phone);
        // Sets the starting label and enables the button, which also keeps the watcher from
        // accepting a code before any send.
        resetVerificationBtn();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_change_pwd_get_code) {
            getVerficationCode();
        } else if (id == R.id.btn_change_password_complete) {
            commitInfo();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerficationCode() {
        // Emptying the field fires codeTextWatcher, which sets isCodeSuccess back to false because
        // the length is 0.
        etChangePwdCode.setText("");
        DialogUtils.progressIndeterminateDialog(this, "请稍候...");
        addSubscription(UserDao.sendcode(phone, "returnpwd")
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(EmptyEntity emptyEntity) {
                        etChangePwdCode.requestFocus();
                        ToastUtils.makeTextOnceShow(ChangePasswordByCodeActivity.this, "验证码已发送到您的手机上，请注意查收");
                        // 60000 ms in total with a tick every 1000 ms, so the button label counts
                        // down about once per second.
                        myCount = new CountDown(60000, 1000);//重置倒计时
                        myCount.start();
                        // While the button stays disabled, a six-character entry in the code field
                        // makes isCodeSuccess true.
                        btnChangePwdGetCode.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress dialog is closed, and no countdown starts, so
                        // the button stays enabled for a retry.
                        super.onError(e);
                        DialogUtils.dismiss();
                    }
                }));
    }

    /**
     * 提交代码是时候
     */
    private void commitInfo() {
        // Checks run in this order and stop at the first failure: network, code flag, then
        // password.
        if (!NetworkUtil.isNetWorkAvailable(this)) {
            ToastUtils.makeTextOnceShow(this, "亲,你好像没有网络哦!");
        } else if (!isCodeSuccess) {
            // A rejected code is also cleared, which keeps isCodeSuccess false until a new
            // six-character entry.
            ToastUtils.makeTextOnceShow(getApplicationContext(), "验证码填写有误");
            etChangePwdCode.setText("");
        } else if (TextUtils.isEmpty(etChangePwdPassword.getText().toString().trim())) {
            ToastUtils.makeTextOnceShow(getApplicationContext(), "密码不能为空");
            etChangePwdPassword.setText("");
        } else {
            requestChangePwdByCode();
        }
    }

    /**
     * 请求通过验证码修改密码
     */
    private void requestChangePwdByCode() {
        // The dialog reference is kept so that this specific dialog can be dismissed in the
        // callbacks.
        final AlertDialog dialog = DialogUtils.progressIndeterminateDialog(this, "正在提交", false);
        final String code = etChangePwdCode.getText().toString().trim();
        final String pwd = etChangePwdPassword.getText().toString().trim();
        addSubscription(UserDao.resetpassword(phone, code, pwd)
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss(dialog);
                        // The screen closes only on completion; onError just dismisses the dialog,
                        // so the user can correct the input and submit again.
                        finish();
                    }

                    @Override
                    public void onNext(EmptyEntity emptyEntity) {
                        ToastUtils.makeTextOnceShow(getApplicationContext(), "设置密码成功");
                        // The result is set before finish() runs in onCompleted, so the caller
                        // receives RESULT_OK.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss(dialog);
                    }
                }));
    }

    /**
     * 恢复验证码按钮
     */
    protected void resetVerificationBtn() {
        btnChangePwdGetCode.setText("获取验证码");
        btnChangePwdGetCode.setEnabled(true);
    }

    /**
     * 倒计时
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnChangePwdGetCode.setEnabled(false);
            // Integer division truncates, so 59500 ms left shows as 59 and 999 ms shows as 0.
            btnChangePwdGetCode.setText(String.format("%s秒后重新获取", String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            resetVerificationBtn();
        }
    }

    /**
     * code输入框监听
     */
    private class codeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: during the countdown, typing the sixth digit sets the flag to true, and a
            // seventh character sets it to false. The flag is only re-evaluated on edits, so the
            // countdown ending does not by itself clear it.
            if (!btnChangePwdGetCode.isEnabled() && s.length() == 6) {
                isCodeSuccess = true;
            } else {
                isCodeSuccess = false;
            }
        }
    }
}
