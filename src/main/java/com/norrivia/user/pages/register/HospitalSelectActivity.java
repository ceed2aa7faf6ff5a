/*
 * Lets the user pick a hospital, defaulting to the city found by device location, and returns the
 * pick to the caller under RESULT_KEY. initView reads a JSON area list from area.txt into
 * provinceList, then requests fine location if needed and starts a location client. The first
 * location fix sets currentCity through defCity and loads that city's hospitals. The right-hand
 * text opens ProvinceActivity to change city, and the search bar opens HospitalSearchActivity for
 * the current city; both answer through onActivityResult. A row tap, or a hospital returned by the
 * search screen, ends this screen with that hospital as the result.
 */
package com.norrivia.user.pages.register;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityIntentProvider;
import com.norrivia.base.activityresult.IActivityResultDispatcherProvider;
import com.norrivia.base.activityresult.IActivityResultParser;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseCompatActivity;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.CityListEntity;
import com.norrivia.user.entities.Hospital;
import com.norrivia.user.ui.location.ProvinceActivity;
import com.norrivia.user.utils.ParseJsonFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalSelectActivity extends BaseCompatActivity {

    public static final String ARG_HOSPITAL = "hospital";
    /**
     * Extra key of this screen's result; setActivityResult writes it and the dispatcher below
     * reads it back.
     */
    private static final String RESULT_KEY = "result";

    /**
     * Starts this screen with no input, hence the Void argument.
     */
    public static final IActivityIntentProvider<Void> INTENT_PROVIDER = new IActivityIntentProvider<Void>() {
        @Override
        public Intent provideIntent(Context context, Void aVoid) {
            return new Intent(context, HospitalSelectActivity.class);
        }
    };
    /**
     * Lets a caller turn this screen's RESULT_OK answer for a given request code into a Hospital,
     * read as a Parcelable under RESULT_KEY.
     */
    public static final IActivityResultDispatcherProvider<Hospital, Void, Void> RESULT_DISPATCHER_PROVIDER = new IActivityResultDispatcherProvider<Hospital, Void, Void>() {
        @Override
        public ActivityResultDispatcher<Hospital, Void, Void> provideResultDispatcher(int requestCode) {
            return new ActivityResultDispatcher<>(requestCode, new IActivityResultParser.SampleActivityResultParser<Hospital, Void, Void>() {
                @Override
                public Hospital onParseResultOk(Intent data) {
                    return data.getParcelableExtra(RESULT_KEY);
                }
            });
        }
    };

    /**
     * Extra keys from which the search screen reads its city name and row id.
     */
    public static final String CITY_RID = "CITY_RID";
    public static final String CITY_NAME = "CITY_NAME";
    /**
     * Request codes told apart in onActivityResult; REQUESTPERMISSIONS instead tags the location
     * permission prompt.
     */
    private static final int REQ_SELECT_PROVINCE = 0x1;
    private static final int REQ_SEARCH = 0x2;

    private static final int REQUESTPERMISSIONS = 11;
    private static final int REQUEST_PERMISSION_SETTING = 12;

    /**
     * File name handed to ParseJsonFileUtil in loadLocalCityList.
     */
    private final String AREA_PATH = "area.txt";
    private String cityName;
    private TextView text_right;
    private RecyclerView recyclerview;
    private HospitalListAdapter adapter;
    /**
     * mCitylist holds the parsed top level; provinceList collects the children of every top-level
     * entry, and cities sit one level further down, under each provinceList entry.
     */
    private List<CityListEntity> mCitylist;
    private List<CityListEntity> provinceList = new ArrayList<CityListEntity>();
    /**
     * Set by the first location fix that matches a city or by a province pick; the search bar
     * needs it with a non-empty row id.
     */
    private CityListEntity currentCity;

	/**
	 * Holds only the most recently built client, which is the one onDestroy stops.
	 */
	public LocationClient mLocationClient = null;
	
    @Override
    protected View setMyActionBarView() {
        return getLayoutInflater().inflate(R.layout.hospital_select_actionbar, null);
    }

    @Override
    protected View setMyContentView() {
        return getLayoutInflater().inflate(R.layout.hospital_select_activity, null);
    }
    private HospitalListAdapter.OnHospitalClickListener onHospitalClickListener = new HospitalListAdapter.OnHospitalClickListener() {
        @Override
        public void onClick(Hospital hospital) {
            setActivityResult(hospital);
        }
    };

    private View.OnClickListener leftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ProvinceActivity.class);
            // The cast holds because provinceList is always the ArrayList created at its
            // declaration, and ArrayList is Serializable.
            intent.putExtra("province", (Serializable) provinceList);
            startActivityForResult(intent, REQ_SELECT_PROVINCE);
        }
    };
    private View.OnClickListener searchHospitalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), HospitalSearchActivity.class);
            // Search is refused until a city with a row id is known, which needs a location fix or
            // a manual pick.
            if (currentCity == null || TextUtils.isEmpty(currentCity.getRowid())) {
                ToastUtils.makeTextOnceShow(getApplicationContext(),"无法获取城市名称, 请确认打开定位权限");
            } else {
                intent.putExtra(CITY_NAME,currentCity.getName());
                intent.putExtra(CITY_RID,currentCity.getRowid());
                startActivityForResult(intent, REQ_SEARCH);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.image_left).setOnClickListener(leftOnClickListener);
        text_right = (TextView) findViewById(R.id.text_right);
        text_right.setOnClickListener(rightOnClickListener);
        findViewById(R.id.lay_search).setOnClickListener(searchHospitalClickListener);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new HospitalListAdapter(onHospitalClickListener);
        recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerview.setAdapter(adapter);
        // Reads the area data before starting or requesting location, so provinceList is filled
        // before any fix reaches defCity.
        loadLocalCityList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUESTPERMISSIONS){
            // Only the first result is checked, as fine location is the only permission requested.
            // A denial shows a snackbar whose action opens this app's settings page, and the
            // return lands in onActivityResult under REQUEST_PERMISSION_SETTING.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                initBaiduMap();
            } else {
                Snackbar.make(getMyContentView(), "前往设置打开定位权限", Snackbar.LENGTH_SHORT)
                    .setAction("前往设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                }).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case runs only when the result is RESULT_OK, except the return from settings,
        // which always answers RESULT_CANCELED and starts location once the permission is held.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_PERMISSION_SETTING) {
            switch (requestCode){
                case REQ_SELECT_PROVINCE:
                    if (data != null) {
                        // The adapter only appends, so the old city's rows are cleared before the
                        // new city's list loads.
                        adapter.getList().clear();
                        adapter.notifyDataSetChanged();
                        CityListEntity bean = (CityListEntity) data.getSerializableExtra("bean");
                        // Setting currentCity here also keeps a later location fix from replacing
                        // the picked city.
                        currentCity = bean;
                        loadHospitalList(bean.getRowid());
                        text_right.setText(bean.getName());
                        cityName = bean.getName();
                    }
                    break;
                case REQ_SEARCH:
                    // The search screen stores its pick under "hospital", and this screen passes
                    // it on under its own RESULT_KEY.
                    Hospital hospital = data.getParcelableExtra("hospital");
                    setActivityResult(hospital);
                    break;
                case REQUEST_PERMISSION_SETTING:
                    // Permission is checked again because the settings page reports nothing about
                    // a grant.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        initBaiduMap();
                    }
                	break;
                default:
                    break;
            }
        }
    }
	
	/**
	 * Builds a new client on each call: after a grant, after a return from settings, or when
	 * permission was already held. Results use the bd09ll coordinate type, and requests repeat
	 * every 5000 ms until the listener stops the client or the screen is destroyed.
	 */
	private void initBaiduMap() {
		mLocationClient = new LocationClient(getApplicationContext());  
        LogDebug.e(mLocationClient.getVersion());
        LocationClientOption option=new LocationClientOption();  
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
        option.setCoorType("bd09ll"); //设置返回的定位结果坐标系
        int span=5000;  
        option.setScanSpan(span);//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);//使用gps
        mLocationClient.setLocOption(option);  
        // The listener is registered before start so the first fix already has a receiver.
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
	}

    @Override
    protected void onDestroy() {
        // Null when location never started, for example while permission is still denied.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 设置返回结果
     */
    private void setActivityResult(Hospital hospital) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, hospital);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 读取城市列表
     */
    private void loadLocalCityList() {
        // Gson parses the text into a list of CityListEntity; the TypeToken keeps the generic
        // element type.
        String json = ParseJsonFileUtil.getInstance().getJson(AREA_PATH, this);
        Gson gson = new Gson();
        mCitylist = gson.fromJson(json, new TypeToken<List<CityListEntity>>() {
        }.getType());

        // Flattens the children of every top-level entry into provinceList, which ProvinceActivity
        // receives and defCity scans.
        for (int i = 0; i < mCitylist.size(); i++) {
            List<CityListEntity> province = mCitylist.get(i).getChildrens();
            provinceList.addAll(province);
        }
        // Location starts at once when permission is held; otherwise the prompt's answer arrives
        // in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUESTPERMISSIONS);
            
        } else {
        	initBaiduMap();
        }
    }

    /**
     * The located name is shown even if no city matches. Matching is by exact name over each
     * province's children; break leaves only the inner loop, so later provinces are still scanned
     * and a later match replaces an earlier one. Hospitals load only when currentCity is set.
     */
    private void defCity(String cityName) {
        this.cityName = cityName;
        text_right.setText(cityName);
        for (int j = 0; j < provinceList.size(); j++) {
            List<CityListEntity> city = provinceList.get(j).getChildrens();
            for (int k = 0; k < city.size(); k++) {
                if (city.get(k).getName().equals(cityName)) {
                    currentCity = city.get(k);
                    break;
                }
            }
        }
        if (currentCity != null) {
            loadHospitalList(currentCity.getRowid());
        }
    }

    /**
     * Sends an empty search text with the city id. The loading view is hidden on completion or on
     * error, and an error also shows the error view.
     */
    private void loadHospitalList(String cityid) {
        showLoadingView();
        addSubscription(UserDao.hospitals(cityid, "").subscribe(new ResonseObserver<List<Hospital>>() {

            @Override
            public void onCompleted() {
                hideLoadingView();
            }

            @Override
            public void onNext(List<Hospital> hospitals) {
                updateHospitalList(hospitals);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingView();
                showErrorView();
            }
        }));
    }

    /**
     * Appends without clearing; the province case clears the adapter before calling
     * loadHospitalList.
     */
    private void updateHospitalList(List<Hospital> list) {
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
    }

	/**
	 * Inner, not static, so it can read currentCity and stop the activity's client directly.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
            // Stops the client after the first non-null location, so only one fix ever selects the
            // default city, and none once a city is set, e.g. picked by province before the fix.
            // The city name may be null; equals then fails and no city matches.
            if (location != null) {
            	// This local name shadows the field; defCity stores it there.
            	String cityName = location.getCity();
                if (currentCity == null) {
                    defCity(cityName);
                }
                mLocationClient.stop();
            }
        }
    }
}
