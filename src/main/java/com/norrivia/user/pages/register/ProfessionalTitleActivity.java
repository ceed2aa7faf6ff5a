/*
 * Shows a list of professional titles grouped by category and returns the one the user taps to the
 * calling screen. On creation it sets up the toolbar and list, then subscribes to
 * UserDao.doctortitle(), and each emitted list of groups is appended to GroupAdapter. Each group
 * row is a ListLinearLayout whose ItemAdapter renders that group's titles as text rows. A tap on a
 * title runs the shared itemClick, which puts the TitlesBean into the result Intent under
 * RESULT_KEY and finishes. The caller reads it back through RESULT_DISPATCHER_PROVIDER.
 */
package com.norrivia.user.pages.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityIntentProvider;
import com.norrivia.base.activityresult.IActivityResultDispatcherProvider;
import com.norrivia.base.activityresult.IActivityResultParser;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.register.ProfessionalTitle;
import com.norrivia.user.widgets.list.ListLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalTitleActivity extends BaseActivity {

    /**
     * Written by itemClick and read by the result parser, so both sides depend on this one key
     * string.
     */
    private static final String RESULT_KEY = "result";

    /**
     * The Void parameter means the caller passes nothing; the screen needs no input to load its
     * list.
     */
    public static final IActivityIntentProvider<Void> INTENT_PROVIDER = new IActivityIntentProvider<Void>() {
        @Override
        public Intent provideIntent(Context context, Void param) {
            return new Intent(context, ProfessionalTitleActivity.class);
        }
    };

    /**
     * For a given request code, builds a dispatcher whose OK-result hook pulls the Parcelable
     * TitlesBean stored under RESULT_KEY back out of the result Intent.
     */
    public static final IActivityResultDispatcherProvider<ProfessionalTitle.TitlesBean, Void, Void> RESULT_DISPATCHER_PROVIDER = new IActivityResultDispatcherProvider<ProfessionalTitle.TitlesBean, Void, Void>() {
        @Override
        public ActivityResultDispatcher<ProfessionalTitle.TitlesBean, Void, Void> provideResultDispatcher(int requestCode) {
            return new ActivityResultDispatcher<>(requestCode, new IActivityResultParser.SampleActivityResultParser<ProfessionalTitle.TitlesBean, Void, Void>() {
                @Override
                public ProfessionalTitle.TitlesBean onParseResultOk(Intent resultData) {
                    return resultData.getParcelableExtra(RESULT_KEY);
                }
            });
        }
    };

    private ListView mListView;
    /**
     * Passed into every group row, so a tap on any title in any group ends the screen with
     * RESULT_OK and that title as the result.
     */
    private ListLinearLayout.OnItemClick itemClick = new ListLinearLayout.OnItemClick() {
        @Override
        public void onItemClick(ProfessionalTitle.TitlesBean titlesBean) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, titlesBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Field initializers run in textual order, so itemClick is already set here; moving this line
     * above itemClick would hand the adapter a null listener.
     */
    private GroupAdapter adapter = new GroupAdapter(itemClick);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professional_title);
        initBar();
        initView();
    }

    /**
     * Each onNext appends to the adapter's existing rows without clearing them first, so a second
     * emission would add its groups after the first ones.
     */
    private final ResonseObserver<java.util.List<ProfessionalTitle>> observer = new ResonseObserver<java.util.List<ProfessionalTitle>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(java.util.List<ProfessionalTitle> lists) {
            // A null emission is ignored, leaving the list as it was.
            if (lists != null && adapter != null) {
                adapter.list.addAll(lists);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setToolbarColor(getResources().getColor(R.color.theme_color));
        bar.setTitle("职务列表", getResources().getColor(R.color.white));
        bar.setNavigationIcon(R.drawable.arrow_back);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout; the request
     * starts only once the adapter is attached, so results always have somewhere to go.
     */
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_professional_title);
        mListView.setDivider(getResources().getDrawable(R.drawable.bg_line_part));
        mListView.setAdapter(adapter);

        addSubscription(UserDao.doctortitle().subscribe(observer));
    }

    /**
     * Gives one row per ProfessionalTitle group; getItem returns that group's list of titles
     * rather than the group itself, and getView copies that list into the row.
     */
    static class GroupAdapter extends BaseAdapter {

        private final List<ProfessionalTitle> list = new ArrayList<>();
        private final ListLinearLayout.OnItemClick itemClick;

        GroupAdapter(ListLinearLayout.OnItemClick itemClick) {
            this.itemClick = itemClick;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public List<ProfessionalTitle.TitlesBean> getItem(int position) {
            return list.get(position).getTitles();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since groups carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListLinearLayout linearLayout;
            // The nested adapter and click listener are installed only when a row is first
            // inflated; recycled rows keep theirs, so each row view has exactly one ItemAdapter.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_professional_title_item, parent, false);
                linearLayout = ((ListLinearLayout) convertView);

                ItemAdapter adapter = new ItemAdapter();
                linearLayout.setAdapter(adapter);
                linearLayout.setItemClick(itemClick);
            } else {
                linearLayout = (ListLinearLayout) convertView;
            }
            // Clearing before refilling stops a recycled row from keeping the titles it showed
            // before: a row that held 3 titles and is reused for a group of 2 ends up with exactly
            // those 2.
            linearLayout.getAdapter().getList().clear();
            linearLayout.getAdapter().getList().addAll(getItem(position));
            linearLayout.getAdapter().notifyDataSetChanged();
            return convertView;
        }
    }

    /**
     * Renders one title per row; the cast requires the item layout's root view to be a TextView.
     */
    static class ItemAdapter extends ListLinearLayout.Adapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_professional_title_item_item, parent, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).getName());

            return convertView;
        }
    }
}
