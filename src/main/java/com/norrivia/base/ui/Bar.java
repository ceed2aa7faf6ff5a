package com.norrivia.base.ui;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivia.medassn.R;

/**
 * Title bar of an activity: the v7 Toolbar with id "toolbar" in the activity's layout (see
 * layout/base_toolbar), or, when the layout has none, one of its own put above the content.
 * Create it after setContentView. It shows a back arrow; what the arrow does is up to
 * setNavigationOnClickListener.
 */
public class Bar {

    private final Toolbar toolbar;
    private TextView nextText;

    public Bar(Activity activity) {
        View found = activity.findViewById(R.id.toolbar);
        if (found instanceof Toolbar) {
            toolbar = (Toolbar) found;
        } else {
            toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.base_toolbar, null);
            wrapContent(activity, toolbar);
        }
        if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
    }

    /** Replaces the content with a column of the toolbar over the old content. */
    private static void wrapContent(Activity activity, View bar) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        View old = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (old != null) {
            content.removeView(old);
        }
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.base_bar_height)));
        if (old != null) {
            column.addView(old, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setTitle(String title, int color) {
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(color);
    }

    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    /** A text button at the right end of the bar. */
    public void setNextText(String text, View.OnClickListener listener) {
        setNextText(text, ContextCompat.getColor(toolbar.getContext(), R.color.base_bar_next_text), listener);
    }

    public void setNextText(String text, int color, View.OnClickListener listener) {
        if (nextText == null) {
            nextText = new TextView(toolbar.getContext());
            nextText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nextText.setGravity(Gravity.CENTER);
            int padding = Math.round(12 * toolbar.getResources().getDisplayMetrics().density);
            nextText.setPadding(padding, 0, padding, 0);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
            toolbar.addView(nextText, params);
        }
        nextText.setText(text);
        nextText.setTextColor(color);
        nextText.setOnClickListener(listener);
    }

    /**
     * A text action at the right end of the bar. It is a view of the bar, not an options-menu
     * item, so it stays when the toolbar becomes the support action bar.
     */
    public void setMenu(String text, View.OnClickListener listener) {
        setNextText(text, listener);
    }
}
