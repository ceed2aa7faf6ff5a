/*
 * Waits one second on a splash image, then closes itself after opening one of three screens: the
 * guide on first launch, and afterwards the home page when logged in or the login page otherwise.
 * The choice reads the flag that GuideActivity clears when its enter button is tapped.
 */
package com.norrivia.medassn.pages.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.norrivia.app.utils.PrefUtils;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    private ImageView ivSplash;
    private ArrayList<View> imgList;
    private static final String IS_FRIST_OPEN = "is_frist_open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        imgList = new ArrayList<>();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has left the app; nothing more is opened.
                if (isFinishing()) {
                    return;
                }
                // With no stored value the default true applies, so a fresh install goes to the
                // guide.
                boolean showMainPage = PrefUtils.getBoolean(getApplicationContext(), IS_FRIST_OPEN, true);
                if (showMainPage) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                } else {

                    startActivity(new Intent(SplashActivity.this, AccountManager.getInstance().isLogin() ? HomeActivity.class : RegisterLoginActivity.class));
                }
                // Removes the splash from the back stack so back does not land on it.
                finish();
            }
        }, 1000);
    }
}
