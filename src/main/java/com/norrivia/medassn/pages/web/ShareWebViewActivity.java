/*
 * Shows a web page described by a WebViewConfig taken from the launching Intent, under a title bar
 * with an optional share button, an optional progress bar and an error overlay that has a retry
 * button. Page scripts reach the app through JavascriptObject, registered as window.app, to read
 * account data, register share content and open images. The app answers them by loading
 * javascript: URLs into the same WebView. shouldOverrideUrlLoading routes each link by its prefix
 * to an app screen, the hybrid share handler, an SMS composer or the WebView itself. currUrl is
 * shared state: it is set from the config, updated on every page start, and read by isAppPage and
 * by retry.
 */
package com.norrivia.medassn.pages.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.google.gson.Gson;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.http.Request;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.app.MedassnApplication;
import com.norrivia.medassn.entities.web.RegisterShareWeb;
import com.norrivia.medassn.widgets.share.CustomShareBoard;
import com.norrivia.user.entities.EmptyEntity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示网页界面
 *
 */
public class ShareWebViewActivity extends BaseActivity {
    /**
     * Intent extra key for a statistics id; when initView finds it non-empty, it reports one click
     * to the server through countWebNum.
     */
    private final static String COUNT_RID = "count_rid";
    /**
     * Request codes that let onActivityResult tell a file-picker result (1) from an app screen
     * that hands data back to a page callback (2).
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int PAGE_RESULTCODE = 2;
    /**
     * Page setup read from the "webConfig" extra; initView replaces a missing one with a default
     * config, so it is non-null afterwards.
     */
    private WebViewConfig mConfig;
    private RelativeLayout rlRoot;
    private ImageView ivBack, ivShare;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private WebView webView;
    private Button btnRetry;
    /**
     * Pending file-picker callback for the older openFileChooser entry points; it is answered with
     * a single Uri and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult checks this one before
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Share content the page registered through call("registerShare"); while it is non-empty it
     * replaces the page's own title and URL on the share board. hideShareIcon clears it.
     */
    private RegisterShareWeb mRegisterShareWeb;
    private String jsShareResultMethodName; // 记录JS回调函数的名称(从原生分享回调给JS方法)
    /**
     * Content of the page's description meta tag, sent in by the script run in onPageFinished; it
     * is used as the share text when nothing was registered.
     */
    private String description;
    /**
     * Lazily inflated overlays; they are added to rlRoot to cover the WebView and removed again to
     * uncover it.
     */
    private View errorView;
    private View loadingView;

    /**
     * src values of the current page's img elements in document order, filled by readImageUrl;
     * openImage passes this list to the image pager.
     */
    private ArrayList<String> listimg;

    private String currUrl;

    private String countRid; //统计此娥web url id

    /**
     * Opens a page with default settings apart from the URL.
     */
    public static void startWeb(Context context, String url) {
        WebViewConfig config = new WebViewConfig().setUrl(url);
        startWeb(context, config);
    }

    public static void startWeb(Context context, WebViewConfig config) {
        Intent intent = new Intent(context, ShareWebViewActivity.class);
        intent.putExtra("webConfig", config);
        context.startActivity(intent);
    }

    public static Intent getStartIntent(Context context, WebViewConfig config) {
        Intent intent = new Intent(context, ShareWebViewActivity.class);
        intent.putExtra("webConfig", config);
        return intent;
    }

    /**
     * Same as startWeb, plus the rid extra that makes initView send one click report.
     */
    public static void startActivityAndCountNum(Context context, WebViewConfig config, String rid) {
        Intent intent = new Intent(context, ShareWebViewActivity.class);
        intent.putExtra("webConfig", config);
        intent.putExtra(COUNT_RID, rid);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Steps back through WebView history first. Once there is no history, it launches the config's
     * target component (if one is set) and then finishes this activity.
     */
    private void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (mConfig != null && mConfig.getTarget() != null) {
                Intent intent = new Intent();
                intent.setComponent(mConfig.getTarget());
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web_view);
        // listimg must exist before initWebView, because addImageListner clears it straight away.
        listimg = new ArrayList<>();
        initView();
        initWebView();
    }

    private void initView() {
        // A null config is replaced before any later use, so the rest of the activity can call
        // mConfig freely.
        mConfig = getIntent().getParcelableExtra("webConfig");
        if (mConfig == null) {
            mConfig = new WebViewConfig();
        }
        currUrl = mConfig.getUrl();
        countRid = getIntent().getStringExtra(COUNT_RID);
        // The click report runs once per creation of the activity, not once per page loaded inside
        // it.
        if (!TextUtils.isEmpty(countRid)) {
            countWebNum();
        }
        LogDebug.i("=============>currUrl=" + currUrl);
        rlRoot = findViewById(R.id.rl_web_root);
        ivBack = findViewById(R.id.image_left);
        ivShare = findViewById(R.id.image_right);
        tvTitle = findViewById(R.id.textView_title);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
        ivBack.setOnClickListener(mBackClickedListener);
        // The share icon is made visible and clickable here when the config asks for it; page
        // scripts can still toggle it later through the bridge.
        if (mConfig.isNeedShare()) {
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setOnClickListener(mShareClickedListener);
        }
        if (mConfig.isNeedProgressBar()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (hasSpecifyTitle()) {
            tvTitle.setText(mConfig.getTitle());
        }
    }

    private void initWebView() {
        webView.setDownloadListener(new MyDownLoadListener());
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both by the bridge and by the scripts this class injects through
        // loadUrl.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(mConfig.getCacheMode());
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Web database files go into the app-private "database" directory.
        String dir = webView.getContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webView.getSettings().setDatabasePath(dir);
        // Exposes JavascriptObject to page scripts as window.app; the injected scripts call
        // readImageUrl, openImage and setDescription on it.
        webView.addJavascriptInterface(new JavascriptObject(), "app");
        webView.setWebChromeClient(new MyWebChromeClient()); // 设置浏览器访问、图片等需要LINK才能支持的操作
        webView.setWebViewClient(new MyWebViewClient()); // 设置客户端，处理浏览器请求，获取uri规范
        webView.loadUrl(mConfig.getUrl());
        // This run goes against whatever document is current right after loadUrl; onPageFinished
        // repeats it once the page has loaded.
        addImageListner();
    }

    private void addImageListner() {
        // The script below reads the page's images again, so the ones read before are dropped.
        listimg.clear();
        // For each img element, sends its src to readImageUrl and installs a click handler that
        // calls openImage with the clicked image's src.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) {" +
                "window.app.readImageUrl(objs[i].src);  " +
                "objs[i].onclick=function()  {  " +
                "window.app.openImage(this.src);  " +
                "} " +
                "}" +
                "})()");
    }

    private void countWebNum() {
        // Reports one view of the page identified by countRid; the observer's callbacks are empty,
        // so the response is ignored.
        addSubscription(HomeDao.addclicknum(countRid)
                .subscribe(new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(EmptyEntity emptyEntity) {

                    }
                }));
    }

    /**
     * Downloads are not saved by the app: the URL goes to whichever external app handles
     * ACTION_VIEW for it.
     */
    private class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeping currUrl on the page being loaded makes isAppPage and retry follow redirects
            // and in-page navigation.
            currUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The page title is shown when the config fixes none, and the error overlay then
            // covers the WebView.
            if (view != null && !TextUtils.isEmpty(view.getTitle()) && !hasSpecifyTitle()) {
                tvTitle.setText(view.getTitle());
            }
            showErrorView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Calls a global function setWebViewFlag defined by the page, after every load.
            view.loadUrl("javascript:setWebViewFlag()");
            if (view != null) {
                if (!TextUtils.isEmpty(view.getTitle()) && !hasSpecifyTitle()) {
                    tvTitle.setText(view.getTitle());
                }
                // Reads the content of the first element named description and passes it back
                // through setDescription. When a page has no such element, the script throws
                // inside the page and the earlier description is kept.
                view.loadUrl("javascript:window.app.setDescription(document.getElementsByName('description')[0].content);");
            }
            // Page analytics are recorded for network URIs, that is http and https, and not for
            // other schemes.
            if (url != null && !TextUtils.isEmpty(url) && UriUtil.isNetworkUri(Uri.parse(url))) {
                MobclickAgent.onPageStart(String.valueOf(url));
            }
            // The progress bar is hidden after the first finished load; later progress updates go
            // to a hidden bar.
            progressBar.setVisibility(View.GONE);
            hideLoadingView();
            // Collects the new page's images again, so listimg follows the page that was just
            // loaded.
            addImageListner();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the app handled the URL and the WebView does not load it; false
            // lets the WebView continue.
            boolean flag = false;
            LogDebug.i("=============>url=" + url);
            // App deep links are kept inside this package. When the URL carries a callback query
            // parameter, the screen is started for result. For example, a URL ending in
            // ?callback=onDone gets PAGE_RESULTCODE, so onActivityResult can later call onDone in
            // the page. The URL is consumed even when no activity resolves.
            if (url.startsWith("norrivia")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(getPackageName());
                if (checkIntentExists(intent)) {
                    if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("callback"))) {
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, PAGE_RESULTCODE);
                    }
                }
                flag = true;
            } else if (url.startsWith("umeng")) {
                // If decoding fails, decodedURL stays null and is still handed to UMHybrid;
                // failures inside execute are only logged.
                String decodedURL = null;
                try {
                    decodedURL = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    UMHybrid.getInstance(ShareWebViewActivity.this).execute(decodedURL, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flag = true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // http and https links load in this same WebView, and currUrl is updated before
                // the load.
                currUrl = url;
                view.loadUrl(url);
            } else if (url.startsWith("sms:")) {
                // Splits off the number and the body. For example, sms:12345?body=hi gives num
                // 12345 and body hi, which opens smsto:12345 with sms_body set to hi. The body is
                // not URL-decoded.
                String num;
                String body = "";
                String[] params = url.split("\\?");
                num = params[0].substring("sms:".length(), params[0].length());
                for (int i = 0; i < params.length; i++) {
                    String param = params[i];
                    if (!TextUtils.isEmpty(param) && param.contains("body=")) {
                        body = param.substring("body=".length(), param.length());
                    }
                }
                Uri uri = Uri.parse(String.format("smsto:%s", num));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", body);
                startActivity(intent);
                flag = true;
            } else {
                // Other schemes fall back to the default WebViewClient decision.
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is applied only when the config asked for a bar.
            if (mConfig.isNeedProgressBar()) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title fixed in the config always wins over the page's own title.
            if (!hasSpecifyTitle()) {
                tvTitle.setText(title);
            }
        }

        /**
         * These three openFileChooser overloads are not overrides: older Android WebViews look
         * them up by signature before onShowFileChooser existed. Each one opens a system picker
         * for any MIME type and keeps the callback for onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            ShareWebViewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            ShareWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        /**
         * acceptType is ignored, so any file type is offered.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            ShareWebViewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            ShareWebViewActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * acceptType and capture are both ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            ShareWebViewActivity.this.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            ShareWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true promises an answer; onActivityResultAboveL always delivers one, with
            // null on cancel, which keeps the page's file input usable afterwards.
            ShareWebViewActivity.this.mUploadCallbackAboveL = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            ShareWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    private View.OnClickListener mShareClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A missing description becomes an empty string so the share board always gets text.
            String desc = description;
            if (desc == null) {
                desc = "";
            }
            // Registered share content wins; otherwise the current page's title, URL and
            // description are used, with the icon taken from a fixed string resource.
            if (mRegisterShareWeb != null && !mRegisterShareWeb.isEmpty()) {
                showShareBoard(mRegisterShareWeb.getTitle(), mRegisterShareWeb.getDescription(), mRegisterShareWeb.getUrl(), mRegisterShareWeb.getIcon());
            } else {
                showShareBoard(webView.getTitle(), desc, webView.getUrl(), getResources().getString(R.string.medassn_icon));
            }
        }
    };

    private View.OnClickListener mBackClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            back();
        }
    };

    private View.OnClickListener mRetryClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry reloads currUrl, which is the last page started, not necessarily the URL from
            // the config. The loading overlay stays until onPageFinished removes it.
            if (webView != null) {
                hideErrorView();
                showLoadingView();
                webView.loadUrl(currUrl);
            }
        }
    };

    class JavascriptObject {

        @JavascriptInterface
        public String getSign() {
            // Returns a JSON string with user_id, time and sign for pages on the app's host, and
            // an empty string for any other page.
            return isAppPage() ? getUserSign() : "";
        }

        @JavascriptInterface
        public void setDescription(String description) {
            setDescript(description);
        }

        @JavascriptInterface
        public String getToken() {
            // A token of "1" is handled like no login, so pages get an empty string either for it
            // or for a page on another host.
            return !isAppPage() || "1".equals(AccountManager.getInstance().getAccount().getToken()) ? "" : AccountManager.getInstance().getAccount().getToken();
        }

        @JavascriptInterface
        public String getPhone() {
            return isAppPage() ? AccountManager.getInstance().getAccount().getPhone() : "";
        }

        @JavascriptInterface
        public boolean getLoginStatus() {
            boolean flag = false;
            // An empty token or "1" counts as logged out: the login deep link is opened and false
            // is returned. This method does not check isAppPage.
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getToken()) || "1".equals(AccountManager.getInstance().getAccount().getToken())) {
                String url = "norrivia://login";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(getPackageName());
                startActivity(intent);
            } else {
                flag = true;
            }
            return flag;
        }

        @JavascriptInterface
        public String hideShareButton() {
            hideShareIcon();
            return "";
        }

        @JavascriptInterface
        public String showShareButton() {
            showShareIcon();
            return "";
        }

        @JavascriptInterface
        public String os() {
            return "Android";
        }

        @JavascriptInterface
        public String call(String method, String data, String callback) {
            String result = "";
            if ("registerShare".equals(method)) {
                result = registerShare(data, callback);
            } else if ("norriviaShareEvent".equals(method)) {
                norriviaShareEvent(data, callback);
            }
            return result;
        }

        @JavascriptInterface
        public String closePage() {
            // Finishes directly, without the history and target-component handling in back().
            finish();
            return "";
        }

        @JavascriptInterface
        public void readImageUrl(String img) {
            // Images whose URL contains clock.png are left out of the list and do not open the
            // pager.
            if (!img.contains("clock.png")) {
                listimg.add(img);
            }
        }

        @JavascriptInterface
        public void openImage(String clickimg) {
            if (!clickimg.contains("clock.png")) {
                // Finds where the clicked src sits in listimg. For example, with [a, b, c] and a
                // click on b, index becomes 1; when the src is not found it stays 0. Duplicate
                // URLs resolve to their first position.
                int index = 0;
                for (String str : listimg) {
                    if (str.equals(clickimg)) {
                        index = listimg.indexOf(clickimg);
                    }
                }
                // The pager receives the whole collected list together with the start index, so
                // the user can swipe through every image on the page.
                Intent intent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(
                        ShareWebViewActivity.this,
                        new ImagePagerActivity.Data(
                                listimg,
                                index,
                                listimg.size(),
                                false,
                                BucketType.PUBLIC
                        )
                );
                startActivity(intent);
            }

        }

    }

    /**
     * 分享回调监听
     */
    private CustomShareBoard.OnShareResultListener mShareResultListener = new CustomShareBoard.OnShareResultListener() {
        // Success, failure and cancel are all forwarded the same way; the page tells them apart by
        // the code value.
        @Override
        public void success(String platform, String code) {
            sendShareResultToJs(platform, code);
        }

        @Override
        public void fail(String platform, String code) {
            sendShareResultToJs(platform, code);
        }

        @Override
        public void cancel(String platform, String code) {
            sendShareResultToJs(platform, code);
        }
    };

    private View getErrorView() {
        // Inflated once and reused. The touch listener consumes every touch, so taps do not reach
        // the WebView underneath.
        if (errorView == null) {
            errorView = getLayoutInflater().inflate(R.layout.view_error, null);
            btnRetry = (Button) errorView.findViewById(R.id.buttonError);
            btnRetry.setOnClickListener(mRetryClickedListener);
            errorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return errorView;
    }
    private void showErrorView() {
        // The parent check stops the overlay from being added twice, since adding a view that
        // already has a parent throws.
        if (getErrorView().getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlRoot.addView(getErrorView(), params);
        }
    }

    private void hideErrorView() {
        // Calling this when the overlay was never shown does nothing.
        if (errorView != null && errorView.getParent() != null) {
            rlRoot.removeView(errorView);
        }
    }

    public View getLoadingView() {
        // Same lazy, touch-absorbing pattern as the error overlay; it is shown only by retry and
        // removed in onPageFinished.
        if (loadingView == null) {
            loadingView = getLayoutInflater().inflate(R.layout.view_web_loading, null);
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return loadingView;
    }

    private void showLoadingView() {
        if (getLoadingView().getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlRoot.addView(getLoadingView(), params);
        }
    }

    private void hideLoadingView() {
        if (loadingView != null && loadingView.getParent() != null) {
            rlRoot.removeView(loadingView);
        }
    }

    private void showShareBoard(String title, String content, String url, String imgurl) {
        UMImage image = new UMImage(this, imgurl);
        // A space is appended to the title and the content before the board is built, and share
        // results come back through mShareResultListener.
        CustomShareBoard shareBoard = new CustomShareBoard(this, title + " ", content + " ", image, url);
        shareBoard.setOnShareResultListener(mShareResultListener);
        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Whether the page shown comes from the app's own server (the host of the API address), the only
     * pages the bridge hands the session, phone and signature to.
     */
    private boolean isAppPage() {
        // Takes the host from the configured API URL setting, with the string resource as its
        // default, and compares it with currUrl's host ignoring case; scheme and port play no
        // part. A null host on either side gives false.
        String host = Uri.parse(((MedassnApplication) getApplication()).getSetting(MedassnApplication.PROPERTY_API_URL, R.string.api_base_url)).getHost();
        return host != null && currUrl != null && host.equalsIgnoreCase(Uri.parse(currUrl).getHost());
    }

    private boolean hasSpecifyTitle() {
        // A non-empty config title pins the header, so the page title callbacks leave it alone.
        return !TextUtils.isEmpty(mConfig.getTitle());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share SDK first, so that replies from share target apps
        // reach it whatever the request code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A picker result with no pending callback is dropped.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled or empty result becomes null, which the WebView reads as no file chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Cleared so one callback is answered exactly once.
                mUploadMessage = null;
            }
        } else if (requestCode == PAGE_RESULTCODE && resultCode == RESULT_OK) {
            // Builds a call to the page function named in the result. For example, callback onDone
            // with data {"id":3} becomes javascript:onDone({"id":3}). The data is inserted as raw
            // script, so it must be a valid JavaScript expression. Results other than RESULT_OK
            // are ignored.
            String callback = data.getStringExtra("callback");
            String info = data.getStringExtra("data");
            String js = String.format("javascript:%s(%s)", callback, info);
            LogDebug.d(">>>" + js);
            webView.loadUrl(js);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-select picker returns its items in ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the result also carries a data string, that single Uri replaces any
                // ClipData list. For example, two clip items plus a data string give one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so a later picker session starts clean.
        mUploadCallbackAboveL = null;
    }

    private boolean checkIntentExists(Intent intent) {
        boolean flag = false;
        if (intent != null) {
            // True when some activity resolves the intent; a null intent gives false.
            if (intent.resolveActivity(getPackageManager()) != null) {
                flag = true;
            } else {
                LogDebug.e("intent not exists");
            }
        }
        return flag;
    }

    private String registerShare(String data, final String callback) {
        // Empty data keeps the earlier registration but still shows the icon only when data is
        // present and still acknowledges the call.
        if (!TextUtils.isEmpty(data)) {
            showShareIcon();
            Gson gson = new Gson();
            mRegisterShareWeb = gson.fromJson(data, RegisterShareWeb.class);
        }
        // The page callback always receives 'success'. For example, callback onReg becomes
        // javascript:onReg('success'). The call comes in on the bridge thread, so loadUrl is moved
        // to the UI thread.
        final String jsCallback = String.format("javascript:%s('success')", callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jsCallback);
            }
        });
        return jsCallback;
    }

    public void norriviaShareEvent(String data, final String callback) {
        // Only the callback name is stored, and data is ignored; sendShareResultToJs uses the name
        // once a share finishes.
        jsShareResultMethodName = callback;
    }

    private void setDescript(String description) {
        this.description = description;
    }
    private void hideShareIcon() {
        // Posted to the UI thread because it is reached from the bridge thread. It also drops the
        // registered share content, so a later share uses the page's own data.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ivShare.setVisibility(View.INVISIBLE);
                ivShare.setOnClickListener(null);
                mRegisterShareWeb = null;
            }
        });
    }

    private void showShareIcon() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(mShareClickedListener);
            }
        });
    }

    private String getUserSign() {
        // The time comes from Request.getRequestTime and is signed with Request.getSign, so the
        // page receives the same values the app uses to sign its own API requests. A JSONException
        // leaves a partly filled object.
        JSONObject jsonObject = new JSONObject();
        try {
            String user_id = AccountManager.getInstance().getAccount().getId();
            String time = Request.getRequestTime();
            String sign = Request.getSign(time);
            jsonObject.put("user_id", user_id);
            jsonObject.put("time", time);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将分享的结果回调给JS
     *
     * @param platform 分享平台
     * @param code     分享状态
     */
    private void sendShareResultToJs(String platform, String code) {
        // Nothing is sent unless the page registered a callback through norriviaShareEvent.
        if (webView != null && !TextUtils.isEmpty(jsShareResultMethodName)) {
            Map<String, String> map = new HashMap<>();
            map.put("platform", platform);
            map.put("state", code);
            Gson gson = new Gson();
            final String data = gson.toJson(map);

            // The JSON is wrapped in single quotes, so the page receives a string to parse. For
            // example, platform p with code 200 gives cb('{"platform":"p","state":"200"}').
            final String jsCallback = String.format("javascript:%s('%s')", jsShareResultMethodName, data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(jsCallback);
                }
            });
        }
    }

}
