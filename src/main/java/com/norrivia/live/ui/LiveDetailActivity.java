/*
 * Shows one live's details and runs its sign-up flow. initParam reads the id and, optionally, a
 * prepared entity and a list position. initView then either shows that entity or fetches it
 * through LiveDao. liveDetail is the shared state that the display, isPaidLive, the payment result
 * and the result Intent all read. After a successful sign-up, onSignedUp must run before finish so
 * the RxBus message and the activity result are set while the activity is still alive.
 */
package com.norrivia.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.app.RxBus;
import com.norrivia.live.R;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.app.LiveDelegate;
import com.norrivia.live.app.LiveIntent;
import com.norrivia.live.entity.Live;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LiveWithPosition;
import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.view.widget.AsyncImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A live's detail page: cover, title, time, speaker, status, price and the description page,
 * with the member list and, while the user has not signed up, the sign-up button.
 * Opened two ways: with a live id from the live room (the detail is loaded), or with the entity
 * from a list for signing up. Sign-up asks the host whether the user may sign up; a paid live then
 * goes through the host's order payment (which opens the live room itself), a free one through
 * signuplive and then into the live room. Either way the new status is sent on RxBus as a Live,
 * so the lists update their row.
 */
public class LiveDetailActivity extends BaseLiveActivity {

    /**
     * Required in both start modes. The member list and loadLiveDetail depend on it.
     */
    private static final String EXTRA_LIVE_ID = "liveid";
    private static final String EXTRA_LIVE_ENTITY = "live_entity";
    /**
     * Public so that the caller which started the activity for a result can read the returned
     * LiveWithPosition under the same key.
     */
    public static final String EXTRA_LIVE_WITH_POSITION = "live_with_position";

    private String liveid;
    /**
     * Null until the entity arrives, either from the Intent or from the server. signUp ignores
     * taps while it is null.
     */
    private LiveDetailEntity liveDetail;
    /**
     * Present only in the sign-up start mode. It decides whether onSignedUp sets an activity
     * result.
     */
    private LiveWithPosition liveWithPosition;

    private AsyncImageView coverView;
    private TextView titleView;
    private TextView timeView;
    private TextView doctorView;
    private TextView hospitalView;
    private TextView statusView;
    private TextView priceView;
    private TextView signUpButton;
    private WebView webView;

    public static void startActivityAsLiveDetail(Context context, String liveid) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(EXTRA_LIVE_ID, liveid);
        context.startActivity(intent);
    }

    /**
     * Returns the Intent instead of starting it, so the caller can start it for a result. The
     * entity's own id doubles as the live id extra.
     */
    public static Intent getStartIntentAsSignUp(Context context, LiveWithPosition liveWithPosition, LiveDetailEntity entity) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(EXTRA_LIVE_ID, entity.getLiveid());
        intent.putExtra(EXTRA_LIVE_ENTITY, entity);
        intent.putExtra(EXTRA_LIVE_WITH_POSITION, liveWithPosition);
        return intent;
    }

    @Override
    protected void initParam() {
        super.initParam();
        liveid = getIntent().getStringExtra(EXTRA_LIVE_ID);
        // Null when opened through startActivityAsLiveDetail, which makes initView load the
        // detail.
        liveDetail = getIntent().getParcelableExtra(EXTRA_LIVE_ENTITY);
        liveWithPosition = getIntent().getParcelableExtra(EXTRA_LIVE_WITH_POSITION);
    }

    @Override
    protected View setMyActionBarView() {
        // The action bar title reads "live details". The left image closes the page.
        View view = getLayoutInflater().inflate(R.layout.live_actionbar_normal_layout, null);
        ((TextView) view.findViewById(R.id.textView_title)).setText("直播详情");
        view.findViewById(R.id.image_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    protected View setMyContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_live_detail, null);
        coverView = (AsyncImageView) view.findViewById(R.id.live_detail_cover);
        titleView = (TextView) view.findViewById(R.id.live_detail_title);
        timeView = (TextView) view.findViewById(R.id.live_detail_time);
        doctorView = (TextView) view.findViewById(R.id.live_detail_doctor);
        hospitalView = (TextView) view.findViewById(R.id.live_detail_hospital);
        statusView = (TextView) view.findViewById(R.id.live_detail_status);
        priceView = (TextView) view.findViewById(R.id.live_detail_price);
        webView = (WebView) view.findViewById(R.id.live_detail_webview);
        // With its own WebViewClient, the description page handles links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        view.findViewById(R.id.live_detail_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses liveid, not liveDetail, so the member list opens even before the detail has
                // loaded.
                LiveMemberActivity.startActivitAsLook(LiveDetailActivity.this, liveid);
            }
        });
        signUpButton = (TextView) view.findViewById(R.id.live_detail_btn_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Relies on the views already bound in setMyContentView.
        if (liveDetail != null) {
            showLiveDetail();
        } else {
            loadLiveDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    private void loadLiveDetail() {
        // Without an id nothing can be loaded, so the page shows "live does not exist" and closes.
        if (TextUtils.isEmpty(liveid)) {
            ToastUtils.makeText(this, "直播不存在");
            finish();
            return;
        }
        showLoadingView();
        // Added through addSubscription, so the request is tied to the activity's lifetime. The
        // network call runs on the io scheduler and results return on the main thread.
        addSubscription(LiveDao.getlivedetail(liveid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveDetailEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                        ToastUtils.makeText(LiveDetailActivity.this, "获取直播详情失败");
                    }

                    @Override
                    public void onNext(LiveDetailEntity liveDetailEntity) {
                        hideLoadingView();
                        // Stored before display, so later sign-up taps can use it.
                        liveDetail = liveDetailEntity;
                        showLiveDetail();
                    }
                }));
    }

    private void showLiveDetail() {
        coverView.loadImageFromURL(liveDetail.getCoverimg());
        titleView.setText(liveDetail.getLivetitle());
        // Prefers the preformatted time string and falls back to the raw live time when it is
        // empty.
        timeView.setText(TextUtils.isEmpty(liveDetail.getTimestr()) ? liveDetail.getLivetime() : liveDetail.getTimestr());
        doctorView.setText(joinText(liveDetail.getDoctorname(), liveDetail.getDoctortitle()));
        hospitalView.setText(joinText(liveDetail.getHospital(), liveDetail.getDept()));
        statusView.setText(liveDetail.getStatusname());
        // Price text priority is the server's price name first, then the raw price with a yuan
        // sign, then the word free. A price "20" with no name shows "¥20".
        if (!TextUtils.isEmpty(liveDetail.getPricename())) {
            priceView.setText(liveDetail.getPricename());
        } else if (!TextUtils.isEmpty(liveDetail.getPrice())) {
            priceView.setText(String.format("¥%s", liveDetail.getPrice()));
        } else {
            priceView.setText("免费");
        }
        // An empty description URL leaves the WebView blank.
        if (!TextUtils.isEmpty(liveDetail.getDescurl())) {
            webView.loadUrl(liveDetail.getDescurl());
        }
        // Only a user who has not signed up yet can sign up.
        if (liveDetail.isLiveNotSignUp()) {
            signUpButton.setVisibility(View.VISIBLE);
            // A paid live puts its price on the button, e.g. "¥20 报名". Any other live gets the
            // plain sign-up label.
            signUpButton.setText(isPaidLive() ? String.format("¥%s 报名", liveDetail.getPrice()) : "立即报名");
        } else {
            signUpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Joins two parts with two spaces and skips an empty part. ("A", "B") gives "A  B", ("", "B")
     * gives "B", and ("A", "") gives "A".
     */
    private static String joinText(String first, String second) {
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return TextUtils.isEmpty(first) ? second : String.format("%s  %s", first, second);
    }

    /**
     * A live with a price must be bought before signing up, unless ispay "1" says the user has
     * bought it already.
     */
    private boolean isPaidLive() {
        // The price must be non-empty and parse as a float. With ispay "0" and price "20" the live
        // is paid; price "0" or ispay "1" sends it down the free path.
        return !"1".equals(liveDetail.getIspay()) && !TextUtils.isEmpty(liveDetail.getPrice())
                && Float.valueOf(liveDetail.getPrice()) > 0;
    }

    private void signUp() {
        // Taps that arrive before the detail has loaded are ignored.
        if (liveDetail == null) {
            return;
        }
        // The host decides asynchronously. A false answer ends the flow with no message here.
        LiveDelegate.getDelegate().isAllowSignUp(this, liveDetail, new LiveDelegate.OnAllowSignUpListener() {
            @Override
            public void onAllowSignUp(boolean isAllowSignUp) {
                if (!isAllowSignUp) {
                    return;
                }
                if (isPaidLive()) {
                    payForLive();
                } else {
                    signUpLive();
                }
            }
        });
    }

    /**
     * The host creates the order and starts its payment screen for LiveDelegate.REQ_PAY_LIVE_ORDER.
     */
    private void payForLive() {
        showLoadingView();
        // The order id is fetched off the main thread. Failure shows a toast saying the order
        // could not be created.
        addSubscription(LiveDelegate.getDelegate().getOrderIdByLiveId(this, liveDetail.getLiveid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                        ToastUtils.makeText(LiveDetailActivity.this, "创建订单失败");
                    }

                    @Override
                    public void onNext(String orderId) {
                        hideLoadingView();
                        // The payment screen answers through onActivityResult.
                        LiveDelegate.getDelegate().startPayActivityAsLive(LiveDetailActivity.this, orderId, liveDetail.getPrice());
                    }
                }));
    }

    private void signUpLive() {
        showLoadingView();
        addSubscription(LiveDao.signuplive(liveDetail.getLiveid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<Live>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                        ToastUtils.makeText(LiveDetailActivity.this, "报名失败");
                    }

                    @Override
                    public void onNext(Live live) {
                        hideLoadingView();
                        // The reply may lack an id. It is filled from the current detail so RxBus
                        // listeners can match the live to its row.
                        if (TextUtils.isEmpty(live.getLiveid())) {
                            live.setLiveid(liveDetail.getLiveid());
                        }
                        // The new status is copied into liveDetail, so the LiveWithPosition built
                        // in onSignedUp carries it.
                        if (!TextUtils.isEmpty(live.getStatus())) {
                            liveDetail.setStatus(live.getStatus());
                        }
                        // Runs before the room is opened, so the list update and the result are in
                        // place even if the next request fails.
                        onSignedUp(live);
                        startSignedUpLive();
                    }
                }));
    }

    /**
     * Opens the room with the detail as the server gives it to a member, with its play URLs.
     */
    private void startSignedUpLive() {
        showLoadingView();
        // The detail is fetched again after sign-up, because the copy held here was taken before
        // the user became a member.
        addSubscription(LiveDao.getlivedetail(liveDetail.getLiveid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveDetailEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Sign-up has already succeeded and been announced, so on error the page
                        // just closes.
                        super.onError(e);
                        hideLoadingView();
                        finish();
                    }

                    @Override
                    public void onNext(LiveDetailEntity liveDetailEntity) {
                        hideLoadingView();
                        // Opens the room with the fresh detail, then closes this page.
                        LiveIntent.startLive(LiveDetailActivity.this, liveDetailEntity);
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled payment, leave the page as it is.
        if (requestCode == LiveDelegate.REQ_PAY_LIVE_ORDER && resultCode == Activity.RESULT_OK) {
            // The payment screen returns the paid live's detail as a parcelable under
            // KEY_PAY_LIVE_SUCCESS.
            LiveDetailEntity paidLive = data == null ? null : (LiveDetailEntity) data.getParcelableExtra(LiveDelegate.KEY_PAY_LIVE_SUCCESS);
            if (paidLive != null) {
                // The payment screen has already opened the live room.
                liveDetail = paidLive;
                // Builds a Live carrying only the id and the status, which is what the list
                // receivers need.
                Live live = new Live();
                live.setLiveid(paidLive.getLiveid());
                live.setStatus(paidLive.getStatus());
                onSignedUp(live);
                finish();
            } else {
                // Paid, but the new detail could not be read: show the current state.
                loadLiveDetail();
            }
        }
    }

    /**
     * Tells the lists of the new status and hands the caller the live with its list position.
     */
    private void onSignedUp(Live live) {
        // Every RxBus subscriber for Live gets the new status, whichever screen opened this page.
        RxBus.getDefault().send(live);
        if (liveWithPosition != null) {
            // The result pairs the current detail with the original list position, so the caller
            // can replace that row.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_LIVE_WITH_POSITION, new LiveWithPosition(liveDetail, liveWithPosition.getPosition())));
        }
    }
}
