package com.lordenor.wxrd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first (MyActivity adds and removes itself).
 */
public class ActivityManager {

    /** Named, not imported: MainActivity itself depends on this class. */
    private static final String MAIN_ACTIVITY = "com.lordenor.wxrd.activity.MainActivity";

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @return the newest open activity, or null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the newest activity.
     */
    public void finishLast() {
        Activity last = getCurrentActivity();
        if (last != null) {
            activities.remove(last);
            last.finish();
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public boolean hasActivity() {
        return !activities.isEmpty();
    }

    /**
     * @return true while any of the app's screens is open
     */
    public boolean isAppRunning() {
        return hasActivity();
    }

    public boolean hasMainActivity() {
        for (Activity activity : activities) {
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsMainActivity() {
        return hasMainActivity();
    }
}
