/*
 * Lists the child cities of a CityListEntity passed in under the "bean" extra, and returns the one
 * the user taps to the caller. initParam copies the children into cityList before initView builds
 * HotCityListAdapter over that same list, so the call order in onCreate matters: both the adapter
 * and the click handler index into cityList. A tap puts the chosen child back under the "bean" key
 * with RESULT_OK and finishes the screen.
 */
package com.norrivia.user.ui.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.ui.compat.AdapterBase;
import com.norrivia.user.R;
import com.norrivia.user.entities.CityListEntity;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity{

    private ListView listView;
    private CityListEntity bean;
    private List<CityListEntity> cityList;
    private HotCityListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select);

        initParam();
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("城市选择", getResources().getColor(R.color.white));
        bar.setToolbarColor(getResources().getColor(R.color.theme_color));
        bar.setNavigationIcon(R.drawable.arrow_back);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * If the entity has no child list, cityList stays empty and the screen shows no rows.
     */
    protected void initParam() {
        cityList = new ArrayList<>();
        bean = (CityListEntity) getIntent().getSerializableExtra("bean");
        if (bean.getChildrens() != null) {
            cityList.addAll(bean.getChildrens());
        }
    }

    protected void initView(){
        listView = (ListView) findViewById(R.id.list_item);

        mAdapter = new HotCityListAdapter(cityList,this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into cityList because the adapter was built over the
                // same list object.
                CityListEntity bean = cityList.get(position);
                Intent i = new Intent();
                i.putExtra("bean", bean);
                // The result carries the chosen child entity itself, not its index.
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    class HotCityListAdapter extends AdapterBase<CityListEntity>{

        HotCityListAdapter(List<CityListEntity> mDataList, Context context) {
            super(mDataList, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // reads it back, so findViewById runs only once per row view.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.city_item, null);
                holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            CityListEntity item = getItem(position);

            holder.cityName.setText(item.getName());
            return convertView;
        }

        class ViewHolder{
            TextView cityName;
        }
    }
}
