/*
 * Shows shared dialogs: a prompt that leads to doctor qualification, and one progress dialog. The
 * progress dialog is held in a static field, so show and hide calls from different places act on
 * the same instance.
 */
package com.norrivia.medassn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrivia.base.utils.DialogUtils;

public class MedassnDialogUitl {
    private static Dialog mProgressDialog;

    public static void showAudit(final Context context){
        // Only the confirm button has a listener, which opens the authentication page; cancel
        // passes null.
        DialogUtils.showPromptDialog(context, "提示", "参与此讲座需要进行医生资质认证", "去认证", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GotoUitl.gotoAudit(context);
            }
        }, null, true);
    }

    public static void showProgressDialog(Context context) {
        if (mProgressDialog == null) {
            if (context != null) {
                // When no dialog exists it is only created here; with a null context the field
                // stays null and the call does nothing.
                mProgressDialog = DialogUtils.progressIndeterminateDialog(context, false);
            }
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }


    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            DialogUtils.dismiss(mProgressDialog);
            // Clearing the field means the next showProgressDialog builds a fresh dialog from the
            // context it is given, rather than reusing the old instance.
            mProgressDialog = null;
        }
    }
}
