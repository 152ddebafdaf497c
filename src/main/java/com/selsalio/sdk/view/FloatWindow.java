package com.selsalio.sdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown over other apps in its own overlay window (needs the draw-over-other-apps
 * permission), at a fixed place. A non-modal window lets touches outside it reach the windows behind.
 */
public class FloatWindow {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mView;
    private boolean mShowing;

    private FloatWindow(With with) {
        mView = with.mView;
        mWindowManager = (WindowManager) with.mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams(with.mWidth, with.mHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | (with.mModality ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL),
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = with.mX;
        mParams.y = with.mY;
    }

    public void show() {
        if (!mShowing) {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
        }
    }

    /** Removing a window that is not shown does nothing. */
    public void remove() {
        if (mShowing) {
            mWindowManager.removeView(mView);
            mShowing = false;
        }
    }

    public static class With {
        private final Context mContext;
        private final View mView;
        private boolean mModality = true;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;

        public With(Context context, View view) {
            mContext = context;
            mView = view;
        }

        /** The window stays where it is put: it neither follows the finger nor aligns to an edge. */
        public With setAutoAlign(boolean autoAlign) {
            return this;
        }

        public With setModality(boolean modality) {
            mModality = modality;
            return this;
        }

        /** See setAutoAlign. */
        public With setMoveAble(boolean moveAble) {
            return this;
        }

        public With setWidth(int width) {
            mWidth = width;
            return this;
        }

        public With setHeight(int height) {
            mHeight = height;
            return this;
        }

        public With setStartLocation(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
