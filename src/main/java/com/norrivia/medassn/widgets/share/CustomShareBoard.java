/*
 * A full-screen popup that lets the user pick a share target and sends title, text, link and image
 * through the Umeng share SDK. The constructor stores the content and builds one UMShareListener
 * that turns SDK results into platform names and flags for an optional OnShareResultListener. It
 * then inflates the layout. Each click dismisses the popup first. A platform button then checks
 * that the matching client is installed and calls performShare, or performShareSpecial for SINA
 * with isSpecial set; otherwise it shows a toast. Tapping the background root only dismisses.
 */
package com.norrivia.medassn.widgets.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.medassn.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * @desc :   自定义的友盟分享面板
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    private LinearLayout root;
    /**
     * Can be set at any time before a result arrives; while it is null, results are dropped.
     */
    private OnShareResultListener mShareResultListener;

    private String titile = "";
    private String content = "";
    private String url = "";

    private UMImage photo;

    private UMShareListener listener;
    private Activity mActivity;
    private UMShareAPI mShareAPI;
    /**
     * Only changes the SINA path, where the title is sent as the share text.
     */
    private boolean isSpecial;

    /**
     * SHARE_FAIL and SHARE_CANCEL carry the same "0", so a receiver tells failure from
     * cancellation by which callback fires, not by the flag.
     */
    public static final String SHARE_SUCCESS = "1";
    public static final String SHARE_FAIL = "0";
    public static final String SHARE_CANCEL = "0";

    public void setOnShareResultListener(OnShareResultListener l) {
        this.mShareResultListener = l;
    }

    public interface OnShareResultListener {
        void success(String platform, String flag);

        void fail(String platform, String flag);

        void cancel(String platform, String flag);
    }

    public CustomShareBoard(Activity activity, String title, String content, UMImage photo, String url) {
        this(activity, title, content, photo, url, false);
    }

    public CustomShareBoard(Activity activity, String title, String content, UMImage photo, String url, boolean isSpecial) {
        super(activity);

        mActivity = activity;
        this.titile = title;
        this.content = content;
        this.photo = photo;
        this.url = url;
        this.isSpecial = isSpecial;
        // Built once here and passed to every ShareAction, so all shares report through the same
        // getPlatform mapping.
        listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                String platform = getPlatform(share_media);
                if (mShareResultListener != null) {
                    mShareResultListener.success(platform, SHARE_SUCCESS);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                String platform = getPlatform(share_media);
                if (mShareResultListener != null) {
                    mShareResultListener.fail(platform, SHARE_FAIL);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                String platform = getPlatform(share_media);
                if (mShareResultListener != null) {
                    mShareResultListener.cancel(platform, SHARE_CANCEL);
                }
            }
        };
        initView(activity);
    }

    /**
     * Maps the four supported SHARE_MEDIA values to short names such as "wxsession"; any other
     * value, including null, gives "".
     */
    private String getPlatform(SHARE_MEDIA share_media) {
        String platform = "";
        if (share_media == SHARE_MEDIA.QQ) {
            platform = "qq";
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            platform = "wxsession";
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            platform = "wxtimeline";
        } else if (share_media == SHARE_MEDIA.SINA) {
            platform = "sina";
        } else {
            platform = "";
        }
        return platform;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        root = view.findViewById(R.id.root_layout);
        // The root layout fills the popup, so a tap outside the buttons reaches onClick, matches
        // no platform id and only dismisses.
        root.setOnClickListener(this);
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.sina).setOnClickListener(this);

        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismissing before the branch closes the board whichever view was tapped, including when
        // the client turns out to be missing.
        this.dismiss();
        if (id == R.id.wechat) {
            mShareAPI = UMShareAPI.get(mActivity);
            if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                performShare(SHARE_MEDIA.WEIXIN);
            } else {
                ToastUtils.makeTextOnceShow(mActivity, "尚未安装微信客户端,请安装微信客户端");
            }

        } else if (id == R.id.wechat_circle) {
            mShareAPI = UMShareAPI.get(mActivity);
            // WEIXIN_CIRCLE posts through the same WEIXIN client, so installation is checked
            // against WEIXIN.
            if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastUtils.makeTextOnceShow(mActivity, "尚未安装微信客户端,请安装微信客户端");
            }
        } else if (id == R.id.qq) {
            mShareAPI = UMShareAPI.get(mActivity);
            if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)) {
                performShare(SHARE_MEDIA.QQ);

            } else {
                ToastUtils.makeTextOnceShow(mActivity, "尚未安装QQ客户端,请安装QQ客户端");
            }
        } else if (id == R.id.sina) {

            mShareAPI = UMShareAPI.get(mActivity);
            if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.SINA)) {
                if (isSpecial) {
                    performShareSpecial(SHARE_MEDIA.SINA);
                } else {
                    performShare(SHARE_MEDIA.SINA);
                }
            } else {
                ToastUtils.makeTextOnceShow(mActivity, "尚未安装新浪微博客户端,请安装新浪微博客户端");
            }
        }
    }

    private void performShare(SHARE_MEDIA platform) {
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载...");
        // The dialog is not shown here. It is only stored in the SDK's static Config.dialog,
        // replacing whatever an earlier share set.
        Config.dialog = dialog;
        new ShareAction(mActivity).setPlatform(platform)
                .setCallback(listener)
                .withText(content)
                .withTargetUrl(url)
                .withTitle(titile)
                .withMedia(photo)
                .share();
    }

    private void performShareSpecial(SHARE_MEDIA platform) {
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载...");
        Config.dialog = dialog;
        // Differs from performShare only in content: the title goes in as the text, and the title
        // field is set to "".
        new ShareAction(mActivity).setPlatform(platform)
                .setCallback(listener)
                .withText(titile)
                .withTargetUrl(url)
                .withTitle("")
                .withMedia(photo)
                .share();
    }
}
