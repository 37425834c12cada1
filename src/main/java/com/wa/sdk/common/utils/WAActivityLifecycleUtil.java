/*
 * Keeps the app's live activities in a list ordered by how recently each was created or resumed.
 * init records the initializing activity and hooks this object into the application's lifecycle
 * callbacks. After that, creation and resume move an activity to the end and destruction removes
 * it. getTopActivity reads the end of the list.
 */
package com.wa.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities from the one that initialized the SDK on.
 */
public final class WAActivityLifecycleUtil implements Application.ActivityLifecycleCallbacks {

    private static final WAActivityLifecycleUtil INSTANCE = new WAActivityLifecycleUtil();

    private final List<Activity> activities = new ArrayList<>();
    private Activity initActivity;

    public static WAActivityLifecycleUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Activities created before init never enter the list; only the one passed here is added.
     */
    public void init(Activity activity) {
        initActivity = activity;
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // Unregistering first means a repeated init leaves one registration instead of two.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    /** The most recently created activity that is still alive, or null. */
    public Activity getTopActivity() {
        // Example: A created, then B created, then A resumed gives [B, A], so A is returned. If A
        // is then destroyed, B is returned.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding keeps each activity in the list once and moves it to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
