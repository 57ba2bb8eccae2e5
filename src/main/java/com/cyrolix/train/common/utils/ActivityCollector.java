/*
 * Keeps a static list of activities that finishAll closes together. On its first use, addActivity
 * registers lifecycle callbacks on the Application that drop each activity from the list when it
 * is destroyed, so destroyed screens do not stay in it. Each activity is added at most once.
 */
package com.cyrolix.train.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one flow (the dynamic-album template screens) so the flow can close them
 * all at once.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Guards the one-time registration and is never reset, so later calls add no second set of
     * callbacks.
     */
    private static boolean callbacksRegistered;

    public static void addActivity(Activity activity) {
        if (!callbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        @Override public void onActivityCreated(Activity a, Bundle b) { }
                        @Override public void onActivityStarted(Activity a) { }
                        @Override public void onActivityResumed(Activity a) { }
                        @Override public void onActivityPaused(Activity a) { }
                        @Override public void onActivityStopped(Activity a) { }
                        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                        @Override public void onActivityDestroyed(Activity a) {
                            activities.remove(a);
                        }
                    });
            callbacksRegistered = true;
        }
        // A screen that is added twice stays in the list only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every collected screen that is not already finishing and forgets them all.
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied here rather than waiting for each destroy callback; later callbacks
        // find nothing left to remove.
        activities.clear();
    }
}
