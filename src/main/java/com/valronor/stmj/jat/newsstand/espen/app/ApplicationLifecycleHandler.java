/*
 * Keeps one process-wide count of activities between onActivityStarted and onActivityStopped, and
 * isAppInForeground reports whether that count is above zero. The other callbacks are required by
 * the interface and do nothing.
 */
package com.valronor.stmj.jat.newsstand.espen.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, to tell whether the app is in the foreground.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    /**
     * Starts at zero, so the app reads as being in the background until the first
     * onActivityStarted arrives.
     */
    private int startedActivities = 0;

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
