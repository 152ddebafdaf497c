/*
 * Same method shape as IModule, except that initParams takes an AlertDialogAttrsBean and the
 * ResultListener is supplied separately through setListener.
 */
package com.selsalio.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

public interface IModuleChild {
    void initParams(Activity context, String appId, AlertDialogAttrsBean bean);

    void setListener(ResultListener listener);

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
