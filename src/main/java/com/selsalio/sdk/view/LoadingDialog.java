/*
 * Shows a centred loading dialog whose spinner colour and background come from an optional
 * AlertDialogAttrsBean set through Builder. The spinner colour is the first normal gradient
 * colour, or else the normal background colour, or else a fixed fallback. A rounded translucent
 * background is applied when the bean's corner radius is positive. showDialog returns early if the
 * activity is gone and otherwise prepares the spinner before showing. dismissDialog finishes the
 * spinner before dismissing.
 */
package com.selsalio.sdk.view;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.ButtonStyles;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

public class LoadingDialog extends Dialog {
    private CustomLoading loading;
    private Builder mBuilder;

    /**
     * The builder's activity becomes the dialog's context, so setActivity has to be called before
     * build.
     */
    public LoadingDialog(Builder builder, @StyleRes int themeResId) {
        super(builder.mActivity, themeResId);
        mBuilder = builder;
        init();
    }

    private static final Logger log = LoggerFactory.getLogger(LoadingDialog.class);

    private void init() {
        setContentView(R.layout.u_auto_loading_dialog);
        getWindow().setGravity(Gravity.CENTER);
        // 进度条圆圈
        loading = findViewById(R.id.loading_custom);
        RelativeLayout rlBg = findViewById(R.id.rl_bg);
        //title
        TextView titleTV = findViewById(R.id.title);

        // If there is no bean or button bean, setColor is not called and the spinner keeps the
        // colour from its layout. When gradients are present, only the first entry is used.
        if (mBuilder.bean != null && mBuilder.bean.getButtonBean() != null) {
            AlertDialogAttrsBean.ConfirButtonBean confirButtonBean = mBuilder.bean.getButtonBean();
            String normalBgColor = confirButtonBean.getBtnNormalBgColor();
            if (confirButtonBean.getBtnNormalGradients() != null
                    && confirButtonBean.getBtnNormalGradients().length > 0) {
                String[] colors = confirButtonBean.getBtnNormalGradients();
                loading.setColor(Color.parseColor(colors[0]));
            } else {
                if (normalBgColor != null) {
                    loading.setColor(Color.parseColor(normalBgColor));
                } else {
                    loading.setColor(Color.parseColor("#F85836"));
                }
            }
        }
        // A corner radius of zero or less leaves the layout's own background in place.
        if (mBuilder.bean != null && mBuilder.bean.getBgRoundCorner() > 0) {
            ButtonStyles.setTranslucentBackground(rlBg, mBuilder.bean.getBgRoundCorner());
        }
        // A null or empty message keeps whatever title text the layout defines.
        if (!TextUtils.isEmpty(mBuilder.msg)) {
            titleTV.setText(mBuilder.msg);
        }
        // Neither the back key nor an outside touch closes this dialog, so callers must close it
        // with dismissDialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        loading.finish();
        dismiss();
    }

    /**
     * One turn from 0 to 355 degrees about the view's centre takes 888ms. It repeats without end
     * and restarts from 0 each cycle.
     */
    public Animation rotaAnimation() {
        Animation mRotaAnimation = new RotateAnimation(0, 355,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotaAnimation.setInterpolator(new LinearInterpolator());
        mRotaAnimation.setDuration(888);// 设置动画持续时间
        mRotaAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        mRotaAnimation.setStartOffset(0);
        mRotaAnimation.setRepeatMode(Animation.RESTART);
        return mRotaAnimation;
    }

    /**
     * Showing a dialog for a finishing or absent activity is skipped. loading.init runs before
     * show on each call.
     */
    public void showDialog() {
        if (mBuilder.mActivity == null || mBuilder.mActivity.isFinishing()) {
            return;
        }
        loading.init();
        show();
    }

    /**
     * Setters return this so that calls can be chained; build always applies the U_CustomDialog
     * theme.
     */
    public static class Builder {
        private String msg;
        private String cancelTitle;
        private String confirmTitle;
        private View.OnClickListener mOnClickListener;
        private Activity mActivity;
        private boolean isHide;
        private AlertDialogAttrsBean bean;

        public LoadingDialog build() {
            return new LoadingDialog(this, R.style.U_CustomDialog);
        }

        public Builder setActivity(Activity context) {
            this.mActivity = context;
            return this;
        }

        public Builder setDialogStyle(AlertDialogAttrsBean bean) {
            this.bean = bean;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }
}
