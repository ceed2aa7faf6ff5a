/*
 * Runs one live session screen. The main content area holds one fragment at a time, chosen from
 * the live detail's status and type: a countdown, a push (publishing) fragment for the speaker, a
 * play fragment for other viewers, or a review fragment. Below it sits a tab pager with an FAQ tab
 * and, for some lives, a course tab. The detail arrives either as a parcelable extra through
 * startLive or, for a VIEW intent, is fetched by id. Both paths reach setContent, which sets
 * liveDetail, so the fragment callbacks that dereference it work only after that. Orientation,
 * full screen, the arrow button and keyboard visibility decide whether the lower panel is shown,
 * hidden or slid up.
 */
package com.norrivia.live.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.base.activityresult.ActivityCompatStarter;
import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityResultReceiver;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.Snackbars;
import com.norrivia.live.R;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.app.LiveDelegate;
import com.norrivia.live.entity.Clarity;
import com.norrivia.live.entity.LiveAccount;
import com.norrivia.live.entity.LiveConfig;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.live.entity.LivePersonNumEntity;
import com.norrivia.live.entity.LiveReViewItem;
import com.norrivia.live.entity.StartLive;
import com.norrivia.live.entity.WebViewConfig;
import com.norrivia.live.model.LiveModel;
import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.live.ui.base.LiveFaqFragmentInterface;
import com.norrivia.live.ui.base.LiveFaqNotifyObservale;
import com.norrivia.live.ui.courseselect.CourseSelectActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.live.ui.part_a.PartALivePlayFragment;
import com.norrivia.live.ui.part_a.PartALivePushFragment;
import com.norrivia.live.ui.part_b.PartBLivePlayFragment;
import com.norrivia.live.ui.part_b.PartBLivePushFragment;
import com.norrivia.live.ui.review.ReViewLivePlayFragment;
import com.norrivia.live.util.ActivityUtils;
import com.norrivia.app.utils.InputMethodUtils;
import com.norrivia.app.utils.Preconditions;
import com.norrivia.live.util.rx.RxUtil;
import com.norrivia.live.view.LiveFrameLayout;
import com.norrivia.live.widget.media.LivePersonNumListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveActivity extends BaseLiveActivity implements PartALivePushFragment.PartALivePushInterface,
        PartALivePlayFragment.PartALivePlayInterface, PartBLivePushFragment.PartBLivePushInterface,
        PartBLivePlayFragment.PartBLivePlayInterface, LiveCountdownFragment.CountDownInterface, LiveCourseFragment.LiveCourseInterface, LiveFaqFragmentInterface, ReViewLivePlayFragment.ReViewInterface {
    /**
     * Extra key under which startLive stores the LiveDetailEntity and initView reads it back.
     */
    public static final String LIVE_ENTITY = "live_entity";

    /**
     * Created only in the first setContent call and then kept, so later calls leave the tabs
     * unchanged.
     */
    private MeetingAdapter adapter;

    /**
     * getCount follows the length of the chosen title array, so that length decides how many of
     * the three slots the pager reads; slots not filled here stay null. With a course the order is
     * course then FAQ, otherwise FAQ alone in slot 0.
     */
    private static class MeetingAdapter extends FragmentPagerAdapter {
        final Fragment[] fragments = new Fragment[3];
        private String[] pageTitles;
        LiveFaqFragment liveFaqFragment;

        private MeetingAdapter(AppCompatActivity context, boolean showCourse, boolean canReplyMessage) {
            super(context.getSupportFragmentManager());
            // The FAQ fragment is built in both layouts, and canReplyMessage is passed to its
            // factory.
            liveFaqFragment = LiveFaqFragment.newInstanceLive(canReplyMessage);
            if (showCourse) {
                pageTitles = context.getResources().getStringArray(R.array.live_tab_1);
                fragments[0] = Fragment.instantiate(context, LiveCourseFragment.class.getName());
                fragments[1] = liveFaqFragment;
            } else {
                pageTitles = context.getResources().getStringArray(R.array.live_tab_2);
                fragments[0] = liveFaqFragment;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor, so each position keeps the same
            // fragment for the adapter's whole life.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * These view fields are set in setMyContentView and used by the listeners and panel methods
     * below.
     */
    LiveFrameLayout rootView;

    TabLayout tabLayout;
    ViewPager viewPagerMain;

    ImageView live_arrow;

    /**
     * REQ_COURSE_SELECT is also the code the course dispatcher is built for, so onActivityResult
     * and the dispatcher must use the same value.
     */
    private final static int REQ_SHOW_IMAGE = 1;
    private final static int REQ_COURSE_SELECT = 2;

    /**
     * The detail button and the person-count request use this value. A link sets it at once, and
     * setContent replaces it with the real live id.
     */
    private String liveid = "1";
    /**
     * toggleArrow sets both flags together; isHistoryOpenContent records that the user opened the
     * panel by hand, so a hidden keyboard or a tab change won't close it. Moves caused by the
     * keyboard leave both flags as they are.
     */
    private boolean isOpenContent = false;
    private boolean isHistoryOpenContent = false;
    /**
     * True between onStart and onStop.
     */
    private boolean isCurrentRunning = true;

    private LiveDetailEntity liveDetail;

    private void sendPageSelected(int index) {
    }

    /**
     * Forwards a page only when the current user is the speaker or an operator; for any other role
     * nothing is sent. Both checks read liveDetail, so it must be set.
     */
    private void sendPageChange(int postion) {
        if (isSpeaker() || isOperator()) {
            sendPageSelected(postion);
        }
    }

    /**
     * Fragments subscribe through registerPagerSelectObserver; setPageIndex is called on it from
     * the course-selection result and from setFragmentSelectPage.
     */
    private PageObservable pageObservable = new PageObservable(true);
    /**
     * Fragments subscribe through registerLiveFaqObserver and unsubscribe through
     * unRegisterLiveFaqObserver.
     */
    private LiveFaqNotifyObservale liveFaqNotifyObservale = new LiveFaqNotifyObservale();

    /**
     * Launch path for a detail already in hand; initView then takes the extra branch rather than
     * fetching.
     */
    public static void startLive(Context context, LiveDetailEntity entity) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(LIVE_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display on while this window is showing, so the stream isn't cut by the screen
        // timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setMyActionBarView() {
        return null;
    }

    /**
     * Set by showLivePush and kept here so the value survives a permission round trip: the
     * REQUEST_PERMISSION_SETTING result passes it back in, and forceStart returns it to whichever
     * fragment asks.
     */
    private boolean immediately = false;
    @Override
    protected View setMyContentView() {
        // Inflated with attachToRoot false, so the returned view is not yet attached and the
        // caller decides where it goes.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_live_meeting, getMyRootView(), false);
        view.findViewById(R.id.back_btn).setOnClickListener(backOnClickListener);
        view.findViewById(R.id.btn_live_detail).setOnClickListener(detailOnClickListener);

        rootView = (LiveFrameLayout) view.findViewById(R.id.root);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPagerMain = (ViewPager) view.findViewById(R.id.view_pager_main);
        live_arrow = (ImageView) view.findViewById(R.id.live_arrow);
        rootView = (LiveFrameLayout) view.findViewById(R.id.root);

        // LiveFrameLayout reports reaching top or bottom and keyboard show or hide; the listeners
        // turn these into arrow icon changes and panel moves.
        rootView.setChangeListener(changeListener);
        rootView.setKeyboardVisibilityListener(keyboardVisibilityListener);
        live_arrow.setOnClickListener(arrowOnClickListener);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // A VIEW intent carries only a liveid query parameter, so the detail has to be fetched;
        // otherwise the whole entity came as an extra. For example, a link with ?liveid=42 sets
        // liveid to "42" and calls loadLiveDetail("42").
        if (!TextUtils.isEmpty(getIntent().getAction()) && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            liveid = getIntent().getData().getQueryParameter("liveid");
            loadLiveDetail(liveid);
        } else {
            LiveDetailEntity liveDetailEntity = getIntent().getParcelableExtra(LIVE_ENTITY);
            initLiveContent(liveDetailEntity);
        }
    }

    /**
     * A null entity leaves the content INVISIBLE, still taking up its layout space, and skips
     * setContent, so liveDetail stays null and the callbacks that dereference it must not run yet.
     */
    private void initLiveContent(LiveDetailEntity liveDetailEntity) {
        if (liveDetailEntity != null) {
            getMyContentView().setVisibility(View.VISIBLE);
            setContent(liveDetailEntity);
        } else {
            getMyContentView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isCurrentRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A GONE content_fragment_1 marks landscape full screen, so full screen is applied again
        // on both pause and resume while in that state.
        if (findViewById(R.id.content_fragment_1).getVisibility() == View.GONE) {
            onFullScreen(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (findViewById(R.id.content_fragment_1).getVisibility() == View.GONE) {
            onFullScreen(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener arrowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleArrow();
        }
    };

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In portrait the back button acts as system back; in landscape it only leaves full
            // screen and keeps the activity.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                onBackPressed();
            } else {
                onFullScreen(false);
            }
        }
    };

    private View.OnClickListener detailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads liveid rather than liveDetail, so it still opens before the detail has loaded,
            // using the link id or the default.
            LiveDetailActivity.startActivityAsLiveDetail(v.getContext(), liveid);
        }
    };

    private LiveFrameLayout.KeyboardVisibilityListener keyboardVisibilityListener = new LiveFrameLayout.KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visibility) {
            LogDebug.d("keyboardVisible:" + visibility);

            // The keyboard showing slides the panel up without animation; the keyboard hiding
            // closes it only if the arrow hadn't opened it.
            if (visibility) {
                openContent(false);
            } else {
                closeContentByHistory(false);
            }
        }
    };

    private LiveFrameLayout.OnChangeListener changeListener = new LiveFrameLayout.OnChangeListener() {

        @Override
        public void onTop() {
            // The icon points down once the panel is at the top and up once it is at the bottom,
            // showing the direction of the next move.
            live_arrow.setImageResource(R.drawable.live_arrow_down);
        }

        @Override
        public void onBottom() {
            live_arrow.setImageResource(R.drawable.live_arrow_up);
        }

    };

    @Override
    public void onBackPressed() {
        // Checks run in order. Full screen is left first and the bar shown again. A live with
        // status "3" asks for confirmation, with different text for the speaker. Any other case
        // calls finish and then the base back behaviour.
        if (findViewById(R.id.content_fragment_1).getVisibility() == View.GONE) {
            onFullScreen(false);
            onBarShow();
        } else if (liveDetail != null && "3".equals(liveDetail.getStatus())) {
            if (isSpeaker()) {
                hostExitDialog();
            } else {
                audienceExitDialog();
            }
        } else {
            exitGroup();
            superOnBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every code. For images, "position" defaults
        // to 1, and setFragmentSelectPage subtracts 1, so the default selects index 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SHOW_IMAGE:
                    int index = data.getIntExtra("position", 1);
                    setFragmentSelectPage(index);
                    break;
                case REQ_COURSE_SELECT:
                    // The dispatcher hands the result to courseActivityResultReceiver, set in the
                    // constructor.
                    courseActivityResultDispatcher.onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_PERMISSION_SETTING:
                    // Retries with the remembered immediately value, and showLivePush checks the
                    // permissions again before showing the push fragment.
                    showLivePush(immediately);
                    break;
            }
        }
    }

    /**
     * Built from CourseSelectActivity's provider for REQ_COURSE_SELECT; its receiver is attached
     * in the constructor, before any result can arrive.
     */
    private final ActivityResultDispatcher<Integer, Void, Void> courseActivityResultDispatcher = CourseSelectActivity.RESULT_DISPATCHER_PROVIDER.provideResultDispatcher(REQ_COURSE_SELECT);
    private final IActivityResultReceiver.SampleActivityResultReceiver<Integer, Void, Void> courseActivityResultReceiver = new IActivityResultReceiver.SampleActivityResultReceiver<Integer, Void, Void>() {
        @Override
        public void onResultOk(Integer selection) {
            // The selection is used as a zero-based index as is, while sendPageChange gets it
            // one-based; selection 2 sets index 2 and sends 3.
            pageObservable.setPageIndex(selection);
            sendPageChange(selection + 1);
        }
    };

    /**
     * Field initializers run before the constructor body, so both the dispatcher and the receiver
     * already exist here.
     */
    public LiveActivity() {
        courseActivityResultDispatcher.setReceiver(courseActivityResultReceiver);
    }

    /**
     * REQUESTPERMISSIONS marks the runtime camera and microphone request made in showLivePush.
     */
    private final static int REQUESTPERMISSIONS = 12;
    private final static int REQUEST_PERMISSION_SETTING = 22;

    /*
    * RequestPermission
    * */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTPERMISSIONS:
                // The first denied entry shows a snackbar and stops; the push fragment appears
                // only when no entry is denied. An empty grantResults array finds no denial and
                // goes straight to realShowLivePush.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Snackbars.makeOnPermissionsDenied(getMyContentView(), this);
                        return;
                    }
                }
                realShowLivePush();
                break;
        }
    }

    @SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions"})
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from current resources rather than from newConfig; anything other
        // than landscape, undefined included, falls through default into the portrait branch.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                onScreenChangeToLandscape();
                break;
            default:
            case Configuration.ORIENTATION_PORTRAIT:
                onScreenChangeToPortrait();
                break;
        }
    }

    private void onScreenChangeToLandscape() {
        // Hiding content_fragment_1 is the marker for full screen that onPause, onResume and
        // onBackPressed test.
        findViewById(R.id.content_fragment_1).setVisibility(View.GONE);
    }

    private void onScreenChangeToPortrait() {
        findViewById(R.id.content_fragment_1).setVisibility(View.VISIBLE);
    }

    //==========================================implements callback==========================================//

    @Override
    public void registerPagerSelectObserver(Observer observer) {
        pageObservable.addObserver(observer);
    }

    @Override
    public void unRegisterPageSelectObserver(Observer observer) {
        pageObservable.deleteObserver(observer);
    }

    @Override
    public long getMillisInFuture() {
        // starttime is parsed as epoch milliseconds, so a start 60000 ms ahead gives 60000, and a
        // past start gives a negative value. A non-numeric string throws NumberFormatException.
        return Long.valueOf(liveDetail.getStarttime()) - System.currentTimeMillis();
    }

    @Override
    public String getUserName() {
        return Preconditions.checkNotNull(liveDetail.getDoctorname());
    }

    @Override
    public boolean forceStart() {
        return immediately;
    }

    @Override
    public int getLiveStatus() {
        // An empty or null status gives 0; otherwise the string is parsed, so "10" gives 10, and a
        // non-numeric status throws.
        return TextUtils.isEmpty(liveDetail.getStatus()) ? 0 : Integer.valueOf(liveDetail.getStatus());
    }

    @Override
    public void onStartSession() {
        startlive();
    }

    @Override
    public String getLiveCoverUrl() {
        return Preconditions.checkNotNull(liveDetail.getCoverimg());
    }

    @Override
    public String getLiveTitle() {
        return Preconditions.checkNotNull(liveDetail.getLivetitle());
    }

    @Override
    public void onImageClick() {
        // Opens the image pager at the first page when teaching images exist; otherwise a prompt
        // is shown whose only button dismisses it.
        if (liveDetail != null && liveDetail.getTeachurl() != null && liveDetail.getTeachurl().size() > 0) {
            final Intent mIntent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(this, new ImagePagerActivity.Data(liveDetail.getTeachurl(), 0, liveDetail
                    .getTeachurl().size(), false, BucketType.PUBLIC));
            startActivityForResult(mIntent, REQ_SHOW_IMAGE);
        } else {
            showPromptDialog(null, "暂无教材，可登录edu.example上传或联系400-000-0000", "确认", null, negativeCancel, null, true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void preStartLive() {
        // Shows the play fragment first, then asks the server to start the live.
        showLivePlay();
        startlive();
    }

    @Override
    public void onTickFinish() {
        // When the countdown ends, the speaker gets the push fragment without forcing a start, and
        // any other user gets the play fragment.
        if (isSpeaker()) {
            showLivePush(false);
        } else {
            showLivePlay();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean showImages() {
        // Images are offered only for type 1 lives with at least one teaching image, and only to
        // the speaker or an operator; a null teachurl list throws.
        return liveDetail != null && liveDetail.getType() == 1 && liveDetail.getTeachurl().size() > 0 && (isSpeaker() || isOperator());
    }

    @NonNull
    @Override
    public LiveConfig getConfig() {
        return Preconditions.checkNotNull(liveDetail.getConfig());
    }

    @NonNull
    @Override
    public String getStreamUrl() {
        // The speaker gets the push URL. Others get the first clarity, in list order, whose
        // defaultCode is above 0, and "" when none has one or the list is empty.
        if (isSpeaker()) {
            return Preconditions.checkNotNull(liveDetail.getRtmppushurl());
        } else {
            for (Clarity route : liveDetail.getRtmpplayurls()) {
                if(route.getDefaultCode() > 0) {
                    return Preconditions.checkNotNull(route.getStreamUrl());
                }
            }
            return "";
        }
    }

    @Override
    public void onPageClicked(int position) {
        if (liveDetail != null) {
            // position becomes the pager's starting page, and the page the user ends on returns
            // through REQ_SHOW_IMAGE.
            final Intent mIntent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(this, new ImagePagerActivity.Data(liveDetail.getTeachurl(), position, liveDetail
                    .getTeachurl().size(), false, BucketType.PUBLIC));
            startActivityForResult(mIntent, REQ_SHOW_IMAGE);
        }
    }

    @NonNull
    @Override
    public ArrayList<String> getImageUrls() {
        // Returns a new list, so changes by the caller don't reach the entity's own list.
        return new ArrayList<>(liveDetail.getTeachurl());
    }

    @NonNull
    @Override
    public Observer getPageChangedObserver() {
        return pageChangedObserver;
    }

    private final Observer pageChangedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Only Integer data, and only for the speaker or an operator, is forwarded, shifted to
            // one-based; any other case only logs a warning.
            if ((isSpeaker() || isOperator()) && data instanceof Integer) {
                LiveActivity.this.sendPageSelected((Integer) data + 1);
            } else {
                Log.w(TAG, "update: " + data + " must be the page index");
            }
        }
    };

    @Override
    public boolean isSpeaker() {
        // Compares the account's user_id as a string with the detail's userid, so 7 matches "7"
        // but not "07"; liveDetail must already be set.
        return String.valueOf(getAccount().user_id).equals(liveDetail.getUserid());
    }

    @Override
    public boolean isOperator() {
        return liveDetail.getRole() == LiveDetailEntity.ROLE_DOC_OPERATOR;
    }
    //==========================================implements callback end==========================================//

    private void showLiveCountDown() {
        final Fragment fragment = Fragment.instantiate(this, LiveCountdownFragment.class.getName());
        ActivityUtils.replaceFragmentToActivity(getSupportFragmentManager(), fragment, R.id.content_fragment);
    }

    private void showLivePush(boolean immediately) {
        this.immediately = immediately;
        // Stores immediately, then asks only for permissions not yet granted. If both are held,
        // the push fragment is shown at once; otherwise it appears later from
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, getRequestPermissions(), REQUESTPERMISSIONS);
        } else {
            realShowLivePush();
        }

    }

    private void showLivePlay() {
        ActivityUtils.replaceFragmentToActivity(getSupportFragmentManager(), createLivePLayFragment(), R.id.content_fragment);
    }

    private LiveAccount getAccount() {
        // The account comes from the LiveDelegate instance, so the name and id shown depend on
        // what it currently holds.
        return LiveDelegate.getDelegate().get();
    }

    private void audienceExitDialog() {
        showPromptDialog(null, "是否退出当前讲座", "确认退出", "取消", positiveOK, negativeCancel, true);
    }

    private void hostExitDialog() {
        showPromptDialog(null, "退出将停止直播", "确认退出", "取消", positiveOK, negativeCancel, true);
    }

    /**
     * Confirming calls exitGroup, which finishes the activity; the cancel listener only dismisses,
     * and onImageClick uses it too.
     */
    private final DialogInterface.OnClickListener positiveOK = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            exitGroup();
        }
    };

    private final DialogInterface.OnClickListener negativeCancel = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Lets listeners and branches reach the base back behaviour without going through this class's
     * override again.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    private void realShowLivePush() {
        ActivityUtils.replaceFragmentToActivity(getSupportFragmentManager(), createLivePushFragment(), R.id.content_fragment);
    }

    private Fragment createLivePushFragment() {
        final Fragment fragment;
        // Type 1 uses the PartB push fragment and type 2 the PartA one; any other type is logged
        // and falls back to PartB.
        switch (liveDetail.getType()) {
            case 1:
                fragment = Fragment.instantiate(this, PartBLivePushFragment.class.getName());
                break;
            case 2:
                fragment = Fragment.instantiate(this, PartALivePushFragment.class.getName());
                break;
            default:
                Log.e(TAG, String.format("createLivePushFragment: error live type(%d)", liveDetail.getType()));
                fragment = Fragment.instantiate(this, PartBLivePushFragment.class.getName());
                break;
        }
        return fragment;
    }

    private Fragment createLivePLayFragment() {
        final Fragment fragment;
        switch (liveDetail.getType()) {
            case 1:
                fragment = Fragment.instantiate(this, PartBLivePlayFragment.class.getName());
                break;
            case 2:
                // For type 2, status "12" gets the review fragment; otherwise PartA gets the
                // status and typelive as "live_status" and "live_status_type" arguments.
                if ("12".equals(liveDetail.getStatus())) {
                    fragment = Fragment.instantiate(this, ReViewLivePlayFragment.class.getName());
                } else {
                    Bundle args = new Bundle();
                    args.putString("live_status", liveDetail.getStatus());
                    args.putString("live_status_type", liveDetail.getTypelive());
                    fragment = Fragment.instantiate(this, PartALivePlayFragment.class.getName(), args);
                }
                break;
            default:
                Log.e(TAG, String.format("createLivePLayFragment: error live type(%d)", liveDetail.getType()));
                fragment = Fragment.instantiate(this, PartBLivePlayFragment.class.getName());
                break;
        }
        return fragment;
    }

    /**
     * Lists only missing permissions, so the system dialog asks just for those; with the camera
     * granted and the microphone not, the array holds RECORD_AUDIO alone.
     */
    private String[] getRequestPermissions() {
        final List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    private void openContent(boolean animator) {
        rootView.toTop(animator);
    }

    private void closeContent(boolean animator) {
        rootView.toBottom(animator);
    }

    private void closeContentByHistory(boolean animator) {
        // Closes only when the arrow hasn't recorded a manual open.
        if (!isHistoryOpenContent) {
            closeContent(animator);
        }
    }

    private void toggleArrow() {
        // Toggles on the isOpenContent flag, not on where the layout actually is.
        if (isOpenContent) {
            //close
            isOpenContent = false;
            isHistoryOpenContent = false;
            closeContent(true);

        } else {
            isOpenContent = true;
            isHistoryOpenContent = true;
            openContent(true);
        }
    }

    /**
     * Turns a one-based page number into a zero-based index, so 1 becomes 0.
     */
    private void setFragmentSelectPage(int index) {
        pageObservable.setPageIndex(index - 1);
    }

    private String getSessionId() {
        return liveDetail.getGid() + "&";
    }

    @Override
    public String getSendName() {
        // Hosts, both kinds of assistant and doctor operators send under the account name alone;
        // other roles add user_des after a space, so name "A" and user_des "B" give "A B". The
        // result is "" while liveDetail is null.
        String name = "";
        if (liveDetail != null) {
            if (liveDetail.getRole() == LiveDetailEntity.ROLE_HOST || liveDetail.getRole() == LiveDetailEntity.ROLE_ASSISTANT_OFFICIAL
                    || liveDetail.getRole() == LiveDetailEntity.ROLE_ASSISTANT_HOST || liveDetail.getRole() == LiveDetailEntity.ROLE_DOC_OPERATOR) {
                name = getAccount().name;
            } else {
                name = String.format("%s %s", getAccount().name, getAccount().user_des);
            }
        }
        return name;
    }

    @Override
    public String getGroupId() {
        return liveDetail.getGid();
    }

    @Override
    public String getLiveId() {
        return liveDetail.getLiveid();
    }

    private void setContent(LiveDetailEntity liveDetailEntity) {
        // liveid and liveDetail are set first because isSpeaker and the fragment factories read
        // them. Status "10" shows the countdown to all. "3", "4" and "12" show push to the
        // speaker, except for "12", and play to everyone else. Any other status shows the
        // countdown only to the speaker and leaves the content area as it was for others.
        liveid = liveDetailEntity.getLiveid();
        liveDetail = liveDetailEntity;
        if ("10".equals(liveDetail.getStatus())) {
            showLiveCountDown();
        } else if (("3".equals(liveDetail.getStatus()) || "4".equals(liveDetail.getStatus())) || "12".equals(liveDetail.getStatus())) {
            if (isSpeaker() && !"12".equals(liveDetailEntity.getStatus())) {
                showLivePush(false);
            } else {
                showLivePlay();
            }
        } else {
            if (isSpeaker()) {
                showLiveCountDown();
            }
        }
        // The ad banner appears only with a non-empty adtitle; its close button hides it and
        // detaches the click, and a click with an empty adurl does nothing.
        if (liveDetail != null && !TextUtils.isEmpty(liveDetail.getAdtitle())) {
            final TextView ad_txt = ((TextView) findViewById(R.id.ad_txt));
            ad_txt.setText(liveDetail.getAdtitle());
            final View ad = findViewById(R.id.ad_layout);
            ad.setVisibility(View.VISIBLE);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(liveDetail.getAdurl())) {
                        final WebViewConfig config = new WebViewConfig();
                        config.setUrl(liveDetail.getAdurl());
                        LiveDelegate.getDelegate().startWeb(LiveActivity.this, config);
                    }
                }
            });
            findViewById(R.id.ad_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.setOnClickListener(null);
                    ad.setVisibility(View.GONE);
                }
            });
        }

        if (adapter == null) {
            // The course tab appears only for type 2 lives with teaching images, and replies are
            // turned off once isLiveEnd is true. An offscreen limit of 2 keeps both pages alive
            // while swiping.
            boolean showCourse = liveDetail.getType() == 2 && liveDetail.getTeachurl().size() > 0;
            boolean canReplyMessage = true;
            if (liveDetail  != null && liveDetail.isLiveEnd()) {
                canReplyMessage = false;
            }
            adapter = new MeetingAdapter(this, showCourse, canReplyMessage);
            if (showCourse) {
                viewPagerMain.setOffscreenPageLimit(2);
            }
            viewPagerMain.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPagerMain);
            // Replaces the listener that setupWithViewPager installed with one that also closes
            // the panel and hides the keyboard before switching.
            tabLayout.setOnTabSelectedListener(new OnTabSelectedListener(viewPagerMain));
        }
    }

    private void hanldeStartPush() {
        // The speaker switches to a forced push unless a push fragment is already shown, and
        // others to play unless a play fragment is; both then select page 1.
        if (isSpeaker()) {
            checkAndShowPushFragment(true);
        } else {
            checkAndShowPlayFragment();
        }
        setFragmentSelectPage(1);
    }

    @Override
    public void registerLiveFaqObserver(Observer observer) {
        liveFaqNotifyObservale.addObserver(observer);
    }

    @Override
    public void unRegisterLiveFaqObserver(Observer observer) {
        liveFaqNotifyObservale.deleteObserver(observer);
    }

    /**
     * Entering locks landscape and hides the status bar and navigation. API 16 and up adds layout
     * flags, and API 19 and up adds sticky immersive mode and translucent bars. Leaving locks
     * portrait and clears those window flags; systemUiFlags stays 0 there, so the final call
     * replaces the HIDE_NAVIGATION value set just before.
     */
    @Override
    public void onFullScreen(boolean fullScreen) {
        final Window window = getWindow();
        final View view = window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        int systemUiFlags = 0;
        if (fullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        window.setAttributes(params);
        view.setSystemUiVisibility(systemUiFlags);
    }

    @Override
    public void onBarShow() {
        findViewById(R.id.bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBarHide() {
        findViewById(R.id.bar).setVisibility(View.GONE);
    }

    @Override
    public void getLivePersonNum(final LivePersonNumListener listener) {
        // Each emission from RxUtil's filter observable starts a person-count request for the
        // current liveid, and each response passes the count to the listener. A null listener
        // subscribes to nothing.
        if (listener != null) {
            RxUtil.getFilterObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object emitTime) {
                    LiveActivity.this.addSubscription(LiveModel.obtainLivePersonNum(liveid, new ResonseObserver<LivePersonNumEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(LivePersonNumEntity livePersonNumEntity) {
                            listener.onPersonNumChange(livePersonNumEntity.getLivePersonNum());
                        }
                    }));
                }
            });
        }
    }

    @Override
    public ArrayList<Clarity> getClarities() {
        // Returns a copy of the play clarities, so the caller can't change the entity's list.
        return new ArrayList<>(liveDetail.getRtmpplayurls());
    }

    @Override
    public void showAllCourse(int position) {
        // Opens the full course list at position; the chosen page returns through
        // REQ_COURSE_SELECT and the course receiver.
        final Intent intent = CourseSelectActivity.INTENT_PROVIDER_COURSE_LIST.provideIntent(this, liveDetail.getTeachurls(), position);
        ActivityCompatStarter.startActivityForResult(this, intent, REQ_COURSE_SELECT);
    }

    @Override
    public ArrayList<LiveReViewItem> getReViewItems() {
        return new ArrayList<>(liveDetail.getReviewurls());
    }

    private class OnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

        private OnTabSelectedListener(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Closes the panel, unless the arrow opened it, and hides the keyboard before the base
            // listener switches the page.
            closeContentByHistory(false);
            InputMethodUtils.hideSoftInput(LiveActivity.this);
            super.onTabSelected(tab);
        }
    }

    private void exitGroup() {
        finish();
    }

    private void startlive() {
        // The request runs on the io scheduler and reports on the main thread; the loading view is
        // hidden on success and on error. Page 1 is selected right away, without waiting for the
        // response.
        showLoadingView();
        addSubscription(LiveDao.startlive(liveid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<StartLive>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                    }

                    @Override
                    public void onNext(StartLive startLive) {
                        hideLoadingView();
                    }
                }));
        startLivePush();
        setFragmentSelectPage(1);
    }

    private void startLivePush() {
    }

    private boolean checkAndShowPlayFragment() {
        final FragmentManager manager = getSupportFragmentManager();
        final Fragment fragment = manager.findFragmentById(R.id.content_fragment);
        final boolean result;
        // The ReViewLivePlayFragment doesn't count as a play fragment here. When a switch happens,
        // the local status is set to "3", so back presses then ask for confirmation, and the
        // method returns true.
        if (!(fragment instanceof PartALivePlayFragment || fragment instanceof PartBLivePlayFragment)) {
            showLivePlay();
            liveDetail.setStatus("3");
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean checkAndShowPushFragment(boolean immediately) {
        final FragmentManager manager = getSupportFragmentManager();
        final Fragment fragment = manager.findFragmentById(R.id.content_fragment);
        final boolean result;
        // Returns true only when it had to switch; an existing PartA or PartB push fragment is
        // left in place.
        if (!(fragment instanceof PartALivePushFragment || fragment instanceof PartBLivePushFragment)) {
            showLivePush(immediately);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void loadLiveDetail(String liveid) {
        // Fetches on the io scheduler and handles the result on the main thread. A null detail is
        // ignored, status "11" finishes the activity, and anything else goes through
        // initLiveContent.
        addSubscription(LiveDao.getlivedetail(liveid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveDetailEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingView();
                    }

                    @Override
                    public void onNext(LiveDetailEntity liveDetailEntity) {
                        hideLoadingView();
                        if (liveDetailEntity != null) {
                            if ("11".equals(liveDetailEntity.getStatus())) {
                                finish();
                            } else {
                                initLiveContent(liveDetailEntity);
                            }
                        }
                    }
                }));
    }
}
