/*
 * Draws two filled sine waves across the bottom of the view and animates them by advancing a
 * shared phase from a runnable that reposts itself. Window focus starts and stops the loop, and
 * detaching stops it.
 */
package com.norrivia.user.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two translucent sine waves along the bottom of a header. They move while the window has focus;
 * screens call onWindowFocusChanged(true) from onResume to restart them.
 */
public class WaveView extends View {

    /**
     * 30 ms between frames is about 33 frames a second; at 0.08 radians a frame, a full wave cycle
     * takes about 79 frames, roughly 2.4 seconds.
     */
    private static final long FRAME_DELAY = 30;
    private static final float PHASE_STEP = 0.08f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                phase += PHASE_STEP;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.argb(60, 255, 255, 255));
        frontPaint.setColor(Color.argb(110, 255, 255, 255));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Removing pending frames first keeps at most one frame chain running, even when focus is
        // gained twice in a row.
        removeCallbacks(frame);
        running = hasWindowFocus;
        if (running) {
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The back wave is half a period ahead and drawn first, so the brighter front wave lies
        // over it.
        drawWave(canvas, width, height, phase + (float) Math.PI, backPaint);
        drawWave(canvas, width, height, phase, frontPaint);
    }

    private void drawWave(Canvas canvas, int width, int height, float wavePhase, Paint paint) {
        // Example with height 60: amplitude 10 and baseline 40, so the wave runs between 30 and
        // 50, and the area below it down to the bottom edge is filled.
        float amplitude = height / 6f;
        float baseline = height - amplitude * 2;
        // One full sine period spans the view's width; points are placed every 4 px.
        double k = 2 * Math.PI / width;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, (float) (baseline + amplitude * Math.sin(k * x + wavePhase)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
