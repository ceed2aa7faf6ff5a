/*
 * Shows a scrollable tab strip over a ViewPager, with one page for each video type returned by
 * HomeDao.videotypelist(). onCreateView inflates the layout and calls initView, which builds the
 * adapter, styles the tabs, links them to the pager and sends the first request. Tapping the
 * EmptyLayout sends the same request again. Each received type becomes a child fragment built by
 * VideoFragmentFactory and is appended to the adapter, with the type's name as its tab title.
 */
package com.norrivia.medassn.pages.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseFragment;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.HomeDao;
import com.norrivia.medassn.entities.home.VideoTypeEntity;
import com.norrivia.medassn.pages.home.adapter.InformationFragmentAdapter;
import com.norrivia.user.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {

    private View rootView;
    private TabLayout tlVideoTab;
    private ViewPager vpVideo;
    /**
     * Replaced by the list received in onNext rather than filled in place; the pages themselves
     * live in the adapter.
     */
    private List<VideoTypeEntity> videotypes = new ArrayList<>();
    private InformationFragmentAdapter adapter;
    private EmptyLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        initView();
        return rootView;
    }


    private void initView() {


        tlVideoTab = (TabLayout) rootView.findViewById(R.id.tl_video_tab);
        vpVideo = (ViewPager) rootView.findViewById(R.id.vp_video);
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        adapter = new InformationFragmentAdapter(getChildFragmentManager());

        vpVideo.setAdapter(adapter);


        tlVideoTab.setTabTextColors(getResources().getColor(R.color.gray_9), getResources().getColor(R.color.theme_color));
        tlVideoTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme_color));
        tlVideoTab.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        // setupWithViewPager takes its tabs from the pager adapter's page titles, so it comes
        // after setAdapter.
        tlVideoTab.setupWithViewPager(vpVideo);

        // Scrollable mode lets any number of type tabs sit in one strip instead of squeezing them
        // to the screen width.
        tlVideoTab.setTabMode(TabLayout.MODE_SCROLLABLE);


        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestServer();

            }
        });

        // Fetches the types as soon as the views exist; the same method is the retry action of the
        // empty layout above.
        requestServer();

    }

    private void requestServer() {
        // NETWORK_LOADING is set while waiting. It is replaced by HIDE_LAYOUT in onCompleted or by
        // NETWORK_ERROR in onError, and only one of those runs per request.
        emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        addSubscription(HomeDao.videotypelist().subscribe(new ResonseObserver<List<VideoTypeEntity>>() {
            @Override
            public void onCompleted() {


                emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);

            }

            @Override
            public void onNext(List<VideoTypeEntity> data) {

                videotypes = data;
                // Builds one page fragment per type, in the order the server returned them, and
                // uses the type name as its tab title.
                for (VideoTypeEntity videoTypeEntity : data) {

                    adapter.addData(VideoFragmentFactory.createFragment(videoTypeEntity), videoTypeEntity.getVideotypename());


                }
                // Notifies once, after every page has been added, so the pager and tabs pick up
                // the whole set together.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Leaves the error placeholder on screen; tapping it retries through the click
                // listener set in initView.
                emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
            }
        }));
    }
}
