/*
 * Shows the about screen: a title bar whose back arrow acts like the system back key, a row that
 * opens the app's store listing, a row that opens an agreement page in a web view, and a logo that
 * counts taps. The agreement address starts as the account's stored value and is replaced once the
 * agreement request answers, so which page opens depends on whether the tap comes before or after
 * that answer.
 */
package com.norrivia.medassn.pages.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.home.AgreementEntity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.VersionUtils;

public class AboutUsActivity extends BaseActivity {

    private LinearLayout aboutUsEvaluate;
    private LinearLayout hospitalLayout;
    private String agreement = "";
    /**
     * Rises from 0 to MAX_CLICK and then stays there; it is not reset while this screen lives.
     */
    private int privacyClickCount = 0;
    private static final int MAX_CLICK = 8;
    private ImageView ivPrivacyLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("关于我们");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        agreement = AccountManager.getInstance().getAccount().getWcpaurl();
        aboutUsEvaluate = (LinearLayout) findViewById(R.id.about_us_evaluate);
        hospitalLayout = (LinearLayout) findViewById(R.id.hospital_layout);

        ivPrivacyLogo = (ImageView)findViewById(R.id.iv_privacy_logo);
        ivPrivacyLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace with MAX_CLICK 8: taps one to six only raise the count to 6. Tap seven
                // shows the countdown 2, and tap eight shows 1 and leaves the count at 8. From tap
                // nine on, each tap shows the version name and the count no longer changes.
                if(privacyClickCount==MAX_CLICK){
                    ToastUtils.makeTextOnceShow(v.getContext() , "当前版本号:"+ VersionUtils.getVersionName(v.getContext()));
                }else{
                    if(privacyClickCount>(MAX_CLICK-3)){
                        ToastUtils.makeTextOnceShow(v.getContext() , "继续点击"+(MAX_CLICK-privacyClickCount)+"下进入开发者模式");
                    }
                    privacyClickCount++;
                }

            }
        });

        aboutUsEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMarket(AboutUsActivity.this, getPackageName());
            }
        });
        hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewConfig config = new WebViewConfig().setUrl(agreement).setNeedShare(false);
                ShareWebViewActivity.startWeb(AboutUsActivity.this, config);
            }
        });
        // Started after the listeners exist, so a tap can arrive before the answer and use the
        // seeded account address.
        requestAgreement();
    }

    private void requestAgreement() {
        addSubscription(HomeDao.agreement().subscribe(new ResonseObserver<AgreementEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(AgreementEntity agreementEntity) {
                // A null URL from the server becomes an empty string rather than keeping the
                // earlier address.
                agreement = agreementEntity.getUrl() != null ? agreementEntity.getUrl() : "";
            }
        }));
    }

    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
