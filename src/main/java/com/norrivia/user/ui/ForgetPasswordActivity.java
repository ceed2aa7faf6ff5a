/*
 * Lets a user who forgot the password enter a phone number, request a verification code and have
 * the server validate it before moving on to ResetPasswordActivity. A successful send starts a
 * 60-second countdown that disables the request button. While the countdown runs, typing a
 * six-character code triggers a server validation whose answer sets isCodeSuccess. Any edit of
 * either field clears that flag first. "Next" opens ResetPasswordActivity for a result, passing
 * the phone and code, only when the flag is set, and this screen finishes once that activity
 * returns RESULT_OK.
 */
package com.norrivia.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

/**
 * 用于输入用户名,验证码
 */
public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Request code for the reset screen, matched in onActivityResult.
     */
    private static final int REQ_RESET_PWD = 1;
    /**
     * Set by the server's answer in TestCodeValidate and cleared by any edit of the phone or the
     * code. It stays false until a validation succeeds.
     */
    private boolean isCodeSuccess = false;
    /**
     * Most recently started countdown, kept so that onDestroy can cancel it.
     */
    private CountDown myCount;
    private EditText etForgetPwdUsername;
    private EditText etForgetPwdCode;
    private Button btnForgetPwdGetCode;
    private Button btnForgetPwdNext;
    private TextView tvLoginForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        Bar bar = new Bar(this);
        bar.setTitle("忘记密码");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out, keeps this screen open so the user can
        // request or enter another code.
        if (requestCode == REQ_RESET_PWD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that it no longer updates the request button after destruction.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        etForgetPwdUsername = (EditText) findViewById(R.id.et_forget_pwd_username);
        etForgetPwdCode = (EditText) findViewById(R.id.et_forget_pwd_code);
        btnForgetPwdGetCode = (Button) findViewById(R.id.btn_forget_pwd_get_code);
        btnForgetPwdNext = (Button) findViewById(R.id.btn_forget_pwd_next);
        tvLoginForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);

        // Both watchers write isCodeSuccess, so any edit invalidates an earlier validation.
        etForgetPwdCode.addTextChangedListener(new codeTextWatcher());
        etForgetPwdUsername.addTextChangedListener(new usernameTextWatcher());
        btnForgetPwdNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone and code are passed exactly as they appear in the fields; the reset
                // screen uses them for the final request.
                if (isCodeSuccess) {
                    Intent intent = ResetPasswordActivity.startActivityFromForget(ForgetPasswordActivity.this,
                            etForgetPwdUsername.getText().toString(), etForgetPwdCode.getText().toString());
                    startActivityForResult(intent, REQ_RESET_PWD);
                } else {
                    ToastUtils.makeTextOnceShow(ForgetPasswordActivity.this, "验证码不正确");
                }
            }
        });
        btnForgetPwdGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerficationCode();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerficationCode() {
        // Clearing the field also clears isCodeSuccess through codeTextWatcher.
        etForgetPwdCode.setText("");
        // The phone is sent as typed; no format check is done at this point.
        String phone = etForgetPwdUsername.getText().toString();
        DialogUtils.progressIndeterminateDialog(this, "请稍候...");
        addSubscription(UserDao.sendcode(phone, "returnpwd")
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(EmptyEntity emptyEntity) {
                        etForgetPwdCode.requestFocus();
                        ToastUtils.makeTextOnceShow(ForgetPasswordActivity.this, "验证码已发送到您的号码上，请注意查收");
                        // 60000 ms in total with a tick every 1000 ms.
                        myCount = new CountDown(60000, 1000);//重置倒计时
                        myCount.start();
                        // Disabling the button is what allows codeTextWatcher to send a
                        // six-character code for validation.
                        btnForgetPwdGetCode.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure no countdown starts, so the button stays enabled for a retry.
                        DialogUtils.dismiss();
                    }
                }));
    }

    /**
     * 校验验证码
     */
    private void TestCodeValidate() {
        String phone = etForgetPwdUsername.getText().toString();
        String code = etForgetPwdCode.getText().toString().trim();
        // The same phone and "returnpwd" purpose used when sending the code are sent along with
        // the trimmed code.
        addSubscription(UserDao.codevalidate(phone, "returnpwd", code)
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(EmptyEntity resultEntity) {
                        // Only a successful server answer sets the flag that unlocks the Next
                        // button.
                        isCodeSuccess = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed validation leaves the flag false, so Next shows a toast that
                        // the code is incorrect.
                        isCodeSuccess = false;
                    }
                }));
    }

    /**
     * 恢复验证码按钮
     */
    private void resetVerificationBtn() {
        btnForgetPwdGetCode.setText("获取验证码");
        btnForgetPwdGetCode.setEnabled(true);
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
            btnForgetPwdGetCode.setEnabled(false);
            // Integer division: 42800 ms left shows as 42.
            btnForgetPwdGetCode.setText(String.format("%s秒后重新获取", String.valueOf(millisUntilFinished / 1000)));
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
            // The flag is cleared before the check, so a result from earlier text never survives
            // an edit. Example: the sixth character fires a validation, and deleting one character
            // clears the flag without sending a new request.
            isCodeSuccess = false;
            if (!btnForgetPwdGetCode.isEnabled() && s.length() == 6) {
                TestCodeValidate();
            }
        }
    }

    /**
     * 用户名输入监听
     */
    private class usernameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Warns only when the input is exactly 11 characters. Shorter or longer input gets no
            // warning. A code validated for another number no longer counts.
            isCodeSuccess = false;
            if (s.length() == 11 && !StringUtils.isMobilePhone(s.toString()))
                ToastUtils.makeTextOnceShow(ForgetPasswordActivity.this, "请输入正确的11位手机号码");
        }
    }
}
