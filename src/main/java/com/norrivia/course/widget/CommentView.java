/*
 * Lists comments in a vertical widget that inflates view_comment into itself and adds one TextView
 * per comment to item_container. setData replaces every row for a non-empty list and hides the
 * whole widget for a null or empty one. Each row colors the "name: " prefix and leaves the content
 * in dark grey.
 */
package com.norrivia.course.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivia.app.utils.CommonUtil;
import com.norrivia.course.R;

import java.util.List;

public class CommentView extends LinearLayout{


    private LinearLayout item_container;

    public CommentView(Context context) {
        super(context);
        init();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout directly, so item_container is found
        // inside the inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comment, this);

        item_container = (LinearLayout) view.findViewById(R.id.item_container);
    }

    /**
     * A null or empty list hides the widget but keeps the old rows in place; a non-empty list
     * clears them and adds new ones in list order.
     */
    public void setData(List<CommentData> list){
        if (list != null && list.size() > 0)
        {
            setVisibility(View.VISIBLE);
            clearOldItem();
            for (CommentData data : list)
            {
                addCommentItem(data);
            }
        }
        else
        {
            setVisibility(View.GONE);
        }

    }

    private void clearOldItem()
    {
        if (item_container.getChildCount() > 0)
        {
            item_container.removeAllViews();
        }
    }

    private void addCommentItem(CommentData data)
    {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 10 dp gap below each row is converted to pixels with dip2px.
        lp.bottomMargin = CommonUtil.dip2px(getContext(), 10);
        text.setLayoutParams(lp);

        SpannableStringBuilder sb = new SpannableStringBuilder(data.toString());
        // The span length comes from getName(), which includes the ": " suffix, so for name "Ann"
        // the first 5 characters, "Ann: ", take the name color.
        sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.leave_msg_name)), 0, data.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(sb);
        item_container.addView(text);
    }

    /**
     * Holds one comment's author and text for a row in the widget.
     */
    public static class CommentData{

        public CommentData(String name, String content)
        {
            this.name = name;
            this.content = content;
        }

        private String name;

        private String content;

        public String getName()
        {
            // The separator is part of the returned name, so a null name yields "null: ".
            return name + ": ";
        }

        public String getContent()
        {
            return content;
        }

        @Override
        public String toString()
        {
            // Joins the prefixed name and the content; the result is the row's full text.
            return String.format("%s%s", getName(), getContent());
        }

    }

}
