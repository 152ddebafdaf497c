/*
 * Binds the view_overlay layout to typed fields: a LinearLayout root, a close ImageButton and a
 * help Button. Both inflate overloads inflate the layout detached and pass the root to bind. Bind
 * looks up each child by id and builds the binding only if every one is found; otherwise it throws
 * with the missing view's resource name.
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

public final class ViewOverlayBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageButton btnClose;
    @NonNull
    public final Button btnHelp;

    public ViewOverlayBinding(
            @NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
            @NonNull Button btnHelp) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnHelp = btnHelp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached means the view is added to parent only once, below, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewOverlayBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id pointing at the first
        // missing view, which the code after the block names in the exception.
        missingId:
        {
            id = R.id.btn_close;
            ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_help;
            Button btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }
            return new ViewOverlayBinding((LinearLayout) rootView, btnClose, btnHelp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
