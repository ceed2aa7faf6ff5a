package com.norrivia.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrivia.medassn.R;

import java.lang.ref.WeakReference;

/**
 * Shows the app's standard dialogs. The progress dialogs are shown at once; dismiss() closes the
 * one shown last.
 */
public class DialogUtils {

    private static WeakReference<Dialog> lastProgressDialog;

    public static AlertDialog progressIndeterminateDialog(Context context) {
        return progressIndeterminateDialog(context, null, true);
    }

    public static AlertDialog progressIndeterminateDialog(Context context, boolean cancelable) {
        return progressIndeterminateDialog(context, null, cancelable);
    }

    public static AlertDialog progressIndeterminateDialog(Context context, String message) {
        return progressIndeterminateDialog(context, message, true);
    }

    /**
     * A spinner with the message (a default "loading" text when it is empty).
     */
    public static AlertDialog progressIndeterminateDialog(Context context, String message, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_progress, null);
        TextView messageView = (TextView) view.findViewById(R.id.base_dialog_progress_message);
        messageView.setText(TextUtils.isEmpty(message) ? context.getString(R.string.base_dialog_loading) : message);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        lastProgressDialog = new WeakReference<Dialog>(dialog);
        return dialog;
    }

    /** Closes the progress dialog shown last, if it is still showing. */
    public static void dismiss() {
        if (lastProgressDialog != null) {
            dismiss(lastProgressDialog.get());
            lastProgressDialog = null;
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A message with up to two buttons; a button whose text is null is left out, and a null
     * listener just closes the dialog.
     */
    public static AlertDialog showPromptDialog(Context context, String title, String message,
                                               String positive, String negative,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener,
                                               boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder.show();
    }

    /**
     * A single-choice list; the listener gets the index tapped and closes the dialog itself.
     */
    public static AlertDialog showRadioDialog(Context context, String title, String[] items, int checkedItem,
                                              DialogInterface.OnClickListener listener, boolean cancelable) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, listener)
                .setCancelable(cancelable)
                .show();
    }
}
