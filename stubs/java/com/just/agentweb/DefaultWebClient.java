// Stand-in for AgentWeb's DefaultWebClient (not served): how links to other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /** Open the other app at once. */
        DERECT,
        /** The stand-in asks no question: treated like DERECT. */
        ASK,
        /** Never leave the page for another app. */
        DISALLOW
    }
}
