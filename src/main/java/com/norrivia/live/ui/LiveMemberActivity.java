/*
 * Shows the members of one live session in a pull-to-refresh list, either for browsing or, in
 * remind mode, for picking a person whose data is returned to the calling fragment. initView reads
 * the mode and live id from the intent, builds a member list whose header holds a second list, and
 * loads the first page: the header list gets malist and the main list gets melist. Pull-to-refresh
 * reloads page 0, and load-more fetches the next page and appends only melist. In remind mode a
 * search bar opens a full-screen popup, and each edit of its text field sends a search whose
 * results are shown only if they match the latest text. Tapping a person in any of the three lists
 * goes through clickListItem, which either opens the doctor screen or sets the result and
 * finishes.
 */
package com.norrivia.live.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrivia.app.utils.LogDebug;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.live.R;
import com.norrivia.live.adapter.MemberHeaderListViewtAdapter;
import com.norrivia.live.adapter.MemberListViewAdapter;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.app.LiveDelegate;
import com.norrivia.live.entity.LiveMemberEntity;
import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.live.widget.AsyncCircleImageView;
import com.norrivia.live.widget.pulltorefresh.PullListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 会员列表页
 */
public class LiveMemberActivity extends BaseLiveActivity implements View.OnClickListener {
    public static final String ARG_USER_NAME = "ARG_USER_NAME";
    public static final String ARG_USER_ID = "doctorUserId";
    public static final String ARG_RID = "rid";
    /**
     * Result extra key for the chosen PersonBean in remind mode; ARG_USER_NAME carries that bean's
     * doctor name alongside it.
     */
    public static final String RESULT_DOCTOR = "doctorbean";

    /**
     * Values sent under the "type" extra: look opens the tapped person's page, remind returns the
     * tapped person to the caller.
     */
    private static final int START_TYPE_LOOK = 1;
    private static final int START_TYPE_REMIND = 2;
    /**
     * Stays look when the intent has no "type" extra, because initView passes START_TYPE_LOOK as
     * the default.
     */
    private int type = START_TYPE_LOOK;

    private PullListView mListView;
    private MemberListViewAdapter adapter;
    private MemberHeaderListViewtAdapter headerAdapter;
    /**
     * An empty id blocks every request: each obtain method checks it first and returns early.
     */
    private String liveId = "";

    /**
     * PAGE_NUM is the index of the last page loaded into the main list; a refresh sets it to 0 and
     * each successful load-more adds 1.
     */
    private int PAGE_SIZE = 10;
    private int PAGE_NUM = 0;

    private View mSearchBar;
    private boolean showSearchBar;
    private View mRoot;

    /**
     * Pull down reloads the first page from scratch, and pull up asks for the page after PAGE_NUM.
     */
    private PullListView.IListViewListener mListViewListener = new PullListView.IListViewListener() {
        @Override
        public void onRefresh() {
            obtainLiveMember(liveId);
        }

        @Override
        public void onLoadMore() {
            obtainNextPageLiveMember(liveId);
        }
    };

    /**
     * The item is read through parent.getAdapter() because the list has a header view, so
     * positions count the header row; for that row the wrapping adapter returns null, which
     * clickListItem ignores.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LiveMemberEntity.PersonBean bean = (LiveMemberEntity.PersonBean) parent.getAdapter().getItem(position);
            clickListItem(bean);
        }
    };

    /**
     * The header's own ListView has no header rows, so the position indexes headerAdapter
     * directly.
     */
    private AdapterView.OnItemClickListener mHeaderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LiveMemberEntity.PersonBean bean = (LiveMemberEntity.PersonBean) headerAdapter.getItem(position);
            clickListItem(bean);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setMyActionBarView() {
        return this.getLayoutInflater().inflate(R.layout.live_actionbar_normal_layout, null);
    }

    @Override
    protected View setMyContentView() {
        return this.getLayoutInflater().inflate(R.layout.activity_live_member, null);
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        // These extras are written by startActivitAsLook and startActivitAsRemind.
        type = intent.getIntExtra("type", START_TYPE_LOOK);
        liveId = intent.getStringExtra("liveid");
        if (liveId == null) {
            liveId = "";
        }

        View view = getMyActionBarView();
        if (view != null) {
            TextView mTitle = (TextView) view.findViewById(R.id.textView_title);
            if (type == START_TYPE_LOOK) {
                mTitle.setText("成员");
            } else {
                mTitle.setText("选择提醒的人");
            }

            view.findViewById(R.id.image_left).setOnClickListener(this);
        }

        mRoot = getMyRootView();
        mSearchBar = findViewById(R.id.live_member_searchbar);
        // Only remind mode makes the search bar visible and clickable, so searching is available
        // only when picking a person.
        showSearchBar = type == START_TYPE_LOOK ? false : true;
        if (showSearchBar) {
            mSearchBar.setOnClickListener(this);
            mSearchBar.setVisibility(View.VISIBLE);
        }

        // The list must exist before the first load, since every load path calls stopRefresh on
        // mListView.
        initListView();

        obtainLiveMember(liveId);
    }

    /**
     * Looks the platform dimen up by name and returns 0 when it is not found; used to push the
     * popup's search field below the status bar on older releases.
     */
    private int getStatusBarHeight() { // 获取手机状态栏高度
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void initListView() {
        /** 加载ListView头部布局 */
        View mHeader = getLayoutInflater().inflate(R.layout.member_list_header, null);
        /** 初始化ListView头部Manager */
        ListView mHeaderListView = (ListView) mHeader.findViewById(R.id.member_listview_manager);
        // The header layout contains its own ListView of managers (malist), which scrolls with the
        // member list as one header row.
        headerAdapter = new MemberHeaderListViewtAdapter(this);
        mHeaderListView.setAdapter(headerAdapter);
        mHeaderListView.setOnItemClickListener(mHeaderItemClickListener);
        /** 初始化成员列表 */
        mListView = (PullListView) findViewById(R.id.member_listView);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setPullListener(mListViewListener);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeader);
        adapter = new MemberListViewAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Loads the first page, page "0", and replaces both lists, so a refresh discards anything
     * load-more had appended. Every path ends the refresh indicator, including an empty id, an
     * error or a null body.
     */
    private void obtainLiveMember(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            LogDebug.e("LiveMember获取失败，liveId不能为空~");
            mListView.stopRefresh();
            return;
        }
        // Size and page go as strings, here "10" and "0".
        Subscription subscription = LiveDao.getlivemember(liveId, ""+PAGE_SIZE, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveMemberEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        mListView.stopRefresh();
                    }

                    @Override
                    public void onNext(LiveMemberEntity liveMemberEntity) {
                        if (liveMemberEntity == null) {
                            mListView.stopRefresh();
                        } else {
                            // Resetting to 0 means the next load-more asks for page 1.
                            PAGE_NUM = 0;
                            headerAdapter.setData(liveMemberEntity.getMalist());
                            adapter.setData(liveMemberEntity.getMelist());

                            //刷新和加载完成的回调
                            mListView.stopRefresh();
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Fetches page PAGE_NUM + 1 and appends it. PAGE_NUM only advances on a non-null response, so
     * after a failure the same page is requested again; e.g. after a refresh it asks for "1", then
     * on success for "2".
     */
    private void obtainNextPageLiveMember(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            LogDebug.e("LiveMember获取失败，liveId不能为空~");
            mListView.stopLoadMore();
            return;
        }
        Subscription subscription = LiveDao.getlivemember(liveId, ""+PAGE_SIZE, ""+(PAGE_NUM + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveMemberEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        //刷新和加载完成的回调
                        mListView.stopLoadMore();
                    }

                    @Override
                    public void onNext(LiveMemberEntity liveMemberEntity) {
                        if (liveMemberEntity == null) {
                            mListView.stopLoadMore();
                        } else {
                            // Only melist is paged; the manager list in the header is set solely
                            // by the first-page load.
                            adapter.addData(liveMemberEntity.getMelist());

                            //刷新和加载完成的回调
                            PAGE_NUM += 1;
                            mListView.stopLoadMore();
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Searches the session's people by the typed text; errors leave the popup showing whatever it
     * had before.
     */
    private void obtainSearchMsg(String msg) {
        if (TextUtils.isEmpty(liveId)) {
            LogDebug.e("LiveMember获取失败，liveId不能为空~");
            return;
        }
        Subscription subscription = LiveDao.searchmerlist(liveId, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResonseObserver<LiveMemberEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(LiveMemberEntity liveMemberEntity) {
                        // Results that arrive before the popup list exists, or for a query that
                        // is no longer the one typed, are dropped.
                        if (liveMemberEntity == null || popAdapter == null || popListView == null || !msg.equals(searchMsg)) {
                            return;
                        }

                        // Managers come first, then members, in the same order as on the main
                        // screen.
                        List<LiveMemberEntity.PersonBean> totalList = new ArrayList<>();
                        if (liveMemberEntity != null) {
                            totalList.addAll(liveMemberEntity.getMalist());
                            totalList.addAll(liveMemberEntity.getMelist());
                        }
                        popAdapter.setData(totalList);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Opens browse mode; no result is expected.
     */
    public static void startActivitAsLook(Context context, String liveid) {
        Intent intent = new Intent(context, LiveMemberActivity.class);
        intent.putExtra("type", START_TYPE_LOOK);
        intent.putExtra("liveid", liveid);
        context.startActivity(intent);
    }

    /**
     * Opens remind mode through the fragment so that the fragment's onActivityResult receives the
     * chosen person under requestCode.
     */
    public static void startActivitAsRemind(Fragment fragment, String liveid, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LiveMemberActivity.class);
        intent.putExtra("type", START_TYPE_REMIND);
        intent.putExtra("liveid", liveid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Back arrow closes the screen; the search bar opens the search popup.
        int id = v.getId();
        if (id == R.id.image_left) {
            finish();
        }
        if (id == R.id.live_member_searchbar) {
            showSearchWindow(v);
        }
    }

    /**
     * Shared handler for the header, main and search lists; null covers header rows and empty
     * taps.
     */
    private void clickListItem(LiveMemberEntity.PersonBean bean) {
        if (bean == null) {
            return;
        }

        if (type == START_TYPE_LOOK) {
            LiveDelegate.getDelegate().startDoctorActivity(this, bean);
        } else if (type == START_TYPE_REMIND) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_DOCTOR, bean);
            intent.putExtra(ARG_USER_NAME, bean.getDoctorname());
            setResult(RESULT_OK, intent);
            // The popup is dismissed before finishing so its window is not left over a finishing
            // activity; dismissing also runs mDismissListener.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            finish();
        }
    }


    //------------------------------------ SearchWindow Bar ----------------------------------

    private PopupWindow mPopupWindow;
    private View anchor;

    private EditText etSearch;

    private ListView popListView;
    private PopListViewAdapter popAdapter;

    private InputMethodManager mInputManager;

    /**
     * Fades the search bar from alpha 1 to 0 over 300 ms while sliding the root up in step by up
     * to 48 dp: translation is -(1 - alpha) * deltaY, so at density 2 deltaY is 96 px and alpha
     * 0.5 gives -48 px. Then shows the popup over the whole screen with a translucent black scrim
     * and raises the keyboard.
     */
    private void showSearchWindow(View v) {
        final float pixelsPerDp = getResources().getDisplayMetrics().density;
        final float deltaY = 48 * pixelsPerDp;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchBar, "alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mRoot.setTranslationY(-(1 - value) * deltaY);
            }
        });
        animator.start();

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_live_member_search, null);
        // The window is created once and reused on later opens; its listeners are set again each
        // time.
        if (mPopupWindow == null) {
            // The window is focusable so the EditText inside can receive typing.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(mDismissListener);

        contentView.findViewById(R.id.search_cancel).setOnClickListener(mPopupCancelClickListener);
        contentView.findViewById(R.id.search_background).setOnClickListener(mPopupCancelClickListener);

        if (popRoot == null) {
            popRoot = contentView.findViewById(R.id.popup_member_root);
        }
        popRoot.setBackgroundColor(0x4D000000);
        if (etSearch == null) {
            etSearch = (EditText) contentView.findViewById(R.id.search_et);
        }
        // Added on every open and removed in mDismissListener, so one open never leaves two
        // watchers firing searches.
        etSearch.addTextChangedListener(mTextWatcher);
        if (popBackground == null) {
            popBackground = contentView.findViewById(R.id.search_background);
        }
        popBackground.setVisibility(View.VISIBLE);
        // A fresh adapter each open, so results from an earlier search do not reappear.
        popAdapter = new PopListViewAdapter();
        if (popListView == null) {
            popListView = (ListView) contentView.findViewById(R.id.search_listview);
        }
        popListView.setVisibility(View.GONE);
        popListView.setAdapter(popAdapter);
        popListView.setOnItemClickListener(mPopItemClickListener);

        // Before Lollipop the search container gets a top margin equal to the status bar height so
        // it is not hidden under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View view = contentView.findViewById(R.id.search_container);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            view.setLayoutParams(lp);
        }
        // Placed at the top of the activity's content view and filling it.
        mPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.TOP, 0, 0);
        // The keyboard is requested after the same 300 ms as the fade, once the popup and its
        // EditText are on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInputManager == null) {
                    mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                mInputManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    private View popRoot;
    private View popBackground;

    /**
     * Reverses the opening: the watcher is removed before the text is cleared so clearing fires no
     * search, then the bar fades back in while the root moves from -deltaY back to 0 via (value -
     * 1) * deltaY. The main list is shown again because typing may have hidden it.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (etSearch != null) {
                etSearch.removeTextChangedListener(mTextWatcher);
                etSearch.setText("");
            }

            final float pixelsPerDp = getResources().getDisplayMetrics().density;
            final float deltaY = 48 * pixelsPerDp;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchBar, "alpha", 0.0f, 1.0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mRoot.setTranslationY((value - 1) * deltaY);
                }
            });
            animator.start();

            mListView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Both the cancel button and the scrim close the popup.
     */
    private View.OnClickListener mPopupCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    /**
     * Latest text typed in the popup; search responses for any other text are discarded in onNext.
     */
    private String searchMsg = "";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Every edit records the text first, so slow responses for older text are dropped.
        // Non-empty text sends a search and swaps the scrim for a white results list while hiding
        // the main list; empty text restores the scrim and the main list without a request.
        @Override
        public void afterTextChanged(Editable s) {
            searchMsg = s.toString();
            if (!TextUtils.isEmpty(s.toString())) {
                obtainSearchMsg(s.toString());

                if (popBackground != null) {
                    popBackground.setVisibility(View.GONE);
                }
                if (popListView != null) {
                    popListView.setVisibility(View.VISIBLE);
                }
                if (popRoot != null) {
                    popRoot.setBackgroundColor(Color.WHITE);
                }
                mListView.setVisibility(View.GONE);
            } else {
                if (popBackground != null) {
                    popBackground.setVisibility(View.VISIBLE);
                }
                if (popListView != null) {
                    popListView.setVisibility(View.GONE);
                }
                if (popRoot != null) {
                    popRoot.setBackgroundColor(0x4D000000);
                }
                mListView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The results list has no header rows, so the position indexes popAdapter directly.
     */
    private AdapterView.OnItemClickListener mPopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popAdapter != null) {
                LiveMemberEntity.PersonBean bean = (LiveMemberEntity.PersonBean) popAdapter.getItem(position);
                clickListItem(bean);
            }
        }
    };

    /**
     * Backs the search results list; setData keeps the given list itself rather than a copy, and
     * null becomes an empty list so getCount stays 0.
     */
    class PopListViewAdapter extends BaseAdapter {
        private List<LiveMemberEntity.PersonBean> mList = new ArrayList<LiveMemberEntity.PersonBean>();

        public PopListViewAdapter() {
        }

        public void setData(List<LiveMemberEntity.PersonBean> list) {
            if (list != null) {
                mList = list;
            } else {
                mList = new ArrayList<LiveMemberEntity.PersonBean>();
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through ViewHolder; a missing name shows as empty text instead of keeping a
         * recycled row's name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LiveMemberActivity.this).inflate(R.layout.member_item_member2, null);
                holder = new ViewHolder();

                holder.avatar = (AsyncCircleImageView) convertView.findViewById(R.id.member_item_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.member_item_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LiveMemberEntity.PersonBean bean = mList.get(position);

            if (!TextUtils.isEmpty(bean.getDoctorname())) {
                holder.name.setText(bean.getDoctorname());
            } else {
                holder.name.setText("");
            }

            // An empty doctor id selects the patient default avatar; otherwise the doctor portrait
            // is the fallback while the photo URL loads.
            String doctorId = null;
            if (mList != null && position < mList.size()) {
                if (mList.get(position) != null) {
                    doctorId = mList.get(position).getDoctorid();
                }
            }
            int defaultResId = TextUtils.isEmpty(doctorId) ? R.drawable.live_patient_avatar_default : R.drawable.default_doctor_portrait;
            holder.avatar.loadImageFromURL(bean.getPhoto(), defaultResId);

            return convertView;
        }

        class ViewHolder {
            private AsyncCircleImageView avatar;
            private TextView name;
        }
    }
}
