/*
 * Shows a translucent full-screen dialog for typing a reply to one question. The doctor's name and
 * the question id travel in the fragment arguments: newInstance stores them, onViewCreated puts
 * them into the views, and the send button reads them back for ReplyListener.reply. Sending and a
 * tap outside the box both close through dismissDialog.
 */
package com.norrivia.live.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.app.utils.InputMethodUtils;
import com.norrivia.app.utils.Text;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.live.R;

/**
 * 回复问题的dialog: a dimmed full screen with the reply box at the bottom. Sending hands the
 * question id and the text to the ReplyListener; a tap outside the box closes it.
 */
public class ReplyDialogFragment extends DialogFragment {
    private static final String DOCTOR_NAME = "DOCTOR_NAME";
    private static final String QID = "QID";

    private EditText faq_reply_edit;
    private View rootView;

    private ReplyListener replyListener;

    /**
     * Passes the data through setArguments rather than constructor parameters, because the
     * fragment manager keeps arguments when it recreates the fragment.
     */
    public static ReplyDialogFragment newInstance(String docName, String qid) {
        ReplyDialogFragment instance = new ReplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DOCTOR_NAME, docName);
        bundle.putString(QID, qid);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent no-title theme gives a frameless window that fills the screen, so the
        // layout draws the dimmed backdrop and places the box itself.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window shrinks when the soft keyboard opens, so the box stays above it.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView = view.findViewById(R.id.root);
        TextView textLeft = (TextView) view.findViewById(R.id.text_left);
        TextView textRight = (TextView) view.findViewById(R.id.text_right);
        faq_reply_edit = (EditText) view.findViewById(R.id.faq_reply_edit);
        textRight.setOnClickListener(replyOnClickListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String docName = bundle.getString(DOCTOR_NAME);
            textLeft.setText(TextUtils.isEmpty(docName) ? "" : String.format("回复 %s", docName));
            // The question id rides on the edit box as its tag and is read back when sending.
            // Without arguments the tag stays null, and reply then gets a null qid.
            faq_reply_edit.setTag(bundle.getString(QID));
        }
        rootView.setOnClickListener(rootOnClickListener);
    }

    private View.OnClickListener replyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String qid = (String) faq_reply_edit.getTag();
            // Only trailing whitespace is cut, so leading spaces stay in the sent text.
            String content = Text.trimEnd(faq_reply_edit.getText().toString());
            // Blank text keeps the dialog open.
            if (Text.isEmpty(content)) {
                ToastUtils.makeText(getContext(), "输入的内容不能为空!");
                return;
            }
            // Closing starts before the listener runs, so the listener is called while the
            // fragment is still attached; the close itself lands about 100 ms later.
            dismissDialog(v);
            if (replyListener != null) {
                replyListener.reply(qid, content);
            }
        }
    };

    private View.OnClickListener rootOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog(v);
        }
    };

    /**
     * Hides the keyboard first and closes the dialog a moment later, so the window does not jump.
     */
    private void dismissDialog(View v) {
        InputMethodUtils.hideSoftInput(faq_reply_edit);
        rootView.setBackgroundResource(R.color.transparent);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed close can run after the host has saved its state, where a plain
                // dismiss would throw; this variant skips that check.
                dismissAllowingStateLoss();
            }
        }, 100);
    }

    public void setReplyListener(ReplyListener listener) {
        // Kept only in this field and not in the arguments, so a recreated fragment has no
        // listener until it is set again.
        this.replyListener = listener;
    }

    public interface ReplyListener {
        void reply(String qid, String content);
    }
}
