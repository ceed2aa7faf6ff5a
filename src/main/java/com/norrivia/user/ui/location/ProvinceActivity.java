/*
 * Province picker: the province list arrives as a Serializable extra, is copied into provinceList
 * and shown through ProvinceListAdapter. Tapping a row starts CityActivity for a result, and a
 * city returned from there is passed straight back to this screen's caller before this screen
 * closes.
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

/**
 * Lists the provinces passed in as the "province" extra. A tapped province opens CityActivity
 * with its cities; the city picked there is returned under the "bean" extra with RESULT_OK.
 */
public class ProvinceActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult tell the city picker's answer apart from any other
     * result.
     */
    private static final int REQ_SELECT_CITY = 1;

    private ListView listView;
    private List<CityListEntity> provinceList;
    private ProvinceListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select);

        // initParam has to run before initView, because the adapter is built around provinceList.
        initParam();
        initBar();
        initView();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("省份选择", getResources().getColor(R.color.white));
        bar.setToolbarColor(getResources().getColor(R.color.theme_color));
        bar.setNavigationIcon(R.drawable.arrow_back);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through onBackPressed, so leaving this way sets no result
                // and the caller sees RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void initParam() {
        // provinceList is filled in place and never replaced, so the adapter holding it and the
        // click handler index the same rows; without the extra it stays empty.
        provinceList = new ArrayList<>();
        List<CityListEntity> provinces = (List<CityListEntity>) getIntent().getSerializableExtra("province");
        if (provinces != null) {
            provinceList.addAll(provinces);
        }
    }

    protected void initView() {
        listView = (ListView) findViewById(R.id.list_item);

        mAdapter = new ProvinceListAdapter(provinceList, this);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                // The whole province, its children included, goes to the city picker as a
                // Serializable extra.
                intent.putExtra("bean", provinceList.get(position));
                startActivityForResult(intent, REQ_SELECT_CITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city comes back under "bean" and is handed on unchanged.
        if (requestCode == REQ_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            // A cancelled or empty city result leaves this screen open so that another province
            // can be tried.
            Intent i = new Intent();
            i.putExtra("bean", data.getSerializableExtra("bean"));
            setResult(RESULT_OK, i);
            finish();
        }
    }

    class ProvinceListAdapter extends AdapterBase<CityListEntity> {

        ProvinceListAdapter(List<CityListEntity> mDataList, Context context) {
            super(mDataList, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent; each row is built once and then reused through the
                // ViewHolder stored in the view's tag.
                convertView = getLayoutInflater().inflate(R.layout.city_item, null);
                holder.provinceName = (TextView) convertView.findViewById(R.id.city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityListEntity item = getItem(position);

            // Rows show only the name; the province's cities are not listed here.
            holder.provinceName.setText(item.getName());
            return convertView;
        }

        class ViewHolder {
            TextView provinceName;
        }
    }
}
