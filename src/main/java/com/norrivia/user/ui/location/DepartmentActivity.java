/*
 * Shows a hospital's departments as an expandable list and returns the sub-department the user
 * picks. onCreate checks the hospital id extra, sets up the toolbar and RecyclerView, then
 * subscribes to UserDao.departments(), whose results are appended to the adapter's list. A row tap
 * goes through OnItemClickListener.onItemExpand, which keeps at most one row selected by tracking
 * its index, and binding a selected row fills that row's grid with the department's children. A
 * child tap calls onItemSelect, which returns the child under RESULT_KEY and the expanded parent's
 * rid under RESULT_TYPE with RESULT_OK.
 */
package com.norrivia.user.ui.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.view.recycler.BaseViewHolder;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends BaseActivity {

    public static final String ARG_HOSPITAL_ID = "hospitalId";

    public static final String RESULT_KEY = "entity";
    public static final String RESULT_TYPE = "deptTypeId";

    /**
     * Builds the launch intent; the caller must pass a non-empty hospital id, or initData finishes
     * the activity.
     */
    public static Intent startActivityFromInfo(final Context context, final String hospitalId) {
        return new Intent(context, DepartmentActivity.class).putExtra(ARG_HOSPITAL_ID, hospitalId);
    }

    private ResonseObserver<List<Department>> resonseObserver = new ResonseObserver<List<Department>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onNext(List<Department> departments) {
            // Results are appended rather than replacing the list, so each onNext emission adds
            // rows after the existing ones.
            adapter.getList().addAll(departments);
            adapter.notifyDataSetChanged();
        }
    };
    private final OnItemClickListener itemClickListener = new OnItemClickListener() {

        // Index of the single expanded row, or -1 when no row is expanded.
        private int expandIndex = -1;

        @Override
        public void onItemSelect(final Department department) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, department);
            // The grid is visible only on the selected row, so a child can be tapped only while
            // expandIndex points at its parent; that parent's rid is sent back as the department
            // type.
            intent.putExtra(RESULT_TYPE, adapter.getItem(expandIndex).getRid());
            setResult(RESULT_OK, intent);
            finish();

        }

        @Override
        public void onItemExpand(final int position) {
            Department department = adapter.getList().get(position);
            // Example: with row 2 expanded, tapping row 4 selects 4, clears 2 and sets expandIndex
            // to 4; tapping row 4 again toggles it off and expandIndex returns to -1.
            if (position != expandIndex) {
                department.setSelected(true);
                adapter.notifyItemChanged(position);

                if (expandIndex != -1) {
                    adapter.getList().get(expandIndex).setSelected(false);
                    adapter.notifyItemChanged(expandIndex);
                }
            } else {
                department.setSelected(!department.isSelected());
                adapter.notifyItemChanged(position);
            }

            if (department.isSelected()) {
                expandIndex = position;
            } else {
                expandIndex = -1;
            }
        }
    };
    /**
     * Declared after itemClickListener because field initializers run in textual order; declared
     * earlier, the adapter would receive a null listener.
     */
    private final RecyclerViewAdapter adapter = new RecyclerViewAdapter(itemClickListener);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_department);

        initData();
        initBar();
        initView();

        // The subscription is handed to the base activity's addSubscription, and its observer
        // fills the adapter as data arrives.
        addSubscription(UserDao.departments().subscribe(resonseObserver));
    }

    private void initData() {
        String hospitalId = getIntent().getStringExtra(ARG_HOSPITAL_ID);

        // A missing or empty id shows a toast and finishes the activity.
        if (TextUtils.isEmpty(hospitalId)) {
            ToastUtils.makeTextOnceShow(this, "医院不能为空");
            finish();
        }
    }

    private void initBar() {

        Bar bar = new Bar(this);
        bar.setToolbarColor(getResources().getColor(R.color.theme_color));
        bar.setTitle("科室", getResources().getColor(R.color.white));
        bar.setNavigationIcon(R.drawable.arrow_back);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the result as cancelled before leaving, so the caller can tell that no
                // department was chosen.
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
    }

    protected void initView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(adapter);

    }

    private static class RecyclerViewAdapter extends com.norrivia.base.view.recycler.BaseAdapter<Department> {

        private final OnItemClickListener itemClickListener;

        private RecyclerViewAdapter(final OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public BaseViewHolder<Department> onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_department_item, parent, false), itemClickListener);
        }
    }

    private static class DepartmentViewHolder extends BaseViewHolder<Department> {

        /**
         * Each holder owns its own child adapter, so a recycled row rebuilds its grid contents in
         * onBind.
         */
        private final DepartmentChildAdapter adapter = new DepartmentChildAdapter();

        private final TextView mTitleTextView;
        private final ImageView mArrowImageView;
        private final GridView mChildGridLayout;

        /**
         * Updated on every bind, so the click listener attached once in the constructor always
         * reports the row this holder currently shows.
         */
        private int position;

        DepartmentViewHolder(View itemView, final OnItemClickListener itemClickListener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemExpand(position);
                }
            });

            mTitleTextView = (TextView) itemView.findViewById(R.id.title);
            mArrowImageView = (ImageView) itemView.findViewById(R.id.arrow);
            mChildGridLayout = (GridView) itemView.findViewById(R.id.gridlayout);
            mChildGridLayout.setAdapter(adapter);

            mChildGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClickListener.onItemSelect(adapter.getItem(position));
                }
            });
        }

        @Override
        public void onBind(final Department department, final int position) {
            this.position = position;

            mTitleTextView.setText(department.getName());

            if (department.isSelected()) {
                // The arrow is flipped 180 degrees on the expanded row and reset on collapsed
                // ones; both branches are needed because holders are recycled between rows.
                mArrowImageView.setRotation(180);
                mChildGridLayout.setVisibility(View.VISIBLE);
            } else {
                mArrowImageView.setRotation(0);
                mChildGridLayout.setVisibility(View.GONE);
            }

            if (department.isSelected()) {
                // Only a selected row refills its grid, while collapsed rows keep old children
                // behind a hidden grid. The list is cleared first so a recycled holder does not
                // append to another department's children, and requestLayout lets the grid be
                // measured again for its new item count.
                adapter.getChildren().clear();
                adapter.getChildren().addAll(department.getChildren());
                adapter.notifyDataSetChanged();
                mChildGridLayout.requestLayout();
            }
        }
    }

    private static class DepartmentChildAdapter extends BaseAdapter {

        private final List<Department> children = new ArrayList<>();

        public List<Department> getChildren() {
            return children;
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Department getItem(final int i) {
            return children.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            // Inflated against the grid with attachToRoot false, so layout params come from the
            // parent while the grid itself adds the view.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_department_item_child_item, viewGroup, false);
            }

            TextView mTitleTextView = (TextView) view.findViewById(R.id.title);
            mTitleTextView.setText(getItem(i).getName());

            return view;
        }
    }

    /**
     * Carries holder events back to the activity: onItemExpand for header row taps and
     * onItemSelect for child grid taps.
     */
    interface OnItemClickListener {

        void onItemSelect(Department department);

        void onItemExpand(int position);
    }
}
