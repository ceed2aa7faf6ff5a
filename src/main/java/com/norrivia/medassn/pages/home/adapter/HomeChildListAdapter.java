/*
 * Renders home-page section rows from one shared row layout: two video-grid sections (types 1 and
 * 3) and an information-list section (type 2). convert casts each entity to the class its type
 * implies and fills the section header and optional banner. It then installs a fresh inner adapter
 * in the row's nested RecyclerView. That is either a two-column HomeChildItemAdapter grid of at
 * most six videos or a vertical InformationListAdapter of at most three articles. A look-more
 * button opens the full section when it holds more items than the cap. initBanner builds one
 * banner page per news item and routes banner taps by each item's code.
 */
package com.norrivia.medassn.pages.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.DraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.base.view.divider.DividerItemDecoration;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.BaseInfomationItemEntity;
import com.norrivia.medassn.entities.home.BaseLikeEntity;
import com.norrivia.medassn.entities.home.BaseNewHomeEntity;
import com.norrivia.medassn.entities.home.BaseVideoItemEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.pages.home.MoreInfoActivity;
import com.norrivia.medassn.pages.home.MoreVedioActivity;
import com.norrivia.medassn.pages.video.VideoWCPAActivity;
import com.norrivia.medassn.pages.web.ShareWebViewActivity;
import com.norrivia.medassn.pages.web.WebViewConfig;
import com.norrivia.medassn.widgets.divider.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeChildListAdapter extends BaseMultiItemQuickAdapter<BaseNewHomeEntity, BaseViewHolder> {

    /**
     * Passed into every inner video grid, so card clicks from both video sections reach one
     * handler.
     */
    private HomeChildItemAdapter.OnClickListener mOnClickListener;
    /**
     * Created on the first bind of either video section, then shared by every video grid this
     * adapter fills.
     */
    private DividerGridItemDecoration dividerGridItemDecoration;
    private InformationListAdapter.OnClickListener infomationListener;

    public HomeChildListAdapter(List<BaseNewHomeEntity> data, @NonNull HomeChildItemAdapter.OnClickListener onClickListener ,
                                InformationListAdapter.OnClickListener infomationListener) {
        super(data);
        this.mOnClickListener = onClickListener;
        this.infomationListener = infomationListener;
        // All three types use the same layout, but RecyclerView pools holders by type, so a row is
        // only rebound with the same kind of section.
        addItemType(1, R.layout.item_home_list_child_grid);
        addItemType(2, R.layout.item_home_list_child_grid);
        addItemType(3, R.layout.item_home_list_child_grid);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final BaseNewHomeEntity homeListtems) {
        // The cast in each case requires the entity's item type to match its class; a mismatch
        // throws ClassCastException.
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.jingxuanshiping);
                baseViewHolder.setText(R.id.tv_grid_module_title, "精选视频");
                BaseVideoItemEntity entity = (BaseVideoItemEntity) homeListtems;
                // Each section reads its banner news from a BannerEntity, and every call below
                // renders the banner in video mode.
                List<BannerEntity.NewsBean> news = entity.getBannerEntity().getNews();
                initBanner(baseViewHolder, news, true);
                if (dividerGridItemDecoration == null) {
                    dividerGridItemDecoration = new DividerGridItemDecoration(mContext, com.norrivia.medassn.R.drawable.list_grid_divider);
                }
                List<VideoListItemEntity> datas = new ArrayList<>();
                // For example, 8 videos give subList(0, 6), which is a view backed by the entity's
                // own list and fills three rows of the two-column grid; 5 videos are passed as
                // they are.
                if (entity.getVideoListItemEntities().size() > 6) {
                    datas = entity.getVideoListItemEntities().subList(0, 6);
                } else {
                    datas = entity.getVideoListItemEntities();
                }
                // A new inner adapter is made on each bind, so a recycled row always shows this
                // entity's videos rather than the previous ones.
                final HomeChildItemAdapter homeItemAdapter = new HomeChildItemAdapter(mContext, datas, mOnClickListener);
                final RecyclerView recycleView = (RecyclerView) baseViewHolder.getConvertView().findViewById(R.id.rv_grid_items);
                if (recycleView != null) {
                    // The same decoration instance is added on every bind, so removing it first
                    // keeps a rebound grid from drawing the divider twice.
                    recycleView.removeItemDecoration(dividerGridItemDecoration);
                    recycleView.addItemDecoration(dividerGridItemDecoration);
                    recycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    recycleView.setAdapter(homeItemAdapter);
                }
                View tv_more_btn = baseViewHolder.getView(R.id.tv_look_more);
                // The button shows only when there are more videos than the six cards shown; with
                // exactly six it stays hidden.
                if (entity.getVideoListItemEntities().size() <= 6) {
                    tv_more_btn.setVisibility(View.GONE);
                } else {
                    tv_more_btn.setVisibility(View.VISIBLE);
                }
                tv_more_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole entity, not the six-item slice shown in the grid.
                        MoreVedioActivity.startActivity(recycleView.getContext(), entity);

                    }
                });

                break;
            case 2:
                baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.yuedu);
                baseViewHolder.setText(R.id.tv_grid_module_title, "精选阅读");
                BaseInfomationItemEntity infomationItemEntity = (BaseInfomationItemEntity) homeListtems;
                List<BannerEntity.NewsBean> infoNews = infomationItemEntity.getBannerEntity().getNews();
                initBanner(baseViewHolder, infoNews, true);
                final RecyclerView mRecyclerView = (RecyclerView) baseViewHolder.getConvertView().findViewById(R.id.rv_grid_items);
                List<InformationListEntity> infoData = new ArrayList<>();
                // Capped at three articles: 4 items show three and reveal the button, while 3
                // items show all and hide it.
                if (infomationItemEntity.getInformationListEntities().size() > 3) {
                    infoData = infomationItemEntity.getInformationListEntities().subList(0, 3);
                } else {
                    infoData = infomationItemEntity.getInformationListEntities();
                }
                // Load-more is off because the row shows a fixed slice; article taps go to
                // infomationListener.
                InformationListAdapter infoListAdapter = new InformationListAdapter(R.layout.item_information_list, infoData, infomationListener);
                infoListAdapter.setEnableLoadMore(false);
                infoListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                Drawable dividerDrawable = ContextCompat.getDrawable(mRecyclerView.getContext(),
                        R.drawable.divider_common);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                        dividerDrawable);
                // A rebound row keeps the divider it was given at its first bind.
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    mRecyclerView.addItemDecoration(dividerItemDecoration);
                }
                // A vertical list, unlike the two-column grids of the video sections.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.buildDrawingCache(false);
                mRecyclerView.setAdapter(infoListAdapter);
                View infoMoreBtn = baseViewHolder.getView(R.id.tv_look_more);
                if (infomationItemEntity.getInformationListEntities().size() <= 3) {
                    infoMoreBtn.setVisibility(View.GONE);
                } else {
                    infoMoreBtn.setVisibility(View.VISIBLE);
                }
                infoMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreInfoActivity.startActivity(mRecyclerView.getContext(), infomationItemEntity);
                    }
                });

                break;
            case 3:
                baseViewHolder.setImageResource(R.id.iv_grid_module_title, R.drawable.xihuan);
                baseViewHolder.setText(R.id.tv_grid_module_title, "猜你喜欢");
                BaseLikeEntity likeEntity = (BaseLikeEntity) homeListtems;
                List<BannerEntity.NewsBean> likeNews = likeEntity.getBannerEntity().getNews();
                initBanner(baseViewHolder, likeNews, true);
                if (dividerGridItemDecoration == null) {
                    dividerGridItemDecoration = new DividerGridItemDecoration(mContext, com.norrivia.medassn.R.drawable.list_grid_divider);
                }
                // Same six-item cap and grid setup as the type 1 section, reusing the shared grid
                // divider.
                List<VideoListItemEntity> likeData = new ArrayList<>();
                if (likeEntity.getVideoListItemEntities().size() > 6) {
                    likeData = likeEntity.getVideoListItemEntities().subList(0, 6);
                } else {
                    likeData = likeEntity.getVideoListItemEntities();
                }
                HomeChildItemAdapter likeItemAdapter = new HomeChildItemAdapter(mContext, likeData, mOnClickListener);
                RecyclerView likeRecycleView = (RecyclerView) baseViewHolder.getConvertView().findViewById(R.id.rv_grid_items);
                if (likeRecycleView != null) {
                    likeRecycleView.removeItemDecoration(dividerGridItemDecoration);
                    likeRecycleView.addItemDecoration(dividerGridItemDecoration);
                    likeRecycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    likeRecycleView.setAdapter(likeItemAdapter);
                }
                // This section never offers the more button, whatever its size.
                baseViewHolder.getView(R.id.tv_look_more).setVisibility(View.GONE);

                break;
        }
    }


    //初始化首部广告页
    private void initBanner(BaseViewHolder baseViewHolder, final List<BannerEntity.NewsBean> news, boolean viedo) {
        // Every bind rebuilds all banner pages from scratch; with an empty news list the banner
        // root is hidden and the banner itself is left untouched.
        final BGABanner viewBanner = baseViewHolder.getView(R.id.viewBanner);
        if (!news.isEmpty()) {
            baseViewHolder.setVisible(R.id.ll_banner_root, true);
            final ArrayList<View> views = new ArrayList<>();
            for (BannerEntity.NewsBean newsItem : news) {
                // Inflated without a parent so the banner can attach it; pages are built one per
                // news item in list order, which keeps banner positions equal to indexes into
                // news.
                View inflate = mLayoutInflater.inflate(R.layout.item_home_list_child_banner, null);
                DraweeView imCoverImg = (DraweeView) inflate.findViewById(R.id.sdv_cover_img);
                FrescoImageLoader.displayImagePublic(imCoverImg, newsItem.getTitlepic());
                TextView tv_banner_title = (TextView) inflate.findViewById(R.id.tv_banner_title);
                TextView tv_grid_item_money = (TextView) inflate.findViewById(R.id.tv_grid_item_money);
                if (newsItem.isShowPrice()) {
                    tv_grid_item_money.setVisibility(View.VISIBLE);
                } else {
                    tv_grid_item_money.setVisibility(View.GONE);
                }
                // The price text is set even when hidden, so only visibility decides whether it
                // shows.
                tv_grid_item_money.setText(newsItem.getPrice());
                tv_banner_title.setText(newsItem.getTitle());
                TextView tv_title_type = (TextView)inflate.findViewById(R.id.tv_title_type);
                TextView tv_grid_item_watch_num = (TextView)inflate.findViewById(R.id.tv_grid_item_watch_num);
                TextView tv_grid_item_status = (TextView)inflate.findViewById(R.id.tv_grid_item_status);
                if(newsItem.isVip()){
                    tv_grid_item_status.setVisibility(View.VISIBLE);
                }else{
                    tv_grid_item_status.setVisibility(View.GONE);
                }
                String look_num;
                // A null or empty click count is shown as 0.
                if (TextUtils.isEmpty(newsItem.getClicknum())) {
                    look_num = "0";
                }else{
                    look_num = newsItem.getClicknum();
                }
                tv_grid_item_watch_num.setText(look_num);
                // Every call in convert passes true, so the category label stays hidden on all
                // banners built here.
                if(viedo){
                    tv_title_type.setVisibility(View.GONE);
                }else{
                    tv_title_type.setVisibility(View.VISIBLE);
                    tv_title_type.setText(newsItem.getCategoryname());
                }
                views.add(inflate);
            }

            viewBanner.setData(views);
            viewBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                    // Maps the tapped page back to its news item by position, which relies on the
                    // one-page-per-item order built above.
                    BannerEntity.NewsBean newsBean = news.get(position);
                    String type = newsBean.getCode();
                    // Codes are compared from the constant side, so a null code matches no branch
                    // and the tap does nothing; resources carries a video id for video and a URL
                    // for web.
                    if ("video".equals(type)) {
                        VideoWCPAActivity.startActivityWithVideoId(banner.getContext(), newsBean.getResources());
                    } else if ("live".equals(type)) {

                    } else if ("web".equals(type)) {
                        WebViewConfig config = new WebViewConfig().setUrl(newsBean.getResources()).setNeedShare(true);
                        // The rid is converted to a string and passed with the web config, which
                        // has sharing turned on.
                        ShareWebViewActivity.startActivityAndCountNum(view.getContext(), config, String.valueOf(newsBean.getRid()));
                    }
                }
            });

        } else {
            baseViewHolder.setVisible(R.id.ll_banner_root, false);
        }
    }

}
