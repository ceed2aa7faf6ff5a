/*
 * Drives a phone-plus-verification-code login or register screen whose final request and
 * navigation are left to subclasses. Text watchers keep isPhoneSuccess and isCodeSuccess up to
 * date as the user types. A valid 11-digit number also triggers a server query that sets
 * isRegistered for subclasses to read. Tapping the get-code button sends a "nopwdlogin" code and
 * starts a 60-second CountDown that keeps the button disabled. The code watcher accepts input only
 * while that button is disabled. The next button checks the network and both flags before calling
 * requestRegisterLogin. It is enabled only while the agreement toggle is on.
 */
package com.norrivia.user.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.base.utils.TintUtils;
import com.norrivia.exception.ResponseException;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

/**
 * 类描述：通过验证码登录界面
 */
public abstract class BaseLoginByCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same key string as BaseLoginActivity, so a number remembered there also prefills this
     * screen.
     */
    private static final String UID = "uid";//使用SP保存上次登录的手机号
    protected EditText etLoginByCodeUsername;
    private ImageView ivLoginUsernameClear;
    protected EditText etLoginByCodeCode;
    private Button btnLoginByCodeGetCode;
    private Button btnLoginOrRegisterNext;
    /**
     * Replaced by a new CountDown after each successful code send and cancelled in onDestroy.
     */
    private CountDown myCount;
    private TextView tvLoginByPwd;
    private TextView tvAgreement;
    private ImageView cbAgree;

    /**
     * Both flags start false, so the next step is refused until the watchers see a valid phone
     * number and a 6-character code.
     */
    private boolean isPhoneSuccess = false;
    private boolean isCodeSuccess = false;
    /**
     * Protected so subclasses can branch on it in requestRegisterLogin; it is written
     * asynchronously by checkPhoneIfRegistered.
     */
    protected boolean isRegistered = false;
    /**
     * Starts true, so the next button is enabled and the agreement icon appears checked when the
     * screen opens.
     */
    private boolean checkBoxIsSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_login_by_code);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the buttons of a destroyed activity.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        etLoginByCodeUsername = (EditText) this.findViewById(R.id.et_login_by_code_username);
        ivLoginUsernameClear = (ImageView) this.findViewById(R.id.iv_login_username_clear);
        etLoginByCodeCode = (EditText) this.findViewById(R.id.et_login_by_code_code);
        btnLoginByCodeGetCode = (Button) this.findViewById(R.id.btn_login_by_code_get_code);
        btnLoginOrRegisterNext = (Button) this.findViewById(R.id.btn_login_or_register_next);
        tvLoginByPwd = (TextView) this.findViewById(R.id.tv_login_by_password);
        cbAgree = (ImageView) this.findViewById(R.id.cb_agree);
        tvAgreement = (TextView) this.findViewById(R.id.tv_agreement);

        ivLoginUsernameClear.setOnClickListener(this);
        btnLoginByCodeGetCode.setOnClickListener(this);
        btnLoginOrRegisterNext.setOnClickListener(this);
        tvLoginByPwd.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        cbAgree.setOnClickListener(this);

        // The watchers are attached before the saved number is set, so a remembered valid number
        // fires the format check and the registration query at startup.
        etLoginByCodeUsername.addTextChangedListener(new usernameTextWatcher());
        etLoginByCodeCode.addTextChangedListener(new codeTextWatcher());

        String usernameStr = PrefUtils.getString(this, UID);
        if (!TextUtils.isEmpty(usernameStr)) {//如果保存的手机号不为空
            etLoginByCodeUsername.setText(usernameStr);
            etLoginByCodeCode.requestFocus();
        }

        // Sets the button's initial text and enabled state; initCheckBox then syncs the next
        // button with the toggle.
        resetVerificationBtn();//重置验证码获取按钮
        initCheckBox();
    }

    /**
     * For subclasses after a failed request: empties the code and focuses it, keeping the phone
     * number.
     */
    protected void setLoginError() {
        etLoginByCodeCode.setText("");
        etLoginByCodeCode.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_username_clear) {
            etLoginByCodeUsername.setText("");//清除手机号
        } else if (id == R.id.btn_login_by_code_get_code) { //获取验证码
            getVerficationCode();
        } else if (id == R.id.btn_login_or_register_next) { //下一步
            commitInfo();
        } else if (id == R.id.tv_login_by_password) {//去密码登录
            turnToLoginByPwd();
        } else if (id == R.id.tv_agreement) {//跳转至服务条款
            turnToWebPage();
        } else if (id == R.id.cb_agree) {//是否同意条约
            // Flips the agreement state, then re-renders the icon and the next button's enabled
            // state.
            checkBoxIsSelect = !checkBoxIsSelect;
            initCheckBox();
        }
    }

    private void initCheckBox() {
        // The next button can be pressed only while the agreement is checked; unchecking disables
        // it.
        btnLoginOrRegisterNext.setEnabled(checkBoxIsSelect);
        if (checkBoxIsSelect) {
            cbAgree.setImageDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
        } else {
            cbAgree.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
        }
    }

    private class codeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A code counts only when the get-code button is disabled, which happens after a send
            // succeeds, and the text is exactly 6 characters. For example, typing 6 digits after
            // the countdown has ended and re-enabled the button leaves isCodeSuccess false. The
            // flag is re-evaluated only when the text changes.
            if (!btnLoginByCodeGetCode.isEnabled() && s.length() == 6) {
                isCodeSuccess = true;
            } else {
                isCodeSuccess = false;
            }
        }
    }

    private class usernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only an 11-character input is checked; 10 or 12 characters clear the flag with no
            // toast, and each edit that yields a valid 11-digit number sends a new registration
            // query.
            if (s.length() == 11) {
                if (!StringUtils.isMobilePhone(s.toString())) {
                    isPhoneSuccess = false;
                    ToastUtils.makeTextOnceShow(BaseLoginByCodeActivity.this, "请输入正确的11位手机号码");
                } else {
                    isPhoneSuccess = true;
                    checkPhoneIfRegistered(s.toString());
                }
            } else {
                isPhoneSuccess = false;
            }

        }
    }

    /**
     * isCodeSuccess stays as it is until the response arrives. A normal completion sets
     * isRegistered to false, and a ResponseException with code "10001" sets it to true. Any other
     * ResponseException sets it false, and other errors leave it unchanged. onError does not call
     * super, so these errors get no default handling here.
     */
    private void checkPhoneIfRegistered(String phoneNum) {
        addSubscription(UserDao.userisisregister(phoneNum)
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {
                        isRegistered = false;
                    }

                    @Override
                    public void onNext(EmptyEntity entity) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            isRegistered = responseException.getCode().equals("10001") ? true : false;
                        }

                    }
                }));
    }

    /**
     * Each tick disables the get-code button and shows the whole seconds left, using integer
     * division: 59,500 ms remaining shows as 59. onFinish restores the button.
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnLoginByCodeGetCode.setEnabled(false);
            btnLoginByCodeGetCode.setText(String.format("%s秒后重新获取", String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            resetVerificationBtn();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerficationCode() {
        // Clearing the code field fires the code watcher, which resets isCodeSuccess to false
        // before a new code is requested.
        etLoginByCodeCode.setText("");
        String phoneNum = etLoginByCodeUsername.getText().toString();
        // The progress dialog is closed in onCompleted on success or in onError on failure.
        DialogUtils.progressIndeterminateDialog(this, "请稍候...");
        addSubscription(UserDao.sendcode(phoneNum, "nopwdlogin").subscribe(new ResonseObserver<EmptyEntity>() {
            @Override
            public void onCompleted() {
                DialogUtils.dismiss();
            }

            @Override
            public void onNext(EmptyEntity o) {
                etLoginByCodeCode.requestFocus();
                ToastUtils.makeTextOnceShow(BaseLoginByCodeActivity.this, "验证码已发送到您的手机上，请注意查收");
                // Runs for 60 seconds, ticking once per second.
                myCount = new CountDown(60000, 1000);//初始化定时器
                myCount.start();
                // Disabling the button right away lets the code watcher accept a 6-character code
                // without waiting for the first tick.
                btnLoginByCodeGetCode.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismiss();
            }
        }));
    }

    /**
     * 提交数据
     */
    private void commitInfo() {
        // Checks run in order and only the first failure is reported; an invalid code also empties
        // the code field.
        if (!NetworkUtil.isNetWorkAvailable(this)) {
            ToastUtils.makeTextOnceShow(BaseLoginByCodeActivity.this, "亲,你好像没有网络哦!");
        } else if (!isPhoneSuccess) {
            ToastUtils.makeTextOnceShow(getApplicationContext(), "手机号填写有误");
        } else if (!isCodeSuccess) {
            ToastUtils.makeTextOnceShow(getApplicationContext(), "验证码填写有误");
            etLoginByCodeCode.setText("");
        } else {
            requestRegisterLogin();
        }

    }

    /**
     * 请求注册登录
     */
    protected abstract void requestRegisterLogin();

    private void TestCodeValidate() {
        String phone = etLoginByCodeUsername.getText().toString();
        String codeNum = etLoginByCodeCode.getText().toString().trim();
        addSubscription(UserDao.codevalidate(phone, "nopwdlogin", codeNum)
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(EmptyEntity o) {
                        isCodeSuccess = true;

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isCodeSuccess = false;
                    }
                }));
    }

    /**
     * 重置获取验证码按钮
     */
    protected void resetVerificationBtn() {
        // Also called from CountDown.onFinish. Once the button is enabled again, any further edit
        // to the code field marks the code invalid until a new code is sent.
        btnLoginByCodeGetCode.setText("获取验证码");
        btnLoginByCodeGetCode.setEnabled(true);
    }

    /**
     * 通过密码登录
     */
    protected abstract void turnToLoginByPwd();

    /**
     * 显示网页
     */
    protected abstract void turnToWebPage();
}
