// Stand-in for com.just.agentweb.WebViewClient (AgentWeb, not served by a registry): the page client a caller
// may hand to AgentWeb; AgentWeb passes the page events on to it.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
    public WebViewClient() {
    }
}
