// Stand-in for com.just.agentweb.AgentWeb (not served by a registry): puts a WebView into the given parent at
// the given index, loads the URL, shows the main-frame error view when the page fails (hidden again when a
// page starts, e.g. on reload), and with DISALLOW or interceptUnkownUrl() follows no link that is not http(s).
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AgentWeb {
    public enum SecurityType {
        /** no file access from pages */
        STRICT_CHECK
    }

    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    /** Every step of the builder chain (parent, indicator, client, security, error view, links). */
    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mClient;
        private SecurityType mSecurityType;
        private View mErrorView;
        private boolean mOnlyWebLinks;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = params;
            return this;
        }

        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mClient = client;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(View errorView) {
            mErrorView = errorView;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOnlyWebLinks |= ways == DefaultWebClient.OpenOtherPageWays.DISALLOW;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mOnlyWebLinks = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            FrameLayout frame = new FrameLayout(mActivity);
            WebView webView = new WebView(mActivity);
            frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
                frame.addView(mErrorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mParent.addView(frame, mIndex, mLayoutParams);
            webView.setWebViewClient(new Client(mClient, mErrorView, mOnlyWebLinks));
            if (mSecurityType == SecurityType.STRICT_CHECK) {
                webView.getSettings().setAllowFileAccess(false);
            }
            return new PreAgentWeb(webView);
        }
    }

    public static final class PreAgentWeb {
        private final WebView mWebView;

        PreAgentWeb(WebView webView) {
            mWebView = webView;
        }

        public PreAgentWeb ready() {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            return this;
        }

        public AgentWeb go(String url) {
            mWebView.loadUrl(url);
            return new AgentWeb(mWebView);
        }
    }

    private static final class Client extends android.webkit.WebViewClient {
        private final WebViewClient mDelegate;
        private final View mErrorView;
        private final boolean mOnlyWebLinks;

        Client(WebViewClient delegate, View errorView, boolean onlyWebLinks) {
            mDelegate = delegate;
            mErrorView = errorView;
            mOnlyWebLinks = onlyWebLinks;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            if (mOnlyWebLinks && !"http".equals(scheme) && !"https".equals(scheme)) {
                return true;
            }
            return mDelegate != null && mDelegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            if (mDelegate != null) {
                mDelegate.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mDelegate != null) {
                mDelegate.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            if (mDelegate != null) {
                mDelegate.onReceivedError(view, request, error);
            }
        }
    }
}
