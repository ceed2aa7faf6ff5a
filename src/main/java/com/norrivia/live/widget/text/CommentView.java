/*
 * Renders a list of CommentData as one styled text: setData joins the entries with line breaks,
 * colours each name part through a ForegroundColorSpan, then shows the view, or clears and hides
 * it when there is nothing to show.
 */
package com.norrivia.live.widget.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrivia.live.R;

import java.util.List;

/**
 * The answers under a question, one "name: content" line each, with the name in the name colour.
 * An empty list hides the view.
 */
public class CommentView extends TextView {

    public CommentView(Context context) {
        super(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<CommentData> list) {
        if (list == null || list.isEmpty()) {
            // The text is cleared as well as hidden, so no answers from an earlier call stay in
            // the view.
            setText("");
            setVisibility(View.GONE);
            return;
        }
        int nameColor = getResources().getColor(R.color.live_comment_name);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (CommentData data : list) {
            // A break goes only between entries, so two entries give "A: hi\nB: yo", with no break
            // before the first or after the last.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            int start = sb.length();
            sb.append(data.getName());
            // The span runs from start to the current length, which covers the name and its ": "
            // separator; EXCLUSIVE_EXCLUSIVE keeps the content appended right after it from taking
            // the name colour.
            sb.setSpan(new ForegroundColorSpan(nameColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(data.getContent());
        }
        setText(sb);
        setVisibility(View.VISIBLE);
    }

    public static class CommentData {
        private String name;
        private String content;

        public CommentData(String name, String content) {
            this.name = name;
            this.content = content;
        }

        /**
         * The name with the ": " separator.
         */
        public String getName() {
            return name + ": ";
        }

        public String getContent() {
            // A null content gives an empty string, so that entry shows only its name and
            // separator.
            return content == null ? "" : content;
        }
    }
}
