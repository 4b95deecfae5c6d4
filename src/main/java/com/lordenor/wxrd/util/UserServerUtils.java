package com.lordenor.wxrd.util;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the user's server session for this process: whether it has been set up, and the
 * listeners waiting for it, dropped when the main screen closes.
 */
public class UserServerUtils {

    public static boolean initialized;

    private static final List<Runnable> initListeners = new ArrayList<>();

    public static void clearInitListeners() {
        synchronized (initListeners) {
            initListeners.clear();
        }
    }
}
