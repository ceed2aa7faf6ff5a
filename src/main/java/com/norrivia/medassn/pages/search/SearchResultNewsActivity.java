/*
 * Shows the articles and live items passed in the Intent under "searchInfos" in a list with
 * load-more turned off. It reuses the layout of the video results screen. Taps reach the listener
 * built in onCreate: information items run the adapter's count update and open their content URL
 * in a shareable web view, while live items fetch their detail and open the live screen. The
 * listener must exist before initView hands it to the adapter.
 */
package com.norrivia.medassn.pages.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.live.entity.LiveDetailEntity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.SimpleObserver;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.model.LiveModel;
import com.norrivia.medassn.pages.home.adapter.InformationListAdapter;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.utils.GotoUitl;

import java.util.ArrayList;
import java.util.List;

public class SearchResultNewsActivity extends BaseActivity implements InformationListAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private EmptyLayout emptyLayout;
    private InformationListAdapter infoListAdapter;
    private InformationListAdapter.OnClickListener mOnClickListener;
    private View rootView;
    private List<InformationListEntity> infos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        rootView = getWindow().getDecorView();
        // Unchecked cast: the extra must be a serializable list of InformationListEntity, and the
        // value is null when the extra is absent.
        infos = (List<InformationListEntity>) getIntent().getSerializableExtra("searchInfos");
        // Built before initView because the adapter receives this listener, not the activity.
        mOnClickListener = new InformationListAdapter.OnClickListener() {
            @Override
            public void onClick(InformationListEntity entity) {
                if (entity != null) {
                    if (entity.isInformationType()) {
                        // The adapter's count update runs on rootView while the list is still on
                        // screen, before the web page opens.
                        InformationListAdapter.addCount(rootView);
                        // The rid is passed along with the URL to startActivityAndCountNum, and
                        // sharing is enabled for the page.
                        ShareWebViewActivity.startActivityAndCountNum(SearchResultNewsActivity.this, new WebViewConfig().setUrl(entity.getContenturl()).setNeedShare(true), entity.getRid());
                    } else if (entity.isLiveType()) {
                        // Live items fetch their detail by getLiveid rather than by the rid.
                        addSubscription(LiveModel.obtainLiveDetail(entity.getLiveid(), new SimpleObserver<LiveDetailEntity>(true) {
                            @Override
                            public void onNext(LiveDetailEntity entity) {
                                GotoUitl.gotoLive(SearchResultNewsActivity.this, entity);
                            }
                        }));
                    }
                }
            }
        };
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        // The title is fixed here, unlike the video results screen, which takes its title from the
        // Intent.
        bar.setTitle("更多文章/资讯");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        // Uses the same view ids of activity_search_result as the video results screen.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_video_frist_list);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
        infoListAdapter = new InformationListAdapter(R.layout.item_information_list, infos, mOnClickListener);
        // Load-more is off because the whole list arrives with the Intent.
        infoListAdapter.setEnableLoadMore(false);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_common);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.buildDrawingCache(false);
        mRecyclerView.setAdapter(infoListAdapter);

    }

    /**
     * Row taps are handled by mOnClickListener, which the adapter receives in place of the
     * activity.
     */
    @Override
    public void onClick(InformationListEntity entity) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
