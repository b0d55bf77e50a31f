/*
 * Stand-in for AgentWebX5's IEventHandler (com.just.agentwebX5): key and back events offered to the
 * page first. The stand-in builder accepts it; the app's activities handle back themselves.
 */
package com.just.agentwebX5;

import android.view.KeyEvent;

public interface IEventHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean back();
}
