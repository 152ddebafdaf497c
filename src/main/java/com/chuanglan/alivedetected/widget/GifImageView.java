/*
 * An ImageView whose setImageResource decodes through ImageDecoder on Android 9 and up, and starts
 * the drawable when it animates. Earlier versions and failed decodes fall back to plain ImageView
 * loading.
 */
package com.chuanglan.alivedetected.widget;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an action's picture, playing it when it is an animated GIF or WebP (Android 9 and up).
 * An id of -1 (no picture configured for the action) shows the origin image instead.
 */
public class GifImageView extends ImageView {
    private int originResId;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginImageResource(int resId) {
        originResId = resId;
        // Calling super skips the override, so the origin image is always loaded the plain way and
        // never decoded or animated.
        super.setImageResource(resId);
    }

    @Override
    public void setImageResource(int resId) {
        if (resId == -1) {
            // originResId is 0 until setOriginImageResource has run.
            super.setImageResource(originResId);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(drawable);
                // An animated GIF or WebP decodes to an Animatable drawable, which plays only once
                // started; a still image is shown as is.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                return;
            } catch (Exception ignored) {
                // not a bitmap image (e.g. a vector or shape): the plain ImageView way below
            }
        }
        super.setImageResource(resId);
    }
}
