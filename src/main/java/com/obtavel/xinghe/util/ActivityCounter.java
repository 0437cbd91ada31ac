/*
 * Tracks how many activities are currently started. It adds one on each start callback and
 * subtracts one on each stop, so a count of zero means no activity is visible.
 */
package com.obtavel.xinghe.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    /**
     * Changes only while this object is registered for lifecycle callbacks and starts at zero. If
     * it is registered after an activity has started, that activity's stop can push the count
     * below zero.
     */
    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public int getStartedCount() {
        return startedCount;
    }
}
