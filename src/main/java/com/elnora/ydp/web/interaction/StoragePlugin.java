/*
 * Writes native key-value pairs into the page by calling its localStorage.setItem through
 * AgentWebX5's JS access.
 */
package com.elnora.ydp.web.interaction;

import android.app.Activity;

import com.just.agentwebX5.AgentWebX5;

/**
 * 网页存储插件，网页中的全局对象 irStorage：原生写入的项进入网页的 localStorage
 */
public class StoragePlugin {

    private final AgentWebX5 mAgentWeb;

    public StoragePlugin(AgentWebX5 agentWeb, Activity activity) {
        mAgentWeb = agentWeb;
    }

    public void setItem(String key, String value) {
        // The key and the value become the two arguments of the page call.
        mAgentWeb.getJsEntraceAccess().quickCallJs("localStorage.setItem", key, value);
    }
}
