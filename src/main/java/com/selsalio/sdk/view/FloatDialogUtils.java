/*
 * A lazily created singleton that shows one tip window at a time, as a FloatWindow built from the
 * u_window_tip_dialog layout. Each startFloatView removes any current window, inflates a fresh
 * view and shows it at full screen size with a start location of 240 by 70 dp. It then fills in
 * the message and wires the two buttons. removeFloat takes the current window down.
 */
package com.selsalio.sdk.view;

import app.util.ScreenUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsalio.sdk.R;

public class FloatDialogUtils {

    @SuppressLint("StaticFieldLeak")
    private static FloatDialogUtils mInstance;


    private FloatWindow floatWindow;


    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet.
     */
    public static FloatDialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (FloatDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new FloatDialogUtils();
                }
            }
        }
        return mInstance;
    }

    //销毁dialog
    public void removeFloat() {
        // Removes the window but keeps the reference, so a following startFloatView calls remove
        // on it again before replacing it.
        if (floatWindow != null) {
            floatWindow.remove();
        }
    }


    //启动dialog
    public void startFloatView(Context context, String title) {
        // Only one window is kept: the old one is removed and dropped before a new one is built.
        if (floatWindow != null) {
            floatWindow.remove();
            floatWindow = null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.u_window_tip_dialog, null);

        floatWindow = new FloatWindow.With(context, view)
                .setAutoAlign(false)
                .setModality(false)
                .setMoveAble(false)
                .setWidth(ScreenUtil.getScreenWidth())
                .setHeight(ScreenUtil.getScreenHeight())
                .setStartLocation(ScreenUtil.dpToPx(240.0F), ScreenUtil.dpToPx(70.0F))
                .create();
        floatWindow.show();

        TextView tvTitle = view.findViewById(R.id.msg);
        tvTitle.setText(title);
        Button cancelButton = view.findViewById(R.id.cancel_btn);
        // Single-button notice: cancel is hidden, and the retry button is relabelled and closes
        // the window itself.
        cancelButton.setVisibility(View.GONE);
        Button retryButton = view.findViewById(R.id.retry_btn);
        retryButton.setText("我知道了");
        retryButton.setOnClickListener(v -> {
            removeFloat();
        });
    }

    //启动dialog
    public void startFloatView(Context context, String title, View.OnClickListener cancelListener, View.OnClickListener retryListener) {
        // Passing null labels keeps the layout's own button texts, since the six-argument version
        // skips empty labels.
        startFloatView(context, title, null, null, cancelListener, retryListener);
    }

    public void startFloatView(Context context, String title, String cancel, String retry, View.OnClickListener cancelListener, View.OnClickListener retryListener) {
        if (floatWindow != null) {
            floatWindow.remove();
            floatWindow = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.u_window_tip_dialog, null);

        floatWindow = new FloatWindow.With(context, view)
                .setAutoAlign(false)
                .setModality(false)
                .setMoveAble(false)
                .setWidth(ScreenUtil.getScreenWidth())
                .setHeight(ScreenUtil.getScreenHeight())
                .setStartLocation(ScreenUtil.dpToPx(240.0F), ScreenUtil.dpToPx(70.0F))
                .create();
        floatWindow.show();

        TextView tvTitle = view.findViewById(R.id.msg);
        tvTitle.setText(title);

        Button cancelButton = view.findViewById(R.id.cancel_btn);
        // A null or empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }
        // Clicks only forward to the listener; the window stays up unless the listener calls
        // removeFloat, and a null listener leaves the button inert.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        Button retryButton = view.findViewById(R.id.retry_btn);
        if (!TextUtils.isEmpty(retry)) {
            retryButton.setText(retry);
        }
        retryButton.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
    }

}
