/*
 * A SurfaceView whose outline is set to an oval and clipped to it, so the preview shows only the
 * circle inside the view.
 */
package com.chuanglan.alivedetected.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The camera preview surface, shown as a circle (the largest one the view holds, centred).
 * CameraPreview sizes it, so its parent must be a FrameLayout.
 */
public class AliveDetectSurfaceView extends SurfaceView {

    public AliveDetectSurfaceView(Context context) {
        this(context, null);
    }

    public AliveDetectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A 1080 by 1440 view gives size 1080, left 0 and top 180, so the oval spans from
                // (0,180) to (1080,1260).
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        // Without this the outline only shapes shadows; clipping is what hides the corners.
        setClipToOutline(true);
    }
}
