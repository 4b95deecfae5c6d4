package com.lordenor.wxrd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * An empty service that the main screen binds and starts while web ads run in their own
 * process, so that process is kept alive between ad pages. It does no work of its own.
 */
public class PlaceholderService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
