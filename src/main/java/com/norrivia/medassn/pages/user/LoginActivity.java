/*
 * Runs password login on top of BaseLoginActivity. loginService calls UserDao.login and stores the
 * phone, token and uid on the shared account. A complete profile leads to the doctor profile fetch
 * and then HomeActivity, otherwise PersonInfoActivity opens to finish the profile. One progress
 * dialog in mDialog covers both requests, and the code-login and register entry points open other
 * screens.
 */
package com.norrivia.medassn.pages.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.norrivia.app.utils.AppUtils;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.norrivia.user.ui.BaseLoginActivity;

public class LoginActivity extends BaseLoginActivity {

    /**
     * Progress dialog shared by the login and profile requests; each login attempt replaces it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRegister();
    }

    @Override
    protected void turnToLoginByCode() {
        startActivity(new Intent(this, RegisterLoginActivity.class));
        // Finishes so that this screen is not left beneath the code-login screen.
        finish();
    }

    @Override
    protected void loginService(final String phone, String pwd) {
        // Dismisses any previous dialog first so repeated login attempts do not stack dialogs.
        DialogUtils.dismiss(mDialog);
        mDialog = DialogUtils.progressIndeterminateDialog(this, "正在登录...");
        // The user type of the current account is sent with the login request.
        String usertype = AccountManager.getInstance().getAccount().getUserType();
        String appVersion = AppUtils.getAndroidDes(getApplicationContext());
        addSubscription(UserDao.login(phone, pwd, appVersion, usertype)
                .subscribe(new ResonseObserver<UserTokenEntity>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(UserTokenEntity userTokenEntity) {
                        //保存 phone、token、uid
                        AccountManager.getInstance().getAccount().setPhone(phone);
                        ((TokenAccount) AccountManager.getInstance().getAccount()).
                                setToken(userTokenEntity.getToken());
                        AccountManager.getInstance().getAccount().setUid(userTokenEntity.getUid());

                        // "1" means the profile is complete, so the doctor data is fetched;
                        // otherwise the uid, token and phone are passed to PersonInfoActivity and
                        // this screen finishes.
                        if (userTokenEntity.getIsperfect().equals("1")) {
                            getUserInfo(userTokenEntity.getUid());
                        } else {
                            PersonInfoActivity.startActivity(LoginActivity.this,
                                    userTokenEntity.getUid(), userTokenEntity.getToken(), phone);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss(mDialog);
                        setLoginError();
                    }
                }));
    }

    private void getUserInfo(String uid) {
        addSubscription(UserDao.doctordata(uid)
                .subscribe(new ResonseObserver<UserDetail>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(UserDetail userDetail) {
                        ToastUtils.makeText(getApplicationContext(), "登录成功");
                        if (userDetail != null) {
                            // A null detail keeps the account as login left it; HomeActivity opens
                            // either way.
                            AccountManager.getInstance().set(userDetail);
                        }
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss(mDialog);
                        // A failed profile fetch is reported as a login error, though the token
                        // and uid saved earlier stay on the account.
                        setLoginError();
                    }
                }));
    }

    @Override
    protected void enterRegisterPage() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

}
