// Stand-in for OpenInstall's wake-up adapter (SDK not served here): passes data without an error on
// to onWakeUp.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public abstract class AppWakeUpAdapter implements AppWakeUpListener {
    @Override
    public void onWakeUpFinish(AppData appData, Error error) {
        if (error == null) onWakeUp(appData);
    }

    public abstract void onWakeUp(AppData appData);
}
