/*
 * Keeps at most one dialog per slot on screen through three static slots: a shared alert slot used
 * by most show methods, a separate permission slot, and a loading slot. Every show method first
 * dismisses whatever its slot holds, then builds a new AlertDialog or LoadingDialog through its
 * Builder, stores it in the slot and shows it. Because the slots are static, a show call from any
 * screen replaces the dialog another screen put in the same slot. The dismiss methods act on
 * whichever instance was stored last.
 */
package com.selsalio.sdk.view;

import app.scan.log.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

@SuppressLint("NewApi")
public class DialogUtils {
    /**
     * AlertDialog
     */
    private static AlertDialog mAlertDialog;

    /**
     * 改权限AlertDialog
     */
    private static AlertDialog mRoleDialog;

    /**
     * Held apart from mAlertDialog, so a loading indicator and an alert can be open at the same
     * time; only showLoadingDialog and dismissLoadingDialog touch it.
     */
    private static LoadingDialog mLoadingDialog;


    /**
     * Closes the shared alert and nulls the slot so the next show call starts from nothing; with
     * nothing stored it only logs.
     */
    public static void dismissAlertDialog() {
        Logger.logInfo("--dismissAlertDialog--");
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
            mAlertDialog = null;
        }
    }

    /**
     * Same effect on the same slot as dismissAlertDialog, minus the log line; showRetryDialog, the
     * four-argument showAlertDialog and showChangeIpDialog call this one.
     */
    public static void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismissDialog();
            mAlertDialog = null;
        }
    }

    public static void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
            mLoadingDialog = null;
        }
    }

    /**
     * Closes the permission dialog but leaves the instance in mRoleDialog; showRoleDialog
     * overwrites it right after calling this.
     */
    public static void dismissRoleDialog() {
        if (mRoleDialog != null) {
            mRoleDialog.dismissDialog();
        }
    }


    /**
     * 修改权限弹窗
     */
    public static void showRoleDialog(final Activity activity, AlertDialogAttrsBean alertDialogAttrsBean, String message, final View.OnClickListener onClickListener) {
        // Only the permission slot is cleared here, so an alert held in mAlertDialog stays open
        // alongside the new one.
        dismissRoleDialog();
        mRoleDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .setCancelTitle("取消")
                .setConfirmTitle("设置权限")
                .setMsg(message)
                .setOnClickListener(onClickListener)
                .build();
        mRoleDialog.showDialog();

    }


    /**
     * No AlertDialogAttrsBean and no cancel title are given to the builder here, unlike the other
     * alert variants.
     */
    public static void showGameConfirmDialog(final Activity activity, String msg, final View.OnClickListener onClickListener) {
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setMsg(msg)
                .setConfirmTitle("确认")
                .setOnClickListener(onClickListener)
                .build();
        mAlertDialog.showDialog();
    }

    public static void showRetryDialog(final Activity activity, AlertDialogAttrsBean alertDialogAttrsBean, String msg, String order, final View.OnClickListener onClickListener) {
        dismissDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .setCancelTitle("稍后")
                .setConfirmTitle("重试")
                .setMsg(msg)
                .setOrder(order)
                .setOnClickListener(onClickListener)
                .build();
        mAlertDialog.showDialog();
    }

    /**
     * Sets no button titles, unlike the overload below, which adds a confirm title and its own
     * listener; every click goes to the caller's listener.
     */
    public static void showAlertDialog(final Activity activity, AlertDialogAttrsBean alertDialogAttrsBean, String message, String order, final View.OnClickListener onClickListener) {
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setHide(true)
                .setOrder(order)
                .setMsg(message)
                .setDialogStyle(alertDialogAttrsBean)
                .setOnClickListener(onClickListener)
                .build();

        mAlertDialog.showDialog();
    }

    /**
     * Overload without a caller listener: the dialog gets its own handler, which closes it when
     * the confirm button is pressed.
     */
    public static void showAlertDialog(final Activity activity, AlertDialogAttrsBean alertDialogAttrsBean, String message, String order) {
        dismissDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .setHide(true)
                .setMsg(message)
                .setOrder(order)
                .setConfirmTitle("确 定")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null view is ignored, and clicks on views other than new_confirm_btn
                        // do nothing. The dialog is closed through the static field as read at
                        // click time, and the slot is not cleared, so it still holds this instance
                        // afterwards.
                        if (v == null) {
                            return;
                        }
                        if (v.getId() == R.id.new_confirm_btn) {
                            mAlertDialog.dismissDialog();
                        }
                    }
                })
                .build();
        mAlertDialog.showDialog();
    }

    /**
     * Differs from showAlertDialog by setHide(false), setIsSDK(true) and explicit cancel and
     * confirm titles.
     */
    public static void showAlert2Dialog(final Activity activity, AlertDialogAttrsBean attrsBean, String content, String order, final View.OnClickListener onClickListener) {
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setHide(false)
                .setOrder(order)
                .setCancelTitle("取消")
                .setConfirmTitle("确认")
                .setMsg(content)
                .setIsSDK(true)
                .setDialogStyle(attrsBean)
                .setOnClickListener(onClickListener)
                .build();
        mAlertDialog.showDialog();
    }

    /**
     * loginType is forwarded unchanged as the builder's cloud game type.
     */
    public static void showExitGameDialog(Activity activity, String message, String order, int loginType, AlertDialogAttrsBean alertDialogAttrsBean, View.OnClickListener onClickListener) {
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .setCloudGameType(loginType)
                .setHide(true)
                .setOrder(order)
                .setMsg(message)
                .setOnClickListener(onClickListener)
                .build();
        mAlertDialog.showDialog();
    }

    /**
     * Replaces any loading dialog already showing, so repeated calls never leave more than one
     * from this slot.
     */
    public static void showLoadingDialog(Activity activity, AlertDialogAttrsBean alertDialogAttrsBean) {
        dismissLoadingDialog();
        mLoadingDialog = new LoadingDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .build();
        mLoadingDialog.showDialog();
    }

    /**
     * Button labels come straight from the caller, and isSupportChangeIp is passed unchanged to
     * setSingleBtn.
     */
    public static void showChangeIpDialog(Activity activity, AlertDialogAttrsBean alertDialogAttrsBean, boolean isSupportChangeIp, String message, String cancel, String confirm, final View.OnClickListener onClickListener) {
        dismissDialog();
        mAlertDialog = new AlertDialog.Builder()
                .setActivity(activity)
                .setDialogStyle(alertDialogAttrsBean)
                .setCancelTitle(cancel)
                .setConfirmTitle(confirm)
                .setMsg(message)
                .setOrder("")
                .setSingleBtn(isSupportChangeIp)
                .setOnClickListener(onClickListener)
                .build();
        mAlertDialog.showDialog();
    }
}
