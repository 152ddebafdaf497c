/*
 * Draws a 60-degree translucent pie slice that turns one full circle every 1500 ms while
 * startScan's endless animator runs. stopScan, or detaching from the window, cancels the animator
 * and clears the drawing.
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
 * A radar-like sweep turning round the circle while the video is being checked.
 */
public class CircleScanView extends View {
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public CircleScanView(Context context) {
        this(context, null);
    }

    public CircleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sweepPaint.setColor(Color.parseColor("#662F6FE4"));
    }

    public void startScan() {
        // A second call while scanning does nothing, so the sweep never jumps back to 0.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopScan() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redrawing with the animator gone makes onDraw paint nothing, which removes the slice.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            // The slice starts at angle minus 90, so at angle 0 it covers 12 o'clock to 2 o'clock.
            // useCenter true closes it through the centre into a wedge.
            canvas.drawArc(bounds, angle - 90, 60, true, sweepPaint);
        }
    }
}
