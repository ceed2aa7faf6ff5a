/*
 * Collects a doctor's profile (avatar, name, hospital, department and professional title) either
 * right after registration or when editing an existing account, and hands the values to a subclass
 * to submit. onCreate sets the layout, reads intent extras, builds the toolbar and wires the
 * views; when the "isRegister" extra is false it hides the skip row and loads the current profile
 * from the server. Hospital and title pickers report back through ActivityResultDispatcher
 * receivers, while the department picker is read directly in onActivityResult. The toolbar's save
 * action checks name, hospital, department and title in that order before calling
 * submitPersonInfo; subclasses also supply the account id and the screen to open when the user
 * skips.
 */
package com.norrivia.user.pages.register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.utils.StorageUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.activityresult.ActivityCompatStarter;
import com.norrivia.base.activityresult.ActivityResultDispatcher;
import com.norrivia.base.activityresult.IActivityResultReceiver;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.user.R;
import com.norrivia.user.api.UserDao;
import com.norrivia.user.entities.Department;
import com.norrivia.user.entities.Hospital;
import com.norrivia.user.entities.register.ProfessionalTitle;
import com.norrivia.user.entities.user.UserDetail;
import com.norrivia.user.ui.location.DepartmentActivity;
import com.norrivia.user.utils.FrescoGalleryImageLoader;
import com.norrivia.user.widgets.view.WaveView;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;

/**
 * Description:注册推迟补全信息
 *
 */

public abstract class BasePersonInfoActivity extends BaseActivity {

    private static final int SIZE_AVATAR = 200;
    /**
     * Maximum name length, installed as a LengthFilter in initView so typed or pasted text beyond
     * 8 characters is cut off.
     */
    private static final int NAME_LENGTH = 8;

    /**
     * Request codes; GET_HOSPITAL and GET_TITLE are used both to start the pickers and to build
     * their dispatchers, so each pair must match for onActivityResult to route the result.
     */
    private static final int GET_HOSPITAL = 1;
    private static final int GET_TITLE = 2;
    private static final int GET_DEPT = 3;

    /**
     * 72dp converted to pixels in initParam; on a screen with density 3.0 this is 216.
     */
    private int dp72;

    /**
     * Remote avatar URL, filled only when an existing profile is loaded, and passed to
     * submitPersonInfo as remoteFileUrl; it stays null on the registration path.
     */
    private String photoUrl;
    /**
     * Local avatar path; empty until the picker is opened, then set to the temporary camera file,
     * and replaced with the chosen file's path on a successful pick.
     */
    private String avatarFilePath = "";
    /**
     * Read from the "isRegister" extra in initView, defaulting to true when absent; decides the
     * back-press behaviour and whether server data is loaded.
     */
    protected boolean isRegister = false;

    protected static final String ARG_USER_ID = "ARG_USER_ID";
    protected static final String ARG_TOKEN = "ARG_TOKEN";
    protected static final String ARG_PHONE = "ARG_PHONE";

    /**
     * Taken from ARG_USER_ID, but replaced by getAccountUid() when editing an existing profile;
     * passed as doctorUUID on save.
     */
    private String userId;
    private String token;
    private String phone;

    private static final int REQ_CAMERA_PERMISSION = 101;

    private SimpleDraweeView myImageView;
    private ViewGroup nameLayout;
    private EditText doctorName;
    private ViewGroup hospitalLayout;
    private ViewGroup deptLayout;
    private ViewGroup titleLayout;
    private String doctorNameString;

    private TextView doctorHospital;
    private TextView doctorDept;
    private TextView doctorTitle;
    private WaveView waveView;
    private TextView tvJumpOut;
    private LinearLayout llJumpOut;

    /**
     * Ids are what save validates; names are only shown. deptTypeId is sent along but is not
     * checked before submitting.
     */
    private String hospitalId;
    private String deptId;
    private String deptTypeId;
    private String titleId;
    private String hospitalName;
    private String deptName;
    private String titleName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.new_register_success_activity);
        // initParam runs before initView so that, in edit mode, the userId set by
        // getDataFromServer is not replaced again by the intent extra.
        initParam();
        initToolBar();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        waveView.onWindowFocusChanged(true);
    }

    protected void initParam() {
        // Converts 72dp to pixels using the current display metrics.
        dp72 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources()
                .getDisplayMetrics());

        userId = getIntent().getStringExtra(ARG_USER_ID);
        token = getIntent().getStringExtra(ARG_TOKEN);
        phone = getIntent().getStringExtra(ARG_PHONE);
    }

    protected void initView() {
        hospitalLayout = (ViewGroup) findViewById(R.id.hospital_layout);
        deptLayout = (ViewGroup) findViewById(R.id.department_layout);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        myImageView = (SimpleDraweeView) findViewById(R.id.my_image_view);
        nameLayout = (ViewGroup) findViewById(R.id.name_layout);
        doctorName = (EditText) findViewById(R.id.doctor_name);
        doctorHospital = (TextView) findViewById(R.id.hospital);
        doctorTitle = (TextView) findViewById(R.id.title);
        doctorDept = (TextView) findViewById(R.id.department);
        waveView = (WaveView) findViewById(R.id.wave_view);
        tvJumpOut = (TextView) findViewById(R.id.tv_jump_out);
        llJumpOut = (LinearLayout) findViewById(R.id.ll_jump_out);
        doctorName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_LENGTH)});
        doctorName.setOnClickListener(cursorToEndClick);
        doctorName.addTextChangedListener(nameWatcher);
        hospitalLayout.setOnClickListener(chooseHospital);
        deptLayout.setOnClickListener(chooseDept);
        titleLayout.setOnClickListener(chooseTitle);
        nameLayout.setOnClickListener(nameClick);
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        myImageView.setOnClickListener(setPhoto);
        tvJumpOut.setOnClickListener(jumpOut);
        // Edit mode: no skip option, and fields are prefilled from the server.
        if (!isRegister) {
            llJumpOut.setVisibility(View.GONE);
            getDataFromServer();
        }
    }

    private void initToolBar() {
        Bar bar;
        bar = new Bar(this);
        bar.setTitle("个人资料", getResources().getColor(R.color.white));
        bar.setToolbarColor(getResources().getColor(R.color.theme_color));
        bar.setNavigationIcon(R.drawable.arrow_back);
        // Only the first missing field is reported, checked in the order name, hospital,
        // department, title; the name is trimmed only when passed on, and avatarFilePath may still
        // be empty if no photo was picked.
        bar.setNextText("保存", getResources().getColor(R.color.white), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doctorNameString = doctorName.getText().toString();
                        if (TextUtils.isEmpty(doctorNameString)) {
                            ToastUtils.makeText(getBaseContext(), "请输入名字");
                        } else if (TextUtils.isEmpty(hospitalId)) {
                            ToastUtils.makeText(getBaseContext(), "请选择医院");
                        } else if (TextUtils.isEmpty(deptId)) {
                            ToastUtils.makeText(getBaseContext(), "请选择科室");
                        } else if (TextUtils.isEmpty(titleId)) {
                            ToastUtils.makeText(getBaseContext(), "请选择职称");
                        } else {
                            submitPersonInfo(avatarFilePath, userId, doctorNameString.trim(), hospitalId, deptId, deptTypeId, titleId, photoUrl);
                        }
                    }
                });
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // During registration the account already exists, so backing out asks for confirmation;
        // "是的" moves on to the subclass's next screen and closes this one, "点错了" just dismisses
        // the dialog.
        if (isRegister) {
            DialogUtils.showPromptDialog(this, "提示", "注册已完成,是否放弃补充资料",
                    "是的", "点错了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startNextActivity();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtils.dismiss();
                        }
                    }, true);
        } else {
            // Outside registration, back simply closes without saving.
            finish();
        }
    }

    /**
     * Built with GET_TITLE so it accepts the result of the request started by chooseTitle.
     */
    private final ActivityResultDispatcher<ProfessionalTitle.TitlesBean, Void, Void>
            professionalTitleActivityResultDispatcher = ProfessionalTitleActivity.RESULT_DISPATCHER_PROVIDER.provideResultDispatcher(GET_TITLE);

    private final IActivityResultReceiver.SampleActivityResultReceiver<ProfessionalTitle.TitlesBean, Void, Void> professionalTitleActivityResultReceiver =
            new IActivityResultReceiver.SampleActivityResultReceiver<ProfessionalTitle.TitlesBean, Void, Void>() {
                @Override
                public void onResultOk(ProfessionalTitle.TitlesBean professionalTitle) {
                    // Both name and id are stored: the id is what save checks and submits, the
                    // name is what the row shows.
                    titleName = professionalTitle.getName();
                    titleId = professionalTitle.getRid();
                    setTextViewWithValue(doctorTitle, titleName);
                }

            };

    {
        // Instance initializers run in textual order, so this block must stay below both fields it
        // links or the receiver would not yet exist.
        professionalTitleActivityResultDispatcher.setReceiver(professionalTitleActivityResultReceiver);
    }

    private final ActivityResultDispatcher<Hospital, Void, Void> hospitalActivityResultDispatcher =
            HospitalSelectActivity.RESULT_DISPATCHER_PROVIDER.provideResultDispatcher(GET_HOSPITAL);

    private final IActivityResultReceiver.SampleActivityResultReceiver<Hospital, Void, Void> hospitalActivityResultReceiver =
            new IActivityResultReceiver.SampleActivityResultReceiver<Hospital, Void, Void>() {
                @Override
                public void onResultOk(Hospital hospital) {
                    hospitalName = hospital.getName();
                    setTextViewWithValue(doctorHospital, hospitalName);
                    // String.valueOf turns a null id into "null", so the first pick always counts
                    // as a change; with hospitalId "12", picking rid "12" keeps the department,
                    // while picking "15" clears it because departments are chosen per hospital.
                    if (!String.valueOf(hospitalId).equals(hospital.getRid())) {
                        hospitalId = hospital.getRid();
                        deptId = "";
                        deptName = "";
                        setTextViewWithoutValue(doctorDept);
                    }
                }

            };

    {
        hospitalActivityResultDispatcher.setReceiver(hospitalActivityResultReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Title and hospital results go through their dispatchers to the receivers above; the
        // department result is parsed here directly.
        switch (requestCode) {
            case GET_TITLE:
                professionalTitleActivityResultDispatcher.onActivityResult(requestCode, resultCode, data);
                break;
            case GET_HOSPITAL:
                hospitalActivityResultDispatcher.onActivityResult(requestCode, resultCode, data);
                break;
            case GET_DEPT:
                // A cancelled pick leaves the previous department untouched; an OK result carries
                // the Department under "entity" and its type id under "deptTypeId".
                if (resultCode == RESULT_OK) {
                    Department mDepartment;
                    mDepartment = data.getParcelableExtra("entity");
                    deptTypeId = data.getStringExtra("deptTypeId");
                    deptId = mDepartment.getRid();
                    deptName = mDepartment.getName();
                    setTextViewWithValue(doctorDept, deptName);
                }
                break;
        }
    }

    private void getDataFromServer() {
        // In edit mode the user id comes from the subclass's current account rather than from the
        // intent.
        userId = getAccountUid();
        // The progress dialog is dismissed in both onCompleted and onError so it cannot stay up
        // after the request ends.
        DialogUtils.progressIndeterminateDialog(this, "正在加载个人信息");
        addSubscription(UserDao.doctordata(userId).subscribe(new ResonseObserver<UserDetail>() {
            @Override
            public void onCompleted() {
                DialogUtils.dismiss();
            }

            @Override
            public void onNext(UserDetail userDetail) {
                myImageView.setImageURI(userDetail.getHeadphoto());
                photoUrl = userDetail.getHeadphoto();
                doctorNameString = userDetail.getUsername();
                // A null name is replaced by "" so setText and setSelection(length) below have a
                // string to work with.
                if (doctorNameString == null) {
                    doctorNameString = "";
                }
                doctorName.setText(doctorNameString);
                doctorName.setSelection(doctorNameString.length());
                // Ids are copied even when their names are empty, so a field can pass save
                // validation while its row shows the placeholder.
                hospitalId = userDetail.getHospid();
                hospitalName = userDetail.getHospname();
                deptId = userDetail.getDeptid();
                deptName = userDetail.getDept();
                deptTypeId = userDetail.getDepttypeid();
                titleId = userDetail.getTitleid();
                titleName = userDetail.getTitle();
                // Each row shows its value in the selected style, or the "未选择" placeholder when
                // the server returned no name.
                if (!TextUtils.isEmpty(hospitalName)) {
                    setTextViewWithValue(doctorHospital, hospitalName);
                } else {
                    setTextViewWithoutValue(doctorHospital);
                }
                if (!TextUtils.isEmpty(deptName)) {
                    setTextViewWithValue(doctorDept, deptName);
                } else {
                    setTextViewWithoutValue(doctorDept);
                }
                if (!TextUtils.isEmpty(titleName)) {
                    setTextViewWithValue(doctorTitle, titleName);
                } else {
                    setTextViewWithoutValue(doctorTitle);
                }
                FrescoImageLoader.displayImagePublic(myImageView, photoUrl);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismiss();
            }
        }));
    }

    /**
     * Selected style: darker grey at 14sp; setTextSize with a plain number uses sp units.
     */
    private void setTextViewWithValue(TextView textView, String value) {
        textView.setText(value);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(14);
    }

    /**
     * Placeholder style: lighter grey at 12sp, used for unset rows and for the department after
     * the hospital changes.
     */
    private void setTextViewWithoutValue(TextView textView) {
        textView.setText("未选择");
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(12);
    }

    /**
     * Puts the cursor at the end of the name on every tap.
     */
    private View.OnClickListener cursorToEndClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((EditText) v).setSelection(((EditText) v).getText().length());
        }
    };
    /**
     * Keeps doctorNameString in step with typing; save re-reads the EditText anyway before
     * validating.
     */
    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            doctorNameString = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Lets a tap anywhere on the name row focus the field and raise the soft keyboard.
     */
    private View.OnClickListener nameClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doctorName.setFocusable(true);
            doctorName.setFocusableInTouchMode(true);
            doctorName.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) doctorName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(doctorName, 0);
        }
    };
    /**
     * Starts the hospital picker with GET_HOSPITAL; its result arrives through
     * hospitalActivityResultDispatcher.
     */
    private View.OnClickListener chooseHospital = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityCompatStarter.startActivityForResult(BasePersonInfoActivity.this,
                    HospitalSelectActivity.INTENT_PROVIDER.provideIntent(v.getContext(), null),
                    GET_HOSPITAL);
        }
    };

    private View.OnClickListener chooseDept = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The department list is requested for the chosen hospital id, so a hospital must be
            // picked first; otherwise only a toast is shown.
            if (!TextUtils.isEmpty(hospitalId)) {
                // Uses the plain startActivityForResult, so the result is handled by the GET_DEPT
                // case rather than a dispatcher.
                startActivityForResult(
                        DepartmentActivity.startActivityFromInfo(BasePersonInfoActivity.this, hospitalId),
                        GET_DEPT);
            } else {
                ToastUtils.makeText(BasePersonInfoActivity.this, "请先选择医院");
            }
        }
    };

    /**
     * Starts the title picker with GET_TITLE; its result arrives through
     * professionalTitleActivityResultDispatcher.
     */
    private View.OnClickListener chooseTitle = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityCompatStarter.startActivityForResult(BasePersonInfoActivity.this,
                    ProfessionalTitleActivity.INTENT_PROVIDER.provideIntent(v.getContext(), null),
                    GET_TITLE);
        }
    };

    private static final int REQ_CAMERA = 1006;
    private static final int REQ_GALLERY = 1005;
    private static final int REQ_PERISSION_CAMERA = 1;

    private View.OnClickListener setPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectPhotoFromGallery();
        }
    };

    /**
     * Skips filling in the profile: opens the subclass's next screen and closes this one without
     * saving, like confirming the back dialog.
     */
    private View.OnClickListener jumpOut = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startNextActivity();
            finish();
        }
    };

    IHandlerCallBack imageHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first path is read because the picker is configured for single selection.
            File file = new File(photoList.get(0));
            // A missing file shows an empty image, but its path is still kept for submission.
            myImageView.setImageURI(file.exists() ? Uri.fromFile(file) : Uri.EMPTY);
            avatarFilePath = file.getAbsolutePath();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };

    private void selectPhotoFromGallery() {
        // The temporary camera file gives the picker a place to write the photo; its path is
        // recorded before the picker opens.
        File outFile = StorageUtil.getTempCameraPicFile(getApplicationContext());
        avatarFilePath = outFile.getAbsolutePath();

        // Single selection, camera entry shown, and a square 1:1 crop with 500 by 500 size values;
        // results come back through imageHandlerCallBack.
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new FrescoGalleryImageLoader())
                .iHandlerCallBack(imageHandlerCallBack)
                .multiSelect(false)
                .crop(true, 1, 1, 500, 500)
                .isShowCamera(true)
                .filePath(avatarFilePath)
                .build();

        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    /**
     * Supplies the user id used to load the existing profile in edit mode.
     */
    protected abstract String getAccountUid();

    /**
     * Called when the user skips or abandons filling in the profile, just before this screen
     * finishes.
     */
    protected abstract void startNextActivity();

    /**
     * Receives the validated values; filePath may be empty if no photo was picked, and
     * remoteFileUrl null when no profile was loaded.
     */
    protected abstract void submitPersonInfo(String filePath, String doctorUUID, String doctorName, String hospitalId, String deptId, String deptTypeId, String titleId, String remoteFileUrl);

}
