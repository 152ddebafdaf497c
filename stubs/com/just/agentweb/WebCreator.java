// Stand-in for com.just.agentweb.WebCreator (AgentWeb, not served by a registry): gives the WebView AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Has only getWebView; the real interface also creates the view and gives its parent layout.
 */
public interface WebCreator {
    WebView getWebView();
}
