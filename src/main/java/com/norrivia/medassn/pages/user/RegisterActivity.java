/*
 * Registration screen that loads the agreement URL when it is created and opens it in a
 * non-sharing web view on request. After a successful registration it writes the phone and token
 * into the shared account, then passes uid, token and phone to PersonInfoActivity to complete the
 * profile.
 */
package com.norrivia.medassn.pages.user;

import android.os.Bundle;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.home.AgreementEntity;
import com.norrivia.medassn.entities.user.TokenAccount;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.user.entities.register.UserRegisterEntity;
import com.norrivia.user.ui.BaseRegisterActivity;

public class RegisterActivity extends BaseRegisterActivity {

    /**
     * Stays empty until the agreement request delivers. A tap before then opens the web view with
     * an empty URL.
     */
    private String agreement = "";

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
                        // A null URL is stored as an empty string, so setUrl never receives null.
                        agreement = agreementEntity.getUrl()!=null?agreementEntity.getUrl():"";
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

    @Override
    public void registerSuccess(UserRegisterEntity entity, String phone) {
        // The cast requires the account held by AccountManager to be a TokenAccount; any other
        // type throws ClassCastException here.
        AccountManager.getInstance().getAccount().setPhone(phone);
        ((TokenAccount)AccountManager.getInstance().getAccount()).setToken(entity.getToken());

        PersonInfoActivity.startActivity(this, entity.getUid(), entity.getToken(), phone);
        // Finishing removes registration from the back stack, so Back from the profile form does
        // not land here.
        finish();
    }
}
