package com.selsalio.sdk.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.selsalio.sdk.view.CommonWeb;

/**
 * Shows a notice page (e.g. a permission's "详情") inside the app; the error page's close button
 * leaves it.
 */
public class ChooseActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void start(Activity activity, String id, String url) {
        activity.startActivity(new Intent(activity, ChooseActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contain = new FrameLayout(this);
        setContentView(contain);
        new CommonWeb.Builder().setActivity(this)
                .setParentLayout(contain)
                .setUrl(getIntent().getStringExtra(EXTRA_URL))
                .setOnClickListener(v -> finish())
                .build().show();
    }
}
