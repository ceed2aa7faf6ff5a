/*
 * Shows a paged, pull-to-refresh list of questions with their answers and pictures, for either a
 * live session or a video, chosen by the TYPE_FROM argument. Every load goes through loadPage to
 * LiveDao or VideoDao and lands in one shared observer. That observer replaces the list when
 * currentPage is the first page and appends otherwise, so currentPage must be set before each
 * request. Tapping a question opens a reply dialog, and a saved reply is added locally to the
 * question that was tapped. In live mode the host activity, cast in onAttach, supplies the live id
 * and a notify observable that toggles a marker on the filter button between onResume and onPause.
 */
package com.norrivia.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.compat.AdapterBase;
import com.norrivia.live.R;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.api.VideoDao;
import com.norrivia.live.app.LiveDelegate;
import com.norrivia.live.entity.EmptyEntity;
import com.norrivia.live.entity.FaqItem;
import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.live.ui.base.LiveFaqFragmentInterface;
import com.norrivia.live.ui.base.LiveFaqNotifyObservale;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.app.utils.DateUtils;
import com.norrivia.app.utils.Text;
import com.norrivia.live.widget.AsyncCircleImageView;
import com.norrivia.live.widget.ReplyDialogFragment;
import com.norrivia.live.widget.pulltorefresh.PullListView;
import com.norrivia.live.widget.text.CommentView;
import com.norrivia.live.widget.text.TouchableLinkMovementMethod;
import com.norrivia.view.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The live and video modes differ in data source (LiveDao or VideoDao), in whether the question
 * bar and filter are shown, and in whether an empty list swaps in the empty layout.
 */
public class LiveFaqFragment extends BaseLiveFragment {


    /**
     * Argument key for the mode. Only TYPE_LIVE (1) counts as live in isFromLive; any other stored
     * value, TYPE_VODIE included, takes the video branches.
     */
    public final static String TYPE_FROM = "TYPE_FROM";
    public final static int TYPE_LIVE = 1;
    public final static int TYPE_VODIE = 2;

    public final static String LIVEID = "LIVEID";
    /**
     * In live mode this is read from the host in initParam; otherwise it comes from the LIVEID
     * argument. getLiveid still prefers the host's value whenever a host interface is attached.
     */
    private String liveid;


    private int from_type;

    private MyAdapter adapter;
    private View headView;

    /**
     * Zero-based page of the request in flight. The list observer compares it with FIRST_PAGE to
     * decide between replacing and appending.
     */
    private int currentPage = FIRST_PAGE;
    private static final int FIRST_PAGE = 0;

    ImageView faq_question_filter;
    View faq_question_filter_notify;
    View faq_question_container;

    /**
     * When true, getUserId sends the signed-in user's id with live requests; the filter button
     * flips it and swaps the icon.
     */
    private boolean isCurrentFilterAll = false;//当前筛选出的问题是否是全部

    private PullListView listView;
    /**
     * The adapter is built over this same list object, so adding or clearing here and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private List<FaqItem> faqItemList = new ArrayList<>();

    /**
     * Request code 401 for starting the create-question screen; onActivityResult reloads page 0
     * when that screen returns anything but RESULT_CANCELED.
     */
    public static final int REQ_CREATE_FAQ = 400 + 1;
    //默认情况下是可以提问的
    public static final String MESSAGE_CAN_REPLY = "MESSAGE_CAN_REPLY";
    /**
     * Checked in showReplyWindow at tap time, so a later setCanReplyMessage call takes effect on
     * the next tap without rebuilding the list.
     */
    public boolean canReplyMessage = true;
    private LiveFaqFragmentInterface mLiveFaqFragmentInterface;
    /**
     * Set each time a reply dialog opens. The save observer appends the new answer to whatever
     * item this holds when the response arrives.
     */
    private FaqItem showReplyFaqItem;

    public static LiveFaqFragment newInstanceLive() {
        return newInstanceLive(true);
    }

    /**
     * No live id is put in the arguments; in live mode initParam takes it from the host activity
     * instead.
     */
    public static LiveFaqFragment newInstanceLive(boolean canReplyMessage) {
        LiveFaqFragment fragment = new LiveFaqFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_FROM, TYPE_LIVE);
        args.putBoolean(MESSAGE_CAN_REPLY, canReplyMessage);
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveFaqFragment newInstance(String liveid, int type_from) {
        return newInstance(liveid, type_from, true);
    }

    /**
     * Used for the non-live path, where the live id argument is the only source of the id when the
     * host does not implement LiveFaqFragmentInterface.
     */
    public static LiveFaqFragment newInstance(String liveid, int type_from, boolean canReplyMessage) {
        LiveFaqFragment fragment = new LiveFaqFragment();
        Bundle args = new Bundle();
        args.putString(LIVEID, liveid);
        args.putInt(TYPE_FROM, type_from);
        args.putBoolean(MESSAGE_CAN_REPLY, canReplyMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParam() {
        super.initParam();
        from_type = getArguments().getInt(TYPE_FROM);
        // Missing MESSAGE_CAN_REPLY defaults to true, matching the field's initial value.
        canReplyMessage = getArguments().getBoolean(MESSAGE_CAN_REPLY, true);
        if (isFromLive()) {
            // This relies on onAttach having found a LiveFaqFragmentInterface host; in live mode
            // no argument id is stored to fall back on.
            liveid = mLiveFaqFragmentInterface.getLiveId();
        } else {
            liveid = getArguments().getString(LIVEID);
        }
    }


    @Override
    protected View setMyActionBarView() {
        return null;
    }

    @Override
    protected View setMyContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_faq, null);
        faq_question_filter = (ImageView) view.findViewById(R.id.faq_question_filter);
        faq_question_filter_notify = view.findViewById(R.id.faq_question_filter_notify);
        faq_question_filter.setOnClickListener(filterOnClickListener);
        faq_question_container = view.findViewById(R.id.faq_question_container);
        listView = (PullListView) view.findViewById(R.id.list_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullListener(mPullListener);
        // headView is read here, so onAddHead must be called before the content view is built or
        // no header is added.
        if (!isFromLive()) {
            //不是来自直播时隐藏问题栏,并为listview添加头部.
            faq_question_container.setVisibility(View.GONE);
            addListViewHeaderView();
        }
        // The adapter does not know this fragment; it reports taps through the listener, which
        // routes them to showReplyWindow.
        adapter = new MyAdapter(faqItemList, getContext());
        adapter.addRelyWindowListener(new MyAdapter.RelyWindowListener() {
            @Override
            public void showReplyView(FaqItem faqItem) {
                showReplyWindow(faqItem);
            }
        });
        listView.setAdapter(adapter);
        view.findViewById(R.id.chat_input_faq).setOnClickListener(chatFaqOnClickListener);
        // The first page is requested as soon as the view is built, before any pull gesture.
        loadPage(FIRST_PAGE);
        if (isFromLive()) {
            // Live mode starts with the marker on the filter button hidden until the observer
            // reports otherwise.
            hanldeFaqFragmentReplyNotify();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so the marker only updates while
        // the fragment is resumed.
        if(mLiveFaqFragmentInterface!=null){
            mLiveFaqFragmentInterface.registerLiveFaqObserver(observer);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mLiveFaqFragmentInterface!=null){
            mLiveFaqFragmentInterface.unRegisterLiveFaqObserver(observer);
        }
    }

    /**
     * 从直播而来
     * @return
     */
    private boolean isFromLive() {
        return TYPE_LIVE == from_type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; any other result code for REQ_CREATE_FAQ reloads from
        // page 0 so a newly created question shows up.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQ_CREATE_FAQ:
                onRefresh();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In live mode each time the fragment becomes visible, for example when its tab is
        // selected, the list is reloaded from page 0.
        if (isFromLive() && isVisibleToUser) {
            onRefresh();
        }
    }

    public void onRefresh() {
        // Resetting the page first makes the observer clear the list instead of appending the
        // reloaded page after old rows.
        currentPage = FIRST_PAGE;
        loadPage(FIRST_PAGE);
    }

    public void onAddHead(View contentView) {
        headView = contentView;
    }

    /**
     * 设置是否可以提问题
     *
     * @param canReplyMessage
     */
    public void setCanReplyMessage(boolean canReplyMessage) {
        this.canReplyMessage = canReplyMessage;
    }

    /**
     * 动态为listview添加头部
     */
    private void addListViewHeaderView() {
        // Either piece may be missing: headView is null if onAddHead was never called, and
        // listView is null before the content view exists.
        if (headView != null && listView != null) {
            listView.addHeaderView(headView);
        }
    }


    private String getUserId() {
        // Only live requests take this argument; with the filter off null is passed.
        return isCurrentFilterAll ? LiveDelegate.getDelegate().get().user_id : null;
    }

    private void addItems(List<FaqItem> items) {
        faqItemList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void hanldeFaqFragmentReplyNotify() {
        setNotify(false);
    }

    /**
     * 显示回复框
     *
     * @param faqItem
     */
    private void showReplyWindow(FaqItem faqItem) {
        // When replies are disabled the tap does nothing and showReplyFaqItem keeps its earlier
        // value.
        if (!canReplyMessage) {
            return;
        }
        showReplyFaqItem = faqItem;
        ReplyDialogFragment replyDialogFragment = ReplyDialogFragment.newInstance(faqItem.getDoctorname(), faqItem.getQid());
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        // Removing a dialog already shown under the same tag in the same transaction keeps only
        // one reply dialog on screen.
        Fragment fragment = getFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        replyDialogFragment.show(mFragTransaction, "dialogFragment");
        // The listener is attached after show; the dialog then calls back with the question id and
        // text, which go to saveanswer.
        replyDialogFragment.setReplyListener(new ReplyDialogFragment.ReplyListener() {
            @Override
            public void reply(String qustionid, String content) {
                saveanswer(qustionid, content);
            }
        });
    }


    /**
     * 设置筛选按钮上的提示标记是否显示
     *
     * @param isShowNotify
     */
    private void setNotify(boolean isShowNotify) {
        if (faq_question_filter_notify != null) {
            if (isShowNotify) {
                faq_question_filter_notify.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so the filter button does
                // not shift when it toggles.
                faq_question_filter_notify.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener filterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setNotify(false);
            // The page is reset before loadPage so the response replaces the list under the new
            // filter instead of appending to it.
            currentPage = FIRST_PAGE;
            if (isCurrentFilterAll) {
                isCurrentFilterAll = false;
                faq_question_filter.setImageResource(R.drawable.ic_faq_filter_all);
                loadPage(FIRST_PAGE);
            } else {
                isCurrentFilterAll = true;
                faq_question_filter.setImageResource(R.drawable.ic_faq_filter_me);
                loadPage(FIRST_PAGE);
            }
        }
    };

    private View.OnClickListener chatFaqOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The result comes back to this fragment's onActivityResult under REQ_CREATE_FAQ.
            CreateFaqActivity.startIntentFromLive(getActivity(), LiveFaqFragment.this, getLiveid(), REQ_CREATE_FAQ);
        }
    };

    /**
     * 获取当前用户的名称
     *
     * @return
     */
    private String getUserName() {
        return LiveDelegate.getDelegate().get().name;
    }

    public String getLiveid() {
        // Prefers the host's current id and falls back to the id from initParam when no host
        // interface is attached.
        return mLiveFaqFragmentInterface != null ? mLiveFaqFragmentInterface.getLiveId() : liveid;
    }

    /**
     * 答案保存
     *
     * @param qustionid
     * @param content
     */
    private void saveanswer(String qustionid, String content) {
        // Empty input only shows a toast and sends nothing; otherwise the loading view stays until
        // the save observer hides it.
        if (Text.isEmpty(content)) {
            ToastUtils.makeText(getContext(), "输入的内容不能为空!");
        } else {
            showLoadingView();
            if (isFromLive()) {
                LiveDao.saveanswer(qustionid, content).subscribe(new SaveResonseObserver(content));
            } else {
                VideoDao.saveanswer(qustionid, content).subscribe(new SaveResonseObserver(content));
            }
        }
    }

    /**
     * 加载page页的数据
     *
     * @param page
     */
    private void loadPage(int page) {
        // Both branches share faqListResonseObserver and register through addSubscription; the
        // video call takes no user id, so the filter only changes live results.
        if (isFromLive()) {
            addSubscription(LiveDao.getlivemessage(getLiveid(), page, getUserId()).subscribe(faqListResonseObserver));
        } else {
            addSubscription(VideoDao.getvideomessage(getLiveid(), page).subscribe(faqListResonseObserver));
        }
    }

    /**
     * Keeps the submitted text because the save response carries no data and the answer shown
     * locally is built from this copy.
     */
    private class SaveResonseObserver extends ResonseObserver<EmptyEntity> {

        private String content;

        public SaveResonseObserver(String content) {
            super();
            this.content = content;
        }


        @Override
        public void onCompleted() {
            // The cast needs a BaseLiveActivity host; a detached fragment gets null and only hides
            // its own loading view.
            BaseLiveActivity activity = (BaseLiveActivity) getActivity();
            if (activity != null) {
                activity.showLoadingView();
            }
            hideLoadingView();
        }

        @Override
        public void onNext(EmptyEntity emptyEntity) {
            // The answer is added to the tapped question's list and redrawn without reloading,
            // with the current user's name as author.
            FaqItem.AnswersEntity answersEntity = new FaqItem.AnswersEntity();
            answersEntity.setContent(content);
            answersEntity.setUserName(getUserName());
            showReplyFaqItem.getAnswers().add(answersEntity);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Hides the loading view shown in saveanswer; no answer is added.
            hideLoadingView();
        }
    }

    private ResonseObserver<List<FaqItem>> faqListResonseObserver = new ResonseObserver<List<FaqItem>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(List<FaqItem> faqItems) {
            // Only a first-page response clears the list. The empty layout swap happens only in
            // live mode, so an empty video list leaves the list view visible with no rows.
            if (currentPage == FIRST_PAGE) {
                faqItemList.clear();
                if(isFromLive()){
                    if (faqItems.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        findViewById(R.id.lay_empty).setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        findViewById(R.id.lay_empty).setVisibility(View.GONE);
                    }
                }
            }
            addItems(faqItems);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (currentPage == FIRST_PAGE) {
                // Scrolls back to the top after a refresh or filter change; appended pages keep
                // the scroll position.
                listView.setSelection(0);
            }
            // Pages hold 20 items. A shorter page, for example 13 items, is taken as the last one
            // and pull-to-load is turned off; a full page (also after a refresh or a filter
            // change) turns it on again.
            if (faqItems.size() < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The list keeps its current contents. onLoadMore has already increased currentPage,
            // so it is set back and the next load asks for the failed page again.
            if (currentPage > FIRST_PAGE) {
                currentPage--;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };

    /**
     * Called by the host's observable while registered; the cast assumes that observable is a
     * LiveFaqNotifyObservale.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            LiveFaqNotifyObservale liveFaqNotifyObservale = (LiveFaqNotifyObservale) observable;
            setNotify(liveFaqNotifyObservale.isShowNotify());
        }
    };

    private PullListView.IListViewListener mPullListener = new PullListView.IListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-down reloads page 0, which clears the list in the observer.
            currentPage = FIRST_PAGE;
            loadPage(currentPage);
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request; onError lowers it again if the request fails.
            currentPage++;
            loadPage(currentPage);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface the cast fails and is only logged, leaving
        // the field null. getLiveid then falls back to the argument id and onResume skips
        // registration.
        try{
            mLiveFaqFragmentInterface = (LiveFaqFragmentInterface)context;
        }catch(ClassCastException e){
            LogDebug.d(String.format("%s must be implements %s!",context.getClass().getName(),LiveFaqFragmentInterface.class.getName()));
        }
    }

    /**
     * Binds each question row. Because rows are recycled, every listener and every visibility is
     * set again on each bind.
     */
    private static class MyAdapter extends AdapterBase<FaqItem> {
        protected MyAdapter(List<FaqItem> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            System.out.println(">>" + position);
            if (view == null) {
                // Inflated rows get the link-aware movement method once here; recycled rows keep
                // it.
                view = getLayoutInflater().inflate(R.layout.item_live__faq_fragment, viewGroup, false);
                CommentView commentView = (CommentView) obtainViewFromViewHolder(view, R.id.comment_view);
                commentView.setMovementMethod(TouchableLinkMovementMethod.getInstance());
            }
            AsyncCircleImageView user_head = (AsyncCircleImageView) obtainViewFromViewHolder(view, R.id.user_head);
            TextView text_user_name = (TextView) obtainViewFromViewHolder(view, R.id.text_user_name);
            View lay_head_container = obtainViewFromViewHolder(view, R.id.lay_head_container);
            TextView text_user_des = (TextView) obtainViewFromViewHolder(view, R.id.text_user_des);
            TextView text_time = (TextView) obtainViewFromViewHolder(view, R.id.text_time);
            TextView text_content = (TextView) obtainViewFromViewHolder(view, R.id.text_content);

            CommentView comment_view = (CommentView) obtainViewFromViewHolder(view, R.id.comment_view);
            GridView picture_value = (GridView) obtainViewFromViewHolder(view, R.id.picture_value);

            TextView privacy_cant_show_hint = (TextView) obtainViewFromViewHolder(view, R.id.privacy_cant_show_hint);
            final FaqItem faqItem = getItem(position);
            user_head.loadImageFromURL(faqItem.getPhoto(), R.drawable.ic_def_avatar);
            text_user_name.setText(faqItem.getDoctorname());
            text_user_des.setText(String.format("%s  %s", faqItem.getHospital(), faqItem.getDept()));
            text_time.setText(DateUtils.getCommonTime(faqItem.getCreatetime()));
            // Empty or null question text hides the text view so it leaves no blank line.
            if (TextUtils.isEmpty(faqItem.getContent())) {
                text_content.setVisibility(View.GONE);
            } else {
                text_content.setVisibility(View.VISIBLE);
                text_content.setText(faqItem.getContent());
            }
            // The answers go to CommentView as name and text pairs.
            comment_view.setData(convertCommentData(faqItem));
            // Only the exact string "1" marks a private question: its pictures are hidden and the
            // server-supplied showinfo text is shown instead.
            if ("1".equals(faqItem.getIshidden())) {
                //是私密信息
                privacy_cant_show_hint.setVisibility(View.VISIBLE);
                picture_value.setVisibility(View.GONE);
                privacy_cant_show_hint.setText(faqItem.getShowinfo());
            } else {
                privacy_cant_show_hint.setVisibility(View.GONE);
                //是否显示图片
                PictureAdapter pictureAdapter = new PictureAdapter(getContext(), faqItem.getImgs());
                picture_value.setAdapter(pictureAdapter);
                if (picture_value.getAdapter().getCount() > 0) {
                    picture_value.setVisibility(View.VISIBLE);
                } else {
                    picture_value.setVisibility(View.GONE);
                }
            }
            // Tapping the header, the answers or the question text opens the reply dialog for this
            // row's item.
            addViewshowReply(lay_head_container, faqItem);
            addViewshowReply(comment_view, faqItem);
            addViewshowReply(text_content, faqItem);
            user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar opens the asker's page using the item's user id, not the reply
                    // flow.
                    LiveDelegate.getDelegate().startDoctorActivity(getContext(), faqItem.getUserid());
                }
            });
            return view;
        }

        private void addViewshowReply(View view, final FaqItem faqItem) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReplyViewByOnClick(faqItem);
                }
            });
        }

        private void showReplyViewByOnClick(FaqItem faqItem) {
            // With no listener registered, taps are ignored.
            if (relyWindowListener != null) {
                relyWindowListener.showReplyView(faqItem);
            }
        }


        /**
         * 转化评论数据,为{@link CommentView}对应的数据
         *
         * @param faqItem
         * @return
         */
        private List<CommentView.CommentData> convertCommentData(FaqItem faqItem) {
            List<CommentView.CommentData> data = new ArrayList<>();
            // A null answer list produces an empty list, so CommentView always receives a non-null
            // value.
            List<FaqItem.AnswersEntity> answerList = faqItem.getAnswers();
            if (answerList != null) {
                for (FaqItem.AnswersEntity answersEntity : answerList) {
                    CommentView.CommentData commentData = new CommentView.CommentData(answersEntity.getUserName(), answersEntity.getContent());
                    data.add(commentData);
                }
            }
            return data;
        }


        private RelyWindowListener relyWindowListener;

        public void addRelyWindowListener(RelyWindowListener relyWindowListener) {
            this.relyWindowListener = relyWindowListener;
        }


        interface RelyWindowListener {
            void showReplyView(FaqItem faqItem);
        }
    }


    /**
     * Feeds one question's image urls to the row's grid and opens the full-screen pager on tap.
     */
    private static class PictureAdapter extends BaseAdapter {
        private ResizeOptions itemImageSize;
        private List<String> pictures;

        public PictureAdapter(Context context, List<String> pictures) {
            // Cell size is screen width minus 35dp, split over 8 columns. Example: 1080 px wide at
            // density 3 gives 105 px padding and (1080 - 105) / 8 = 121.875, truncated to 121 px
            // square.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenW = metrics.widthPixels;
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, metrics);
            int columnCount = 8;
            int columnSpace = (int) ((screenW - padding) / columnCount);
            itemImageSize = new ResizeOptions(columnSpace, columnSpace);
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public String getItem(int i) {
            return pictures.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // The holder is stored in the view's tag on inflation, so recycled cells skip the
            // findViewById lookup.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_image, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = (AsyncImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The same computed size is passed in both size arguments of the loader.
            FrescoImageLoader.displayImagePublic(holder.imageView, getItem(position), itemImageSize, itemImageSize);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager receives the whole picture list, the tapped index and the count,
                    // so it can open at the tapped picture and swipe through the others.
                    Intent intent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(view.getContext(), new ImagePagerActivity.Data((ArrayList) pictures, position, pictures.size(), false, BucketType.PUBLIC));
                    view.getContext().startActivity(intent);
                }
            });
            return view;
        }

        private static class ViewHolder {
            SimpleDraweeView imageView;
        }
    }
}
