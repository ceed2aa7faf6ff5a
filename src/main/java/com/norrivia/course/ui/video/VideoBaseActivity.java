/*
 * Hosts a video player above a paged list of left messages, with a header WebView that shows the
 * video's info page. onCreate sets the layout, then reads the video id, builds the views and calls
 * the obtainVideoDetail hook. A subclass reports the fetched detail through
 * mOnObtainVideoDetailListener, which stores it, queues a UI refresh, loads the first message page
 * and starts playback. currentPage links the pull-to-refresh, load-more and post-success paths.
 * enteredContent keeps the draft text between the question and answer dialogs.
 */
package com.norrivia.course.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.app.utils.Text;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.course.R;
import com.norrivia.course.api.VideoDao;
import com.norrivia.course.app.CourseDelegate;
import com.norrivia.course.entity.Clarity;
import com.norrivia.course.entity.CreateFaq;
import com.norrivia.course.entity.FaqItem;
import com.norrivia.course.entity.SaveMessage;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.entity.VideoShareEntity;
import com.norrivia.course.widget.ReplyDialogFragment;
import com.norrivia.course.widget.video.IMediaController;
import com.norrivia.course.widget.video.IjkVideoView;
import com.norrivia.course.widget.video.SimpleMediaController;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page index sent to the server. Loading this page clears the list and scrolls back to the
     * top.
     */
    private static final int FIRST_PAGE = 0;

    protected IjkVideoView mVideoView;

    protected View mHeaderView;
    /**
     * Static and non-final, so a change made through any instance affects every later initView.
     * Width divided by 1.6 gives the portrait player height.
     */
    protected static float whRate = 16.0f / 10.0f;
    protected VideoDetail mVideoDetail;

    protected LeaveMsgRecyclerAdapter mAdapter;

    protected RecyclerView mRecyclerView;
    protected LinearLayout llInput;

    protected IMediaController mMediaController;
    /**
     * Message code that the handler from initHandler maps to refreshContentUI.
     */
    protected static final int MSG_WHAT_REFRESH_CONTENT_UI = 12;

    protected RelativeLayout mFloatLayout;
    private View mVideoViewContainer;

    /**
     * Portrait player height worked out in initView and handed to the media controller through
     * getVerticalHeight.
     */
    private int vHeight;


    protected Handler mHandler;

    protected String videoId;
    /**
     * Set by play or resetPlay. When it is non-null, play uses its stream url instead of the
     * detail's single url.
     */
    private Clarity mDefaultClarity;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected WebView webView;
    /**
     * Draft text passed into each new reply dialog. Only non-empty text is stored, and it is
     * cleared after a successful post or answer.
     */
    private String enteredContent;

    /**
     * Last page that loaded successfully. Load-more asks for the page after it.
     */
    private int currentPage = 0;
    protected LinearLayoutManager linearLayoutManager;

    /**
     * Builds the launch intent for the given subclass, with the id under the "videoid" extra that
     * initParam reads back.
     */
    protected static Intent getStartIntent(Context context, String videoid, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("videoid", videoid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up views. The handler must exist before
        // anything posts to it. videoId is read before initView and obtainVideoDetail run, so
        // overrides of either can use it.
        setContentView(getMyContentViewId());
        initHandler();
        initParam();
        initView();
        obtainVideoDetail();
    }

    /**
     * Subclasses may supply another layout, but it must still contain every id that initView looks
     * up.
     */
    @LayoutRes
    protected int getMyContentViewId() {
        return R.layout.activity_video_play_base;
    }



    @Override
    protected void onPause() {
        // Playback is paused when the activity leaves the foreground. Nothing in this class
        // resumes it in onResume.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The controller is released before the video view, and both fields are nulled once
        // released.
        if (mMediaController != null) {
            mMediaController.destroy();
            mMediaController = null;
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.destroy();
            mVideoView = null;
        }

        super.onDestroy();
    }


    /**
     * videoId stays null when the intent has no "videoid" extra.
     */
    protected void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("videoid");
        }
    }

    protected void initView() {

        llInput = (LinearLayout) findViewById(R.id.live_faq_question_container);
        mFloatLayout = (RelativeLayout) findViewById(R.id.float_rl_root);

        // Example: a 1080 px wide screen gives 1080 / 1.6 = 675 px.
        vHeight = (int) (getResources().getDisplayMetrics().widthPixels / whRate);
        mVideoViewContainer = findViewById(R.id.videoViewContainer);

        // The container is resized before the controller is created, so the container and
        // getVerticalHeight report the same height.
        ViewGroup.LayoutParams lp = mVideoViewContainer.getLayoutParams();
        lp.height = vHeight;
        mVideoViewContainer.setLayoutParams(lp);

        mMediaController = createMediaController();
        // Gives the controller the activity, the player container, the portrait height and the
        // floating overlay layout.
        mMediaController.setContainerProvider(new IMediaController.IContainerProvider() {
            @Override
            public Activity getContext() {
                return VideoBaseActivity.this;
            }

            @Override
            public View getVideoContainer() {
                return mVideoViewContainer;
            }

            @Override
            public int getVerticalHeight() {
                return vHeight;
            }

            @Override
            public View getExtraView() {
                return mFloatLayout;
            }
        });
        mVideoView = (IjkVideoView) findViewById(R.id.videoView);
        mVideoView.setMediaController(mMediaController);


        // The input bar opens the question dialog through onClick. The share button is hidden
        // here, so obtainShareInfo is reached from onClick only if a subclass makes that button
        // visible again.
        llInput.setOnClickListener(this);
        findViewById(R.id.float_ib_back).setOnClickListener(this);
        findViewById(R.id.float_ib_share).setVisibility(View.GONE);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.leave_message_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mSwipeRefreshLayout.setOnRefreshListener(new LeaveMsgRefreshListener());

        // The adapter starts empty. Data arrives from loadPage, and the load-more listener asks
        // for the next page when the list end is reached.
        mAdapter = new LeaveMsgRecyclerAdapter(this, R.layout.item_live_faq, new ArrayList<FaqItem>());
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new LeaveMsgLoadMoreListener());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.leave_message_recycler);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnLeaveMsgItemClickListener());

        // Runs last, so subclass setup can rely on every shared view above already being in place.
        initSpecialView();
    }

    protected void initSpecialView(){}

    /**
     * Called once from initView. Override to supply a different controller.
     */
    protected IMediaController createMediaController() {
        return new SimpleMediaController(this);
    }

    private void initHandler() {
        // Created in onCreate on the main thread, so refreshContentUI runs on that thread
        // whichever thread sends the message.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_REFRESH_CONTENT_UI:
                        refreshContentUI();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Inflated with no parent, so the root view's layout params from the XML are not applied.
     */
    protected View createHeadView() {
        return LayoutInflater.from(getBaseContext()).inflate(R.layout.item_video_play, null);
    }

    /**
     * Builds the header once and wires its WebView on first use. Until then webView stays null,
     * which is why refreshHeaderUI checks it.
     */
    protected View getHeadView() {
        View view;
        if(mHeaderView != null) {
            view = mHeaderView;
        } else {
            view = createHeadView();
            initWebView(view);
            mHeaderView = view;
        }
        return view;
    }

    private void initWebView(View headerView) {
        webView = (WebView) headerView.findViewById(R.id.video_play_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Returning true for ACTION_MOVE keeps move events from the WebView, so it does not scroll
        // inside the list header. Taps and other actions still reach it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return (motionEvent.getAction() == MotionEvent.ACTION_MOVE) ? true : false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView rather than handed to another app.
            // Returning true marks the navigation as handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            // This overload with a request and an error is invoked only on API 23 and later.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed page load is replaced with empty content so no error page shows in the
                // header; a failed image or other sub-resource leaves the page as it is.
                if (request.isForMainFrame()) {
                    webView.loadData("", "", "");
                }
            }
        });

        // Each JS dialog is logged and answered without showing any native UI. An alert is
        // acknowledged, confirm returns false to the page, and prompt returns null.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogDebug.e("===>alert message: " + message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogDebug.e("===>confirm message: " + message);
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogDebug.e("===>prompt message: " + message);
                result.cancel();
                return true;
            }
        });

        // Consuming the long click stops the WebView's default text-selection and context
        // behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Leaving fullscreen takes priority over closing the activity. The float back button in
     * onClick applies the same rule.
     */
    @Override
    public void onBackPressed() {
        if (mMediaController != null && mMediaController.isFullScreen()) {
            mMediaController.setFullScreen(false);
        } else {
            onBackPressedFinish();
            finish();
        }
    }


    /**
     * Reads the system status_bar_height dimen and returns 0 if that resource cannot be found.
     * onConfigurationChanged uses it to push the overlay below the status bar in landscape.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * When this returns false, the input bar stays hidden and tapping an item opens no answer
     * dialog. Subclasses return true to enable messaging.
     */
    protected boolean canLeaveMessage() {
        return false;
    }

    /**
     * Hook for subclasses to fetch the detail and report it through mOnObtainVideoDetailListener.
     */
    protected void obtainVideoDetail() {}

    protected IMediaController getIMediaController() {
        return mMediaController;
    }

    /**
     * Takes the first clarity whose default code is above 0. For codes [0, 2, 1] it picks the
     * second entry. Without a selected clarity it falls back to the detail's single url, and an
     * empty url only shows a toast and logs an error.
     */
    protected void play(VideoDetail videoDetail){
        // 有清晰度优先选择清晰度播放
        for (Clarity clarity : videoDetail.getVideoUrls()) {
            if (clarity.getDefaultCode() > 0) {
                mDefaultClarity = clarity;
                break;
            }
        }

        if(mDefaultClarity == null) {
            if (videoDetail != null && !TextUtils.isEmpty(videoDetail.getVideourl())) {
                mVideoView.setVideoPathAndPlay(videoDetail.getVideourl());
            } else {
                ToastUtils.makeTextOnceShow(this, "url地址不能为空");
                LogDebug.e("url地址不能为空");
            }
        } else {
            if (!TextUtils.isEmpty(mDefaultClarity.getStreamUrl())) {
                mVideoView.setVideoPathAndPlay(mDefaultClarity.getStreamUrl());
            } else {
                ToastUtils.makeTextOnceShow(this, "url地址不能为空");
                LogDebug.e("url地址不能为空");
            }
        }
    }

    /**
     * Switches to another clarity and seeks back 5 units from currentTime, clamped at 0. For
     * example, 120 seeks to 115 and 3 seeks to 0.
     */
    protected void resetPlay(Clarity clarity, int currentTime) {
        mDefaultClarity = clarity;
        if (!TextUtils.isEmpty(mDefaultClarity.getStreamUrl())) {
            mVideoView.setVideoPathAndPlay(mDefaultClarity.getStreamUrl());
            mVideoView.seekTo(Math.max(0, currentTime - 5));
        } else {
            ToastUtils.makeTextOnceShow(this, "url地址不能为空");
            LogDebug.e("url地址不能为空");
        }
    }

    /**
     * Does nothing without a video id. The request runs on the io scheduler and delivers on the
     * main thread. The progress dialog is dismissed on both the result and the error path, and a
     * non-null result goes to the showShareBoard hook.
     */
    protected void obtainShareInfo() {
        if(!TextUtils.isEmpty(videoId)) {
            DialogUtils.progressIndeterminateDialog(this);
            Subscription subscription = VideoDao.getsharevideoinfo(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResonseObserver<VideoShareEntity>() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.dismiss();
                        }

                        @Override
                        public void onNext(VideoShareEntity videoShareEntity) {
                            DialogUtils.dismiss();
                            if (videoShareEntity != null) {
                                showShareBoard(videoShareEntity.getTitle(), videoShareEntity.getContent(),
                                        videoShareEntity.getUrl(), videoShareEntity.getPhoto());
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * With no detail, the input bar is hidden and the header is removed. Otherwise the header is
     * added only when no header is present, which prevents duplicates on repeated refreshes.
     */
    protected void refreshContentUI() {
        // 更新简介
        if(mVideoDetail == null) {
            if (llInput.getVisibility() == View.VISIBLE)
                llInput.setVisibility(View.GONE);

            if (mHeaderView != null)
                mAdapter.removeHeaderView(mHeaderView);
        } else {
            if(mAdapter.getHeaderLayoutCount() == 0)
                mAdapter.addHeaderView(getHeadView());

            refreshHeaderUI();

            // 播放结束相关
            if (!TextUtils.isEmpty(mVideoDetail.getVideotime())) {
                // The video time string is parsed as an int, so "300" gives 300, and a non-numeric
                // value throws NumberFormatException here. An empty value sets 0.
                mMediaController.setEndTime(Integer.parseInt(mVideoDetail.getVideotime()));
            } else {
                mMediaController.setEndTime(0);
            }

            // The input bar is shown only when the detail has a video id and canLeaveMessage
            // allows it.
            if(!TextUtils.isEmpty(mVideoDetail.getVideoid())) {
                if (llInput.getVisibility() != View.VISIBLE && canLeaveMessage())
                    llInput.setVisibility(View.VISIBLE);
            } else {
                if (llInput.getVisibility() == View.VISIBLE)
                    llInput.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after getHeadView in refreshContentUI, so webView exists by then. Subclasses can
     * override it to fill other header views.
     */
    protected void refreshHeaderUI() {

        if(webView != null) {
            webView.loadUrl(mVideoDetail.getInfourl());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.float_ib_back) {
            if (mMediaController != null && mMediaController.isFullScreen()) {
                mMediaController.setFullScreen(false);
            } else {
                onBackPressedFinish();
                finish();
            }
        } else if (viewId == R.id.float_ib_share) {
            obtainShareInfo();
        } else if (viewId == R.id.live_faq_question_container && !TextUtils.isEmpty(mVideoDetail.getVideoid())) {
            showReplyWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void showShareBoard(String title, String content, String url, String photo) {}

    /**
     * This runs only for configuration changes the activity declares it handles itself. Otherwise
     * the activity is recreated instead. Landscape hides the list and input bar and shifts the
     * overlay down by the status bar height. Portrait undoes that.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration mConfiguration = this.getResources().getConfiguration();
        boolean hasVideoId = mVideoDetail != null && !TextUtils.isEmpty(mVideoDetail.getVideoid());

        int orientation = mConfiguration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            }

            // Uses the same visibility rule as refreshContentUI, so rotating back does not show
            // the input bar when messaging is off.
            if (hasVideoId && canLeaveMessage()) {
                llInput.setVisibility(View.VISIBLE);
            } else {
                llInput.setVisibility(View.GONE);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mFloatLayout.setY(0);
        } else {
            llInput.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mFloatLayout.setY(getStatusBarHeight());
        }
    }


    /**
     * The item currently being answered. SaveResonseObserver appends the saved answer to it.
     */
    private FaqItem showReplyFaqItem;

    /**
     * 发表问题
     */
    private void showReplyWindow() {
        // A new question has no name and no question id, and it is prefilled with the draft. Any
        // dialog already under the tag is removed in the same transaction, so only one is shown.
        final ReplyDialogFragment replyDialogFragment = ReplyDialogFragment.newInstance(null, null, enteredContent);
        FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        replyDialogFragment.show(mFragTransaction, "dialogFragment");
        replyDialogFragment.setReplyListener(new ReplyDialogFragment.ReplyListener() {

            @Override
            public void reply(String qid, String content) {
                // Sending from the question dialog posts a new message.
                createFaq(content);
            }

            @Override
            public void saveEnteredContent(String content) {
                // Only non-empty text is stored, so closing an empty dialog keeps the earlier
                // draft.
                if(!TextUtils.isEmpty(content)) {
                    enteredContent = content;
                }
            }
        });
    }

    /**
     * 发表留言
     * @param content 留言内容
     */
    private void createFaq(String content) {
        // An empty message is rejected with a toast before any request or progress dialog.
        if (Text.isEmpty(content)){
            ToastUtils.makeText(getApplicationContext(), "输入的内容不能为空!");
            return;
        }

        DialogUtils.progressIndeterminateDialog(VideoBaseActivity.this);
        // The message is tied to the loaded detail's video id, not to the videoId read from the
        // intent.
        CreateFaq params = new CreateFaq(mVideoDetail.getVideoid(), content, null);
        addSubscription(VideoDao.savemessage(params).subscribe(resonseObserver));
    }


    protected void saveMessageCallBack(SaveMessage saveMessage) { }

    /**
     * Shared by every createFaq call. On success it reloads the first page so the new message
     * appears at the top of a fresh list, then clears the draft.
     */
    private ResonseObserver resonseObserver = new ResonseObserver<SaveMessage>() {
        @Override
        public void onCompleted() { }

        @Override
        public void onNext(SaveMessage saveMessage) {
            DialogUtils.dismiss();
            saveMessageCallBack(saveMessage);
            loadPage(FIRST_PAGE);
            enteredContent = null;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            DialogUtils.dismiss();
        }
    };

    /**
     * Opens the answer dialog with the item's name and question id, and remembers the item for the
     * success handler.
     */
    private void showReplyWindow(FaqItem item) {
        showReplyFaqItem = item;
        final ReplyDialogFragment replyDialogFragment = ReplyDialogFragment.newInstance(item.getDoctorname(), item.getQid(),
                enteredContent);
        FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        replyDialogFragment.show(mFragTransaction, "dialogFragment");
        replyDialogFragment.setReplyListener(new ReplyDialogFragment.ReplyListener() {
            @Override
            public void reply(String qid, String content) {
                saveanswer(qid, content);
            }

            @Override
            public void saveEnteredContent(String content) {
                if(!TextUtils.isEmpty(content)) {
                    enteredContent = content;
                }
            }
        });
    }


    /**
     * 回复问题
     * @param qid 问题id
     * @param content 回复内容
     */
    private void saveanswer(String qid, String content) {

        // Empty answers are rejected before any request or progress dialog.
        if (Text.isEmpty(content)){
            ToastUtils.makeText(VideoBaseActivity.this, "输入的内容不能为空!");
            return;
        }
        DialogUtils.progressIndeterminateDialog(VideoBaseActivity.this);
        addSubscription(VideoDao.saveanswer(qid, content).subscribe(new SaveResonseObserver(content)));
    }

    /**
     * Keeps the sent text so that, on success, the answer is added to the list locally instead of
     * reloading the whole page.
     */
    private class SaveResonseObserver extends ResonseObserver<EmptyEntity> {

        private String content;
        public SaveResonseObserver(String content) {
            this.content = content;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(EmptyEntity emptyEntity) {
            // The answer is built from the sent text and the current user's name, then appended to
            // showReplyFaqItem, and the adapter is redrawn.
            FaqItem.AnswersEntity answer = new FaqItem.AnswersEntity();
            answer.setContent(content);
            answer.setUserName(getUserName());

            showReplyFaqItem.getAnswers().add(answer);
            mAdapter.notifyDataSetChanged();

            DialogUtils.dismiss();
            enteredContent = null;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            DialogUtils.dismiss();
        }
    }


    /**
     * Reads the name field of the object returned by the course delegate.
     */
    private String getUserName() {
        return CourseDelegate.getDelegate().get().name;
    }

    /**
     * Pull-to-refresh always reloads the first page.
     */
    private class LeaveMsgRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // 第一页
            loadPage(FIRST_PAGE);
        }
    }

    /**
     * Asks for the page after the last successful one, for example page 3 after page 2.
     */
    private class LeaveMsgLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {

        @Override
        public void onLoadMoreRequested() {
            loadPage(currentPage + 1);
        }
    }

    /**
     * A first page replaces all data and scrolls to the top, and later pages are appended. A page
     * of fewer than 20 items ends load-more, so 20 items keep it open and 13 close it. currentPage
     * changes only on success, so a failed load-more retries the same page.
     */
    private void loadPage(final int targetPage) {
        addSubscription(VideoDao.getvideomessage(videoId, targetPage).subscribe(new ResonseObserver<List<FaqItem>>() {

            @Override
            public void onCompleted() { }

            @Override
            public void onNext(List<FaqItem> faqItems) {

                if(targetPage == FIRST_PAGE) {
                    mAdapter.setNewData(new ArrayList<FaqItem>());
                }

                mAdapter.addData(faqItems);

                if (targetPage == FIRST_PAGE) {
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }

                if (faqItems.size() < 20) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
                currentPage = targetPage;
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSwipeRefreshLayout.setRefreshing(false);
                // The first page has no load-more footer to mark as failed. Only the refresh
                // spinner is stopped.
                if (targetPage != FIRST_PAGE)
                    mAdapter.loadMoreFail();
            }
        }));
    }

    /**
     * Only child-view clicks act, and whole-item clicks are ignored. Taps on the head container,
     * comment view or text open the answer dialog when canLeaveMessage allows it.
     */
    private class OnLeaveMsgItemClickListener extends OnItemClickListener {
        @Override
        public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {}

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            FaqItem faqItem = (FaqItem) adapter.getData().get(position);

            if(faqItem != null) {
                int viewId = view.getId();
                if (viewId == R.id.lay_head_container
                        || viewId == R.id.comment_view
                        || viewId == R.id.text_content) {
                    if(canLeaveMessage())
                        showReplyWindow(faqItem);
                } else if (viewId == R.id.user_head) {

                }
            }
        }
    }

    /**
     * Hook run just before finish() on both back paths, but not when back only leaves fullscreen.
     */
    protected void onBackPressedFinish() { }

    /**
     * Subclasses report the result of their detail request through this interface.
     */
    public interface OnObtainVideoDetailListener {
        void onSuccess(VideoDetail videoDetail);

        void onError();
    }

    /**
     * The refresh is queued on the handler, so the header and input bar update on a later
     * main-looper pass, after the first page request and playback have already started.
     */
    protected OnObtainVideoDetailListener mOnObtainVideoDetailListener = new OnObtainVideoDetailListener() {
        @Override
        public void onSuccess(VideoDetail videoDetail) {
            mVideoDetail = videoDetail;
            mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_CONTENT_UI);
            loadPage(FIRST_PAGE);
            play(videoDetail);

            DialogUtils.dismiss();
        }

        @Override
        public void onError() {
            DialogUtils.dismiss();
        }
    };
}
