/*
 * Stand-in for AgentWebX5's DefaultWebClient (com.just.agentwebX5): only the option that says how
 * another app is opened from a page. The stand-in opens none, so the option is not acted on.
 */
package com.just.agentwebX5;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}
