/*
 * Shows a full-screen, three-page image banner with an enter button that records the first-open
 * flag and leaves. The steps in onCreate run in order: the window feature is requested before any
 * content is set, views are looked up before listeners attach, and the adapter is set before the
 * data. While the user swipes between the second and third pages, a scroll listener moves the
 * enter layout up by up to its own height.
 */
package com.norrivia.medassn.pages.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.norrivia.app.utils.LogDebug;
import com.norrivia.app.utils.PrefUtils;
import com.norrivia.medassn.R;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mEnterBtn;
    private BGABanner mBackgroundBanner;
    private LinearLayout llGuideEnter;
    /**
     * Same key and string as in SplashActivity, which reads it to choose between this screen and
     * the next one.
     */
    private static final String IS_FRIST_OPEN = "is_frist_open";
    private List<Integer> list = Arrays.asList(R.drawable.guide_home, R.drawable.guide_video, R.drawable.guide_interact);
    /**
     * Index reported by the previous scroll callback; it starts at 0, so movement away from the
     * first page never shifts the layout.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is added to the window, which is why it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        setListener();
        processLogic();

    }

    private void initView() {
        setContentView(R.layout.activity_guide);
        mEnterBtn = (Button) findViewById(R.id.btn_guide_enter);
        mBackgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
        llGuideEnter = (LinearLayout) findViewById(R.id.ll_guide_enter);
    }

    private void setListener() {
        mEnterBtn.setOnClickListener(this);
        mBackgroundBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogDebug.e(position + "___" + positionOffset);
                // slide the enter layout up while leaving the previous page; keep it fully up on the last page
                if (currentPage > 0) {
                    if (position == currentPage) {
                        // Trace: swiping from page 1 to page 2 gives position 1 with offset rising
                        // from 0 to 1, so a 100 px layout moves from 0 to -100; once at rest on
                        // page 2 it is held at -100.
                        if (position == 2 && positionOffset == 0) {
                            llGuideEnter.setTranslationY(-llGuideEnter.getHeight());
                        } else {
                            llGuideEnter.setTranslationY(-positionOffset * llGuideEnter.getHeight());
                        }
                    }
                }
                // Updated after the check, so the first callback on a new page is compared against
                // the old index and skipped.
                currentPage = position;
            }
        });

    }

    private void processLogic() {
        mBackgroundBanner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        mBackgroundBanner.setAdapter(new BGABanner.Adapter() {


            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                ((ImageView) view).setImageResource((int) model);
            }
        });
        mBackgroundBanner.setData(list, null);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_guide_enter) {
            // Writing false makes SplashActivity skip this screen on later launches.
            PrefUtils.putBoolean(getApplicationContext(), IS_FRIST_OPEN, false);
            Intent intent = new Intent(this, AccountManager.getInstance().isLogin() ? HomeActivity.class : RegisterLoginActivity.class);
            startActivity(intent);

            // Finishing keeps back from returning to the guide.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBackgroundBanner.setBackgroundResource(android.R.color.white);
    }
}
