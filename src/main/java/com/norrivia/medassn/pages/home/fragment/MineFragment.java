/*
 * Builds the personal page of the home screen. It shows the stored account's avatar, name, phone,
 * certification and VIP icons, the wallet balance and the cache size, and sends each row tap to a
 * screen or an action. initViews binds the views and starts the cache-size scan, initData paints
 * the account cached in AccountManager, and onResume fetches the user record and balance again so
 * changes made in other screens show up. userData is the shared state: the profile fetch and the
 * avatar upload each replace it, write it back to AccountManager and repaint through
 * refreshInterface. Gallery results come in through imageHandlerCallBack, which feeds
 * uploadAvatar.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.app.utils.StorageUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.CacheUtils;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.AccountDao;
import com.norrivia.medassn.api.SettingDao;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.share.ShareEntity;
import com.norrivia.medassn.entities.user.UserBalanceEntity;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.pages.conference.ConferenceListActivity;
import com.norrivia.medassn.pages.payment.PurchaseRecordsActivity;
import com.norrivia.medassn.pages.settings.AboutUsActivity;
import com.norrivia.medassn.pages.user.AuthenticationActivity;
import com.norrivia.medassn.pages.user.RegisterLoginActivity;
import com.norrivia.medassn.pages.user.VideoPlayHistoryActivity;
import com.norrivia.medassn.pages.user.myWallet.MyWalletActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.user.ui.ChangePasswordByCodeActivity;
import com.norrivia.user.utils.FrescoGalleryImageLoader;
import com.norrivia.user.widgets.view.WaveView;
import com.umeng.socialize.media.UMImage;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;

/**
 * 主页面---"我的"页面
 */
public class MineFragment extends BaseLazyFragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout llItemMyWallet;
    private RelativeLayout rl_item_my_conference;
    private RelativeLayout llItemPlayRecord;
    private RelativeLayout llItemTransactionRecord;
    /**
     * Shows the balance with a 元 suffix, and is hidden when the balance is empty or its request
     * fails.
     */
    private TextView llTotalAmount;

    private SimpleDraweeView ivMineHeadImage;
    private TextView tvMineUsername;
    private TextView tvMinePhoneNum;
    private TextView tvItemCacheSize;
    private ImageView ivMineIsCertification;
    private ImageView ivMineHeadIsVip;
    private RelativeLayout rlItemMineMessage;
    private WaveView mineWaveView;

    private LinearLayout llItemWebPage;
    private LinearLayout llItemChangePassword;
    private LinearLayout llItemClearCache;
    private LinearLayout llItemCallUs;
    private LinearLayout llItemAboutUs;
    private LinearLayout llItemShare;
    private Button btnLogout;

    /**
     * Set to a temp camera file path before the picker opens, replaced by the path the picker
     * returns, then read by uploadAvatar.
     */
    private String avatarFilePath;
    /**
     * Account shown on the page. It starts as AccountManager's copy and is swapped out by
     * requestUserInfo and uploadAvatar.
     */
    private UserDetail userData;
    /**
     * Last balance string from requestTotalAmount, which the wallet row passes on. It stays null
     * until the first balance response arrives.
     */
    private String totalAmount;
    /**
     * Number dialed by the contact row through ACTION_DIAL, which opens the dialer without placing
     * the call.
     */
    private static final String TEL = "4000000000";

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, since attaching here would add
        // the view to the container twice.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mineWaveView.onWindowFocusChanged(true);

        // Both requests run on every resume, so the profile and balance pick up edits made in
        // screens this page launched, such as the wallet or the password change.
        requestUserInfo();
        requestTotalAmount();
    }

    @Override
    public void initData() {
        // Paints from the cached account read in initView. requestUserInfo repaints later when its
        // response arrives.
        refreshInterface();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {
    }

    private void initView() {
        // Read before any view is touched, because refreshInterface and several click cases use
        // userData without a null check. The account must therefore exist when this page is built.
        userData = AccountManager.getInstance().getAccount();

        ivMineHeadImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_mine_head_image);
        ivMineHeadIsVip = (ImageView) rootView.findViewById(R.id.iv_mine_head_is_vip);
        tvMineUsername = (TextView) rootView.findViewById(R.id.tv_mine_username);
        tvMinePhoneNum = (TextView) rootView.findViewById(R.id.tv_mine_phone_num);
        tvItemCacheSize = (TextView) rootView.findViewById(R.id.tv_item_cache_size);
        ivMineIsCertification = (ImageView) rootView.findViewById(R.id.iv_mine_is_certification);
        rlItemMineMessage = (RelativeLayout) rootView.findViewById(R.id.rl_item_mine_message);
        mineWaveView = (WaveView) rootView.findViewById(R.id.mine_wave_view);

        llItemWebPage = (LinearLayout) rootView.findViewById(R.id.ll_item_web_page);
        llItemChangePassword = (LinearLayout) rootView.findViewById(R.id.ll_item_change_password);
        llItemClearCache = (LinearLayout) rootView.findViewById(R.id.ll_item_clear_cache);
        llItemCallUs = (LinearLayout) rootView.findViewById(R.id.ll_item_call_us);
        llItemAboutUs = (LinearLayout) rootView.findViewById(R.id.ll_item_about_us);
        llItemMyWallet = (RelativeLayout) rootView.findViewById(R.id.ll_item_my_wallet);
        rl_item_my_conference = (RelativeLayout) rootView.findViewById(R.id.ll_item_my_conference);
        llItemPlayRecord = (RelativeLayout) rootView.findViewById(R.id.ll_item_play_record);
        llItemTransactionRecord = (RelativeLayout) rootView.findViewById(R.id.ll_item_transaction_record);
        llItemShare = (LinearLayout) rootView.findViewById(R.id.ll_item_share);
        btnLogout = (Button) rootView.findViewById(R.id.btn_logout);
        llTotalAmount = (TextView) rootView.findViewById(R.id.ll_total_amount);

        // The message row, ten menu rows, the logout button and the avatar all share this fragment
        // as their listener, and onClick dispatches on the view id.
        rlItemMineMessage.setOnClickListener(this);

        llItemWebPage.setOnClickListener(this);
        llItemChangePassword.setOnClickListener(this);
        llItemClearCache.setOnClickListener(this);
        llItemCallUs.setOnClickListener(this);
        llItemAboutUs.setOnClickListener(this);
        llItemMyWallet.setOnClickListener(this);
        rl_item_my_conference.setOnClickListener(this);
        llItemPlayRecord.setOnClickListener(this);
        llItemTransactionRecord.setOnClickListener(this);
        llItemShare.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        ivMineHeadImage.setOnClickListener(this);

        // Null makes settingCache recount the cache size on a background thread.
        settingCache(null);
    }

    /**
     * 刷新界面
     */
    private void refreshInterface() {
        FrescoImageLoader.displayImagePublic(ivMineHeadImage, userData.getHeadphoto());
        tvMineUsername.setText(userData.getUsername());
        tvMinePhoneNum.setText(StringUtils.hidePhoneNum(userData.getPhone()));
        // Certified only when auditstatus is exactly "3". Null, empty or any other value, such as
        // "1", shows the not-certified icon.
        ivMineIsCertification.setImageResource(!TextUtils.isEmpty(userData.getAuditstatus()) && userData.getAuditstatus().equals("3") ? R.drawable.user_certified : R.drawable.user_not_certified);
        // The VIP icon shows only for isvip "1"; a value such as "0" gets the plain icon.
        ivMineHeadIsVip.setImageResource(userData.getIsvip().equals("1") ? R.drawable.mine_icon_is_vip : R.drawable.mine_icon_not_vip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Eight destinations check the network first and stop with a toast when offline: message,
        // personal page, wallet, conferences, transactions, play history, password change and
        // share. The avatar, cache clearing, dialing, about and logout run without the check.
        switch (id) {
            case R.id.iv_mine_head_image:  // 头像
                // The chosen image is uploaded right away through imageHandlerCallBack, with no
                // confirm step.
                selectPhotoFromGallery();
                break;
            case R.id.rl_item_mine_message:  // 消息
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                AuthenticationActivity.startActivityFromPages(getActivity());
                break;

            case R.id.ll_item_web_page:  // 个性主页
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                // Opens the URL stored in the account record, with sharing turned on.
                WebViewConfig config = new WebViewConfig().setUrl(userData.getWcpaurl()).setNeedShare(true);
                ShareWebViewActivity.startWeb(getActivity(), config);
                break;
            case R.id.ll_item_my_wallet:  // 我的钱包
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                // Passes the balance from the last requestTotalAmount. If the row is tapped before
                // that request returns, null is passed.
                MyWalletActivity.startActivityFromMinePage(getActivity(), totalAmount);
                break;
            case R.id.ll_item_my_conference:  // 我的会议
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                ConferenceListActivity.startActivity(getActivity());

                break;
            case R.id.ll_item_transaction_record:  // 交易记录
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                PurchaseRecordsActivity.startActivityFromMine(getActivity());
                break;
            case R.id.ll_item_play_record:  // 播放记录
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                startActivity(VideoPlayHistoryActivity.startIntent(getContext()));
                break;
            case R.id.ll_item_change_password:  // 修改密码
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                // The account's phone number is handed to the password-by-code screen.
                ChangePasswordByCodeActivity.startActivityFromMinePage(getActivity(), userData.getPhone());
                break;
            case R.id.ll_item_clear_cache:  // 清除缓存
                // Nothing is deleted unless the confirm button is pressed, and both buttons
                // dismiss the dialog first.
                DialogUtils.showPromptDialog(getActivity(), "提示", "确定要清除缓存?\n可能包含一些照片和资料", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismiss();
                        clearApplicationCache();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismiss();
                    }
                }, true);
                break;
            case R.id.ll_item_call_us:  // 联系我们
                // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + TEL)));
                break;
            case R.id.ll_item_about_us:  // 关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.ll_item_share:  // 分享
                if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
                    ToastUtils.makeTextOnceShow(getActivity(), "网络不可用");
                    return;
                }
                shareApplication();
                break;
            case R.id.btn_logout:  // 退出登录
                // The account is cleared before the login screen starts. The host activity is
                // finished so Back cannot return to this logged-in page.
                AccountManager.getInstance().clear();
                startActivity(new Intent(getActivity(), RegisterLoginActivity.class));
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分享应用
     */
    private void shareApplication() {
        // The share board is built only from the server's title, content, image and link, so
        // nothing appears until this request returns.
        addSubscription(SettingDao.getshareappinfo("app", "").subscribe(new ResonseObserver<ShareEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ShareEntity shareEntity) {
                // A null entity shows nothing and raises no toast.
                if (shareEntity != null) {
                    CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), shareEntity.getTitle(), shareEntity.getContent(),
                            new UMImage(getActivity(), shareEntity.getPhoto()), shareEntity.getUrl());
                    shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed request shows a toast; a null result stays silent.
                ToastUtils.makeTextOnceShow(getActivity(), "分享失败");
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 仅在结果成功时交给父类处理
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 清除应用程序缓存
     */
    private void clearApplicationCache() {
        // The indeterminate dialog stays up until the worker thread posts back and dismisses it.
        DialogUtils.progressIndeterminateDialog(getActivity(), "正在清除缓存......");
        // The thread keeps the activity it started from; the fragment may be detached by then.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // Deletion runs on the worker thread so file I/O does not block the UI.
                CacheUtils.cleanApplicationData(activity.getApplicationContext());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty value skips the recount in settingCache and only writes the
                        // label, so it reads 0.00MB without a rescan.
                        settingCache("0.00MB");
                        DialogUtils.dismiss();
                        ToastUtils.makeTextOnceShow(activity, "缓存已被清空");
                    }
                });
            }
        }.start();
    }

    /**
     * 计算缓存的大小
     */
    private void settingCache(String cacheSize) {
        // Null or empty means recount. Any other value is shown as given, for example "0.00MB"
        // after clearing.
        if (TextUtils.isEmpty(cacheSize)) {
            // Disk scanning stays off the main thread, with the activity the fragment had when it
            // started, since the fragment may be detached by the time the thread runs.
            final Activity activity = getActivity();
            new Thread() {
                @Override
                public void run() {
                    final String mCacheSize = CacheUtils.getAllCacheSize(activity.getApplicationContext());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the blank label once the scan finishes.
                            tvItemCacheSize.setText(mCacheSize);
                        }
                    });
                }
            }.start();
        }
        // Runs in both branches. On the recount path it writes the empty input first, so the label
        // stays blank until the scan posts its result.
        tvItemCacheSize.setText(cacheSize);
    }

    /**
     * 从图库中选择照片
     */
    private void selectPhotoFromGallery() {
        File outFile = StorageUtil.getTempCameraPicFile(getActivity());
        // This path goes to the picker config as the save path, and onSuccess may replace it.
        avatarFilePath = outFile.getAbsolutePath();

        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new FrescoGalleryImageLoader())
                .iHandlerCallBack(imageHandlerCallBack)
                .multiSelect(false)// 是否多选   默认：false
                .crop(true, 1, 1, 500, 500)// 快捷开启裁剪功能，仅当单选或直接开启相机时有效
                .isShowCamera(true)// 是否显示相机   默认：false
                .filePath(avatarFilePath)// 图片存放路径
                .build();
        // Opening returns at once; the upload starts only from the callback's onSuccess.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(getActivity());
    }

    // 选择完相机回调
    IHandlerCallBack imageHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first path is used, which matches the single-select config.
            File file = new File(photoList.get(0));
            avatarFilePath = file.getAbsolutePath();
            uploadAvatar();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // The dialog reference is kept so that onCompleted or onError closes this exact dialog.
        AlertDialog dialog = DialogUtils.progressIndeterminateDialog(getContext(), "正在上传头像...", false);
        // The uid is read from AccountManager at upload time.
        String uid = AccountManager.getInstance().getAccount().getUid();
        addSubscription(UserDao.uploadAndSaveHead(uid, avatarFilePath).subscribe(new ResonseObserver<UserDetail>() {
            @Override
            public void onCompleted() {
                DialogUtils.dismiss(dialog);
            }

            @Override
            public void onNext(UserDetail userDetail) {
                // The new record with the updated avatar is stored in AccountManager first, then
                // copied into userData before the repaint.
                AccountManager.getInstance().set(userDetail);
                userData = userDetail;
                refreshInterface();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                super.onError(e);
                DialogUtils.dismiss(dialog);
                ToastUtils.makeTextOnceShow(getActivity(), "图片上传失败");
            }
        }));
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // Uses userData's uid, so this page must already hold an account.
        addSubscription(UserDao.doctordata(userData.getUid()).subscribe(new ResonseObserver<UserDetail>() {
            @Override
            public void onNext(UserDetail userDataEntity) {
                // The stored account is replaced only when the response differs by
                // UserDetail.equals. The page repaints either way, even when the response is null.
                if (userDataEntity != null && !userDataEntity.equals(userData)) {
                    AccountManager.getInstance().set(userDataEntity);
                    userData = userDataEntity;
                }
                refreshInterface();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * 请求总金额
     */
    private void requestTotalAmount() {
        addSubscription(AccountDao.getbalance().subscribe(new ResonseObserver<UserBalanceEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserBalanceEntity userBalanceEntity) {
                // Example: a balance of "12.50" shows "12.50元", while null or empty hides the
                // label.
                totalAmount = userBalanceEntity.getBalance();
                if (TextUtils.isEmpty(totalAmount)) {
                    llTotalAmount.setVisibility(View.GONE);
                } else {
                    llTotalAmount.setVisibility(View.VISIBLE);
                    llTotalAmount.setText(totalAmount + "元");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request hides the label but keeps totalAmount at its previous value,
                // which the wallet row still passes on.
                llTotalAmount.setVisibility(View.GONE);
            }
        }));
    }
}
