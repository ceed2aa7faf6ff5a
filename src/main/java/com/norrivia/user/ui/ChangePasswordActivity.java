/*
 * Lets a user change the password for the phone number passed in the launching Intent.
 * requestSever reads the three password fields and checks them in a fixed order, stopping at the
 * first failure with a toast. Only when every check passes does httpModifyPassword send the phone,
 * old password and new password to the server. On success a toast is shown and the screen closes
 * once the request completes; on error the dialog is dismissed and the screen stays open.
 */
package com.norrivia.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

public class ChangePasswordActivity extends BaseActivity {
    private String phoneNum;
    private String old;
    private String news;
    private String sure;
    private static final String PHONE = "phone";

    /**
     * Puts the phone under the PHONE key, which initData reads back.
     */
    public static void startActivityFromMinePage(Context mContext, String phone) {
        mContext.startActivity(new Intent(mContext, ChangePasswordActivity.class)
                .putExtra(PHONE, phone));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // initData runs first so that phoneNum is set before any request can be sent.
        initData();
        initView();
    }

    private void initData() {
        phoneNum = getIntent().getStringExtra(PHONE);
    }

    public void initView() {
        initBar();
        Button commitBtn = (Button) findViewById(R.id.change_password_complete);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSever();
            }
        });
    }

    private void initBar() {
        Bar mBar = new Bar(this);
        mBar.setTitle("修改密码");
        mBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true only when the request was sent; the click listener ignores the result.
     */
    private boolean requestSever() {
        old = ((EditText) findViewById(R.id.old_edit)).getText().toString();
        news = ((EditText) findViewById(R.id.new_edit)).getText().toString();
        sure = ((EditText) findViewById(R.id.sure_edit)).getText().toString();

        if (TextUtils.isEmpty(old)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "原密码为空，请输入密码");
            return false;
        } else if (old.length() < 6 && !TextUtils.isEmpty(old)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "原密码长度必须大于6位");
            return false;
        } else if (TextUtils.isEmpty(news)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "请输入新密码");
            return false;
        } else if (news.length() < 6 && !TextUtils.isEmpty(news)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "新密码长度必须大于6位");
            return false;
        } else if (TextUtils.isEmpty(sure)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "请输入确认密码");
            return false;
        } else if (sure.length() < 6) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "确认密码长度必须大于6位");
            return false;
        } else if (!news.equals(sure)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "两次输入密码不一致");
            return false;
        } else if (old.equals(news) && old.equals(sure)) {
            ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "新密码不能和旧密码重复");
            return false;
        }
        httpModifyPassword();
        return true;
    }

    /**
     * modify the password
     */
    private void httpModifyPassword() {
        DialogUtils.progressIndeterminateDialog(this, "正在修改密码, 请稍候...");
        addSubscription(UserDao.modifypassword(phoneNum, old, news).subscribe( new ResonseObserver<EmptyEntity>() {
            @Override
            public void onCompleted() {
                DialogUtils.dismiss();
                // Under the Rx contract, onCompleted follows onNext and never runs after onError,
                // so the activity closes only after a successful change.
                finish();
            }

            @Override
            public void onNext(EmptyEntity emptyEntity) {
                ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "修改成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismiss();
                ToastUtils.makeTextOnceShow(ChangePasswordActivity.this, "网络错误，请重试！");
            }
        }));
    }


}
