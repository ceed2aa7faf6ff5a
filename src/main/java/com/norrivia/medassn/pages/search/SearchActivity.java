/*
 * Runs the search screen as the view side of a search presenter created in onCreate: the
 * ISearchView methods it implements render loading states, stored history and results handed to
 * them. At start-up it asks the presenter for history, fills a fixed row of recommended keywords
 * and raises the soft keyboard. A query can start from the keyboard's search action, a history tag
 * or a keyword tag, and each sends its text to searchPresenter.searchResult. showResult keeps the
 * result in srEntity and shows either a no-match message or up to four live items, four videos and
 * three articles. "More" buttons pass the full lists to other screens, and each cell opens a video
 * page, a web page or, after fetching its details, a live room.
 */
package com.norrivia.medassn.pages.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.search.DoctorSearchHistoryEntity;
import com.norrivia.medassn.entities.search.SearchResultEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.user.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SearchActivity extends BaseActivity implements ISearchView {

    /**
     * Cap on history tags shown; deleteExceedHistory keeps only the first this many entries.
     */
    private static final int MAX_HISTORY_NUM = 10;

    /**
     * Containers for the history and recommended-keyword sections; their visibility is switched as
     * a whole, while the AutoNewLineLayout fields below hold the tags.
     */
    private LinearLayout mLlHistoryModule, mLlTuiJianModule;
    private AutoNewLineLayout mSearchHistory;
    private AutoNewLineLayout mSearchTuiJian;
    private TextView mTvClearSearchHistory;
    private EmptyLayout mEmptyLayout;
    private AlertDialog progressDialog;
    private ISearchPresenter searchPresenter;
    private Toolbar mSearchToolbar;
    private SearchView mSearchView;
    /**
     * Editable text field inside mSearchView, looked up in initBar; initListener and the tag click
     * handlers read and write the query through it.
     */
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TextView mSearchCancel;
    private TextView mTvBlank;
    private RecyclerView mSearchHintListView;
    /**
     * Last result passed to showResult; the three "more" click handlers read its lists, so it
     * stays null until a result has arrived.
     */
    private SearchResultEntity srEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter must exist before initView, because initView calls
        // searchPresenter.searchHistory().
        initParams();
        searchPresenter = new SearchPresenterImpl(this, this);
        initView();

    }

    private void initParams() {

    }


    private void initView() {
        mSearchToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchCancel = (TextView) findViewById(R.id.search_cancel);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        mLlHistoryModule = (LinearLayout) findViewById(R.id.ll_history_module);
        mSearchHistory = (AutoNewLineLayout) findViewById(R.id.search_history);
        mTvClearSearchHistory = (TextView) findViewById(R.id.tv_clear_search_history);
        mLlTuiJianModule = (LinearLayout) findViewById(R.id.ll_tuijian_module);
        mSearchTuiJian = (AutoNewLineLayout) findViewById(R.id.search_tuijian);
        mTvBlank = (TextView) findViewById(R.id.search_blank_content);
        // initBar must run before initListener: it assigns mSearchAutoComplete, which initListener
        // attaches a listener to.
        initBar();
        initListener();
        // History is requested from the presenter and rendered later through showHistory or
        // hideHistory, while the keyword row is built here synchronously.
        searchPresenter.searchHistory();
        showtuiJian();
        showSoftKeyBoard();

        // Opens the list screen with every live item from the last result under the "livesOrvides"
        // key; showResult makes live_more visible only when there are more than four live items.
        findViewById(R.id.live_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this,SearchResultLiveAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("livesOrvides",(Serializable)srEntity.getLive());
                intent.putExtras(bundle);
                intent.putExtra("title","更多直播");

                startActivity(intent);

            }
        });
        // Same as the live button but with the video list; showResult shows video_more only when
        // there are more than four videos.
        findViewById(R.id.video_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this,SearchResultLiveAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("livesOrvides",(Serializable)srEntity.getVideo());
                intent.putExtras(bundle);
                intent.putExtra("title","更多视频");
                startActivity(intent);
            }
        });
        // Passes the full article list under "searchInfos"; showResult shows info_more only when
        // there are more than three articles.
        findViewById(R.id.info_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SearchActivity.this,SearchResultNewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("searchInfos",(Serializable)srEntity.getInformation());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Set on mSearchView in initListener and detached around programmatic setText calls, so text
     * placed by a tag click does not reach onQueryTextChange.
     */
    private SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {

        @Override

        public boolean onQueryTextSubmit(String query) {

            // Returning false leaves the submit to SearchView's default handling; searches
            // actually start from the editor action listener in initListener.
            return false;

        }

        @Override

        public boolean onQueryTextChange(String newText) {

            if (!TextUtils.isEmpty(newText)) {

            }

            return false;

        }

    };

    private void initListener() {
        // Handles the keyboard's search key directly on the text field. Any other action id
        // returns false, so the editor treats it as usual.
        mSearchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        // An empty query only shows a toast, and the presenter is not called.
                        ToastUtils.makeTextOnceShow(SearchActivity.this, "请输入搜索内容");
                    } else {
                        searchPresenter.searchResult(v.getText().toString());
                    }

                    // The search action counts as handled whether or not the text was empty, so
                    // the editor does no further work for it.
                    handled = true;
                }
                return handled;
            }
        });
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCancelBtn();
            }
        });
        mSearchView.setOnQueryTextListener(textListener);
        // Clearing is left to the presenter; the history section is updated through the view
        // callbacks it calls afterwards.
        mTvClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.clearHistories();
            }
        });
    }

    private void initBar() {
        // The toolbar becomes the action bar. setIconifiedByDefault(false) keeps the search field
        // expanded instead of collapsing it to an icon.
        setSupportActionBar(mSearchToolbar);
        mSearchView.setIconifiedByDefault(false);
        AppCompatImageView buttonSearch = (AppCompatImageView) mSearchView.findViewById(R.id.search_button);
        AppCompatImageView buttonClose = (AppCompatImageView) mSearchView.findViewById(R.id.search_close_btn);
        AppCompatImageView buttonMag = (AppCompatImageView) mSearchView.findViewById(R.id.search_mag_icon);
        LinearLayout searchPlate = (LinearLayout) mSearchView.findViewById(R.id.search_plate);
        LinearLayout searchEditFrame = (LinearLayout) mSearchView.findViewById(R.id.search_edit_frame);
        mSearchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        buttonSearch.setImageResource(R.drawable.title_icon_search);
        // Removing the plate background takes away the default underline drawn behind the text
        // field.
        searchPlate.setBackgroundDrawable(null);
        // The magnifier icon sizes to its drawable and sits 12dp from the left. DensityUtil turns
        // dp into pixels for the current screen.
        ViewGroup.MarginLayoutParams layoutParamsMag = (ViewGroup.MarginLayoutParams) buttonMag.getLayoutParams();
        layoutParamsMag.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParamsMag.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParamsMag.leftMargin = DensityUtil.dip2px(this, 12);
        // The edit frame's side margins are cleared and a 6dp left padding is added, so the typed
        // text sits just to the right of the magnifier.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchEditFrame.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        searchEditFrame.setLayoutParams(params);
        searchEditFrame.setPadding(DensityUtil.dip2px(this, 6), 0, 0, 0);
        mSearchView.setQueryHint("请输入直播/视频/文章/咨询/问答等");
        // Typed text is drawn grey at size 13. TextView.setTextSize(float) reads the number as
        // scaled pixels.
        mSearchAutoComplete.setTextColor(Color.parseColor("#FF999999"));
        mSearchAutoComplete.setTextSize(13);
    }


    @Override
    public void showLoadingView() {
        // Both states go through the same EmptyLayout, which shows a loading indicator or hides
        // itself depending on the type it is given.
        mEmptyLayout.setType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    public void hideLoadingView() {
        mEmptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void showProgress() {
        // Each call builds a new dialog and overwrites the field, so hideProgress dismisses only
        // the most recent one.
        progressDialog = DialogUtils.progressIndeterminateDialog(this, true);
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismiss(progressDialog);
    }

    @Override
    public void showNoDataView() {
    }

    @Override
    public void clickCancelBtn() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        hideSoftKeyBoard();
        finish();
    }

    @Override
    public void clearHistories() {

    }

    @Override
    public void showHistory(List<DoctorSearchHistoryEntity> histories) {
        // The list is trimmed to MAX_HISTORY_NUM before inflating, and old tags are removed first
        // so that repeated calls do not stack duplicates.
        final List<DoctorSearchHistoryEntity> list = deleteExceedHistory(histories);
        mSearchHistory.removeAllViews();
        for (final DoctorSearchHistoryEntity history : list) {
            // Each tag is inflated with attachToRoot false, so it gets the container's layout
            // params but is added explicitly by addView below.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, mSearchHistory, false);
            textView.setText(history.getHistory());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The query listener is removed during setText so the programmatic text does
                    // not fire onQueryTextChange, then put back before the search runs.
                    mSearchView.setOnQueryTextListener(null);
                    mSearchAutoComplete.setText(history.getHistory());
                    mSearchView.setOnQueryTextListener(textListener);
                    searchPresenter.searchResult(history.getHistory());
                }
            });
            mSearchHistory.addView(textView);
        }
        // The section is shown whenever this method runs, even for an empty list; hideHistory is
        // the way to hide it.
        mLlHistoryModule.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the input list unchanged when it is null or has at most MAX_HISTORY_NUM entries;
     * otherwise copies the first ten into a new list. For example, 15 entries give a new list of
     * entries 0 to 9, and 10 entries come back as the same list object.
     */
    private List<DoctorSearchHistoryEntity> deleteExceedHistory(List<DoctorSearchHistoryEntity> histories) {
        List<DoctorSearchHistoryEntity> list = histories;
        if (histories != null) {
            int size = histories.size();
            if (size > MAX_HISTORY_NUM) {
                list = new ArrayList<>();
                for (int i = 0; i < MAX_HISTORY_NUM; ++i) {
                    list.add(histories.get(i));
                }
            }
        }
        return list;
    }

    @Override
    public void hideHistory() {
        mLlHistoryModule.setVisibility(View.GONE);
    }

    @Override
    public void hideTuiJian() {
        mLlTuiJianModule.setVisibility(View.GONE);
    }

    @Override
    public void clickHistoryData() {
    }

    /**
     * Builds the recommended-keyword tags from the same item layout as history tags and gives them
     * the same click behaviour: fill the field without firing the text listener, then search.
     */
    private void showtuiJian() {
        mSearchTuiJian.removeAllViews();
        // Fourteen fixed keywords in display order; changing them needs no other code change.
        String[] keywords = {"情绪管理", "亲密关系", "人际关系","健康","陈明","林芳","黄磊","郑敏","何平","节律障碍","躯体症状","案例","教育","网络"};
        for (int i = 0; i < keywords.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, mSearchTuiJian, false);
            // Copied into a final local so each anonymous click listener captures its own keyword
            // and not the loop index.
            final String keyword = keywords[i];
            textView.setText(keywords[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchView.setOnQueryTextListener(null);
                    mSearchAutoComplete.setText(keyword);
                    mSearchView.setOnQueryTextListener(textListener);
                    searchPresenter.searchResult(keyword);
                }
            });
            mSearchTuiJian.addView(textView);
        }
        mLlTuiJianModule.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult(SearchResultEntity resultData) {

        // Stored first so the "more" buttons always use the result that is on screen.
        srEntity = resultData;
        // A result counts as empty only when all three lists are empty. Any non-empty list shows
        // the results page, and each empty section is then hidden on its own.
        if(resultData.getLive().size() == 0 && resultData.getVideo().size() == 0 && resultData.getInformation().size() == 0)
        {
            findViewById(R.id.search_history_view).setVisibility(View.GONE);
            findViewById(R.id.search_content).setVisibility(View.GONE);
            findViewById(R.id.search_Blank).setVisibility(View.VISIBLE);
            // The message quotes the current text of the field, which for tag clicks is the tag
            // text set just before the search.
            String query = mSearchAutoComplete.getText().toString();

            // The user's query is HTML-escaped before it goes inside the font tag, so markup
            // characters show as typed. For example, "a<b" becomes "a&lt;b" and is not read as a
            // tag by Html.fromHtml.
            String str = "抱歉，没有找到“<font color='#DA292E'>" + TextUtils.htmlEncode(query) + "</font>”相关结果";
            // Html.fromHtml turns the font tag into a coloured span around the query within the
            // fixed sentence.
            mTvBlank.setTextSize(14);
            mTvBlank.setText(Html.fromHtml(str));



        }
        else
        {
            findViewById(R.id.search_history_view).setVisibility(View.GONE);
            findViewById(R.id.search_content).setVisibility(View.VISIBLE);
            findViewById(R.id.search_Blank).setVisibility(View.GONE);
            //直播
            if(resultData.getLive().size() == 0)
            {
                findViewById(R.id.content_live).setVisibility(View.GONE);

            }
            else
            {
                findViewById(R.id.content_live).setVisibility(View.VISIBLE);
                // One or two live items fill only the first row. A missing second cell is made
                // INVISIBLE, not GONE, so it keeps its space in the row. For example, size 1 shows
                // live_first, leaves live_second blank and hides the second row.
                if(resultData.getLive().size() <= 2)
                {
                    findViewById(R.id.live_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_first).setVisibility(resultData.getLive().size() >= 1 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getLive().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(0), findViewById(R.id.live_first_content));
                    }
                    findViewById(R.id.live_second).setVisibility(resultData.getLive().size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getLive().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(1), findViewById(R.id.live_second_content));
                    }
                    // With two or fewer items the second row and the "more" button are removed
                    // altogether.
                    findViewById(R.id.live_third_forth).setVisibility(View.GONE);
                    findViewById(R.id.live_more).setVisibility(View.GONE);
                }
                else if(resultData.getLive().size() <= 4)
                {
                    // Three or four items: both rows show, and only live_third and live_forth
                    // depend on the count. The size checks for the first two cells always hold
                    // here. For example, size 3 fills three cells, leaves live_forth INVISIBLE and
                    // hides "more".
                    findViewById(R.id.live_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_first).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(0), findViewById(R.id.live_first_content));
                    }
                    findViewById(R.id.live_second).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(1), findViewById(R.id.live_second_content));
                    }
                    findViewById(R.id.live_third_forth).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_third).setVisibility(resultData.getLive().size() >= 3 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getLive().size() >= 3)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(2), findViewById(R.id.live_third_content));
                    }
                    findViewById(R.id.live_forth).setVisibility(resultData.getLive().size() >= 4 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getLive().size() >= 4)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(3), findViewById(R.id.live_forth_content));
                    }
                    findViewById(R.id.live_more).setVisibility(View.GONE);
                }
                else
                {
                    // More than four items: all four cells are filled from indexes 0 to 3, every
                    // size check in this branch holds, and live_more appears so the full list can
                    // be opened.
                    findViewById(R.id.live_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_first).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(0), findViewById(R.id.live_first_content));
                    }
                    findViewById(R.id.live_second).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(1), findViewById(R.id.live_second_content));
                    }
                    findViewById(R.id.live_third_forth).setVisibility(View.VISIBLE);
                    findViewById(R.id.live_third).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 3)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(2), findViewById(R.id.live_third_content));
                    }
                    findViewById(R.id.live_forth).setVisibility(View.VISIBLE);
                    if(resultData.getLive().size() >= 4)
                    {
                        setLiveAndVideoCell(resultData.getLive().get(3), findViewById(R.id.live_forth_content));
                    }
                    findViewById(R.id.live_more).setVisibility(View.VISIBLE);
                }
            }

            //视频
            if(resultData.getVideo().size() == 0)
            {
                findViewById(R.id.content_video).setVisibility(View.GONE);
            }
            else
            {
                findViewById(R.id.content_video).setVisibility(View.VISIBLE);
                // Videos follow the same three-way layout as live items: one row for at most two,
                // two rows for three or four, and two full rows plus video_more for five or more.
                if(resultData.getVideo().size() <= 2)
                {
                    findViewById(R.id.video_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_first).setVisibility(resultData.getVideo().size() >= 1 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getVideo().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(0), findViewById(R.id.video_first_content));
                    }
                    findViewById(R.id.video_second).setVisibility(resultData.getVideo().size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getVideo().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(1), findViewById(R.id.video_second_content));
                    }
                    findViewById(R.id.video_third_forth).setVisibility(View.GONE);
                    findViewById(R.id.video_more).setVisibility(View.GONE);
                }
                else if(resultData.getVideo().size() <= 4)
                {
                    findViewById(R.id.video_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_first).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(0), findViewById(R.id.video_first_content));
                    }
                    findViewById(R.id.video_second).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(1), findViewById(R.id.video_second_content));
                    }
                    findViewById(R.id.video_third_forth).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_third).setVisibility(resultData.getVideo().size() >= 3 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getVideo().size() >= 3)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(2), findViewById(R.id.video_third_content));
                    }
                    findViewById(R.id.video_forth).setVisibility(resultData.getVideo().size() >= 4 ? View.VISIBLE : View.INVISIBLE);
                    if(resultData.getVideo().size() >= 4)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(3), findViewById(R.id.video_forth_content));
                    }
                    findViewById(R.id.video_more).setVisibility(View.GONE);

                }
                else
                {
                    findViewById(R.id.video_first_second).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_first).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 1)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(0), findViewById(R.id.video_first_content));
                    }
                    findViewById(R.id.video_second).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 2)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(1), findViewById(R.id.video_second_content));
                    }
                    findViewById(R.id.video_third_forth).setVisibility(View.VISIBLE);
                    findViewById(R.id.video_third).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 3)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(2), findViewById(R.id.video_third_content));
                    }
                    findViewById(R.id.video_forth).setVisibility(View.VISIBLE);
                    if(resultData.getVideo().size() >= 4)
                    {
                        setLiveAndVideoCell(resultData.getVideo().get(3), findViewById(R.id.video_forth_content));
                    }
                    findViewById(R.id.video_more).setVisibility(View.VISIBLE);
                }
            }

            //文章 最多3个
            if(resultData.getInformation().size() == 0)
            {
                findViewById(R.id.content_infoma).setVisibility(View.GONE);
            }
            else
            {
                findViewById(R.id.content_infoma).setVisibility(View.VISIBLE);
                // Article cells use GONE instead of INVISIBLE, so missing ones take no space and
                // the list just gets shorter. For example, two articles show info_first and
                // info_second and remove info_third.
                findViewById(R.id.info_first).setVisibility(resultData.getInformation().size() >= 1 ? View.VISIBLE : View.GONE);
                if(resultData.getInformation().size() >=1)
                {
                    setInfoCell(resultData.getInformation().get(0), findViewById(R.id.info_first_content));
                }
                findViewById(R.id.info_second).setVisibility(resultData.getInformation().size() >= 2 ? View.VISIBLE : View.GONE);
                if(resultData.getInformation().size() >= 2)
                {
                    setInfoCell(resultData.getInformation().get(1), findViewById(R.id.info_second_content));
                }
                findViewById(R.id.info_third).setVisibility(resultData.getInformation().size() >= 3 ? View.VISIBLE : View.GONE);
                if(resultData.getInformation().size() >= 3)
                {
                    setInfoCell(resultData.getInformation().get(2), findViewById(R.id.info_third_content));
                }

                // "More" appears only beyond three articles; with exactly three, all are already
                // on screen.
                if(resultData.getInformation().size() <= 3)
                {
                    findViewById(R.id.info_more).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.info_more).setVisibility(View.VISIBLE);   // 更多，如果总数大于3个才显示
                }
            }
        }
    }


    /**
     * Fills one live or video grid cell from the entity, which is captured for the click handler.
     * The same method serves both sections because both lists hold VideoListItemEntity.
     */
    private void setLiveAndVideoCell(final VideoListItemEntity entity,View itemView){
        RelativeLayout llGridItem = (RelativeLayout) itemView.findViewById(R.id.ll_grid_item);
        SimpleDraweeView imGridItem = (SimpleDraweeView) itemView.findViewById(R.id.im_grid_item);
        TextView tvGridItemStatus = (TextView) itemView.findViewById(R.id.tv_grid_item_status);//vip
        TextView tvLiveStatus = (TextView) itemView.findViewById(R.id.tv_live_status);//直播状态
        TextView tvGridItemTitle = (TextView) itemView.findViewById(R.id.tv_grid_item_title);//标题
        llGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos open directly by id. Live items first fetch their details and open the
                // live room from those, and an entity that is neither type does nothing on click.
                if (entity.isVideoType()) {
                    VideoWCPAActivity.startActivityWithVideoId(SearchActivity.this, entity.getVideoid());
                } else if (entity.isLiveType()) {


                    // The request is registered through addSubscription; the onNext parameter
                    // shadows the outer entity, so gotoLive receives the fetched detail, not the
                    // list item.
                    addSubscription(LiveModel.obtainLiveDetail(entity.getVideoid(), new SimpleObserver<LiveDetailEntity>(true) {
                        @Override
                        public void onNext(LiveDetailEntity entity) {
                            GotoUitl.gotoLive(SearchActivity.this, entity);
                        }
                    }));
                }



            }
        });
        tvGridItemTitle.setText(entity.getVideoname());
        // The cover is loaded with a 172x86 dp resize option for both resize arguments.
        FrescoImageLoader.displayImagePublic(imGridItem, entity.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(imGridItem.getContext(), 172, 86),
                ResizeOptionsUtils.createWithDP(imGridItem.getContext(), 172, 86));
        // Live cells show the live-status label and hide the VIP tag. Other cells hide the status
        // label and show the VIP tag only when isVip is true.
        if (entity.isLiveType()) {
            tvLiveStatus.setVisibility(View.VISIBLE);
            tvGridItemStatus.setVisibility(View.GONE);
            tvLiveStatus.setText(entity.getLiveStatusText());
            int liveStatusBgId = entity.getLiveStatusResId();
            // A background is applied only for a positive resource id, so for zero or less the
            // label keeps its current background.
            if (liveStatusBgId > 0) {
                tvLiveStatus.setBackgroundResource(liveStatusBgId);
            }
        } else {
            tvLiveStatus.setVisibility(View.GONE);
            tvGridItemStatus.setVisibility(entity.isVip() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Fills one article cell and sets its click handling. Unlike setLiveAndVideoCell, it fills
     * text and image before attaching the listener, and live items here use getLiveid for the
     * detail request.
     */
    private void setInfoCell(final InformationListEntity entity, View itemView)
    {
        LinearLayout llGridItem = (LinearLayout) itemView.findViewById(R.id.ll_grid_item);
        SimpleDraweeView imGridItem = (SimpleDraweeView) itemView.findViewById(R.id.sdv_list_photo);
        TextView tvLiveStatus = (TextView) itemView.findViewById(R.id.tv_live_status);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_list_title);
        TextView tvType = (TextView) itemView.findViewById(R.id.tv_list_type);
        TextView tvWatchNum = (TextView) itemView.findViewById(R.id.tv_list_watch_num);
        // Click count, category name and title are written straight from the entity to their
        // TextViews.
        tvWatchNum.setText(entity.getClicknum());
        tvType.setText(entity.getCategoryname());
        tvTitle.setText(entity.getTitle());
        // Article covers use a smaller 124x62 dp resize option than the live and video grid.
        FrescoImageLoader.displayImagePublic(imGridItem, entity.getCoverimgurl(),
                ResizeOptionsUtils.createWithDP(imGridItem.getContext(), 124, 62),
                ResizeOptionsUtils.createWithDP(imGridItem.getContext(), 124, 62));
        // The status label is shown only for live-type entries, with the same rule as the grid
        // cells for applying its background.
        tvLiveStatus.setVisibility(entity.isLiveType() ? View.VISIBLE : View.GONE);
        if (entity.isLiveType()) {
            tvLiveStatus.setText(entity.getLiveStatusText());
            int liveStatusBgId = entity.getLiveStatusResId();
            if (liveStatusBgId > 0) {
                tvLiveStatus.setBackgroundResource(liveStatusBgId);
            }
        }

        llGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null) {
                    if (entity.isInformationType()) {
                        // Articles open in the sharing web view with sharing enabled; getRid is
                        // passed in as well, as the method name suggests, for view counting.
                        ShareWebViewActivity.startActivityAndCountNum(SearchActivity.this, new WebViewConfig().setUrl(entity.getContenturl()).setNeedShare(true), entity.getRid());
                    } else if (entity.isLiveType()) {

                        // Live-type entries fetch details by getLiveid and open the live room from
                        // the fetched entity.
                        addSubscription(LiveModel.obtainLiveDetail(entity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity entity) {
                                GotoUitl.gotoLive(SearchActivity.this, entity);
                            }
                        }));
                    }
                }
            }
        });

    }

    @Override
    public void hideResult() {

    }

    @Override
    public void addRxSubscription(@NonNull Subscription subscription) {
        // Lets the presenter register its Rx subscriptions with the activity through
        // BaseActivity.addSubscription, the same call the cell click handlers use.
        addSubscription(subscription);
    }

    @Override
    public void hideSoftKeyBoard() {
        // Focus moves to the view with id focuse after clearing it from the search view, so the
        // field does not take focus back and reopen the keyboard.
        mSearchView.clearFocus();
        findViewById(R.id.focuse).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active. Any view attached to this
        // window could supply the token; mSearchCancel is used here.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSearchCancel.getWindowToken(), 0);
        }
    }

    @Override
    public void showSoftKeyBoard() {
        // Focus is requested both as from touch and normally so the search view gets it during
        // start-up, before the keyboard toggle.
        mSearchView.setFocusable(true);
        mSearchView.requestFocusFromTouch();
        mSearchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of forcing it open. HIDE_NOT_ALWAYS as
        // the hide flag means a later toggle that hides it is not forced.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void clickSingleDoctor(InformationListEntity entity) {
        // Only the keyboard is hidden; the entity is not used here.
        hideSoftKeyBoard();
    }

    @Override
    public void clickMoreDoctor(String keyWord) {

    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told after the activity's own teardown in super.onDestroy.
        searchPresenter.onDestroy();
    }
}
