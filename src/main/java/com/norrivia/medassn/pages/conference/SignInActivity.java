/*
 * Drives a conference sign-in form: it loads the meeting's status (sign-in window and cover image)
 * and the user's sign-in record, then fills the form and either leaves it editable or locks it.
 * One SignInEntity in the field entity collects values from the text fields and the picker
 * dialogs. submit validates that entity, asks for confirmation, and hands it to signIn, which
 * sends it to the server. save stores a lenient draft of the same entity in SharedPreferences, as
 * Java serialization encoded in Base64 under a key built from the account phone, and onCreate
 * reads that draft back. initView must run before initData, because the status request started
 * there uses empty_layout.
 */
package com.norrivia.medassn.pages.conference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.entity.EmptyEntity;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.base.view.EmptyLayout;
import com.norrivia.http.ResultResponse;
import com.norrivia.medassn.R;
import com.norrivia.medassn.api.MeetingDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.conference.MeetingStatusEntity;
import com.norrivia.medassn.entities.conference.SignInEntity;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.medassn.utils.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The activity is its own click listener. onClick switches on the view id, so a row reaches a case
 * only after it has been registered with this, and unmatched ids fall to the default branch.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private static final String ID = "id";
    /**
     * Intent extra key written by startActivity and read by initData. onCreate later overwrites
     * the flag from the server's sign status when the record request succeeds.
     */
    private static final String ISMODIFIABLE = "isModifiable";

    /**
     * Set by setUiContent to whether the current time is past the sign-in begin time. It gates
     * taps on tv_sign_in and picks which drawable that view plays.
     */
    private boolean bStart;
    private TextView tv_tips;
    private LinearLayout ll_info_root;
    private LinearLayout ll_enter_info;
    private EmptyLayout empty_layout;
    private DraweeView dv_banner;
    private TextView et_gander;
    private LinearLayout ll_no;
    private EditText et_no;
    private LinearLayout ll_name;
    private EditText et_name;
    private LinearLayout ll_gander;
    private EditText et_age;
    private EditText et_email;
    private LinearLayout ll_phone;
    private LinearLayout ll_age;
    private LinearLayout ll_email;
    private LinearLayout ll_company;
    private LinearLayout ll_province;
    private LinearLayout ll_id_card;
    private LinearLayout ll_invoice;
    private EditText et_company;
    private EditText et_phone;
    private EditText et_id_card;
    private EditText et_province;
    /**
     * Options for the gender picker. submit and save turn the first entry, or empty text, into sex
     * 1 and anything else into 0, and updateUI maps 0 back to the second entry and any other value
     * to the first.
     */
    private String[] gander = {"男", "女"};
    private TextView tv_sign_btn, tv_sign_btn_done, tv_save_btn_done;
    private View ll_invoice_select;
    private SimpleDraweeView tv_sign_in;
    private LinearLayout ll_enter_info_root;
    private ExpandableLayout invoice_expand;
    private TextView et_invoice;
    private TextView et_title;
    /**
     * Shared by the credit, invoice and matrix pickers. Index 0 is the affirmative choice: the
     * credit and invoice pickers turn it into flag 1 and index 1 into flag 0, and updateUI shows
     * yesOrNo[0] for flag 1.
     */
    private String[] yesOrNo = {"是", "否"};
    private ExpandableLayout credit_expand;
    private LinearLayout ll_credit;
    /**
     * Meeting id taken from the intent. It is used for both load requests and copied into the
     * entity's rid by signIn.
     */
    private String id;
    /**
     * Starts from the intent extra and is replaced in onNext by whether the server sign status
     * differs from "2". updateUI reads it to choose between the editable and the read-only form.
     */
    private boolean isModifiable;
    private TextView et_credit;
    private TextView et_education;
    private TextView et_martix;
    private TextView tv_tip_sign_done;
    private LinearLayout ll_sign_in_done;
    private LinearLayout ll_sign_in;
    private EditText et_invoice_title;
    private EditText et_tax_num;
    private LinearLayout ll_invoice_title;
    private LinearLayout ll_tax_num;
    /**
     * Picker options stored as plain text. The chosen string is copied into the entity by submit
     * or save, not an index.
     */
    private String[] education = {"专科", "本科", "研究生", "博士"};
    private String[] title = {"初级", "中级", "副高级以上"};
    private LinearLayout ll_title;

    /**
     * The one record mutated by the pickers, submit, save and updateUI, and sent by signIn. Its
     * needCredit and tax flags decide which optional sections submit and save read.
     */
    private SignInEntity entity = new SignInEntity();
    /**
     * Stays null until myMeetingStatus succeeds. While it is null, submit refuses with a toast and
     * setUiContent does nothing.
     */
    private MeetingStatusEntity statusEntity;
    private View ll_credit_select;
    private LinearLayout ll_education;
    private LinearLayout ll_martix;
    private View credit_div;
    private View invoice_div;
    private ImageView iv_sign;
    private TextView tv_tipss;

    /**
     * Builds the intent with the meeting id under "id", the same key initData reads, plus the
     * initial modifiable flag.
     */
    public static void startActivity(Context context, String id, boolean isModifiable) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("id", id);
        intent.putExtra(ISMODIFIABLE, isModifiable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initBar();
        initView();
        // initData starts the meeting-status request, and the sign-in record request below runs
        // alongside it. Both switch the same empty_layout, so whichever finishes first hides the
        // loading view.
        initData();
        // Both requests share this loading state. Whichever finishes or fails first switches it to
        // HIDE_LAYOUT.
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        addSubscription(MeetingDao.meetingSignInInfo(id).subscribe(new ResonseObserver<SignInEntity>() {
            @Override public void onCompleted() {
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
            }

            @Override public void onNext(SignInEntity entity) {
                // A record whose status is "2" is shown read-only exactly as the server returned
                // it. Otherwise a local draft, if one exists, takes precedence over the server
                // copy. With no draft, only the picker listeners are attached and the fields stay
                // empty.
                isModifiable = !entity.getSignStatus().equals("2");
                if (isModifiable) {
                    SignInEntity saveEntity = getSignInEntity();
                    if (saveEntity == null) {
                        updateClickListener();
                    } else {
                        updateUI(saveEntity);
                    }
                } else {
                    updateUI(entity);
                }
            }

            // On failure the local draft is still shown if one exists, but isModifiable keeps the
            // intent value, so that value alone decides whether updateUI unlocks or locks the
            // form. With no draft, the picker rows get no listener.
            @Override public void onError(Throwable e) {
                super.onError(e);
                empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                SignInEntity saveEntity = getSignInEntity();
                if (saveEntity != null) {
                    updateUI(saveEntity);
                }
            }
        }));
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        isModifiable = getIntent().getBooleanExtra(ISMODIFIABLE, false);
        getMeetingStatus();
    }

    private void initBar() {
        Bar bar = new Bar(this);
        bar.setTitle("会议签到");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every view. The picker rows (gender, invoice, credit, education, matrix, title) are
     * left without a listener here, so they stay inert until updateClickListener or updateUI runs
     * once the record's state is known.
     */
    private void initView() {

        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign.setVisibility(View.GONE);
        ll_enter_info_root = (LinearLayout) findViewById(R.id.ll_enter_info_root);
        ll_sign_in_done = (LinearLayout) findViewById(R.id.ll_sign_in_done);
        ll_sign_in = (LinearLayout) findViewById(R.id.ll_sign_in);
        ll_enter_info = (LinearLayout) findViewById(R.id.ll_enter_info);
        et_no = (EditText) findViewById(R.id.et_no);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        et_gander = (TextView) findViewById(R.id.et_gander);
        ll_gander = (LinearLayout) findViewById(R.id.ll_gander);
        et_age = (EditText) findViewById(R.id.et_age);
        et_email = (EditText) findViewById(R.id.et_email);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        et_company = (EditText) findViewById(R.id.et_company);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_tax_num = (EditText) findViewById(R.id.et_tax_num);
        et_province = (EditText) findViewById(R.id.et_province);
        et_invoice_title = (EditText) findViewById(R.id.et_invoice_title);
        et_education = (TextView) findViewById(R.id.et_education);
        et_martix = (TextView) findViewById(R.id.et_martix);
        et_title = (TextView) findViewById(R.id.et_title);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
        credit_expand = (ExpandableLayout) findViewById(R.id.credit_expand);
        // Hides the credit divider only in the fully expanded state. Collapsing, collapsed and
        // expanding states all show it.
        credit_expand.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override public void onExpansionUpdate(float expansionFraction, int state) {
                if (state == ExpandableLayout.State.EXPANDED) {
                    credit_div.setVisibility(View.GONE);
                } else {
                    credit_div.setVisibility(View.VISIBLE);
                }
            }
        });
        invoice_expand = (ExpandableLayout) findViewById(R.id.invoice_expand);
        // expand() runs before the listener below is attached, so this first expansion does not
        // change invoice_div through the listener. The divider keeps its layout visibility until
        // the next state change.
        invoice_expand.expand();
        invoice_expand.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override public void onExpansionUpdate(float expansionFraction, int state) {
                if (state == ExpandableLayout.State.EXPANDED) {
                    invoice_div.setVisibility(View.GONE);
                } else {
                    invoice_div.setVisibility(View.VISIBLE);
                }
            }
        });
        et_invoice = (TextView) findViewById(R.id.et_invoice);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        ll_info_root = (LinearLayout) findViewById(R.id.ll_info_root);
        credit_div = findViewById(R.id.credit_div);
        invoice_div = findViewById(R.id.invoice_div);
        ll_invoice_select = findViewById(R.id.ll_invoice_select);
        et_credit = (TextView) findViewById(R.id.et_credit);

        tv_tip_sign_done = (TextView) findViewById(R.id.tv_tip_sign_done);

        tv_sign_btn_done = (TextView) findViewById(R.id.tv_sign_btn_done);
        tv_save_btn_done = (TextView) findViewById(R.id.tv_save_btn_done);

        tv_tips = (TextView) findViewById(R.id.tv_tips);

        tv_tipss = (TextView) findViewById(R.id.tv_tipss);

        tv_sign_btn = (TextView) findViewById(R.id.tv_sign_btn);
        ll_credit_select = findViewById(R.id.ll_credit_select);
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        tv_sign_in = (SimpleDraweeView) findViewById(R.id.tv_sign_in);
        tv_sign_in.setOnClickListener(this);

        ll_enter_info.setOnClickListener(this);
        ll_no.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_age.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_phone.setOnClickListener(this);

        ll_invoice.setOnClickListener(this);
        ll_credit.setOnClickListener(this);
        dv_banner = (DraweeView) findViewById(R.id.dv_banner);
        dv_banner.setOnClickListener(this);

        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_province.setOnClickListener(this);
        ll_id_card = (LinearLayout) findViewById(R.id.ll_id_card);
        ll_id_card.setOnClickListener(this);
        ll_education = (LinearLayout) findViewById(R.id.ll_education);
        ll_martix = (LinearLayout) findViewById(R.id.ll_martix);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_email.setOnClickListener(this);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_invoice_title = (LinearLayout) findViewById(R.id.ll_invoice_title);
        ll_invoice_title.setOnClickListener(this);
        ll_tax_num = (LinearLayout) findViewById(R.id.ll_tax_num);
        ll_tax_num.setOnClickListener(this);
    }



    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gander:
                AlertDialog ganderAlert = new AlertDialog.Builder(this).setItems(gander,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_gander.setText(gander[which]);
                            }
                        }).show();
                break;
            // Both ids open the same yes/no picker. Choosing index 0 sets needCredit to 1, which
            // makes submit require province, id card and email.
            case R.id.ll_credit_select:
            case R.id.iv_credit:
                AlertDialog creditAlert = new AlertDialog.Builder(this).setItems(yesOrNo,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_credit.setText(yesOrNo[which]);
                                if (which == 0) {
                                    entity.setNeedCredit(1);
                                    credit_expand.expand(true);
                                } else {
                                    entity.setNeedCredit(0);
                                    credit_expand.collapse(true);
                                }
                            }
                        }).show();
                break;
            case R.id.ll_education:
                AlertDialog educationAlert = new AlertDialog.Builder(this).setItems(education,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_education.setText(education[which]);
                            }
                        }).show();
                break;
            case R.id.ll_martix:
                AlertDialog matrixAlert = new AlertDialog.Builder(this).setItems(yesOrNo,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_martix.setText(yesOrNo[which]);
                                // Writes the choice to the entity at once. submit and save also
                                // copy et_martix's text later, so the entity ends up holding the
                                // same value either way.
                                entity.setIsBase(yesOrNo[which]);
                            }
                        }).show();
                break;
            case R.id.ll_title:
                AlertDialog titleAlert = new AlertDialog.Builder(this).setItems(title,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_title.setText(title[which]);
                                entity.setTitle(title[which]);
                            }
                        }).show();
                break;
            case R.id.ll_invoice_select:
                AlertDialog invoiceAlert = new AlertDialog.Builder(this).setItems(yesOrNo,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                et_invoice.setText(yesOrNo[which]);
                                // Choosing index 0 sets tax to 1 and opens the invoice section.
                                // submit then requires an invoice title and a tax number.
                                if (which == 0) {
                                    entity.setTax(1);
                                    invoice_expand.expand(true);
                                } else {
                                    entity.setTax(0);
                                    invoice_expand.collapse(true);
                                }
                            }
                        }).show();
                break;
            // Only active after the sign-in period has begun. It calls signIn directly with
            // whatever entity currently holds; submit's checks and confirmation dialog are not
            // part of this path.
            case R.id.tv_sign_in:
                if (bStart) {
                    signIn();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Fields that
     * passed before the failing one have already been written into entity and stay there.
     */
    private void submit() {
        if (statusEntity == null) {
            ToastUtils.makeText(this, "未获取到信息，请重新加载");
            return;
        }
        // The number field is optional. Empty text leaves the entity's previous value unchanged.
        String no = et_no.getText().toString().trim();
        if (!TextUtils.isEmpty(no)) {
            entity.setWdNo(no);
        }

        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        } else {
            entity.setName(name);
        }

        String gander = et_gander.getText().toString();
        // Empty gender text counts as the first option, so an untouched picker yields sex 1.
        if (TextUtils.isEmpty(gander) || gander.equals("男")) {

            entity.setSex(1);
        } else {
            entity.setSex(0);
        }

        String age = et_age.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            Toast.makeText(this, "请输入年龄", Toast.LENGTH_SHORT).show();
            return;
        } else {
            entity.setAge(Integer.parseInt(age));
        }

        String company = et_company.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            Toast.makeText(this, "请输入单位", Toast.LENGTH_SHORT).show();
            return;
        } else {
            entity.setCompany(company);
        }

        String phone = et_phone.getText().toString().trim();
        // Only the trimmed length is checked, and any characters are allowed. For example,
        // "1234567" (7 chars) is rejected and "12345678" is accepted.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 8) {
            entity.setTel(phone);
        } else {
            Toast.makeText(this, "请输入正确的电话", Toast.LENGTH_SHORT).show();
            return;
        }

        // The credit section is validated only when the credit flag is 1. Otherwise its fields are
        // neither read nor checked.
        if (entity.getNeedCredit() == 1) {
            String province = et_province.getText().toString().trim();
            if (TextUtils.isEmpty(province)) {
                Toast.makeText(this, "请输入省份", Toast.LENGTH_SHORT).show();
                return;
            } else {
                entity.setProvince(province);
            }

            String card = et_id_card.getText().toString().trim();
            // cardCodeVerifySimple checks only the length, so any 15- or 18-character string
            // passes.
            if (TextUtils.isEmpty(card) || !cardCodeVerifySimple(card)) {
                Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                entity.setIdCard(card);
            }

            // Education, matrix and title are copied even when empty, unlike save, which skips
            // empty values.
            String education = et_education.getText().toString();
            entity.setEducation(education);
            String martix = et_martix.getText().toString();
            entity.setIsBase(martix);
            String title = et_title.getText().toString();
            entity.setTitle(title);

            String email = et_email.getText().toString().trim();
            // checkEmail only requires an "@"; for example, "a@" passes.
            if (TextUtils.isEmpty(email) || !checkEmail(email)) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return;
            } else {
                entity.setEmail(email);
            }
        }

        if (entity.getTax() == 1) {
            String title = et_invoice_title.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "请输入抬头", Toast.LENGTH_SHORT).show();
                return;
            } else {
                entity.setTaxTitle(title);
            }

            String num = et_tax_num.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                Toast.makeText(this, "请输入税号", Toast.LENGTH_SHORT).show();
                return;
            } else {
                entity.setTaxNo(num);
            }
        }
        // Nothing is sent until the positive button calls signIn. The negative button and
        // cancelling both just close the dialog, leaving entity filled but unsent.
        new AlertDialog.Builder(this).setMessage("认证信息提交后不能修改，是否提交？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        signIn();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(true).show();
    }

    private class viewConfrenceListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            finish();
        }
    }

    /**
     * Marks the entity with the meeting id and status "1", shows a progress dialog and sends it.
     * The dialog is dismissed in onCompleted or onError.
     */
    private void signIn() {
        entity.setRid(id);
        entity.setSignStatus("1");
        DialogUtils.progressIndeterminateDialog(this, "提交中，请稍后...");
        addSubscription(MeetingDao.meetingSignIn(entity)
                .subscribe(new ResonseObserver<ResultResponse<EmptyEntity>>() {

                    @Override public void onCompleted() {
                        DialogUtils.dismiss();
                    }

                    @Override public void onNext(ResultResponse<EmptyEntity> emptyEntityResultResponse) {
                        if (emptyEntityResultResponse.success()) {
                            // save(true) stores the draft and calls finish(). statusEntity is then
                            // set to "2" and the UI refreshed for the short time before the
                            // activity closes.
                            save(true);
                            statusEntity.setSignStatus("2");
                            setUiContent();
                        }
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismiss();
                    }
                }));
    }

    private boolean cardCodeVerifySimple(String cardcode) {
        // Only the length is tested. For example, 18 characters of any kind return true and 16
        // return false.
        if (cardcode.length() != 15 && cardcode.length() != 18) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkEmail(String email) {
        // True for any string containing "@", in any position.
        if (email.contains("@")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the loading view, then renders the sign-in window once the status arrives. A failure
     * only hides the loading view, leaving statusEntity null.
     */
    private void getMeetingStatus() {
        empty_layout.setType(EmptyLayout.NETWORK_LOADING);
        addSubscription(MeetingDao.myMeetingStatus(id)
                .subscribe(new ResonseObserver<MeetingStatusEntity>() {
                    @Override public void onCompleted() {
                        empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                    }

                    @Override public void onNext(MeetingStatusEntity meetingStatusEntity) {
                        statusEntity = meetingStatusEntity;
                        setUiContent();
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        empty_layout.setType(EmptyLayout.HIDE_LAYOUT);
                    }
                }));
    }

    private void setUiContent() {
        if (statusEntity != null) {
            // subTimeBegin and subTimeEnd are millisecond strings. Each is divided down to whole
            // seconds before DateUtil.timedate; for example, "1500000000123" becomes "1500000000".
            String format = String.format(getResources().getString(R.string.signTips),
                    DateUtil.timedate(String.valueOf(Long.parseLong(statusEntity.getSubTimeBegin()) / 1000)),
                    DateUtil.timedate(String.valueOf(Long.parseLong(statusEntity.getSubTimeEnd()) / 1000)));
            // Shows the form container and the section holding the submit and save buttons, and
            // hides ll_sign_in and the done tip.
            ll_enter_info_root.setVisibility(View.VISIBLE);
            ll_sign_in_done.setVisibility(View.VISIBLE);
            tv_tip_sign_done.setVisibility(View.GONE);
            ll_sign_in.setVisibility(View.GONE);
            tv_sign_btn_done.setText("提交认证");
            tv_sign_btn_done.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    submit();
                }
            });
            // The save button keeps a lenient draft and closes the screen, without the
            // required-field checks of submit.
            tv_save_btn_done.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    save(true);
                }
            });
            tv_tips.setText(format);
            FrescoImageLoader.displayImagePublic(dv_banner, statusEntity.getCoverImgUrl());
            // signing in is only possible once the sign-in period has begun
            long beginTime = Long.valueOf(statusEntity.getSubTimeBegin());
            // The begin time is compared as epoch milliseconds. For example, a begin 1000 ms in
            // the future gives a negative difference and bStart false; an exact match is also
            // false.
            bStart = System.currentTimeMillis() - beginTime > 0;
            // A Fresco "res" URI whose path is a drawable resource id. With auto-play enabled, the
            // animated sign-in drawable runs only when bStart is true.
            Uri uri = (new Uri.Builder()).scheme("res")
                    .path(String.valueOf(bStart ? R.drawable.sign_in_anim : R.drawable.icon_dkqd_defalut))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            tv_sign_in.setController(controller);
        }
    }

    /**
     * Attaches the same picker listeners that updateUI attaches in its editable branch. It is used
     * when there is no draft to fill in.
     */
    private void updateClickListener() {
        ll_gander.setOnClickListener(this);
        ll_invoice_select.setOnClickListener(this);
        ll_credit_select.setOnClickListener(this);
        ll_education.setOnClickListener(this);
        ll_martix.setOnClickListener(this);
        ll_title.setOnClickListener(this);
    }

    /**
     * Fills the form from a record. When editable, it attaches the picker listeners; otherwise it
     * makes every EditText unfocusable, hides both buttons and leaves the pickers unregistered. It
     * also copies the needCredit and tax flags into entity, because submit and save branch on
     * them.
     */
    private void updateUI(SignInEntity signInEntity) {
        if (isModifiable) {
            ll_gander.setOnClickListener(this);
            ll_invoice_select.setOnClickListener(this);
            ll_credit_select.setOnClickListener(this);
            ll_education.setOnClickListener(this);
            ll_martix.setOnClickListener(this);
            ll_title.setOnClickListener(this);
        } else {
            et_no.setFocusable(false);
            et_no.setFocusableInTouchMode(false);
            et_name.setFocusable(false);
            et_name.setFocusableInTouchMode(false);
            et_age.setFocusable(false);
            et_age.setFocusableInTouchMode(false);
            et_company.setFocusable(false);
            et_company.setFocusableInTouchMode(false);
            et_phone.setFocusable(false);
            et_phone.setFocusableInTouchMode(false);
            et_province.setFocusable(false);
            et_province.setFocusableInTouchMode(false);
            et_id_card.setFocusable(false);
            et_id_card.setFocusableInTouchMode(false);
            et_email.setFocusable(false);
            et_email.setFocusableInTouchMode(false);
            et_invoice_title.setFocusable(false);
            et_invoice_title.setFocusableInTouchMode(false);
            et_tax_num.setFocusable(false);
            et_tax_num.setFocusableInTouchMode(false);
            tv_sign_btn_done.setVisibility(View.GONE);
            tv_save_btn_done.setVisibility(View.GONE);
        }
        // Empty values in the record leave the current field text as it is, so blank server fields
        // do not clear anything.
        if (!TextUtils.isEmpty(signInEntity.getWdNo())) {
            et_no.setText(signInEntity.getWdNo());
        }
        if (!TextUtils.isEmpty(signInEntity.getName())) {
            et_name.setText(signInEntity.getName());
        }
        if (signInEntity.getSex() == 0) {
            et_gander.setText("女");
        } else {
            et_gander.setText("男");
        }
        // Age is shown only when positive, so 0 leaves the field empty.
        if (signInEntity.getAge() > 0) {
            et_age.setText(String.valueOf(signInEntity.getAge()));
        }
        if (!TextUtils.isEmpty(signInEntity.getCompany())) {
            // setSaveEnabled(false) stops this view from saving its own state, so after recreation
            // the company text comes only from a later updateUI call.
            et_company.setSaveEnabled(false);
            et_company.setText(signInEntity.getCompany());
        }
        if (!TextUtils.isEmpty(signInEntity.getTel())) {
            et_phone.setText(signInEntity.getTel());
        }
        // Opens the credit section and shows its stored values only when the record's flag is 1.
        // Any other value collapses the section and sets the flag to 0.
        if (signInEntity.getNeedCredit() == 1) {
            entity.setNeedCredit(1);
            credit_expand.expand(true);
            et_credit.setText(yesOrNo[0]);
            if (!TextUtils.isEmpty(signInEntity.getProvince())) {
                et_province.setText(signInEntity.getProvince());
            }
            if (!TextUtils.isEmpty(signInEntity.getIdCard())) {
                et_id_card.setText(signInEntity.getIdCard());
            }
            if (!TextUtils.isEmpty(signInEntity.getEducation())) {
                et_education.setText(signInEntity.getEducation());
            }
            if (!TextUtils.isEmpty(signInEntity.getIsBase())) {
                et_martix.setText(signInEntity.getIsBase());
            }
            if (!TextUtils.isEmpty(signInEntity.getEmail())) {
                et_email.setText(signInEntity.getEmail());
            }
            if (!TextUtils.isEmpty(signInEntity.getTitle())) {
                et_title.setText(signInEntity.getTitle());
            }
        } else {
            entity.setNeedCredit(0);
            credit_expand.collapse(true);
            et_credit.setText(yesOrNo[1]);
        }
        if (signInEntity.getTax() == 1) {
            entity.setTax(1);
            invoice_expand.expand(true);
            et_invoice.setText(yesOrNo[0]);
            if (!TextUtils.isEmpty(signInEntity.getTaxTitle())) {
                et_invoice_title.setText(signInEntity.getTaxTitle());
            }
            if (!TextUtils.isEmpty(signInEntity.getTaxNo())) {
                et_tax_num.setText(signInEntity.getTaxNo());
            }
        } else {
            entity.setTax(0);
            invoice_expand.collapse(true);
            et_invoice.setText(yesOrNo[1]);
        }
    }

    /**
     * Like submit but lenient: only non-empty values are written, and a short phone is skipped
     * silently. A malformed id card or email returns before storing or finishing, so the draft on
     * disk keeps its older content.
     */
    private void save(boolean isPop) {
        String no = et_no.getText().toString().trim();
        if (!TextUtils.isEmpty(no)) {
            entity.setWdNo(no);
        }

        String name = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            entity.setName(name);
        }

        String gander = et_gander.getText().toString();
        if (TextUtils.isEmpty(gander) || gander.equals("男")) {

            entity.setSex(1);
        } else {
            entity.setSex(0);
        }

        String age = et_age.getText().toString().trim();
        if (!TextUtils.isEmpty(age)) {
            entity.setAge(Integer.parseInt(age));
        }

        String company = et_company.getText().toString().trim();
        if (!TextUtils.isEmpty(company)) {
            entity.setCompany(company);
        }

        String phone = et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() >= 8) {
            entity.setTel(phone);
        }

        // Credit fields are read only when the flag is 1. Otherwise the flag is reset to 0 and the
        // stored credit values are left in entity as they were.
        if (entity.getNeedCredit() == 1) {
            entity.setNeedCredit(1);
            String province = et_province.getText().toString().trim();
            if (!TextUtils.isEmpty(province)) {
                entity.setProvince(province);
            }

            String card = et_id_card.getText().toString().trim();
            if (!TextUtils.isEmpty(card)) {
                if (cardCodeVerifySimple(card)) {
                    entity.setIdCard(card);
                } else {
                    Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String education = et_education.getText().toString();
            if (!TextUtils.isEmpty(education)) {
                entity.setEducation(education);
            }
            String martix = et_martix.getText().toString();
            if (!TextUtils.isEmpty(martix)) {
                entity.setIsBase(martix);
            }
            String title = et_title.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                entity.setTitle(title);
            }

            String email = et_email.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                if (checkEmail(email)) {
                    entity.setEmail(email);
                } else {
                    Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            entity.setNeedCredit(0);
        }

        if (entity.getTax() == 1) {
            entity.setTax(1);
            String title = et_invoice_title.getText().toString().trim();
            if (!TextUtils.isEmpty(title)) {
                entity.setTaxTitle(title);
            }

            String num = et_tax_num.getText().toString().trim();
            if (!TextUtils.isEmpty(num)) {
                entity.setTaxNo(num);
            }
        } else {
            entity.setTax(0);
        }
        // The whole entity is written, including values left over from earlier calls. finish()
        // follows only when isPop is true.
        saveSignInEntity(entity);
        if (isPop) {
            finish();
        }
    }

    /**
     * Drafts are kept per account phone through the key "signInEntity" + phone. An IOException is
     * printed and swallowed, so a failed save looks the same to the caller as a successful one.
     */
    private void saveSignInEntity(SignInEntity signInEntity) {
        UserDetail userData = AccountManager.getInstance().getAccount();
        try {
            saveObject(this, "signInEntity" + userData.getPhone(), signInEntity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no draft is stored and when reading or deserializing it fails.
     * Callers treat both cases as "no draft".
     */
    private SignInEntity getSignInEntity() {
        UserDetail userData = AccountManager.getInstance().getAccount();
        SignInEntity signInEntity = null;
        try {
            signInEntity = restoreObject(this, "signInEntity" + userData.getPhone(), SignInEntity.class);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return signInEntity;
    }

    /**
     * 保存对象
     *
     * @param context
     * @param key
     * @param object
     * @throws IOException
     */
    public static final void saveObject(@NonNull Context context, String key, @NonNull Object object) throws IOException {
        // The SharedPreferences file name and the entry inside it both use key. commit() writes
        // synchronously, and its boolean result is not checked.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String base64String = ObjectToBase64String(object);
        editor.putString(key, base64String);
        editor.commit();
    }

    /**
     * 恢复对象
     *
     * @param context
     * @param key
     * @param <T>
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static final <T> T restoreObject(@NonNull Context context,
                                            String key, Class<T> clazz) throws IOException,
            ClassNotFoundException {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing entry reads as an empty string and maps to null without any decoding.
        String base64String = sp.getString(key, "");
        T result = null;
        if (!base64String.equals("")) {
            result = Base64StringToObject(base64String, clazz);
        }
        return result;
    }

    /**
     * Serializes with ObjectOutputStream, so object and its fields must be Serializable or
     * writeObject throws. The bytes are read from baos before the streams are closed and encoded
     * with Base64.DEFAULT, which inserts line breaks.
     */
    public static final String ObjectToBase64String(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        if (oos != null) {
            oos.close();
        }
        if (baos != null) {
            baos.close();
        }
        return base64String;
    }

    /**
     * Reverses ObjectToBase64String: it decodes with the same DEFAULT flags, reads one object and
     * casts it to T. A malformed string or an unknown class surfaces as IOException or
     * ClassNotFoundException to the caller.
     */
    public static final <T> T Base64StringToObject(String base64String, Class<T> clazz)
            throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        T result = (T) ois.readObject();
        if (ois != null) {
            ois.close();
        }
        if (bais != null) {
            bais.close();
        }
        return result;
    }
}
