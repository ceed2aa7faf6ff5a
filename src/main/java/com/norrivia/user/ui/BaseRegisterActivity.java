/*
 * Drives a phone-number registration screen whose subclasses supply the agreement page and what
 * happens after a successful sign-up. Text watchers on the phone and code fields keep two flags,
 * isPhoneSuccess and isCodeSuccess, and registerRequest reads those flags before it calls the
 * server. Asking for a code sends a request and then starts a 60-second CountDown that keeps the
 * get-code button disabled. While the button is disabled, typing a 6-character code starts an
 * asynchronous server check that sets isCodeSuccess. The agreement toggle enables or disables the
 * register button, and onDestroy cancels any running countdown.
 */
package com.norrivia.user.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.base.utils.TintUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;
import com.norrivia.user.entities.register.UserRegisterEntity;

/**
 * Subclasses must implement turnToWebPage, which the agreement link calls, and registerSuccess,
 * which runs only after the server returns a non-empty uid.
 */
public abstract class BaseRegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Number dialled by the phone-number link; it is passed to ACTION_DIAL, which opens the
     * dialler with the number filled in but does not place the call.
     */
    private static final String TEL = "5550100000";
    private Button btnRegister, btnRegisterGetCode;
    private ImageView cbAgree;
    /**
     * Starts true, so initCheckBox enables the register button when the screen first opens.
     */
    private boolean checkBoxIsSelect = true;
    private TextView tvAgreement, tvPhoneNum, tvLogin;
    private EditText etRegisterUsername, etRegisterPassword, etRegisterCode;
    private Dialog mDialog;
    /**
     * Set by the phone watcher and by the code check callback; any edit of the phone or the code
     * clears isCodeSuccess. registerRequest only reads them and does not re-check the inputs.
     */
    private boolean isCodeSuccess = false, isPhoneSuccess = false;
    /**
     * Null until the first code is sent; keeping the reference lets a new send and onDestroy
     * cancel the running timer.
     */
    private CountDown myCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Bar mBar = new Bar(this);
        mBar.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        mBar.setTitle("注册");
        mBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from changing the button after the activity is
        // gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        etRegisterUsername = (EditText) findViewById(R.id.et_register_username);
        etRegisterCode = (EditText) findViewById(R.id.et_register_code);
        btnRegisterGetCode = (Button) findViewById(R.id.btn_register_get_code);
        etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        cbAgree = (ImageView) findViewById(R.id.cb_agree);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnRegister = (Button) findViewById(R.id.btn_register);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        // 布局交互
        cbAgree.setOnClickListener(checkBoxOnClickListener);
        etRegisterUsername.addTextChangedListener(new usernameTextWatcher());
        etRegisterCode.addTextChangedListener(new codeTextWatcher());
        etRegisterPassword.addTextChangedListener(new passwordTextWatcher());

        btnRegisterGetCode.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvPhoneNum.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // Sets the starting state of both buttons: the get-code button is enabled with its default
        // label, and the register button follows checkBoxIsSelect.
        resetVerificationBtn();
        initCheckBox();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register_get_code) {
            getVerficationCode();
        } else if (id == R.id.tv_agreement) {
            turnToWebPage();
        } else if (id == R.id.btn_register) {
            registerRequest();
        } else if (id == R.id.tv_phone_num) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TEL)));
        } else if (id == R.id.tv_login) {
            finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        btnRegister.setEnabled(isChecked);
    }

    private View.OnClickListener checkBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click flips the flag and then redraws, so the icon and the register button's
            // enabled state always follow checkBoxIsSelect.
            checkBoxIsSelect = !checkBoxIsSelect;
            initCheckBox();
        }
    };

    private void initCheckBox() {
        btnRegister.setEnabled(checkBoxIsSelect);
        if (checkBoxIsSelect) {
            // When checked, the icon is tinted with the theme colour; when unchecked, a separate
            // untinted icon is shown.
            cbAgree.setImageDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
        } else {
            cbAgree.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
        }
    }

    /**
     * Called at start-up, by CountDown.onFinish and after a failed registration.
     */
    private void resetVerificationBtn() {
        btnRegisterGetCode.setText("获取验证码");
        btnRegisterGetCode.setEnabled(true);
    }

    /**
     * 测试是否被注册
     */
    private void checkPhoneIfRegistered(String phone) {
        // Reached only from the phone watcher, after the typed number has passed the 11-character
        // mobile check.
        addSubscription(UserDao.userisisregister(phone).subscribe( new ResonseObserver<EmptyEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(EmptyEntity emptyEntity) {

            }
        }));
    }

    /**
     * 获取验证码接口
     */
    private void getVerficationCode() {
        // Clearing the field removes any earlier code and clears isCodeSuccess. The watcher sees
        // length 0, so it does not start a check.
        etRegisterCode.setText("");
        String phone = etRegisterUsername.getText().toString();
        // The progress dialog is dismissed in onCompleted on success or in onError on failure.
        DialogUtils.progressIndeterminateDialog(this, "请稍候...");
        // The same "register" value is passed to codevalidate, so sending a code and checking it
        // use the same value.
        addSubscription(UserDao.sendcode(phone, "register").subscribe((new ResonseObserver<EmptyEntity>() {
            @Override
            public void onCompleted() {
                DialogUtils.dismiss();
            }

            @Override
            public void onNext(EmptyEntity emptyEntity) {
                etRegisterCode.requestFocus();
                ToastUtils.makeTextOnceShow(BaseRegisterActivity.this, "验证码已发送到您的号码上，请注意查收");
                // The countdown runs for 60 seconds and ticks once per second. The button stays
                // disabled until onFinish resets it. A countdown still running is cancelled first.
                if (myCount != null) {
                    myCount.cancel();
                }
                myCount = new CountDown(60 * 1000, 1000);
                myCount.start();
                // A disabled get-code button is the condition codeTextWatcher checks before it
                // validates a typed code.
                btnRegisterGetCode.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismiss();
            }
        })));

    }

    /**
     * 计时
     */
    class CountDown extends CountDownTimer {

        /**
         *
         * @param millisInFuture 表示以豪秒为单位 倒计时的总数
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         */
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        //在倒计时过程中，每到间隔时间，调用的方法
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button again, so any reset during the countdown lasts at most
            // one interval.
            btnRegisterGetCode.setEnabled(false);
            // The remaining time is cut to whole seconds; for example, 59400 ms gives 59400 / 1000
            // = 59, shown as "59秒后重新获取".
            btnRegisterGetCode.setText(String.format("%s秒后重新获取", String.valueOf(millisUntilFinished / 1000)));

        }

        @Override
        //计时完毕时，触发的方法
        public void onFinish() {
            resetVerificationBtn();
        }
    }

    /**
     * 测试验证码是否通过
     */
    private void TestCodeValidate() {
        // The phone is sent as typed and the code is trimmed. The result arrives asynchronously,
        // so isCodeSuccess stays false, as the edit left it, until the server answers.
        final String phone = etRegisterUsername.getText().toString();
        final String code = etRegisterCode.getText().toString().trim();
        addSubscription(UserDao.codevalidate(phone, "register", code).subscribe( new ResonseObserver<EmptyEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(EmptyEntity emptyEntity) {
                // Only a successful server answer sets the flag; the next edit of the phone or the
                // code clears it again.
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
     * 注册请求
     */
    private void registerRequest() {
        String password = etRegisterPassword.getText().toString();
        final String phone = etRegisterUsername.getText().toString();
        String code = etRegisterCode.getText().toString().trim();

        // Checks run in a fixed order: network, then phone flag, then code flag, then password
        // length. Only the first failure is reported.
        if (!NetworkUtil.isNetWorkAvailable(BaseRegisterActivity.this)) {
            ToastUtils.makeTextOnceShow(BaseRegisterActivity.this, "亲,你好像没有网络哦!");
        } else {
            if (!isPhoneSuccess) {
                ToastUtils.makeTextOnceShow(getApplicationContext(), "手机号填写有误");
            } else if (!isCodeSuccess) {
                ToastUtils.makeTextOnceShow(getApplicationContext(), "验证码填写有误");
                // Clearing the code field also triggers codeTextWatcher, which keeps isCodeSuccess
                // false.
                etRegisterCode.setText("");
                etRegisterPassword.setText("");
            } else {
                // At least 6 characters are required; for example, a 5-character password is
                // rejected and the password field is cleared.
                if (password.length() < 6) {
                    ToastUtils.makeTextOnceShow(getApplicationContext(), "密码长度不能少于6位字符");
                    etRegisterPassword.setText("");
                } else {
                    // The dialog is kept in mDialog so that both onNext and onError can dismiss
                    // this specific dialog.
                    mDialog = DialogUtils.progressIndeterminateDialog(BaseRegisterActivity.this, "正在注册...");
                    addSubscription(UserDao.registerorlogin(phone, password, code).subscribe( new ResonseObserver<UserRegisterEntity>(){
                        @Override
                        public void onCompleted() {
                            DialogUtils.dismiss();
                        }

                        @Override
                        public void onNext(UserRegisterEntity userRegisterEntity) {
                            DialogUtils.dismiss(mDialog);
                            if (!TextUtils.isEmpty(userRegisterEntity.getUid()) && !TextUtils.isEmpty(userRegisterEntity.getUid())) {
                                // The phone typed in the form is passed on as the user name.
                                registerSuccess(userRegisterEntity, phone);
                            } else {
                                // An empty uid is treated like a server error: onError clears the
                                // code and password fields and resets the get-code button.
                                onError(new Throwable("获取注册信息失败, 请重试"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.dismiss(mDialog);
                            etRegisterCode.setText("");
                            etRegisterPassword.setText("");
                            resetVerificationBtn();
                        }
                    }));
                }
            }
        }
    }

    /**
     * Called when the agreement text is tapped.
     */
    protected abstract void turnToWebPage();

    /**
     * Called with the server's entity and the registered phone once a uid is present.
     */
    public abstract void registerSuccess(UserRegisterEntity userRegisterEntity, String userName);

    private class usernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an input of exactly 11 characters is checked. Any other length sets
            // isPhoneSuccess to false without a message. A code checked for another number no
            // longer counts.
            isCodeSuccess = false;
            // Only an input of exactly 11 characters is checked; for example, a 7-character input
            // sets isPhoneSuccess to false without showing a message.
            if (s.length() == 11) {
                if (!StringUtils.isMobilePhone(s.toString())) {
                    isPhoneSuccess = false;
                    ToastUtils.makeTextOnceShow(BaseRegisterActivity.this, "请输入正确的11位手机号码");
                } else {
                    isPhoneSuccess = true;
                    checkPhoneIfRegistered(s.toString());
                }
            } else {
                isPhoneSuccess = false;
            }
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
            isCodeSuccess = false;
            // A check starts only when a code has been sent and the get-code button is still
            // disabled, and the input is exactly 6 characters. A code typed after the countdown
            // has re-enabled the button is not checked.
            if (!btnRegisterGetCode.isEnabled() && s.length() == 6) {
                TestCodeValidate();
            }
        }
    }

    private class passwordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
