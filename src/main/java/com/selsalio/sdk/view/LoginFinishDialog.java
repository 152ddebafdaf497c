/*
 * Shows a full-width banner at the top of the screen, 60dp tall, holding one finish button.
 * Tapping the button dismisses the banner and then calls Listener.loginFinish. An outside touch
 * does not close it.
 */
package com.selsalio.sdk.view;

import app.util.ScreenUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.selsalio.sdk.R;

public class LoginFinishDialog extends Dialog {
    private Context mContext;
    private Listener mListener;

    public LoginFinishDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.u_login_finish_dialog);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ScreenUtil.dpToPx(60.0F);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        // This assignment replaces any existing window flags with FLAG_NOT_FOCUSABLE alone, so the
        // window does not take input focus. The fullscreen flag is added afterwards.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.U_AnimTop);
        Button btnFinish = findViewById(R.id.btnLoginFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismissal is requested before the callback runs, so the listener fires after
                // the banner has begun closing.
                dismiss();
                if (mListener != null) {
                    mListener.loginFinish();
                }
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void loginFinish();
    }
}
