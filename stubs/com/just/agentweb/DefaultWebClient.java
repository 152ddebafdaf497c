// Stand-in for com.just.agentweb.DefaultWebClient (AgentWeb, not served by a registry): how links to other
// apps are treated.
package com.just.agentweb;

public class DefaultWebClient {
    /**
     * Has only DISALLOW; the real enum also has ways that open other apps directly or after
     * asking.
     */
    public enum OpenOtherPageWays {
        /** links that leave http(s) for another app are not followed */
        DISALLOW
    }
}
