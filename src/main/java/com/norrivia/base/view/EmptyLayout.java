/*
 * setType stores the state and picks what is shown: the spinner only while loading, a message for
 * each visible state, or nothing at all when hidden. The click handler set in init reads the
 * stored type at tap time, so a state change takes effect for the very next tap.
 */
package com.norrivia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrivia.medassn.R;

/**
 * Placeholder laid over a list or page while it has nothing to show. setType: 1 load failed,
 * 2 loading, 3 no data, 4 hidden, 5 empty. It starts hidden. A tap in states 1, 3 and 5 goes to
 * the listener set with setOnLayoutClickListener (a retry, usually); while shown it keeps taps from
 * the views beneath.
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA_EMPTY = 5;

    private ProgressBar progressBar;
    private TextView textView;
    private OnClickListener listener;
    private int type = HIDE_LAYOUT;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable is what makes a shown layout consume taps; in the loading state the tap
        // is taken and then dropped.
        setClickable(true);
        inflate(getContext(), R.layout.base_empty_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.base_empty_progress);
        textView = (TextView) findViewById(R.id.base_empty_text);
        // A caller's setOnClickListener would replace this filter; setOnLayoutClickListener keeps
        // the filter in place.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && type != NETWORK_LOADING && type != HIDE_LAYOUT) {
                    listener.onClick(v);
                }
            }
        });
        // This call comes after the child views are found, since setType uses them, and it leaves
        // the layout gone at creation.
        setType(HIDE_LAYOUT);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
        switch (type) {
            case NETWORK_ERROR:
                show(false, R.string.base_empty_error);
                break;
            case NETWORK_LOADING:
                show(true, R.string.base_empty_loading);
                break;
            case NODATA:
                show(false, R.string.base_empty_no_data);
                break;
            case NODATA_EMPTY:
                show(false, R.string.base_empty_empty);
                break;
            // An unknown value, e.g. 7, also hides the layout, while type still records 7.
            case HIDE_LAYOUT:
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * All four visible states use this method; only the loading state shows the spinner.
     */
    private void show(boolean loading, int textRes) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(textRes);
        setVisibility(VISIBLE);
    }
}
