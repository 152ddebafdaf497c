package com.selsalio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selsalio.sdk.listener.IWXResultCallback;
import com.selsalio.sdk.model.WxResultBean;

/**
 * The WeChat slider page of a focus-auth order: shows the page at url in a WebView. The page reads
 * the server's data with slide.getData() and reports with slide.onResult(success, message); the
 * callback is called once: CODE_SUCCESS on success, CODE_FAIL on failure or when the user leaves.
 */
public class WXSlideWebActivity extends Activity {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = 0;
    /** The name of the JavaScript interface in the page. */
    public static final String JS_NAME = "slide";

    private static IWXResultCallback pendingCallback;
    private IWXResultCallback callback;

    public static void start(Activity activity, String url, int type, String orderId, WxResultBean result, IWXResultCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, WXSlideWebActivity.class)
                .putExtra("url", url)
                .putExtra("data", result == null ? null : result.getData()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new SlidePage(), JS_NAME);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        answer(CODE_FAIL, "user left");
        super.onDestroy();
    }

    private void answer(int code, String message) {
        IWXResultCallback c = callback;
        callback = null;
        if (c != null) {
            c.callback(code, message);
        }
    }

    /** What the page calls; its calls come on a WebView thread. */
    public class SlidePage {
        @JavascriptInterface
        public String getData() {
            return getIntent().getStringExtra("data");
        }

        @JavascriptInterface
        public void onResult(boolean success, String message) {
            runOnUiThread(() -> {
                answer(success ? CODE_SUCCESS : CODE_FAIL, message);
                finish();
            });
        }
    }
}
