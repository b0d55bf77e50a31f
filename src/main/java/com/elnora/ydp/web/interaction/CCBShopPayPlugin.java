/*
 * Takes the web wrapper and the hosting activity in its constructor and defines no other members.
 */
package com.elnora.ydp.web.interaction;

import android.app.Activity;

import com.just.agentwebX5.AgentWebX5;

/**
 * 建行商城支付插件，网页中的全局对象 CCBShopPay（它的网页方法不在本工程中）
 */
public class CCBShopPayPlugin {

    public CCBShopPayPlugin(AgentWebX5 agentWeb, Activity activity) {
    }
}
