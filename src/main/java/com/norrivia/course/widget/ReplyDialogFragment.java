/*
 * Shows a translucent dialog for typing a reply. newInstance packs a display name, a question id
 * and an earlier draft into the fragment arguments, and onViewCreated restores them into the
 * header text, the edit field's tag and the field itself. The send button checks for empty input,
 * closes the dialog and then calls reply. Tapping the root view only closes it. Closing always
 * passes the current text to saveEnteredContent and clears the field, then hides the keyboard
 * after 80 ms and dismisses after 150 ms. Callbacks run only when a listener has been set with
 * setReplyListener.
 */
package com.norrivia.course.widget;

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
import com.norrivia.course.R;

/**
 * 回复的dialog
 */


public class ReplyDialogFragment extends DialogFragment {
    /**
     * These are the argument keys shared by newInstance and onViewCreated.
     */
    private static final String DOCTOR_NAME = "DOCTOR_NAME";
    private static final String QID = "QID";
    private static final String ENTERED_CONTENT = "ENTERED_CONTENT";

    private EditText faq_reply_edit;
    private View rootView;
    private TextView mTextLeft, mTextRight;

    private ReplyListener replyListener;

    public static ReplyDialogFragment newInstance(String docName, String qid, String enteredContent) {
        ReplyDialogFragment instance = new ReplyDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(DOCTOR_NAME, docName);
        bundle.putString(QID, qid);
        bundle.putString(ENTERED_CONTENT, enteredContent);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses a translucent theme with no title bar for the dialog window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popupwindow_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置 輸入框上移
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView = view.findViewById(R.id.root);
        mTextLeft = (TextView) view.findViewById(R.id.text_left);
        mTextRight = (TextView) view.findViewById(R.id.text_right);
        mTextRight.setOnClickListener(replyRightOnClickListener);
        faq_reply_edit = (EditText) view.findViewById(R.id.faq_reply_edit);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String docName = bundle.getString(DOCTOR_NAME);
            String qid = bundle.getString(QID);
            String enteredContent = bundle.getString(ENTERED_CONTENT);
            //回复
            mTextLeft.setText(TextUtils.isEmpty(docName) ? "" : String.format("回复 %s", docName));
            // The question id is kept as the field's tag and read back when the reply is sent.
            faq_reply_edit.setTag(qid);

            // A draft is restored only when it is non-empty.
            if (!TextUtils.isEmpty(enteredContent)) {
                faq_reply_edit.setText(enteredContent);
            }
        }

        // Clicks on the root view itself close the dialog and save the draft.
        view.setOnClickListener(rootOnClickListener);
    }

    //按钮点击触发事件
    private View.OnClickListener replyRightOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String qid = (String) faq_reply_edit.getTag();
            // Trailing whitespace is trimmed before the empty check, and the trimmed text is what
            // gets sent.
            String content = Text.trimEnd(faq_reply_edit.getText().toString());
            if (Text.isEmpty(content)) {
                ToastUtils.makeText(getContext(), "输入的内容不能为空!");
                return;
            }
            // dismissDialog runs first, so saveEnteredContent receives the text before it is
            // cleared, and reply is called afterwards.
            dismissDialog(v);
            //回调
            if (replyListener != null)
                replyListener.reply(qid, content);

        }
    };

    private View.OnClickListener rootOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog(v);
        }
    };


    private void dismissDialog(View v) {
        //获取编辑的内容
        if (faq_reply_edit != null) {
            if (replyListener != null) {
                replyListener.saveEnteredContent(faq_reply_edit.getText().toString());
            }

            // The field is cleared only after its text has been handed to the listener.
            faq_reply_edit.setText("");
        }
        rootView.setBackgroundResource(R.color.transparent);
        // The keyboard is hidden at 80 ms and the dialog dismissed at 150 ms, so the keyboard goes
        // away before the dialog closes.
        v.postDelayed(new Runnable() {
            public void run() {
                //关闭软键盘
                InputMethodUtils.hideSoftInput(faq_reply_edit);
            }
        }, 80);
        //关闭dialog
        v.postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 150);
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    /**
     * reply gets the question id and the trimmed text; saveEnteredContent gets the raw text on
     * every close.
     */
    public interface ReplyListener {
        void reply(String qid, String content);
        void saveEnteredContent(String content);
    }

}
