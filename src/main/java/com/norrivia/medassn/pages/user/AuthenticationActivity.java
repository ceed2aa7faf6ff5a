/*
 * Shows and edits a doctor's verification record. On create it loads the account profile from
 * AccountManager and the audit record from UserDao, fills the form, and shows a hint bar for the
 * audit result. Edits to the birthday (date picker), gender (radio dialog), certificate numbers,
 * email and one certificate photo (gallery picker) are held in fields such as mCalendar, gender,
 * photos and birthdayHasChanged. commitInfo compares these with the loaded doctorAudit, validates
 * them, saves them through UserDao, and on success leaves through onBackPressed, which returns
 * RESULT_OK when the page was opened from the video page. initDatePicker runs before
 * refreshInterface because the load callback writes the birthday into mCalendar.
 */
package com.norrivia.medassn.pages.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.ResizeOptionsUtils;
import com.norrivia.app.utils.DateUtils;
import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.app.utils.StorageUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.utils.StringUtils;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.DoctorAuditEntity;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.user.entities.EmptyEntity;
import com.norrivia.user.utils.FrescoGalleryImageLoader;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number dialed through ACTION_DIAL when the phone text in the hint bar is tapped.
     */
    private static final String TEL = "4001234567";
    /**
     * Request code for PersonInfoActivity; onActivityResult reloads the base profile for it
     * whatever the result code is.
     */
    private static final int REQ_PERSON = 1;
    /**
     * Intent extra key marking a launch from the video page; initData reads it into isVideoPage,
     * which makes onBackPressed set RESULT_OK.
     */
    private static final String VIDEO_PAGE = "videopage";
    private EditText etPracticingCertificate;
    private EditText etPsychologyCertificate;
    private LinearLayout llAuthenticationAge;
    private LinearLayout llAuthenticationGender;
    private SimpleDraweeView ivAuthenticationCertificate;
    private SimpleDraweeView ivAuthenticationHeadImage;
    private TextView tvAuthenticationUsername;
    private TextView tvAuthenticationHospital;
    private TextView tvAuthenticationDepartment;
    private TextView tvAuthenticationAge;
    private TextView tvAuthenticationGender;
    private EditText etAuthenticationMail;
    private LinearLayout llHintBar;
    private RelativeLayout rlAuthenticationMessage;
    private TextView tvHintBar;
    private Button btnAuthenticationCommit;
    private TextView tvHintBarPhone;
    private EmptyLayout emptyLayout;
    private boolean isVideoPage;


    /**
     * Local paths picked in the gallery during this visit; a non-empty list counts as a change in
     * dataHasChanged and is sent on submit together with originalPhotos.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * Attachment references from the loaded audit record; replaced only when that record has at
     * least one attachment.
     */
    private List<String> originalPhotos = new ArrayList<>();
    /**
     * Audit record from the last successful load; while it is null, commitInfo skips both the
     * in-review check and the unchanged check.
     */
    private DoctorAuditEntity doctorAudit;
    private UserDetail userInfo;
    /**
     * Gender labels indexed by gender, which stores the server value minus 1 and is sent back plus
     * 1.
     */
    private String[] genders = new String[]{"男", "女"};
    /**
     * Index into genders, or -1 when nothing is chosen, in which case the submit sends 0; for
     * example, server "2" gives 1 and genders[1].
     */
    private int gender = -1;
    /**
     * Tapping an edit field moves its cursor past the last character; the cast means it may only
     * be attached to EditText views.
     */
    private View.OnClickListener focusChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().length());
        }
    };
    /**
     * Set by setBirthdayToAge when the chosen birthday differs from the loaded one, and read by
     * dataHasChanged.
     */
    private boolean birthdayHasChanged = false;

    /**
     * Opens the page without the video-page extra, so leaving it sets no result.
     */
    public static void startActivityFromPages(Context context) {
        context.startActivity(new Intent(context, AuthenticationActivity.class));
    }

    /**
     * Intent for startActivityForResult from the video page; the caller receives RESULT_OK
     * whenever the page is left through onBackPressed.
     */
    public static Intent getIntentFromVideoPage(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(VIDEO_PAGE, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initData();
        initBar();
        initView();
    }

    private void initData() {
        isVideoPage = getIntent().getBooleanExtra(VIDEO_PAGE, false);
    }

    @Override
    protected void onDestroy() {
        DialogUtils.dismiss();
        super.onDestroy();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("医生认证");
        // The toolbar arrow goes through onBackPressed so that the video-page result is also set
        // on this path.
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void initView() {
        rlAuthenticationMessage = (RelativeLayout) findViewById(R.id.rl_authentication_message);
        ivAuthenticationHeadImage = (SimpleDraweeView) findViewById(R.id.iv_authentication_head_image);
        tvAuthenticationUsername = (TextView) findViewById(R.id.tv_authentication_username);
        tvAuthenticationHospital = (TextView) findViewById(R.id.tv_authentication_hospital);
        tvAuthenticationDepartment = (TextView) findViewById(R.id.tv_authentication_department);
        tvAuthenticationAge = (TextView) findViewById(R.id.tv_authentication_age);
        tvAuthenticationGender = (TextView) findViewById(R.id.tv_authentication_gender);
        ivAuthenticationCertificate = (SimpleDraweeView) findViewById(R.id.iv_authentication_certificate);
        etPracticingCertificate = (EditText) findViewById(R.id.et_practicing_certificate);
        etPsychologyCertificate = (EditText) findViewById(R.id.et_psychology_certificate);
        llAuthenticationAge = (LinearLayout) findViewById(R.id.ll_authentication_age);
        llAuthenticationGender = (LinearLayout) findViewById(R.id.ll_authentication_gender);
        etAuthenticationMail = (EditText) findViewById(R.id.et_authentication_mail);
        btnAuthenticationCommit = (Button) findViewById(R.id.btn_authentication_commit);
        tvHintBar = (TextView) findViewById(R.id.tv_hint_bar);
        llHintBar = (LinearLayout) findViewById(R.id.ll_hint_bar);
        tvHintBarPhone = (TextView) findViewById(R.id.tv_hint_bar_phone);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        rlAuthenticationMessage.setOnClickListener(this);
        llAuthenticationAge.setOnClickListener(this);
        llAuthenticationGender.setOnClickListener(this);
        ivAuthenticationCertificate.setOnClickListener(this);
        btnAuthenticationCommit.setOnClickListener(this);
        tvHintBarPhone.setOnClickListener(this);
        // The empty layout shows the loading and error states; tapping it reruns both loads as a
        // retry.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshInterface();
            }
        });
        // All three edit fields share the cursor-to-end listener.
        etPracticingCertificate.setOnClickListener(focusChangeListener);
        etPsychologyCertificate.setOnClickListener(focusChangeListener);
        etAuthenticationMail.setOnClickListener(focusChangeListener);
        // The picker must exist before refreshInterface, because the load's onNext calls
        // setBirthdayToAge, which writes into the mCalendar created here.
        initDatePicker();
        refreshInterface();
    }

    /**
     * Starts the asynchronous audit request, then fills the profile part synchronously from the
     * cached account; the empty layout's retry also calls this.
     */
    private void refreshInterface() {
        initAuthenticationInfo();
        initBaseUserInfo();
    }

    private void initBaseUserInfo() {
        // Reads the cached account rather than the network; it is read again after
        // PersonInfoActivity returns.
        userInfo = AccountManager.getInstance().getAccount();
        FrescoImageLoader.displayImagePublic(ivAuthenticationHeadImage, userInfo.getHeadphoto(),
                ResizeOptionsUtils.createWithDP(this, 60, 60));
        tvAuthenticationUsername.setText(userInfo.getUsername());
        tvAuthenticationHospital.setText(userInfo.getHospname());
        tvAuthenticationDepartment.setText(userInfo.getDept());
    }

    private Calendar mCalendar;
    private TimePickerDialog datePickerDialog;
    /**
     * A picked date goes through the same setBirthdayToAge path as a loaded birthday, so both the
     * age label and birthdayHasChanged follow it.
     */
    private OnDateSetListener mDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
            setBirthdayToAge(millseconds);
        }
    };

    private void initDatePicker() {
        mCalendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        // Picker limited to year-month-day, from the minimum below up to the present moment, and
        // opening on today.
        datePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(mDateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setCyclic(false)
                .setTitleStringId("出生日期")
                .setMinMillseconds(currentTimeMillis - 3144960000000l)
                        //最早可选约99年前
                .setCurrentMillseconds(currentTimeMillis)
                .setMaxMillseconds(currentTimeMillis)
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.gray_6))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_color))
                .setWheelItemTextSize(12)
                .build();
    }

    private void initAuthenticationInfo() {
        requestUserAuthenticationInfo();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity so that it reaches the caller; a
        // successful submit also leaves through here.
        if (isVideoPage) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hint_bar_phone:
                // Opens the dialer with TEL already filled in; no call is placed.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TEL));
                startActivity(intentPhone);
                break;
            case R.id.rl_authentication_message:
                // Editing the profile needs a network connection; otherwise only a "network
                // unavailable" toast is shown.
                if (!NetworkUtil.isNetWorkAvailable(this)) {
                    ToastUtils.makeTextOnceShow(this, "网络不可用");
                } else {
                    Intent person = PersonInfoActivity.getModifyDataIntent(this);
                    startActivityForResult(person, REQ_PERSON);
                }
                break;
            case R.id.iv_authentication_certificate:
                selectPhotoFromGallery();
                break;
            case R.id.ll_authentication_age:
                datePickerDialog.show(getSupportFragmentManager(), "agetag");
                break;
            case R.id.ll_authentication_gender:
                // The radio dialog preselects the current gender (none when it is -1); a choice
                // updates the label and gender, which dataHasChanged compares against the loaded
                // value.
                DialogUtils.showRadioDialog(this, "性别", genders, gender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvAuthenticationGender.setText(genders[which]);
                        gender = which;
                        dialog.dismiss();
                    }
                }, true);
                break;
            case R.id.btn_authentication_commit:
                commitInfo();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_PERSON is handled, and it refreshes just the profile header; the audit fields
        // keep any unsaved edits.
        switch (requestCode) {
            case REQ_PERSON:
                initBaseUserInfo();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestUserAuthenticationInfo() {
        // The loading state stays visible until onCompleted hides it or onError switches to the
        // error state with retry.
        emptyLayout.setType(EmptyLayout.NETWORK_LOADING);
        String uid = AccountManager.getInstance().getAccount().getUid();
        addSubscription(UserDao.getdoctorAuditInfo(uid)
                .subscribe(new ResonseObserver<DoctorAuditEntity>() {
                    @Override
                    public void onCompleted() {
                        emptyLayout.setType(EmptyLayout.HIDE_LAYOUT);
                    }

                    @Override
                    public void onNext(DoctorAuditEntity doctorAuditEntity) {
                        doctorAudit = doctorAuditEntity;
                        // The birthdate comes as epoch milliseconds in a string; when it is empty
                        // only the "not selected" hint is set, leaving the age text empty.
                        if (TextUtils.isEmpty(doctorAuditEntity.getBirthdate())) {
                            tvAuthenticationAge.setHint("未选择");
                        } else {
                            long birthday = Long.parseLong(doctorAuditEntity.getBirthdate());
                            setBirthdayToAge(birthday);
                        }
                        if (TextUtils.isEmpty(doctorAuditEntity.getGender())) {
                            tvAuthenticationGender.setHint("未选择");
                        } else {
                            // The server gender is 1-based: "1" becomes 0 and shows genders[0].
                            gender = Integer.parseInt(doctorAuditEntity.getGender()) - 1;
                            tvAuthenticationGender.setText(genders[gender]);
                        }
                        // Each certificate number and the email are filled in with the cursor
                        // placed after the last character.
                        etPracticingCertificate.setText(doctorAuditEntity.getPraccertno());
                        etPracticingCertificate.setSelection(doctorAuditEntity.getPraccertno().length());
                        etPsychologyCertificate.setText(doctorAuditEntity.getQualcertno());
                        etPsychologyCertificate.setSelection(doctorAuditEntity.getQualcertno().length());
                        etAuthenticationMail.setText(doctorAuditEntity.getEmail());
                        etAuthenticationMail.setSelection(doctorAuditEntity.getEmail().length());
                        // Only the first attachment is previewed, but the whole list goes into
                        // originalPhotos and is sent back on submit.
                        if (doctorAuditEntity.getAttachs().size() > 0) {
                            originalPhotos = doctorAuditEntity.getAttachs();
                            FrescoImageLoader.displayImagePrivate(ivAuthenticationCertificate,
                                    doctorAuditEntity.getAttachs().get(0), ResizeOptionsUtils.createWithDP(
                                            AuthenticationActivity.this, 58, 58));
                        }
                        setAuditStatus(doctorAuditEntity.getAuditresult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error state makes the empty layout tappable, and tapping it calls
                        // refreshInterface.
                        emptyLayout.setType(EmptyLayout.NETWORK_ERROR);
                    }
                }));
    }

    /**
     * Maps auditresult to the hint bar: "1" means in review with the phone shown, "2" means
     * rejected with the phone shown, "3" means approved with no phone; "0", empty or any other
     * value hides the bar. A value of "1" also blocks resubmission in commitInfo.
     */
    private void setAuditStatus(String auditresult) {
        if (!TextUtils.isEmpty(auditresult)) {
            switch (auditresult) {
                case "0":
                    llHintBar.setVisibility(View.GONE);
                    break;
                case "1":
                    llHintBar.setVisibility(View.VISIBLE);
                    tvHintBar.setText("认证信息正在审核中，详情可拨打 ");
                    tvHintBarPhone.setText("400-123-4567");
                    break;
                case "2":
                    llHintBar.setVisibility(View.VISIBLE);
                    tvHintBar.setText("认证未通过，详情可拨打 ");
                    tvHintBarPhone.setText("400-123-4567");
                    break;
                case "3":
                    llHintBar.setVisibility(View.VISIBLE);
                    tvHintBar.setText("认证已通过 ");
                    tvHintBarPhone.setText("");
                    break;
                default:
                    llHintBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            llHintBar.setVisibility(View.GONE);
        }
    }

    /**
     * 提交医生认证信息
     */
    private void commitInfo() {
        // All text inputs are trimmed, so input made only of spaces counts as empty, both for the
        // checks and for the comparison with stored values.
        String uid = AccountManager.getInstance().getAccount().getUid();
        final String email = etAuthenticationMail.getText().toString().trim();
        final String praccertno = etPracticingCertificate.getText().toString().trim();
        String qualcertno = etPsychologyCertificate.getText().toString().trim();
        String birthdate;
        // A birthdate is sent only when the age label has text, which happens after a loaded or
        // picked birthday; the value is mCalendar's millis from whichever came last.
        if (tvAuthenticationAge.getText().toString().trim().equals("")) {
            birthdate = null;
        } else {
            birthdate = String.valueOf(mCalendar.getTimeInMillis());
        }
        // Check order: a record in review blocks the submit, an unchanged loaded record blocks it,
        // and then validation runs; with no loaded record, any input goes straight to validation.
        if (doctorAudit != null && "1".equals(doctorAudit.getAuditresult())) {
            ToastUtils.makeTextOnceShow(this, "认证信息正在审核中");
        } else if (doctorAudit != null && !dataHasChanged(email, praccertno, qualcertno)) {
            ToastUtils.makeTextOnceShow(this, "尚未作出任何更改");
        } else {
            // The progress dialog opens before validation, so each failing branch below must
            // dismiss it.
            final AlertDialog dialog = DialogUtils.progressIndeterminateDialog(this, "正在提交审核...");
            // Email is optional; only a non-empty value is checked for format.
            if (!TextUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
                ToastUtils.makeTextOnceShow(this, "电子邮件格式错误");
                DialogUtils.dismiss(dialog);
            } else if (TextUtils.isEmpty(praccertno) && TextUtils.isEmpty(qualcertno) && photos.size() == 0
                    && originalPhotos.size() == 0) {
                // Requires at least one certificate number or a photo, whether newly picked or
                // already uploaded.
                ToastUtils.makeTextOnceShow(this, "请提交证书照片或编号");
                DialogUtils.dismiss(dialog);
            } else {
                // gender + 1 converts back to the server's 1-based value; with no selection (-1)
                // it sends 0.
                addSubscription(UserDao.savedoctorAuditInfo(this, uid, email, gender + 1,
                        praccertno, qualcertno, birthdate, photos, originalPhotos)
                        .subscribe(new ResonseObserver<EmptyEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(EmptyEntity emptyEntity) {
                                // On success the dialog closes, a toast says the result will come
                                // by SMS, and the page leaves through onBackPressed.
                                DialogUtils.dismiss(dialog);
                                ToastUtils.makeTextOnceShow(AuthenticationActivity.this,
                                        "提交认证成功, 审核结果将以短信通知");
                                onBackPressed();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                DialogUtils.dismiss(dialog);
                            }
                        }));
            }
        }
    }

    /**
     * Called only when doctorAudit is non-null. The result is true if a new photo was picked, any
     * trimmed text differs from the stored value, the birthday flag is set, or the gender index
     * differs; for example, stored gender "2" gives 1, so keeping selection 1 adds no change.
     */
    private boolean dataHasChanged(String email, String praccertno, String qualcertno) {
        // 未设置性别时原值按 -1 处理
        int originalGender = TextUtils.isEmpty(doctorAudit.getGender())
                ? -1 : Integer.valueOf(doctorAudit.getGender()) - 1;
        return photos.size() > 0 || !email.equals(doctorAudit.getEmail())
                || !praccertno.equals(doctorAudit.getPraccertno())
                || !qualcertno.equals(doctorAudit.getQualcertno())
                || birthdayHasChanged
                || gender != originalGender;
    }

    /**
     * Stores the millis in mCalendar and flags a change when there is no loaded record, the record
     * has no birthdate, or the millis differ; during a load it compares the value with itself,
     * giving false. The label then shows the age from DateUtils.
     */
    private void setBirthdayToAge(long birthday) {
        mCalendar.setTimeInMillis(birthday);
        birthdayHasChanged = doctorAudit == null || TextUtils.isEmpty(doctorAudit.getBirthdate())
                || !doctorAudit.getBirthdate().equals(String.valueOf(mCalendar.getTimeInMillis()));
        int age = DateUtils.ageFromBirthday(mCalendar);
        tvAuthenticationAge.setText(String.format(getResources().getString(R.string.age_quantity), age));
    }

    private void selectPhotoFromGallery() {
        // Temporary file whose path is given to the gallery as filePath for photos taken with the
        // camera.
        File outFile = StorageUtil.getTempCameraPicFile(this);
        certificateFilePath = outFile.getAbsolutePath();
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new FrescoGalleryImageLoader())// ImageLoader 加载框架
                .iHandlerCallBack(imageHandlerCallBack) // 监听接口
                .multiSelect(false)// 是否多选
                .isShowCamera(true)// 是否显示相机按钮
                .filePath(certificateFilePath)// 图片存放路径
                .build();

        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    private String certificateFilePath;
    /**
     * Only onSuccess acts: it replaces photos with the picked list and previews the first path;
     * multiSelect is false, so the list holds one item.
     */
    IHandlerCallBack imageHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> pathList) {
            photos = pathList;
            ivAuthenticationCertificate.setImageURI(Uri.fromFile(new File(pathList.get(0))));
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
}
