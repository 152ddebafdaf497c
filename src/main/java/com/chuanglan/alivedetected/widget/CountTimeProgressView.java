/*
 * Counts down with a CountDownTimer that ticks every 100 ms. Each tick stores the time left in
 * remaining and redraws the ring, whose arc is the fraction still left, with whole seconds shown
 * in the middle. Set the count time before calling start. start cancels any earlier timer, and
 * isRunning reports whether timer is non-null.
 */
package com.chuanglan.alivedetected.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

/**
 * A count-down ring: the arc shrinks from the start angle (0 = 12 o'clock) as the time runs out,
 * with the seconds left in the middle. The listener hears every tick and the end; cancel() ends
 * it without onFinish.
 */
public class CountTimeProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnCountListener listener;
    private CountDownTimer timer;
    private float startAngle;
    /**
     * countTime is the full length in ms; remaining is the part still left, and it drives the
     * drawing.
     */
    private long countTime;
    private long remaining;

    public CountTimeProgressView(Context context) {
        this(context, null);
    }

    public CountTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.parseColor("#2F6FE4"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setCountTime(long millis) {
        this.countTime = millis;
        // Resetting remaining shows a full ring before start is called.
        this.remaining = millis;
        invalidate();
    }

    public void start() {
        // Cancelling first leaves only one timer alive, so an old timer's ticks cannot overwrite
        // the new count.
        cancel();
        remaining = countTime;
        timer = new CountDownTimer(countTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                invalidate();
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // timer is cleared before the listener runs, so isRunning is already false inside
                // onFinish.
                timer = null;
                remaining = 0;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // remaining is left unchanged, so the ring freezes where it was cancelled.
            timer = null;
        }
    }

    public boolean isRunning() {
        return timer != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, ringPaint);
        // 3000 ms left of 10000 gives 0.3, an arc of 108 degrees. A count time of 0 gives no arc
        // instead of dividing by zero.
        float fraction = countTime > 0 ? remaining / (float) countTime : 0;
        canvas.drawArc(bounds, startAngle - 90, 360 * fraction, false, arcPaint);
        // ascent is negative and descent positive, so subtracting their mean puts the text's
        // vertical centre on the view's centre.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Adding 999 before dividing rounds up: 2500 ms shows "3s", 1 ms shows "1s", and only 0
        // shows "0s".
        canvas.drawText((remaining + 999) / 1000 + "s", getWidth() / 2f, y, textPaint);
    }

    public interface OnCountListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
