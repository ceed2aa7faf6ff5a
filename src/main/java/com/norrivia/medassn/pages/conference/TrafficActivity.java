/*
 * Shows a conference's map image together with its travel routes and hotel list, all fetched by
 * the id passed in the launching intent. onCreate builds the title bar and finds the views, then
 * reads the id and requests MeetingDao.route. The observer hands the response to setUiContent,
 * which fills the map and inflates one row per route and per accommodation into the two
 * LinearLayouts. The map address is also kept in urls, so tapping the map opens it full-screen in
 * ImagePagerActivity.
 */
package com.norrivia.medassn.pages.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.entities.conference.RouteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通住宿
 *
 */
public class TrafficActivity extends BaseActivity {
    /**
     * Intent extra key, written by startActivity and read back in initData.
     */
    private static final String ID = "id";

    private String id;
    private LinearLayout ll_traffic_root;
    private LinearLayout ll_accommodation_root;
    private SimpleDraweeView sdv_map;
    /**
     * Image addresses handed to the pager when the map is tapped; setUiContent appends the map url
     * each time it runs with a non-empty map. The click handler casts this field to ArrayList,
     * which holds because it is created as one here.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Any Context works here, since the intent only carries the id under the ID key.
     */
    public static void startActivity(Context activity, String id) {
        Intent intent = new Intent(activity, TrafficActivity.class);
        intent.putExtra(ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);
        initBar();
        // initView must run before initData, because the response handler writes into sdv_map and
        // the two containers that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra(ID);
        loadData();
    }

    private void initView() {
        sdv_map = (SimpleDraweeView) findViewById(R.id.sdv_map);
        // Opens the pager on the urls list starting at index 0; when the map is empty the view is
        // GONE, so this cannot be tapped with an empty list.
        sdv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ImagePagerActivity.INTENT_PROVIDER.provideIntent(v.getContext(),
                        new ImagePagerActivity.Data((ArrayList<String>) urls, 0, 1, false, BucketType.PUBLIC));
                startActivity(intent);
            }
        });
        ll_traffic_root = (LinearLayout) findViewById(R.id.ll_traffic_root);
        ll_accommodation_root = (LinearLayout) findViewById(R.id.ll_accommodation_root);
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("交通住宿");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void loadData() {
        // The route response arrives in onNext; errors fall through to ResonseObserver's own
        // handling.
        addSubscription(MeetingDao.route(id).subscribe(new ResonseObserver<RouteEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(RouteEntity entity) {
                setUiContent(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    public void setUiContent(RouteEntity entity) {
        // TextUtils.isEmpty is true for both null and "", so either value hides the map and leaves
        // urls unchanged.
        if (TextUtils.isEmpty(entity.getMap())) {
            sdv_map.setVisibility(View.GONE);
        } else {
            FrescoImageLoader.displayImagePublic(sdv_map, entity.getMap());
            sdv_map.setVisibility(View.VISIBLE);
            urls.add(entity.getMap());
        }

        // One traffic_route_item row per route entry. Rows are appended, so a second response
        // would add rows below the existing ones rather than replace them.
        for (RouteEntity.RouteListEntity routeListEntity : entity.getRoute()) {
            // Inflated without a parent, so the row's root layout params from XML are dropped and
            // addView applies the LinearLayout defaults.
            View inflate = LayoutInflater.from(this).inflate(R.layout.traffic_route_item, null);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_name.setText(routeListEntity.getName());
            TextView tv_detail = (TextView) inflate.findViewById(R.id.tv_detail);
            tv_detail.setText(routeListEntity.getDetail());
            ll_traffic_root.addView(inflate);
        }

        // Same pattern for hotels, with name, address and phone in each traffic_am_item row.
        for (RouteEntity.accommodationEntity accommodation : entity.getAccommodation()) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.traffic_am_item, null);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_name.setText(accommodation.getName());
            TextView tv_address = (TextView) inflate.findViewById(R.id.tv_address);
            tv_address.setText(accommodation.getAddress());
            TextView tv_tel = (TextView) inflate.findViewById(R.id.tv_tel);
            tv_tel.setText(accommodation.getTel());
            ll_accommodation_root.addView(inflate);
        }
    }

}
