/*
 * Shows a dialog that guides the user to grant up to three permissions: drawing over other apps,
 * the accessibility service and folder access. A Builder collects the host Activity, which
 * sections to show, whether each permission is already on, the click listeners and optional button
 * styling. build() hands the Builder to the constructor, and its init() inflates the layout and
 * sets up every view once. Each button forwards its click to the matching Builder listener and is
 * disabled when its permission is marked as on. Every call to dismiss() also reports to the close
 * listener, and showDialog and dismissDialog do nothing once ButtonStyles.isActivityAlive reports
 * the Activity gone.
 */
package com.selsalio.sdk.view;

import app.util.ButtonStyles;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.ui.web.ChooseActivity;

public class AlertDialogPermission extends Dialog {

    /**
     * Kept for the dialog's lifetime. Flags and titles are read only during init(), but the
     * listener fields are read at click time, so a listener set on the builder after build still
     * receives clicks.
     */
    private Builder mBuilder;

    public AlertDialogPermission(Builder mBuilder, @StyleRes int themeResId) {
        // The builder's Activity is the dialog context; build() passes R.style.customDialog as the
        // theme.
        super(mBuilder.mActivity, themeResId);
        this.mBuilder = mBuilder;
        // init runs inside the constructor, so the views reflect the builder state at that moment;
        // later changes to flags or titles are not applied.
        init();
    }

    private void init() {
        setContentView(R.layout.u_view_dialog_permission);
        TextView titleTV = findViewById(R.id.titleTv);
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view instead of
        // showing empty space.
        if (TextUtils.isEmpty(mBuilder.mTitle)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(mBuilder.mTitle);
        }

        TextView titleDescTV = findViewById(R.id.titleDescTv);
        if (TextUtils.isEmpty(mBuilder.mTitleDesc)) {
            titleDescTV.setVisibility(View.GONE);
        } else {
            titleDescTV.setVisibility(View.VISIBLE);
            titleDescTV.setText(mBuilder.mTitleDesc);
        }

        // The close view goes through dismissDialog, so the close listener fires only if the
        // Activity is alive and the dialog is showing.
        View closeTV = findViewById(R.id.closeImg);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        TextView windowDescTV = findViewById(R.id.windowDesc);
        // The markup only colours a phrase and the trailing details label; the tap is handled by
        // the click listener on the whole TextView, so a tap anywhere on the text opens the detail
        // page.
        windowDescTV.setText(Html.fromHtml("在应用列表中找到<font color='#333333'>本应用</font>，并开启“允许显示在其他应用的上层”权限 <font color='#0D84FF'>详情 ></font>"));
        windowDescTV.setMovementMethod(LinkMovementMethod.getInstance());
        windowDescTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChooseActivity with id "966" and the detail page carrying the same id; the
                // accessibility text does the same with "965".
                ChooseActivity.start(mBuilder.mActivity, "966", "https://m.vendor-site.example/pages/personal-center/notice-detail-jg?id=966");
            }
        });
        TextView accessibilityDescTV = findViewById(R.id.accessibilityDesc);
        accessibilityDescTV.setText(Html.fromHtml("在无障碍的已下载应用中，找到<font color='#333333'>本应用</font>，并选择开启 <font color='#0D84FF'>详情 ></font>"));
        accessibilityDescTV.setMovementMethod(LinkMovementMethod.getInstance());
        accessibilityDescTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseActivity.start(mBuilder.mActivity, "965", "https://m.vendor-site.example/pages/personal-center/notice-detail-jg?id=965");
            }
        });

        TextView fileRootDescTV = findViewById(R.id.fileRootDesc);
        // Plain text with no tap handler, unlike the other two descriptions.
        fileRootDescTV.setText("为应用程序赋予访问文件夹的权限，直接点击”使用此文件夹“按钮。");

        Button flowWindowButton = findViewById(R.id.btnFlowWindowBtn);
        // When the section is off, the button and its description are both GONE, so no empty row
        // is left.
        if (mBuilder.showFlowWindow) {
            flowWindowButton.setTextColor(mBuilder.windowPermissionStatus ? Color.parseColor("#ffffff") : Color.parseColor("#ffffff"));
            flowWindowButton.setText(mBuilder.windowPermissionStatus ? "浮窗权限已开启" : "开启浮窗权限");
            // Styling order: with a button bean, the gradient style applies when the corner radius
            // is above 0 and both the normal and pressed gradient arrays are non-empty; otherwise
            // the colour style applies when the radius is above 0 and at least one colour string
            // is set. If neither matches, no background is set here and the layout's own stays.
            // Example: radius 8 with two normal gradients but an empty pressed array fails the
            // first test and falls to the colour test.
            if (mBuilder.bean != null && mBuilder.bean.getButtonBean() != null) {
                AlertDialogAttrsBean.ConfirButtonBean buttonBean = mBuilder.bean.getButtonBean();
                if (buttonBean.getBtnRoundCorner() > 0 && buttonBean.getBtnNormalGradients() != null && buttonBean.getBtnNormalGradients().length > 0 && buttonBean.getBtnPressGradients() != null && buttonBean.getBtnPressGradients().length > 0) {
                    ButtonStyles.setGradientDisabledBackground(flowWindowButton, mBuilder.bean.getButtonBean());
                } else if (buttonBean.getBtnRoundCorner() > 0 && (!TextUtils.isEmpty(buttonBean.getBtnNormalBgColor()) || !TextUtils.isEmpty(buttonBean.getBtnPressBgColor()))) {
                    ButtonStyles.setPressNormalDisabledBackground(flowWindowButton, mBuilder.bean.getButtonBean());
                }
            } else {
                // Without styling, the drawable depends on state: permission_dialog_btn_bg when
                // granted, new_main_button_selector when not.
                flowWindowButton.setBackgroundResource(mBuilder.windowPermissionStatus ? R.drawable.permission_dialog_btn_bg : R.drawable.new_main_button_selector);

            }
            // A granted permission leaves the button disabled, so its listener cannot be reached
            // from this dialog.
            flowWindowButton.setEnabled(!mBuilder.windowPermissionStatus);
            flowWindowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is looked up at click time rather than captured, which is
                    // why builder changes after build still take effect.
                    if (mBuilder != null) {
                        mBuilder.mWindowPermission.onClick(v);
                    }
                }
            });
            flowWindowButton.setVisibility(View.VISIBLE);
            windowDescTV.setVisibility(View.VISIBLE);
        } else {
            flowWindowButton.setVisibility(View.GONE);
            windowDescTV.setVisibility(View.GONE);
        }
        Button accessibilityButton = findViewById(R.id.btnAccessibilityServiceBtn);
        // Same pattern as the window section, driven by showAccessibility and
        // accessibilityPermissionStatus.
        if (mBuilder.showAccessibility) {
            accessibilityButton.setTextColor(mBuilder.accessibilityPermissionStatus ? Color.parseColor("#ffffff") : Color.parseColor("#ffffff"));
            accessibilityButton.setText(mBuilder.accessibilityPermissionStatus ? "无障碍权限已开启" : "开启无障碍权限");
            if (mBuilder.bean != null && mBuilder.bean.getButtonBean() != null) {
                AlertDialogAttrsBean.ConfirButtonBean buttonBean = mBuilder.bean.getButtonBean();
                if (buttonBean.getBtnRoundCorner() > 0 && buttonBean.getBtnNormalGradients() != null && buttonBean.getBtnNormalGradients().length > 0 && buttonBean.getBtnPressGradients() != null && buttonBean.getBtnPressGradients().length > 0) {
                    ButtonStyles.setGradientDisabledBackground(accessibilityButton, mBuilder.bean.getButtonBean());
                } else if (buttonBean.getBtnRoundCorner() > 0 && (!TextUtils.isEmpty(buttonBean.getBtnNormalBgColor()) || !TextUtils.isEmpty(buttonBean.getBtnPressBgColor()))) {
                    ButtonStyles.setPressNormalDisabledBackground(accessibilityButton, mBuilder.bean.getButtonBean());
                }
            } else {
                accessibilityButton.setBackgroundResource(mBuilder.accessibilityPermissionStatus ? R.drawable.permission_dialog_btn_bg : R.drawable.new_main_button_selector);

            }
            accessibilityButton.setEnabled(!mBuilder.accessibilityPermissionStatus);
            accessibilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder != null) {
                        mBuilder.mAccessibilityPermission.onClick(v);
                    }
                }
            });
            accessibilityButton.setVisibility(View.VISIBLE);
            accessibilityDescTV.setVisibility(View.VISIBLE);
        } else {
            accessibilityButton.setVisibility(View.GONE);
            accessibilityDescTV.setVisibility(View.GONE);
        }
        Button fileRootButton = findViewById(R.id.btnFileRoot);
        // Same pattern again, driven by showFileManager and fileManagerPermissionStatus.
        if (mBuilder.showFileManager) {
            fileRootButton.setTextColor(mBuilder.fileManagerPermissionStatus ? Color.parseColor("#ffffff") : Color.WHITE);
            // The label stays fixed whatever the state, unlike the other two sections, whose text
            // switches when granted.
            fileRootButton.setText("文件管理权限");
            if (mBuilder.bean != null && mBuilder.bean.getButtonBean() != null) {
                AlertDialogAttrsBean.ConfirButtonBean buttonBean = mBuilder.bean.getButtonBean();
                if (buttonBean.getBtnRoundCorner() > 0 && buttonBean.getBtnNormalGradients() != null && buttonBean.getBtnNormalGradients().length > 0 && buttonBean.getBtnPressGradients() != null && buttonBean.getBtnPressGradients().length > 0) {
                    ButtonStyles.setGradientDisabledBackground(fileRootButton, mBuilder.bean.getButtonBean());
                } else if (buttonBean.getBtnRoundCorner() > 0 && (!TextUtils.isEmpty(buttonBean.getBtnNormalBgColor()) || !TextUtils.isEmpty(buttonBean.getBtnPressBgColor()))) {
                    ButtonStyles.setPressNormalDisabledBackground(fileRootButton, mBuilder.bean.getButtonBean());
                }
            } else {
                fileRootButton.setBackgroundResource(mBuilder.fileManagerPermissionStatus ? R.drawable.permission_dialog_btn_bg : R.drawable.new_main_button_selector);

            }
            fileRootButton.setEnabled(!mBuilder.fileManagerPermissionStatus);
            fileRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuilder != null) {
                        mBuilder.mFileManagerPermission.onClick(v);
                    }
                }
            });
            fileRootButton.setVisibility(View.VISIBLE);
            fileRootDescTV.setVisibility(View.VISIBLE);
        } else {
            fileRootButton.setVisibility(View.GONE);
            fileRootDescTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close listener is called with a null view after each dismissal through dismiss(),
        // not only after a tap on the close view.
        mBuilder.mClosePermission.onClick(null);
    }

    public void dismissDialog() {
        // This guard skips the dismissal when the Activity is gone or the dialog is not showing,
        // so the close listener does not fire in those cases.
        if (!ButtonStyles.isActivityAlive(mBuilder.mActivity)) return;
        if (this.isShowing()) {
            dismiss();
        }
    }

    public void showDialog() {
        // Showing a dialog on an Activity that is no longer alive would fail, so the call is
        // silently skipped.
        if (!ButtonStyles.isActivityAlive(mBuilder.mActivity)) return;
        show();
    }


    // 建造类
    public static class Builder {
        /**
         * The three section listeners and the close listener; the dialog reads them when the
         * matching view is clicked.
         */
        private View.OnClickListener mWindowPermission;
        private View.OnClickListener mAccessibilityPermission;
        /**
         * These default to false, so a section appears only after its show...Layout(true) call.
         */
        private boolean showFlowWindow;
        private boolean showAccessibility;
        private boolean showFileManager;
        public String mTitle;
        public String mTitleDesc;
        private Activity mActivity;
        private View.OnClickListener mClosePermission;
        private View.OnClickListener mFileManagerPermission;

        /**
         * True means the permission is already on: that section's button is disabled and the
         * window and accessibility labels switch to the granted text.
         */
        public boolean windowPermissionStatus;
        public boolean accessibilityPermissionStatus;
        public boolean fileManagerPermissionStatus;
        /**
         * Optional styling; when this or its button bean is null, the state-based drawables are
         * used instead.
         */
        private AlertDialogAttrsBean bean;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Creates and fully sets up the dialog but does not show it; call showDialog() afterwards.
         */
        public AlertDialogPermission build() {
            return new AlertDialogPermission(this, R.style.customDialog);
        }

        public AlertDialogPermission.Builder closePermissionDialog(View.OnClickListener listener) {
            mClosePermission = listener;
            return this;
        }

        public AlertDialogPermission.Builder openAccessibilityPermission(View.OnClickListener listener) {
            mAccessibilityPermission = listener;
            return this;
        }

        public Builder openFileManagerPermission(View.OnClickListener listener) {
            mFileManagerPermission = listener;
            return this;
        }

        public AlertDialogPermission.Builder openWindowPermission(View.OnClickListener listener) {
            mWindowPermission = listener;
            return this;
        }

        public Builder showAccessibilityPermissionLayout(boolean status) {
            showAccessibility = status;
            return this;
        }

        public Builder showFileManagerPermissionLayout(boolean status) {
            showFileManager = status;
            return this;
        }

        public Builder showWindowPermissionLayout(boolean status) {
            showFlowWindow = status;
            return this;
        }

        public Builder setAccessibilityPermissionState(boolean status) {
            accessibilityPermissionStatus = status;
            return this;
        }

        public Builder setFileManagerPermissionState(boolean status) {
            fileManagerPermissionStatus = status;
            return this;
        }

        public AlertDialogPermission.Builder setWindowPermissionState(boolean status) {
            windowPermissionStatus = status;
            return this;
        }

        /**
         * A bean with a button bean replaces the state-based drawable on all three buttons,
         * provided it meets one of the two styling tests.
         */
        public Builder setDialogStyle(AlertDialogAttrsBean bean) {
            this.bean = bean;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }
        public Builder setTitleDesc(String desc) {
            mTitleDesc = desc;
            return this;
        }
    }


}
