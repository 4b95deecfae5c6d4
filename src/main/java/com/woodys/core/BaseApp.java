package com.woodys.core;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the core library: keeps the application context for code that has none.
 */
public class BaseApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
