/*
 * Keeps a list of live Activities in creation order, appending on create and removing on destroy,
 * so the last entry serves as the top Activity. Each lifecycle callback logs the event and
 * forwards it to the plugin returned by SdkGlobals.getSdkPlugin(); save-instance-state is the
 * exception and only logs. init must be called with a context that DensityUtils.getActivity maps
 * to an Activity. It seeds the list with that Activity, because callbacks only arrive for
 * Activities created after registration, and then registers the tracker with the Application.
 * Destruction also asks DialogManager to dismiss the dialogs bound to that Activity.
 */
package com.calnefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * 跟踪Activity生命周期，维护Activity栈并转发给SDK插件
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed tracker
     * to other threads.
     */
    private static volatile ActivityLifecycleTracker instance;

    /**
     * Ordered by creation, not by focus; the last element is treated as the top.
     */
    private final ArrayList activityStack = new ArrayList();
    /**
     * Holds the toString of the Activity passed to init, and is empty until then.
     */
    private String topActivityName;

    private ActivityLifecycleTracker() {
        topActivityName = "";
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取栈顶Activity
     */
    public Activity getTopActivity() {
        // If A and then B are created, size is 2 and B is returned; once B is destroyed, A is
        // returned again.
        int size = activityStack.size();
        if (size == 0) {
            return null;
        }
        return (Activity) activityStack.get(size - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityStack.add(activity);
        Log.v("USDK", "Activity 创建：" + activity + " , current size:" + activityStack.size());
        Logger.logDebug("CalneFen.onCreate --> " + activity);
        SdkGlobals.getSdkPlugin().onCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.logDebug("CalneFen.onDestroy --> " + activity);
        SdkGlobals.getSdkPlugin().onDestroy(activity);
        // remove(Object) drops the first matching entry; an Activity that never entered the list
        // leaves it unchanged.
        activityStack.remove(activity);
        DialogManager.getInstance().onActivityDestroy(activity);
        Log.v("USDK", "Activity 销毁：" + activity + " , current size:" + activityStack.size());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.logDebug("CalneFen.onPause --> " + activity);
        SdkGlobals.getSdkPlugin().onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.logDebug("CalneFen.onResume --> " + activity);
        SdkGlobals.getSdkPlugin().onResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.logDebug("CalneFen.onSaveInstanceState --> " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.logDebug("CalneFen.onStart --> " + activity);
        SdkGlobals.getSdkPlugin().onStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.logDebug("CalneFen.onStop --> " + activity);
        SdkGlobals.getSdkPlugin().onStop(activity);
    }

    /**
     * 初始化生命周期追踪器
     *
     * @param ctx 上下文，通常是Activity
     */
    public void init(Context ctx) {
        Activity activity = DensityUtils.getActivity(ctx);
        if (activity == null) {
            Log.w("USDK", "LifecycleUtil Init Failed, context is not activity.");
            return;
        }
        topActivityName = activity.toString();
        // Clearing before seeding means a repeated init starts from exactly one entry instead of
        // stacking stale ones.
        activityStack.clear();
        activityStack.add(activity);
        Log.v("USDK", "Activity Init：" + activity + " , current size:" + activityStack.size());
        // Unregistering first prevents a double registration, which would deliver every callback
        // twice and add each new Activity twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }
}
