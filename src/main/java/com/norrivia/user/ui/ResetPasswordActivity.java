/*
 * Final step of the forgot-password flow. It receives the phone and code through
 * startActivityFromForget, collects the new password twice and sends phone, code and password to
 * the reset endpoint. A missing phone or code shows a toast and finishes the screen. submit
 * validates the network, presence, minimum length and match before sending. On success it sets
 * RESULT_OK, which ForgetPasswordActivity uses to close itself.
 */
package com.norrivia.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

public class ResetPasswordActivity extends BaseActivity {
    private static final String PHONE_NUM = "phone_num";
    private static final String CODE_NUM = "code_num";
    private EditText mNewPwd;
    private EditText mCheckPwd;
    private Button mComplete;
    private String phone, code;

    /**
     * 从忘记密码启动既有手机号有有验证码
     */
    public static Intent startActivityFromForget(Context cxt, String phone, String code) {
        // Returns the Intent instead of starting it, so the caller can use startActivityForResult
        // and react to RESULT_OK.
        return new Intent(cxt, ResetPasswordActivity.class)
                .putExtra(PHONE_NUM, phone)
                .putExtra(CODE_NUM, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initData();
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("重置密码");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        phone = getIntent().getStringExtra(PHONE_NUM);
        code = getIntent().getStringExtra(CODE_NUM);
        // finish() does not stop onCreate, so initBar and initView still run after this branch.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtils.makeTextOnceShow(getApplicationContext(), "获取信息失败, 请重新获取验证码");
            finish();
        }
    }

    protected void initView() {
        Bar bar = new Bar(this);
        bar.setTitle("重置密码");
        bar.setNavigationIcon(R.drawable.back);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED keeps the calling forget-password screen open.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mNewPwd = (EditText) findViewById(R.id.reset_password_newpwd);
        mComplete = (Button) findViewById(R.id.reset_password_complete);
        mCheckPwd = (EditText) findViewById(R.id.reset_password_check);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen leaves the foreground.
        DialogUtils.dismiss();
    }

    private void submit() {
        // Checks stop at the first failure: network, empty new password, length, empty
        // confirmation, then mismatch.
        if (!NetworkUtil.isNetWorkAvailable(this)) {
            ToastUtils.makeTextOnceShow(this, "亲,你好像没有网络哦!");
        } else if (TextUtils.isEmpty(mNewPwd.getText().toString())) {

            ToastUtils.makeTextOnceShow(this, "请输入新密码");
            mNewPwd.requestFocus();
            /**
             * 密码格式
             */
        } else if (mNewPwd.getText().toString().length() < 6) {

            // A password that is too short clears both fields, so the user re-enters the pair from
            // the start.
            ToastUtils.makeTextOnceShow(this, "密码长度不能少于6位字符");

            mNewPwd.requestFocus();

            mNewPwd.setText("");

            mCheckPwd.setText("");
        } else if (mCheckPwd.getText().toString().length() < 6 && mCheckPwd.getText().toString().equals(mNewPwd.getText().toString())) {

            ToastUtils.makeTextOnceShow(this, "密码长度不能少于6位字符");

            mNewPwd.requestFocus();

            mNewPwd.setText("");

            mCheckPwd.setText("");
            /**
             * 确认密码
             */
        } else if (TextUtils.isEmpty(mCheckPwd.getText().toString())) {
            // Only focus moves here; the new password the user already typed is kept.
            ToastUtils.makeTextOnceShow(this, "请输入确认密码");
            mCheckPwd.requestFocus();
        } else if (!mCheckPwd.getText().toString().equals(mNewPwd.getText().toString())) {

            // On a mismatch both fields are cleared and focus returns to the first field.
            ToastUtils.makeTextOnceShow(this, "两次密码不一致");

            mNewPwd.requestFocus();

            mNewPwd.setText("");

            mCheckPwd.setText("");
        } else {
            DialogUtils.progressIndeterminateDialog(this, "正在修改密码, 请稍候...");
            // The password is sent untrimmed, exactly as typed in both fields.
            String password = mNewPwd.getText().toString();
            addSubscription(UserDao.resetpassword(phone, code, password)
                    .subscribe(new ResonseObserver<EmptyEntity>() {
                        @Override
                        public void onCompleted() {
                            DialogUtils.dismiss();
                            // The screen closes only on completion, after onNext has set
                            // RESULT_OK; onError only dismisses the dialog, so the user can submit
                            // again.
                            finish();
                        }

                        @Override
                        public void onNext(EmptyEntity emptyEntity) {
                            ToastUtils.makeTextOnceShow(getApplicationContext(), "重置密码成功");
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.dismiss();
                        }
                    }));
        }
    }
}
