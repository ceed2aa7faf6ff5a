/*
 * Shows the user's wallet balance, with links to a details screen and a recharge screen. The
 * balance comes from the intent extra passed by startActivityFromMinePage. When that extra is
 * empty, initData asks AccountDao for the balance, and a true LJSuccessMessage posted on the
 * default EventBus asks again. Both fetches store the result in amount and show it in amountTV,
 * with placeholder text when the balance is empty. The activity is registered on the bus from
 * onCreate until onDestroy.
 */
package com.norrivia.medassn.pages.user.myWallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.entities.user.UserBalanceEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key shared by startActivityFromMinePage and initData.
     */
    private static final String MONEY = "money";
    private TextView amountTV;
    private String amount;


    public static void startActivityFromMinePage(Context context , String money) {
        context.startActivity(new Intent(context, MyWalletActivity.class).putExtra(MONEY, money));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        initData();
        initBar();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives messages only while registered, between onCreate and onDestroy. A message with a
     * false flag is ignored, and a true one refetches the balance and redraws amountTV.
     */
    @Subscribe
    public void getEventBus(LJSuccessMessage eventMessage) {
        if (eventMessage.getIsSuccess()){
            addSubscription(AccountDao.getbalance().subscribe(new ResonseObserver<UserBalanceEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(UserBalanceEntity userBalanceEntity) {
                    amount = userBalanceEntity.getBalance();
                    amountTV.setText(TextUtils.isEmpty(amount)?"未获取到余额":amount);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors go only to the base observer, so the shown amount stays as it was.
                    super.onError(e);
                }
            }));
        }
    }

    private void initData() {
        // A null or empty extra starts a network fetch. A non-empty one is shown as passed, with
        // no fetch.
        amount = getIntent().getStringExtra(MONEY);
        if (TextUtils.isEmpty(amount)){
            addSubscription(AccountDao.getbalance().subscribe(new ResonseObserver<UserBalanceEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(UserBalanceEntity userBalanceEntity) {
                    amount = userBalanceEntity.getBalance();
                    amountTV.setText(TextUtils.isEmpty(amount)?"未获取到余额":amount);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }));
        }
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("我的钱包");
        bar.setNextText("明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, MyDetailsActivity.class);
                startActivity(intent);
            }
        });
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private TextView rechargeTV;
    private void initView() {
        amountTV = (TextView) findViewById(R.id.my_wallet_amount);
        rechargeTV = (TextView) findViewById(R.id.my_wallet_recharge);
        // Shows the extra's value at once, or the placeholder until a fetch's onNext replaces it.
        amountTV.setText(TextUtils.isEmpty(amount)?"未获取到余额":amount);
        rechargeTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the recharge text view is registered with this listener, and other ids do nothing.
        switch (v.getId()) {
            case R.id.my_wallet_recharge: {
                Intent intent = new Intent(MyWalletActivity.this, MyWalletRechargeActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
