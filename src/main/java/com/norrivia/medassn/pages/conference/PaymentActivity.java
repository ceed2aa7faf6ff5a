/*
 * Shows a conference's fee notice and price and sends the user on to order payment once the
 * agreement box is ticked. onCreate reads the conference id, builds the bar and views, then
 * requests MeetingDao.myMeetingStatus. The response is kept in meetingStatus and written into the
 * name, notice and price views. The pay button reads the meeting id from that stored response.
 * checkBoxIsSelect holds the agreement state, and initCheckBox redraws the icon from it.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.TintUtils;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.MeetingStatusEntity;
import com.norrivia.medassn.pages.payment.OrderPaymentActivity;

public class PaymentActivity extends BaseActivity {


    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }


    private static final String ID = "id";


    private String id;
    private TextView tv_name;
    private TextView tv_payInfo;
    private ImageView cb_agree;
    private TextView textView;
    private TextView tv_price;
    private TextView tv_pay;

    /**
     * Starts true, so the agreement is ticked by default and paying works without touching the
     * box.
     */
    private boolean checkBoxIsSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initData();
        initBar();
        initView();
        getMeetingStatus();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
    }

    private void initView() {

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_payInfo = (TextView) findViewById(R.id.tv_payInfo);
        cb_agree = (ImageView) findViewById(R.id.cb_agree);
        textView = (TextView) findViewById(R.id.textView);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pay = (TextView) findViewById(R.id.tv_pay);

        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the state first, then redraw the icon from the new value.
                checkBoxIsSelect = !checkBoxIsSelect;
                initCheckBox();
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the detail's entries, the tap does nothing until the status has arrived.
                if (meetingStatus == null) {
                    return;
                }
                if (checkBoxIsSelect) {
                    // Uses the meeting id from the status response, not the intent id, with the
                    // fixed argument 3; finishing here keeps this screen out of the back stack
                    // after payment.
                    Intent intent = OrderPaymentActivity.getStartIntent(PaymentActivity.this, meetingStatus.getMeetingId(), 3);
                    v.getContext().startActivity(intent);
                    finish();
                } else {
                    ToastUtils.makeText(PaymentActivity.this, "请勾选须知内容");
                }

            }
        });
        // Draws the initial ticked icon.
        initCheckBox();

    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("会议缴费");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Ticked shows the agree icon tinted in the theme color; unticked shows a separate untinted
     * icon.
     */
    private void initCheckBox() {
        if (checkBoxIsSelect) {
            cb_agree.setImageDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.icon_login_agree), ColorStateList.valueOf(getResources().getColor(R.color.theme_color))));
        } else {
            cb_agree.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_agree_uncheck));
        }
    }

    /**
     * Stays null until onNext stores the status response.
     */
    private MeetingStatusEntity meetingStatus;

    private void getMeetingStatus() {
        addSubscription(MeetingDao.myMeetingStatus(id).subscribe(new ResonseObserver<MeetingStatusEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(MeetingStatusEntity meetingStatusEntity) {
                meetingStatus = meetingStatusEntity;
                setUiContent();
            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to the base observer, so the views stay blank and the pay button
                // keeps doing nothing.
                super.onError(e);
            }
        }));
    }

    private void setUiContent() {
        if (meetingStatus != null) {
            tv_name.setText(meetingStatus.getName());
            tv_payInfo.setText(meetingStatus.getNotice());
            // The price is shown as returned, prefixed with a yen sign.
            tv_price.setText("¥" + meetingStatus.getPrice());
        }
    }


}
