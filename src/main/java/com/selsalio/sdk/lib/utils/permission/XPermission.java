package com.selsalio.sdk.lib.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Checks and requests runtime permissions from any context: the request runs in PermissionActivity,
 * a window-less activity that hands the answer to the callback and finishes.
 */
public class XPermission {
    private static XPermission pending;

    private final Context context;
    private final String[] permissions;
    private PermissionCallback callback;

    private XPermission(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static XPermission create(Context context, String... permissions) {
        return new XPermission(context, permissions);
    }

    public boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XPermission callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (isGranted(permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        pending = this;
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CODE = 0x5850;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending == null) {
                finish();
                return;
            }
            requestPermissions(pending.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            XPermission request = pending;
            pending = null;
            finish();
            if (request == null || request.callback == null) {
                return;
            }
            if (grantResults.length > 0 && request.isGranted(request.permissions)) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied();
            }
        }
    }
}
