package com.selsalio.sdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown over other apps in its own overlay window (needs the draw-over-other-apps
 * permission). A movable window follows the finger; with auto-align it then snaps to the nearer
 * side edge. A non-modal window lets touches outside it reach the windows behind.
 */
public class FloatWindow {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final View mView;
    private final boolean mAutoAlign;
    private boolean mShowing;

    private FloatWindow(With with) {
        mView = with.mView;
        mAutoAlign = with.mAutoAlign;
        mWindowManager = (WindowManager) with.mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams(with.mWidth, with.mHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | (with.mModality ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL),
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = with.mX;
        mParams.y = with.mY;
        if (with.mMoveAble) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                private float mLastX, mLastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            mLastX = event.getRawX();
                            mLastY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mParams.x += (int) (event.getRawX() - mLastX);
                            mParams.y += (int) (event.getRawY() - mLastY);
                            mLastX = event.getRawX();
                            mLastY = event.getRawY();
                            mWindowManager.updateViewLayout(mView, mParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mAutoAlign) {
                                int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                                mParams.x = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                                mWindowManager.updateViewLayout(mView, mParams);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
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
        private boolean mAutoAlign;
        private boolean mModality = true;
        private boolean mMoveAble;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;

        public With(Context context, View view) {
            mContext = context;
            mView = view;
        }

        public With setAutoAlign(boolean autoAlign) {
            mAutoAlign = autoAlign;
            return this;
        }

        public With setModality(boolean modality) {
            mModality = modality;
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            mMoveAble = moveAble;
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
