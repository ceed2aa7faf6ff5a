package com.norrivia.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.view.widget.AsyncImageView;

import java.util.Locale;

/**
 * Shown in the live room before the live starts: the cover, title and speaker, and the time left
 * until the start, counted down every second. When the count reaches zero the host is told
 * (onTickFinish). If the start time has already passed when the fragment opens, the host is told
 * to start at once (preStartLive).
 */
public class LiveCountdownFragment extends Fragment {

    private static final long COUNT_DOWN_INTERVAL = 1000;

    private CountDownInterface countDownInterface;
    private CountDownTimer countDownTimer;
    private TextView timeView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            countDownInterface = (CountDownInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), CountDownInterface.class.getName()), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_countdown, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AsyncImageView cover = (AsyncImageView) view.findViewById(R.id.countdown_cover);
        cover.loadImageFromURL(countDownInterface.getLiveCoverUrl());
        ((TextView) view.findViewById(R.id.countdown_title)).setText(countDownInterface.getLiveTitle());
        ((TextView) view.findViewById(R.id.countdown_user_name)).setText(String.format("主讲人：%s", countDownInterface.getUserName()));
        timeView = (TextView) view.findViewById(R.id.countdown_time);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long millisInFuture = countDownInterface.getMillisInFuture();
        if (millisInFuture <= 0) {
            timeView.setText("直播即将开始");
            countDownInterface.preStartLive();
            return;
        }
        showTime(millisInFuture);
        countDownTimer = new CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
                countDownInterface.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                timeView.setText("直播即将开始");
                countDownInterface.onTickFinish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // A timer left running would call the host after this fragment was replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Days are shown only when at least one whole day is left, e.g. "1天 02:03:04" or "02:03:04".
     */
    private void showTime(long millis) {
        long seconds = millis / 1000;
        long days = seconds / (24 * 3600);
        long hours = seconds % (24 * 3600) / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time;
        if (days > 0) {
            time = String.format(Locale.CHINA, "%d天 %02d:%02d:%02d", days, hours, minutes, secs);
        } else {
            time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        timeView.setText(String.format("距离直播开始还有 %s", time));
    }

    public interface CountDownInterface {

        /**
         * Milliseconds until the start; 0 or less once the start time has passed.
         */
        long getMillisInFuture();

        String getUserName();

        String getLiveCoverUrl();

        String getLiveTitle();

        void onTick(long millisUntilFinished);

        /**
         * The start time has already passed while the live is still waiting to start.
         */
        void preStartLive();

        void onTickFinish();
    }
}
