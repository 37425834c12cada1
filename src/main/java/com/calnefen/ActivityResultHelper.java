/*
 * Checks whether the host app forwards onActivityResult. A test page is started for result with
 * request code 58658, and only a forwarded result carrying that code sets a process-wide flag.
 * Call launchSplashForTest first; isActivityResultReceived is read afterwards and shows a toast
 * and an error log while the flag is still false.
 */
package com.calnefen;

import android.app.Activity;
import android.content.Intent;

import com.calnefen.activity.UWSplashActivity;

/**
 * 检测接入方是否已转发 onActivityResult
 */
public abstract class ActivityResultHelper {

    /**
     * Once it becomes true it stays true for the life of the process, so later launchSplashForTest
     * calls start nothing.
     */
    private static boolean activityResultReceived = false;

    /**
     * 供SDK接入调用检测
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 58658 为测试页面的请求码
        if (requestCode == 58658) {
            activityResultReceived = true;
        }
    }

    /**
     * 启动测试页面，用于检测 onActivityResult 是否被转发
     */
    public static void launchSplashForTest() {
        if (!activityResultReceived) {
            Activity topActivity = SdkGlobals.getTopActivity();
            if (topActivity != null) {
                Intent intent = new Intent(topActivity, UWSplashActivity.class);
                intent.putExtra("test_on_activity_result", true);
                // The same code 58658 must come back through onActivityResult for the check to
                // pass.
                topActivity.startActivityForResult(intent, 58658);
            }
        }
    }

    /**
     * 是否已收到测试页面的 onActivityResult，未收到时提示
     */
    public static boolean isActivityResultReceived() {
        if (!activityResultReceived) {
            ToastUtil.showShortToast("请先接入 CalneFen.onActivityResult() 方法，否则无法收到登录回调");
            Logger.logError("请先接入 CalneFen.onActivityResult() 方法，否则无法收到登录回调");
        }
        return activityResultReceived;
    }
}
