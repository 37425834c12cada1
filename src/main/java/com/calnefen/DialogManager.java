/*
 * Groups dialogs by the Activity they were created in, keyed by that Activity's toString. When
 * ActivityLifecycleTracker reports a destroyed Activity, every dialog registered for it is
 * dismissed. addDialog and removeDialog find the Activity through DensityUtils.getActivity on the
 * dialog's context, and skip with a warning when that returns null. The map is static, and the
 * single instance is created lazily by the holder class.
 */
package com.calnefen;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局Dialog管理器，Activity销毁时关闭其上的Dialog
 */
public class DialogManager {

    /**
     * Keys are Activity.toString values, class name plus identity hash, so two instances of the
     * same Activity class get separate lists.
     */
    private static final HashMap dialogsByActivity = new HashMap();

    public static DialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DialogManager() {
    }

    public void addDialog(Dialog dialog) {
        Activity activity = DensityUtils.getActivity(dialog.getContext());
        if (activity == null) {
            Logger.logWarn("GlobalDialog", "add " + dialog + " false, activity is null");
            return;
        }
        ArrayList<Dialog> dialogs = (ArrayList<Dialog>) dialogsByActivity.get(activity.toString());
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        // Duplicates are not checked, so a dialog added twice is stored twice and dismissed twice.
        dialogs.add(dialog);
        // The put is needed for a freshly created list; for an existing one it stores the same
        // reference again.
        dialogsByActivity.put(activity.toString(), dialogs);
        Logger.logVerbose("GlobalDialog", "add " + dialog + " success, size:" + dialogs.size());
    }

    public void removeDialog(Dialog dialog) {
        Activity activity = DensityUtils.getActivity(dialog.getContext());
        if (activity == null) {
            Logger.logWarn("GlobalDialog", "remove " + dialog + " false, activity is null");
            return;
        }
        ArrayList<Dialog> dialogs = (ArrayList<Dialog>) dialogsByActivity.get(activity.toString());
        if (dialogs != null) {
            // Removes only the first equal entry, and an emptied list stays in the map until its
            // Activity is destroyed.
            dialogs.remove(dialog);
        }
        int size = 0;
        if (dialogs != null) {
            size = dialogs.size();
        }
        Logger.logVerbose("GlobalDialog", "remove " + dialog + " success, size:" + size);
    }

    public void onActivityDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        // remove both fetches the list and drops the entry, so the map no longer holds the
        // destroyed Activity's dialogs.
        ArrayList<Dialog> dialogs = (ArrayList<Dialog>) dialogsByActivity.remove(activity.toString());
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                if (dialog != null) {
                    dialog.dismiss();
                    Logger.logVerbose("GlobalDialog", "activityDestroy " + activity + dialog + " dismiss. ");
                }
            }
        }
        int size = 0;
        if (dialogs != null) {
            size = dialogs.size();
        }
        Logger.logVerbose("GlobalDialog", "activityDestroy " + activity + " remove size is " + size);
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which creates the instance
     * lazily and exactly once.
     */
    private static abstract class SingletonHolder {
        private static final DialogManager INSTANCE = new DialogManager();
    }
}
