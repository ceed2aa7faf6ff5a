/*
 * Runs the personal-info form in two modes: registration, where the new account's uid, token and
 * phone arrive as extras, and editing, where only isRegister false is passed. The base class hands
 * the collected form data to submitPersonInfo. That method picks the uid by mode, shows a progress
 * dialog and uploads through UserDao, registering the subscription with addSubscription. On
 * success a registering user is sent to HomeActivity and the screen closes. On failure a toast
 * asks for a retry, the dialog is dismissed and the screen stays open.
 */
package com.norrivia.medassn.pages.user;

import android.content.Context;
import android.content.Intent;

import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.base.utils.DialogUtils;
import com.norrivia.medassn.api.UserDao;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.pages.home.HomeActivity;
import com.norrivia.user.entities.EmptyEntity;
import com.norrivia.user.pages.register.BasePersonInfoActivity;

import rx.Observable;

public class PersonInfoActivity extends BasePersonInfoActivity {

    /**
     * Starts the registration mode directly, with isRegister true beside the uid, token and phone
     * of the newly registered account.
     */
    public static void startActivity(Context context, String uid, String token, String phone) {
        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.putExtra("isRegister", true);
        intent.putExtra("ARG_USER_ID", uid);
        intent.putExtra("ARG_TOKEN", token);
        intent.putExtra("ARG_PHONE", phone);
        context.startActivity(intent);
    }

    /**
     * Builds an Intent for the edit mode without starting it. It carries no ids, so the uid comes
     * from getAccountUid when the form is submitted.
     */
    public static Intent getModifyDataIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.putExtra("isRegister", false);
        return intent;
    }

    @Override
    protected void startNextActivity() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in the
        // task, so Back does not return to this form.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void submitPersonInfo(String fileLocalPath,
                                    String userId,
                                    String name,
                                    String hospitalId,
                                    String deptId,
                                    String deptTypeId,
                                    String titleId,
                                    String photoUrl) {
        // In registration mode the uid supplied by the base class is used; in edit mode it is the
        // one held by AccountManager.
        String uid = isRegister ? userId : getAccountUid();
        DialogUtils.progressIndeterminateDialog(this, "正在上传您的信息, 请稍候...");
        Observable<EmptyEntity> observable = UserDao.submitPersonInfo(
                this,
                fileLocalPath,
                uid,
                name,
                hospitalId,
                deptId,
                deptTypeId,
                titleId,
                photoUrl);
        // The subscription goes to the base class through addSubscription instead of being kept
        // here.
        addSubscription(observable.subscribe(
                new ResonseObserver<EmptyEntity>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(EmptyEntity emptyEntity) {
                        DialogUtils.dismiss();
                        // Only registration moves on to HomeActivity. In edit mode finish simply
                        // returns to whichever screen opened this one.
                        if (isRegister) {
                            PersonInfoActivity.this.startActivity(new Intent(PersonInfoActivity.this, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs the shared ResonseObserver error handling before the
                        // local toast and dismissal.
                        super.onError(e);
                        ToastUtils.makeTextOnceShow(PersonInfoActivity.this, "上传失败, 请重试");
                        DialogUtils.dismiss();
                    }
                }
        ));
    }

    @Override
    protected String getAccountUid() {
        // Reads the uid of the account currently stored in AccountManager; this is the uid source
        // in edit mode.
        return AccountManager.getInstance().get().getUid();
    }
}
