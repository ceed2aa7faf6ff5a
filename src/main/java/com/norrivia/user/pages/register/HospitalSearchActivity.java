/*
 * Lets the user find a hospital in one city by text, or add a new one, and hands the chosen
 * Hospital back to the caller as the result. Typed text reaches search through the text watcher or
 * the keyboard search action. Each answer refills the shared adapter and switches between the list
 * and the not-found view. The add button opens a dialog whose confirm button sends the name with
 * the city name to UserDao.addhospital, and a returned hospital is handed back like a picked one.
 * The city id and name come from intent extras: searches use the id, adds use the name.
 */
package com.norrivia.user.pages.register;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.BaseCompatBarActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.app.utils.InputMethodUtils;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.Hospital;

import java.util.List;

public class HospitalSearchActivity extends BaseCompatBarActivity {
    /**
     * Read from the CITY_NAME and CITY_RID extras in initView, the keys HospitalSelectActivity
     * fills; cityRid scopes every search and cityName goes with every add request.
     */
    private String cityName;
    private String cityRid;
    /**
     * Emptied at the start of each search and set to the confirmed name just before an add
     * request.
     */
    private String addHospitalName;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Shown instead of recyclerView when an applied search answer is empty.
     */
    private View lay_empty;
    private EditText search_edittext;

    private HospitalListAdapter adapter;

    /**
     * Views of the add dialog, bound again each time initAlertDialogIfNeeded builds one;
     * alertDialog is null whenever no dialog is open.
     */
    private TextView alertDialogTitle;
    private EditText tag_name;
    private Button btnNegative;
    private Button btnPositive;
    private AlertDialog alertDialog;
    private TextWatcher inputHint = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Searches on every edit without touching emptyLayout: typing "ab" sends one request
            // for "a" and one for "ab", and an "a" answer arriving after the second letter is
            // dropped in onNext. Blank or whitespace-only text clears the list instead of sending
            // a request.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                search(s.toString().trim(), false);
            } else {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private TextView.OnEditorActionListener inputFinish = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard search action is consumed; other actions return false and keep
            // their default handling. The emptiness check here does not trim, so text of only
            // spaces is still sent.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(v.getText().toString())) {
                    ToastUtils.makeText(HospitalSearchActivity.this, "请输入搜索内容");
                } else {
                    InputMethodUtils.hideSoftInput(search_edittext);
                    // Passing true makes this request drive emptyLayout's loading, hidden and
                    // error states.
                    search(v.getText().toString(), true);
                }
                handled = true;
            }
            return handled;
        }
    };

    private View.OnClickListener negativeBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the reference lets the next add click build and show a fresh dialog, since
            // initAlertDialogIfNeeded does nothing while one is held.
            alertDialog.dismiss();
            alertDialog = null;
        }
    };
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog closes before the check, so an empty name only shows a toast and the user
            // must press add again; a non-empty name is sent as typed, without trimming.
            alertDialog.dismiss();
            alertDialog = null;
            if (TextUtils.isEmpty(tag_name.getText().toString())) {
                ToastUtils.makeText(getApplicationContext(), "你输入的不能为空~");
            } else {
                addHospitalName = tag_name.getText().toString();
                addHospital(addHospitalName);
            }
        }
    };

    private View.OnClickListener searchFinishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private HospitalListAdapter.OnHospitalClickListener onHospitalClickListener = new HospitalListAdapter.OnHospitalClickListener() {
        @Override
        public void onClick(Hospital hospital) {
            // A tapped row ends the screen with that hospital as the result.
            setActivityResult(hospital);
        }
    };

    @Override
    protected View setMyContentView() {
        return getLayoutInflater().inflate(R.layout.hospital_search_activity, null);
    }

    @Override
    protected void initView() {
        super.initView();
        // The base action bar is hidden; the layout's own search_finish button closes the screen
        // instead.
        this.getMyActionBarView().setVisibility(View.GONE);
        cityName = getIntent().getStringExtra("CITY_NAME");
        cityRid = getIntent().getStringExtra("CITY_RID");
        findViewById(R.id.delete).setOnClickListener(deleteOnClickListener);
        findViewById(R.id.search_finish).setOnClickListener(searchFinishOnClickListener);
        findViewById(R.id.add_hospital).setOnClickListener(addOnClickListener);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        lay_empty=findViewById(R.id.lay_empty);
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setOnEditorActionListener(inputFinish);
        // Both listeners feed search: the action listener on the keyboard search key, the watcher
        // on every edit.
        search_edittext.addTextChangedListener(inputHint);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new HospitalListAdapter(onHospitalClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        // Starts with the empty-state layer hidden; only keyboard searches change it later.
        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Only keyboard-triggered searches drive emptyLayout: type 2 before the request, 4 on
     * completion, 1 on error. Each call starts a new subscription and applies its results in
     * onNext while the field still holds its text.
     */
    private void search(String hospital, final boolean isClickSearch) {
        addHospitalName = "";
        if (isClickSearch) {
            emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        }
        addSubscription(UserDao.hospitals(cityRid, hospital).subscribe(new ResonseObserver<List<Hospital>>() {

            @Override
            public void onCompleted() {
                if (isClickSearch) {
                    emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isClickSearch) {
                    emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                }
            }
            @Override
            public void onNext(List<Hospital> hospitals) {
                // An answer for text no longer in the field came late and is dropped.
                if (!hospital.trim().equals(search_edittext.getText().toString().trim())) {
                    return;
                }
                // The adapter's list is replaced, not appended to; a null or empty answer leaves
                // it empty and shows the not-found view.
                adapter.getList().clear();
                if (hospitals != null && hospitals.size() > 0) {
                    adapter.getList().addAll(hospitals);
                }
                adapter.notifyDataSetChanged();
                // Returns to the first row so a new result set is seen from its top.
                recyclerView.smoothScrollToPosition(0);
                if (adapter.getList().isEmpty()) {
                    showNotFindHospitalList();
                } else {
                    showHospitalList();
                }
            }
        }));
    }

    private void initAlertDialogIfNeeded() {
        if (alertDialog == null) {
            // Builds and shows the dialog only when none is held; setCancelable(false) leaves the
            // two buttons as the only way to close it, and both clear alertDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_tag_manager_dialog, null);
            builder.setView(view);

            alertDialog = builder.create();
            alertDialog.setCancelable(false);

            alertDialogTitle = (TextView) view.findViewById(R.id.title);
            tag_name = (EditText) view.findViewById(R.id.tag_name);
            alertDialogTitle.setText("添加医院");
            tag_name.setHint("请输入医院名称");
            btnNegative = (Button) view.findViewById(R.id.negative_button);
            btnPositive = (Button) view.findViewById(R.id.positive_button);
            btnNegative.setOnClickListener(negativeBtnClickListener);
            btnPositive.setOnClickListener(positiveClickListener);
            alertDialog.show();

        }
    }

    private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Emptying the field fires the watcher, which clears the list; showHospitalList then
            // hides any not-found view left by the last search.
            search_edittext.setText("");
            showHospitalList();
        }
    };
    
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initAlertDialogIfNeeded();
        }
    };
    
    private void addHospital(String hospital) {
        // The progress dialog is closed in onNext or onError, which is why onCompleted below is
        // empty.
        final AlertDialog dialog= DialogUtils.progressIndeterminateDialog(this,"正在添加医院...");
        addSubscription(UserDao.addhospital(hospital, cityName).subscribe(new ResonseObserver<Hospital>() {
            @Override
            public void onError(Throwable e) {
                DialogUtils.dismiss(dialog);
                super.onError(e);
            }
            @Override
            public void onCompleted() {

            }
            @Override
            public void onNext(Hospital hospital) {
                DialogUtils.dismiss(dialog);
                // A non-null hospital from the server is returned to the caller as if it had been
                // picked; null is treated as a failed add.
                if (hospital != null) {
                    setActivityResult(hospital);
                } else {
                    ToastUtils.makeTextOnceShow(getApplicationContext(),"添加失败, 请重试");
                }
            }
        }));
    }

    private void showNotFindHospitalList() {
        recyclerView.setVisibility(View.GONE);
        lay_empty.setVisibility(View.VISIBLE);
    }

    private void showHospitalList() {
        recyclerView.setVisibility(View.VISIBLE);
        lay_empty.setVisibility(View.GONE);
    }

    /**
     * The key "hospital" is the one HospitalSelectActivity reads back for its REQ_SEARCH request
     * before finishing.
     */
    private void setActivityResult(Hospital hospital) {
        Intent intent = new Intent();
        intent.putExtra("hospital", hospital);
        setResult(RESULT_OK, intent);
        finish();
    }
}
