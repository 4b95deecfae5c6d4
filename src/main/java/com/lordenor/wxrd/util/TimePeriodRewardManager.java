package com.lordenor.wxrd.util;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Owns the timers of the time-period reward; stop ends them when the app exits.
 */
public class TimePeriodRewardManager {

    private static final TimePeriodRewardManager INSTANCE = new TimePeriodRewardManager();

    private final CompositeDisposable timers = new CompositeDisposable();

    public static TimePeriodRewardManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        timers.clear();
    }
}
