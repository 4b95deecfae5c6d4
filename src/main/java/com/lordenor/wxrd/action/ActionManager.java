package com.lordenor.wxrd.action;

import com.woodys.core.control.logcat.Logcat;

/**
 * Receives the actions that outside callbacks report (e.g. 2: a WeChat authorisation completed).
 * Nothing in the app subscribes to them, so each is only logged.
 */
public class ActionManager {

    private static final ActionManager instance = new ActionManager();

    public static ActionManager getInstance() {
        return instance;
    }

    public void notifyAction(int action) {
        Logcat.tag("ActionManager").logFormat("action %d", action);
    }
}
