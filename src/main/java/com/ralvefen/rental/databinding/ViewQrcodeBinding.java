/*
 * Binds the view_qrcode layout to typed fields: a LinearLayout root, a close ImageButton and an
 * upload Button. Either inflate overload inflates the layout without attaching it and hands the
 * root to bind. Bind finds each child by id and returns a binding only when all are present;
 * otherwise it throws a NullPointerException naming the missing view.
 */
package com.ralvefen.rental.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvefen.rental.R;

public final class ViewQrcodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageButton btnClose;
    @NonNull
    public final Button btnUpload;

    public ViewQrcodeBinding(
            @NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
            @NonNull Button btnUpload) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnUpload = btnUpload;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; attachment happens once below when attachToParent is
        // set, while parent still lends its layout params.
        View root = inflater.inflate(R.layout.view_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewQrcodeBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each search, so breaking out of the labeled block leaves it at the
        // first view not found, whose resource name goes into the error.
        missingId:
        {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_upload;
            Button btnUpload = ViewBindings.findChildViewById(rootView, id);
            if (btnUpload == null) {
                break missingId;
            }
            return new ViewQrcodeBinding((LinearLayout) rootView, btnClose, btnUpload);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
