/*
 * Draws a stroked ring inset by half its stroke, with an optional progress arc on top. The arc is
 * driven by a ValueAnimator that runs from 0 to 360 degrees. startProgress resets and restarts it,
 * and detaching from the window cancels it.
 */
package com.chuanglan.alivedetected.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circle border round the preview. With progress on, a coloured arc runs once round it in the
 * given time (the recording); with it off only the plain border shows (the face check).
 */
public class CircleBorderView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean showProgress;
    private float sweepAngle;
    private ValueAnimator animator;

    public CircleBorderView(Context context) {
        this(context, null);
    }

    public CircleBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 is in dp: at density 2.5 the stroke is 10 pixels.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke);
        borderPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#2F6FE4"));
    }

    public void startProgress(long durationMillis, boolean showProgress) {
        // Any running animation is cancelled first, so two animators never write sweepAngle at
        // once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.showProgress = showProgress;
        sweepAngle = 0;
        // With progress on but a duration of 0 or less, no animator runs and the arc stays at 0
        // degrees.
        if (showProgress && durationMillis > 0) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(durationMillis);
            // Linear timing keeps the arc proportional to elapsed time: halfway through a 10000 ms
            // run it spans 180 degrees. When the run ends, the sweep stays at 360.
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                sweepAngle = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view: a 10-pixel stroke
        // on a 200-pixel view draws its centre line from 5 to 195.
        float half = borderPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, borderPaint);
        if (showProgress) {
            // -90 starts the arc at 12 o'clock, and a positive sweep runs clockwise.
            canvas.drawArc(bounds, -90, sweepAngle, false, progressPaint);
        }
    }
}
