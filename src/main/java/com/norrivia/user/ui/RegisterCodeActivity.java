/*
 * Lets a user bind a membership code. The trimmed text of a single field is sent to the binding
 * endpoint from the toolbar's "提交" menu item. On completion the screen returns RESULT_OK with that
 * code in the "regCode" extra, while the navigation button returns RESULT_CANCELED. A watcher
 * warns about characters rejected by StringUtils.isNumAndLetter, but it does not block submission.
 */
package com.norrivia.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.EmptyEntity;

public class RegisterCodeActivity extends BaseActivity {

    private EditText etRegisterCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);

        etRegisterCode = (EditText) findViewById(R.id.et_register_code);
        etRegisterCode.addTextChangedListener(new registerCodeWatcher());
        initBar();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("绑定会员");
        // Installing the toolbar as the support action bar is what makes getSupportActionBar on
        // the next line refer to it for the up arrow.
        setSupportActionBar(bar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out reports RESULT_CANCELED with no data, so the caller can tell it
                // apart from a successful binding.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        bar.setMenu("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRegisterCode();
            }
        });
    }

    /**
     * 提交注册码
     */
    private void commitRegisterCode() {
        final String code = etRegisterCode.getText().toString().trim();
        // An empty or whitespace-only entry does nothing: no request is sent and no message is
        // shown.
        if (!TextUtils.isEmpty(code)) {
            addSubscription(UserDao.bindingvip(code)
                    .subscribe(new ResonseObserver<EmptyEntity>() {
                        @Override
                        public void onCompleted() {
                            DialogUtils.dismiss();
                            // The returned code is the trimmed text that was sent, for example
                            // "AB12" for input " AB12 ".
                            setResult(RESULT_OK, new Intent().putExtra("regCode", code));
                            finish();
                        }

                        @Override
                        public void onNext(EmptyEntity emptyEntity) {
                            ToastUtils.makeTextOnceShow(getBaseContext(), "会员码绑定成功!");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the screen stays open and no result is set, so the user can
                            // edit the code and submit again.
                            super.onError(e);
                            DialogUtils.dismiss();
                        }
                    }));
        }
    }

    /**
     * 注册码过滤
     */
    private class registerCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so each keystroke that leaves a rejected character in the field
            // shows the warning again.
            if (!StringUtils.isNumAndLetter(s.toString())) {
                ToastUtils.makeTextOnceShow(getApplicationContext(), "输入了非法字符!");
            }
        }
    }
}
