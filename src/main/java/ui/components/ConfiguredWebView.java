/*
 * WebView whose every constructor applies the same settings: JavaScript on, built-in zoom controls
 * off, DOM storage off, and a wide viewport with overview mode so pages load zoomed out to the
 * screen width.
 */
package ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ConfiguredWebView extends WebView {
    public ConfiguredWebView(Context context) {
        super(unwrapContext(context));
        configureSettings();
    }

    /**
     * Returns the context unchanged; each constructor routes its context through here before
     * calling super.
     */
    public static Context unwrapContext(Context context) {
        return context;
    }

    public final void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }

    public ConfiguredWebView(Context context, AttributeSet attrs) {
        super(unwrapContext(context), attrs);
        configureSettings();
    }

    public ConfiguredWebView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(unwrapContext(context), attrs, defStyleAttr);
        configureSettings();
    }

    /**
     * The four-argument WebView constructor exists only from Lollipop on, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfiguredWebView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(unwrapContext(context), attrs, defStyleAttr, defStyleRes);
        configureSettings();
    }
}
