/*
 * Shows a dialog that cannot be cancelled, with a two-minute countdown; when it reaches zero, a
 * button row appears offering to close or keep waiting. A java.util.Timer ticks once per second on
 * its own thread, and each tick posts the display update to the activity's UI thread, where the
 * minute and second counters change. The cancel button only calls the Builder's Listener, while
 * the wait button hides the row and restarts the countdown through init. dismissDialog stops the
 * timer before closing.
 */
package com.selsalio.sdk.view;

import app.util.ButtonStyles;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.selsalio.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class FaceCheckDialog extends Dialog {

    private final TextView mTvMinute;
    private final TextView mTvSecond;
    private final LinearLayout mLlButton;
    private final Button mBtnCancel;
    private final Button mBtnWait;

    private TimerTask mTimerTask;
    /**
     * Replaced on every init call; the wait button that triggers a restart only becomes visible
     * after expiry has already cancelled the previous timer.
     */
    private Timer mTimer;
    /**
     * mSecondCount is decremented before it is displayed, so a value of 60 shows as 59 on the
     * first tick of each minute.
     */
    private int mSecondCount = 0;
    private int mMinuteCount = 0;
    private Builder mBuilder;

    public FaceCheckDialog(final Builder builder, @StyleRes int theme) {
        super(builder.mActivity, theme);
        mBuilder = builder;
        setContentView(R.layout.face_view_dialog);
        mTvMinute = findViewById(R.id.tv_minutes);
        mTvSecond = findViewById(R.id.tv_second);
        mLlButton = findViewById(R.id.hide_ll);
        mBtnCancel = findViewById(R.id.close_btn);
        mBtnWait = findViewById(R.id.continue_wait_btn);

        mLlButton.setVisibility(View.GONE);
        init();


        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to the callback, and a null
                // listener makes the button do nothing.
                if (builder.mListener != null) {
                    builder.mListener.callBack();
                }
            }
        });
        mBtnWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlButton.setVisibility(View.GONE);
                init();
            }
        });
    }

    private void init() {
        // Starting at minute 1 with 60 seconds, the first tick shows 01:59. The minute's last tick
        // shows 01:00 and drops to minute 0, and the countdown ends on 00:00 when the minute goes
        // to -1. That is 120 ticks with the first one immediate, so the last lands about 119
        // seconds in.
        mSecondCount = 60;
        mMinuteCount = 1;
        mTvMinute.setText("02");
        mTvSecond.setText("00");

        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer callbacks run on a background thread, so view updates and counter changes
                // are posted to the UI thread.
                mBuilder.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMinuteCount >= 0) {
                            mSecondCount = mSecondCount - 1;
                            mTvSecond.setText((mSecondCount < 10 ? ("0" + mSecondCount) : (mSecondCount + "")));
                            mTvMinute.setText("0" + mMinuteCount);
                            if (mSecondCount == 0) {
                                mMinuteCount = mMinuteCount - 1;
                                mSecondCount = 60;
                            }
                        }
                        // Checked right after the decrement in the same tick, so the final 00:00
                        // and the button row appear together.
                        if (mMinuteCount < 0) {// 小于0代表倒计时结束
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mSecondCount = 60;
                            mMinuteCount = 1;
                            mTvMinute.setText("00");
                            mTvSecond.setText("00");
                            mLlButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);

        // Back presses and outside touches cannot close the dialog; only dismissDialog does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // The timer is cancelled first, even when the activity is gone, so no more ticks are
        // posted.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (ButtonStyles.isActivityAlive(mBuilder.mActivity) && isShowing()) {
            dismiss();
        }
    }

    public void showDialog() {
        // Nothing is shown when ButtonStyles.isActivityAlive rejects the builder's activity.
        if (!ButtonStyles.isActivityAlive(mBuilder.mActivity)) {
            return;
        }
        show();
    }

    public static class Builder {
        private Activity mActivity;
        private View.OnClickListener mOnClickListener;
        public Listener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setCallListener(Listener listener) {
            mListener = listener;
            return this;
        }

        public FaceCheckDialog build() {
            return new FaceCheckDialog(this, R.style.customDialog);
        }


        public  interface Listener{
            void callBack();
        }
    }

}
