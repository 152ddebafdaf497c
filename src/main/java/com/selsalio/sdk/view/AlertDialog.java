/*
 * Shows a modal message dialog configured through a Builder. The builder collects text, button
 * settings, an optional style bean and one click listener, and build() creates the dialog with the
 * U_CustomDialog theme. The constructor immediately inflates the layout and applies every setting
 * in init(), so builder changes made after build() do not reach an existing dialog. Back press and
 * outside touches are disabled, so the dialog closes only when code dismisses it, such as the
 * click listener calling dismissDialog().
 */
package com.selsalio.sdk.view;

import app.util.ButtonStyles;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

public class AlertDialog extends Dialog {
    private Builder mBuilder;

    /**
     * Reads mBuilder throughout, so the constructor must assign it before calling this.
     */
    private void init() {
        setContentView(R.layout.u_auto_view_dialog);
        getWindow().setGravity(Gravity.CENTER);
        RelativeLayout rl_bg = findViewById(R.id.rl_bg);
        Button confirm = findViewById(R.id.confirm_btn);
        Button cancel = findViewById(R.id.cancel_btn);
        TextView msg = findViewById(R.id.msg);
        RelativeLayout hide_ll = findViewById(R.id.hide_ll);
        Button new_confirm = findViewById(R.id.new_confirm_btn);
        TextView orderValTv = findViewById(R.id.orderVal);
        TextView tips = findViewById(R.id.tips);
        // When the bean is null, the layout's own backgrounds stay in place.
        AlertDialogAttrsBean bean = mBuilder.bean;

        //外层背景圆角
        if (bean != null) {
            if (bean.getBgRoundCorner() > 0) {
                ButtonStyles.setSolidBackground(rl_bg, bean.getBgRoundCorner());
            }
            if (bean.getButtonBean() != null) {
                // The gradient branch needs a positive corner radius plus non-empty normal and
                // pressed gradient arrays. Failing that, the solid-colour branch needs a positive
                // radius and at least one of the two colours. A radius of 0 leaves every button
                // with its layout style.
                AlertDialogAttrsBean.ConfirButtonBean confirButtonSpec = bean.getButtonBean();
                //渐变色
                if (confirButtonSpec.getBtnRoundCorner() > 0
                        && confirButtonSpec.getBtnNormalGradients() != null && confirButtonSpec.getBtnNormalGradients().length > 0
                        && confirButtonSpec.getBtnPressGradients() != null && confirButtonSpec.getBtnPressGradients().length > 0) {
                    ButtonStyles.setGradientStateBackground(confirm, bean.getButtonBean());
                    ButtonStyles.setGradientStateBackground(new_confirm, bean.getButtonBean());
                    // In both branches the two confirm buttons get the filled style and cancel
                    // gets the outlined one.
                    ButtonStyles.setOutlinedBackground(cancel, bean.getButtonBean());

                    //纯色
                } else if (confirButtonSpec.getBtnRoundCorner() > 0
                        && (!TextUtils.isEmpty(confirButtonSpec.getBtnNormalBgColor()) || !TextUtils.isEmpty(confirButtonSpec.getBtnPressBgColor()))) {
                    ButtonStyles.setPressNormalBackground(confirm, bean.getButtonBean());
                    ButtonStyles.setPressNormalBackground(new_confirm, bean.getButtonBean());
                    ButtonStyles.setOutlinedBackground(cancel, bean.getButtonBean());
                }
            }
        }

        // The tips text is fixed here and is not taken from the builder.
        tips.setText("V60");
        if (!TextUtils.isEmpty(mBuilder.order)) {
            // gameType picks a suffix: order A1 with type 1 shows A1-H, and with type 2 shows
            // A1-Z. Any other value, including the unset default 0, shows just A1.
            if (mBuilder.gameType == 1) {
                orderValTv.setText("订单编号:" + mBuilder.order + "-H");
            } else if (mBuilder.gameType == 2) {
                orderValTv.setText("订单编号:" + mBuilder.order + "-Z");
            } else {
                orderValTv.setText("订单编号:" + mBuilder.order);
            }
            orderValTv.setVisibility(View.VISIBLE);
        } else {
            orderValTv.setVisibility(View.GONE);
        }
        // A null or empty message falls back to the network-failure status text.
        if (!TextUtils.isEmpty(mBuilder.msg))
            msg.setText(mBuilder.msg);
        else
            msg.setText(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage());

        // singleBtn only hides cancel; it is independent of the isHide switch below.
        if (mBuilder.singleBtn)
            cancel.setVisibility(View.GONE);

        // One confirm title is applied to both confirm buttons, so whichever one is visible shows
        // it.
        if (!TextUtils.isEmpty(mBuilder.confirmTitle)) {
            confirm.setText(mBuilder.confirmTitle);
            new_confirm.setText(mBuilder.confirmTitle);
        }

        if (!TextUtils.isEmpty(mBuilder.cancelTitle))
            cancel.setText(mBuilder.cancelTitle);

        // isHide swaps the row hide_ll for the standalone new_confirm button, so only one of the
        // two confirm buttons is visible.
        if (mBuilder.isHide) {
            hide_ll.setVisibility(View.GONE);
            new_confirm.setVisibility(View.VISIBLE);
        } else {
            hide_ll.setVisibility(View.VISIBLE);
            new_confirm.setVisibility(View.GONE);
        }

        // One listener serves all three buttons, so it has to tell them apart, for example by view
        // id.
        if (mBuilder.mOnClickListener != null) {
            new_confirm.setOnClickListener(mBuilder.mOnClickListener);
            cancel.setOnClickListener(mBuilder.mOnClickListener);
            confirm.setOnClickListener(mBuilder.mOnClickListener);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public void dismissDialog() {
        dismiss();
    }

    /**
     * show() is skipped when no activity was set or the activity is finishing, so no dialog opens
     * over an activity that is going away.
     */
    public void showDialog() {
        if (mBuilder.mActivity != null && !mBuilder.mActivity.isFinishing()) {
            show();
        }
    }

    /**
     * super needs the builder's activity as its context, so setActivity must be called before
     * build().
     */
    public AlertDialog(Builder builder, @StyleRes int themeResId) {
        super(builder.mActivity, themeResId);
        this.mBuilder = builder;
        init();
    }

    public static class Builder {
        private Activity mActivity;
        private String msg;
        private String cancelTitle;
        private String confirmTitle;
        private boolean singleBtn = false;
        private String order;
        /**
         * Defaults to 0, which gets no order suffix.
         */
        private int gameType;
        private boolean isSDK;
        private boolean isHide;
        private AlertDialogAttrsBean bean;
        private View.OnClickListener mOnClickListener;

        public Builder setActivity(Activity mActivity) {
            this.mActivity = mActivity;
            return this;
        }

        public Builder setMsg(String content) {
            this.msg = content;
            return this;
        }

        public Builder setCancelTitle(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setConfirmTitle(String confirmTitle) {
            this.confirmTitle = confirmTitle;
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            this.singleBtn = singleBtn;
            return this;
        }

        public Builder setCloudGameType(int gameType) {
            this.gameType = gameType;
            return this;
        }

        public Builder setOrder(String order) {
            this.order = order;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
            return this;
        }

        public Builder setIsSDK(boolean isSDK) {
            this.isSDK = isSDK;
            return this;
        }

        public Builder setHide(boolean isHide) {
            this.isHide = isHide;
            return this;
        }

        public Builder setDialogStyle(AlertDialogAttrsBean attrsBean) {
            bean = attrsBean;
            return this;
        }

        /**
         * Each call creates and initializes a new dialog from the builder's current values.
         */
        public AlertDialog build() {
            return new AlertDialog(this, R.style.U_CustomDialog);
        }

    }
}
