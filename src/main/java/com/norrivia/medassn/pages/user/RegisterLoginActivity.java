/*
 * Logs in or registers with a phone number and SMS code. It also loads the agreement URL on
 * creation, as RegisterActivity does. requestRegisterLogin sends phone, code and a device
 * description. The token response is saved into the shared account, and getUserInfo then makes a
 * second request for the user's details. The server's isregister value decides between
 * HomeActivity and the profile form in PersonInfoActivity. Both requests share the one progress
 * dialog in mDialog, and their error paths show the login error state.
 */
package com.norrivia.medassn.pages.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.norrivia.app.utils.AppUtils;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.home.AgreementEntity;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.norrivia.user.ui.BaseLoginByCodeActivity;

import rx.Observable;
import rx.Subscription;

public class RegisterLoginActivity extends BaseLoginByCodeActivity {

    private String agreement = "";
    /**
     * Kept as a field so the callbacks of both chained requests can dismiss the same dialog. It is
     * replaced on each login attempt.
     */
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubscription(HomeDao
                .agreement()
                .subscribe(new ResonseObserver<AgreementEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(AgreementEntity agreementEntity) {
                        agreement = agreementEntity.getUrl() != null
                                ? agreementEntity.getUrl() : "";
                    }
                }));
    }

    @Override
    protected void requestRegisterLogin() {
        // Phone and code are trimmed, so stray spaces typed into either field are not sent.
        final String phone = etLoginByCodeUsername.getText().toString().trim();
        final String code = etLoginByCodeCode.getText().toString().trim();
        // AppUtils supplies this device description, which is sent as the mobilemodel parameter of
        // the login call.
        String mobilemodel = AppUtils.getAndroidDes(getApplicationContext());
        mDialog = DialogUtils.progressIndeterminateDialog(RegisterLoginActivity.this,
                "正在登录...", false);
        Observable<UserTokenEntity> observable = UserDao.registerlogin(phone, code, mobilemodel);
        Subscription subscription = observable
                .subscribe(new ResonseObserver<UserTokenEntity>() {
                    @Override
                    public void onCompleted() {
                        // When the login request finishes, the verification button is reset
                        // whether the user goes on to HomeActivity or to the profile form.
                        DialogUtils.dismiss(mDialog);
                        resetVerificationBtn();
                    }

                    @Override
                    public void onNext(final UserTokenEntity userTokenEntity) {
                        // Phone and token go into the account before the details request is sent,
                        // in the same order RegisterActivity uses.
                        AccountManager.getInstance().getAccount().setPhone(phone);
                        ((TokenAccount) AccountManager.getInstance().getAccount()).setToken(userTokenEntity.getToken());

                        getUserInfo(userTokenEntity.getUid(),
                                userTokenEntity,
                                phone);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss(mDialog);
                        setLoginError();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Second step of login: fetches the details for uid, stores them and routes the user according
     * to the isregister value on the token response.
     */
    private void getUserInfo(String uid,
                             final UserTokenEntity userTokenEntity,
                             final String phone) {
        addSubscription(UserDao.doctordata(uid).subscribe(
                new ResonseObserver<UserDetail>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss(mDialog);
                    }

                    @Override
                    public void onNext(UserDetail userDetail) {
                        // Null details leave the stored account as it was, but routing below still
                        // goes ahead.
                        if (userDetail != null) {
                            AccountManager.getInstance().set(userDetail);
                        }
                        // "login" means an existing account, which gets a toast and HomeActivity.
                        // "registerlogin" means a new one, which is sent to the profile form with
                        // uid, token and phone. Any other value matches neither branch, and the
                        // screen stays open.
                        if (userTokenEntity.getIsregister().equals("login")) {
                            ToastUtils.makeText(getApplicationContext(), "登录成功");
                            startActivity(new Intent(RegisterLoginActivity.this, HomeActivity.class));
                            finish();
                        } else if (userTokenEntity.getIsregister().equals("registerlogin")) {
                            PersonInfoActivity.startActivity(RegisterLoginActivity.this, userTokenEntity.getUid(), userTokenEntity.getToken(), phone);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed details request ends the same way as a failed login: dialog
                        // dismissed and error state shown.
                        DialogUtils.dismiss(mDialog);
                        setLoginError();
                    }
                }));
    }

    @Override
    protected void turnToWebPage() {
        WebViewConfig webViewConfig = new WebViewConfig()
                .setUrl(agreement)
                .setNeedShare(false);
        ShareWebViewActivity.startWeb(this, webViewConfig);
    }

    /**
     * Finishing here means Back from the password login screen does not return to code login.
     */
    @Override
    protected void turnToLoginByPwd() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
