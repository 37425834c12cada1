/*
 * Gathers static Android helpers that take a Context: resource lookup by name, the app's own
 * package info and label, and a reflective sweep that finishes background activities. getAppName
 * builds on getPackageInfo, so it depends on that lookup succeeding. The other methods stand alone
 * and share no state.
 */
package com.calnefen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class AppUtils {

    /**
     * Looks the name up among this package's resources. The platform returns 0 when no resource of
     * that name and type exists.
     */
    public static int getResourceId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // A missing package is swallowed, so callers get null instead of an exception.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 关闭应用程序中已暂停或已停止的界面
     */
    public static void finishAllActivities() {
        // Reads the framework's private table of live activity records through reflection. A
        // failure at any step, such as a field that cannot be found, silently ends the whole
        // sweep, possibly after some activities were already finished.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(activityThreadClass);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.entrySet()) {
                Object activity = ((Map.Entry) activityRecord).getValue();
                Class activityRecordClass = null;
                // The nested record class is matched under either of two simple names, so the
                // lookup succeeds whichever one the framework declares.
                Class[] declaredClasses = activityThreadClass.getDeclaredClasses();
                for (Class clazz : declaredClasses) {
                    if (clazz.getSimpleName().equals("ActivityRecord")
                            || clazz.getSimpleName().equals("ActivityClientRecord")) {
                        activityRecordClass = clazz;
                        break;
                    }
                }
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = (boolean) pausedField.get(activity);
                Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = (boolean) stoppedField.get(activity);
                // Only records flagged paused or stopped are finished, so a resumed foreground
                // activity stays open.
                if (paused || stopped) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity targetActivity = (Activity) activityField.get(activity);
                    targetActivity.finish();
                }
            }
        } catch (Exception e) {

        }
    }


    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        CharSequence appName = packageManager.getApplicationLabel(AppUtils.getPackageInfo(context).applicationInfo);
        // The label is converted, so a styled label also yields plain text.
        String appNameString = appName.toString();
        return appNameString;
    }

}
