/*
 * Shows a 260dp left-side panel that hosts web content. CommonWeb is built with the activity, the
 * FrameLayout container, the url, a version label and a click listener that dismisses this dialog.
 * The back image and the content's listener both close the panel. onStart applies the immersive
 * system UI flags each time the dialog starts.
 */
package com.selsalio.sdk.view;

import app.util.ScreenUtil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selsalio.sdk.R;

public class WebDialog extends Dialog implements View.OnClickListener {
    private ImageView mTvBack;
    private FrameLayout flContain;
    private Activity mActivity;
    private String url;

    public WebDialog(@NonNull Activity activity, int themeResId, String url) {
        super(activity, themeResId);
        this.mActivity = activity;
        this.url = url;
        init();
    }

    private void init() {
        setContentView(R.layout.u_web_dialog);
        mTvBack = findViewById(R.id.tvBack);
        flContain = findViewById(R.id.fl_contain);
        mTvBack.setOnClickListener(this);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dpToPx(260.0F);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.LEFT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(R.style.U_AnimLeft);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Built and shown once, during construction, so each WebDialog instance holds one web
        // view; reopening the same instance does not reload the url.
        new CommonWeb.Builder().setActivity(mActivity)
                .setParentLayout(flContain)
                .setUrl(url)
                .setVersion("软件版本号：V0")
                .setOnClickListener(v -> dismiss())
                .build().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBack) {
            dismiss();
        }
    }

    /**
     * The flags use IMMERSIVE rather than IMMERSIVE_STICKY, so system bars revealed by a swipe
     * stay visible until the flags are set again on the next start.
     */
    @Override
    public void onStart() {
        super.onStart();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
