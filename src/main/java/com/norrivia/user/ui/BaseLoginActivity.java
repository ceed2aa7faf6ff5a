/*
 * Provides the shared password-login screen that concrete subclasses finish by supplying
 * navigation and the actual login call. On start it wires the clicks and fills the phone field
 * with the number saved under the "uid" preference. A login tap validates the phone and password
 * locally, hides the keyboard and checks the network. It then stores the phone number and hands
 * both fields to the abstract loginService. Subclasses can call setLoginError after a failed login
 * and hideRegister to switch the bottom links.
 */
package com.norrivia.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.app.utils.InputMethodUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.user.R;

/**
 * 类描述：登录基础页
 */
public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etLoginUsername;
    private ImageView ivLoginUsernameClear;
    private EditText etLoginPassword;
    private TextView tvLoginForgetPassword;
    private TextView tvLoginByCode;
    private Button btnLogin;
    private Button btnRegister;
    /**
     * Uses the same key string as BaseLoginByCodeActivity, so both login screens read and write
     * the remembered number under one name.
     */
    private static final String UID = "uid";//使用SP保存上次登录的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Every clickable view routes to this activity's onClick, which tells them apart by view id.
     */
    private void initView() {
        etLoginUsername = (EditText) findViewById(R.id.et_login_username);
        ivLoginUsernameClear = (ImageView) findViewById(R.id.iv_login_username_clear);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        tvLoginForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
        tvLoginByCode = (TextView) findViewById(R.id.tv_login_by_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvLoginForgetPassword.setOnClickListener(this);
        ivLoginUsernameClear.setOnClickListener(this);
        tvLoginByCode.setOnClickListener(this);

        String usernameStr = PrefUtils.getString(this, UID);
        if (!TextUtils.isEmpty(usernameStr)) {//如果保存的手机号不为空
            etLoginUsername.setText(usernameStr);
            // Focus moves off the prefilled phone field so the cursor does not sit on a number
            // that is already filled in.
            tvLoginForgetPassword.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {//登录
            login();
        } else if (id == R.id.btn_register) {//注册
            enterRegisterPage();
        } else if (id == R.id.tv_login_forget_password) {//忘记密码
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.iv_login_username_clear) {
            // Clears only the phone field; the password stays as typed.
            etLoginUsername.setText("");
        } else if (id == R.id.tv_login_by_code) {
            turnToLoginByCode();
        }
    }

    /**
     * 跳转到通过验证码登录界面
     */
    protected abstract void turnToLoginByCode();

    /**
     * 跳转到注册界面
     */
    protected abstract void enterRegisterPage();

    /**
     * 登录服务
     *
     * @param username
     * @param password
     */
    protected abstract void loginService(String username, String password);

    /**
     * 登录验证
     */
    private void login() {
        // Steps run in order: local validation, hiding the keyboard, the network check, saving the
        // number, then the subclass call. A failure at any step stops the ones after it.
        if (checkLegal()) {
            if (getCurrentFocus() != null)
                //隐藏软键盘
                InputMethodUtils.hideSoftInput(this);

            // This runs only after validation passes, and returning here skips saving the number
            // as well as the login call.
            if (!NetworkUtil.isConnected(getBaseContext())) {
                ToastUtils.makeTextOnceShow(this, "未找到网络");
                return;
            }

            String username = String.valueOf(etLoginUsername.getText());
            String password = String.valueOf(etLoginPassword.getText());
            // The number is saved before the login result is known, so it is also remembered when
            // the login itself fails.
            PrefUtils.putString(this, UID, username);//保存登录账号
            loginService(username, password);//登录服务
        }
    }

    /**
     * 本地判断是否合法
     *
     * @return true 合法
     */
    private boolean checkLegal() {
        // Checks run in order and the first failure shows its toast, focuses its field and returns
        // false. For example, a phone of "123" fails the mobile format check and the password is
        // never examined.
        String username = String.valueOf(etLoginUsername.getText());
        if (TextUtils.isEmpty(username)) {
            ToastUtils.makeTextOnceShow(this, "手机号码不能为空！");
            etLoginUsername.setText("");
            etLoginUsername.requestFocus();
            return false;
        }
        if (!StringUtils.isMobilePhone(username)) {
            ToastUtils.makeTextOnceShow(this, "请填写正确的手机号码！");
            etLoginUsername.requestFocus();
            return false;
        }
        String password = String.valueOf(etLoginPassword.getText());
        if (TextUtils.isEmpty(password)) {
            ToastUtils.makeTextOnceShow(this, "密码不能为空！");
            etLoginPassword.requestFocus();
            return false;
        }
        // Only a minimum length is enforced: "12345" (5 characters) is rejected and "123456"
        // passes.
        if (password.length() < 6) {
            ToastUtils.makeTextOnceShow(this, "密码长度不能小于6位！");
            etLoginPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * For subclasses after a rejected login: empties the password and focuses it, keeping the
     * phone number.
     */
    protected void setLoginError(){
        etLoginPassword.setText("");
        etLoginPassword.requestFocus();
    }

    /**
     * INVISIBLE keeps the forgot-password link's space in the layout, while GONE collapses the
     * register button's space.
     */
    protected void hideRegister(){
        tvLoginForgetPassword.setVisibility(View.INVISIBLE);
        tvLoginByCode.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.GONE);
    }
}
