/*
 * Shows a titled details screen with two swipeable pages, recharge details first and pay details
 * second. The pages are kept in step with a two-button radio group. onCreate sets the layout
 * before initView, because initView looks up the radio group and pager by id. A radio tap moves
 * the pager, and a swipe checks the matching radio. The tap handler detaches the page listener
 * while it moves the pager.
 */
package com.norrivia.medassn.pages.user.myWallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.pages.user.myWallet.fragments.PayDetailsFragment;
import com.norrivia.medassn.pages.user.myWallet.fragments.RechargeDetailsFrament;

public class MyDetailsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_details);

        initData();
        initBar();
        initView();
    }

    private void initData() {

    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("明细");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's navigation arrow acts like the system back key.
                onBackPressed();
            }
        });
    }

    private RadioGroup mRadioGroup;
    private ViewPager viewPager;
    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.order_radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pagerListener);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(3);
    }

    class FragmentAdapter extends FragmentStatePagerAdapter{

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                default:
                    return Fragment.instantiate(MyDetailsActivity.this,RechargeDetailsFrament.class.getName());
                case 1:
                    return Fragment.instantiate(MyDetailsActivity.this,PayDetailsFragment.class.getName());
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The page listener is detached while the pager moves, so the onPageSelected this
            // causes does not call back into mRadioGroup.check inside this handler. It is
            // reattached at the end.
            viewPager.removeOnPageChangeListener(pagerListener);
            // Ids other than the two known radios leave the current page unchanged.
            switch (checkedId) {
                case R.id.order_exec_radio:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.order_over_radio:
                    viewPager.setCurrentItem(1);
                    break;
            }
            viewPager.addOnPageChangeListener(pagerListener);
        }
    };

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors a swipe onto the radio group: page 0 checks order_exec_radio and page 1
            // checks order_over_radio.
            switch (position) {
                case 0:
                    mRadioGroup.check(R.id.order_exec_radio);
                    break;
                case 1:
                    mRadioGroup.check(R.id.order_over_radio);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
