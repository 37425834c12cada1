/*
 * Routes common SDK features and Activity lifecycle events to "CMN" components from
 * WAComponentFactory. These features are logcat toggles, logging, event tracking, runtime
 * permissions, update links, the float view, announcements, ad pages and analytics. Most
 * single-feature calls use one WINGA component that is created lazily and cached in a static
 * field. The channel-aware calls instead create the component for the channel the caller names,
 * and lifecycle calls fan out to every channel that WASdkProperties lists under CMN. When a
 * component is missing, calls log an error and return false or null where a value is expected;
 * only getAppUpdateLink also reports error 400 to its callback.
 */
package com.wa.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

/**
 * 通用组件代理类
 */
public final class WACommonProxy {
    /**
     * Shared by every method that uses the WINGA channel; it stays null until a creation succeeds.
     */
    private static WAICommon mCommonComponent;

    /**
     * 启用调试日志
     *
     * @param activity Activity
     */
    public static void enableLogcat(@NonNull Activity activity) {
        // The same create-if-null block opens each method that uses the cached component; a failed
        // creation leaves the field null, so the next call tries again.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    /**
     * 禁用调试日志
     *
     * @param activity Activity
     */
    public static void disableLogcat(@NonNull Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    /**
     * 打印SDK日志
     *
     * @param priority Priority
     * @param tag      tag
     * @param content  content
     */
    public static void log(int priority, String tag, String content) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                return;
            }
        }
        // Priority is passed through unchanged, so its meaning is whatever the component gives it.
        mCommonComponent.log(priority, tag, content);
    }

    /**
     * @param event  事件名称
     * @param author 打点方
     * @param type   打点类型
     * @param value  打点数据
     */
    public static void logEvent(@NonNull String event, @NonNull String author, long type, @Nullable String value) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(author, event, type, value);
    }

    /**
     * 传递 onActivityResult 事件，回调基础模块的回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     * @return boolean
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs no CMN component, since it asks only the shared callback manager. The Activity
        // overload below uses the returned boolean to decide whether CMN components still see the
        // result.
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查权限
     *
     * @param activity   activity
     * @param permission permission
     * @param callback   callback
     */
    public static void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, @NonNull WAPermissionCallback callback) {
        // Short form: no explanation dialog, and null title and content.
        checkSelfPermission(activity, permission, false, null, null, callback);
    }

    /**
     * 检查权限
     *
     * @param activity   activity
     * @param permission permission
     * @param callback   callback
     */
    public static void checkSelfPermission(@NonNull Activity activity,
                                           @NonNull String permission,
                                           final boolean isNeedExplainDialog,
                                           String title,
                                           String content,
                                           @NonNull WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                return;
            }
        }
        // The explanation flag, title and content reach the component as given; this method adds
        // no dialog of its own.
        mCommonComponent.checkSelfPermission(activity, permission, isNeedExplainDialog, title, content, callback);
    }

    /**
     * 传递权限回调
     *
     * @param activity     activity
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults 授权结果
     * @return true, 已处理
     */
    public static boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                                     @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                // A missing component makes the permission result count as unhandled, so the
                // caller should process it itself.
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 申请通知权限
     *
     * @param activity activity
     */
    public static void requestNotificationPermission(@NonNull Activity activity) {
        // The request is made only when the FIREBASE channel supports a PUSH component and the
        // device runs API 33 (TIRAMISU) or newer, where POST_NOTIFICATIONS is a runtime
        // permission. Example: API 32 with Firebase logs "no need" and requests nothing.
        final boolean fcmEnable = WASdkProperties.getInstance().isComponentSupported("FIREBASE", "PUSH");
        //Android 13 并且接入了Firebase才申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && fcmEnable) {
            checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS, null);
            // The log is written as soon as the check is started, so it holds the API level and
            // module flag but not the user's answer.
            LogUtil.v("WASDK_BASE_5.10.0", "已经申请通知权限，当前 API：" + Build.VERSION.SDK_INT + " , Firebase 模块：" + fcmEnable);
        } else {
            LogUtil.v("WASDK_BASE_5.10.0", "无需申请通知权限，当前 API：" + Build.VERSION.SDK_INT + " , Firebase 模块：" + fcmEnable);
        }
    }

    /**
     * 获取应用更新下载链接
     *
     * @param callback 当前版本不需要更新则链接为null
     */
    public static void getAppUpdateLink(@Nullable WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
                // A null callback is allowed: on this path nothing is reported beyond the log, and
                // on the normal path the null is passed to the component.
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    public static void floatView(@NonNull Activity activity, @Nullable String channelType,
                                 boolean isShow) {
        // From here on, methods use the caller's channelType rather than the cached WINGA field.
        // They first check that the SDK properties list a CMN component for that channel, then
        // create it, and they never store the result in mCommonComponent.
        if (WASdkProperties.getInstance().getComponent(channelType, "CMN") == null) {
            Log.e("WASDK_BASE_5.10.0", "Common module dose not supported");
            return;
        }

        WAICommon common = WAComponentFactory.createComponent(channelType, "CMN");

        // Properties can list the module while creation still fails, so both checks are needed
        // before calling into the component.
        if (common == null) {
            Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
            return;
        }
        common.floatView(activity, isShow);
    }

    public static void getAnnouncementInfo(@NonNull Activity activity, @Nullable String channelType) {
        // The method returns nothing and takes no callback, so a missing module shows only in the
        // log.
        if (WASdkProperties.getInstance().getComponent(channelType, "CMN") == null) {
            Log.e("WASDK_BASE_5.10.0", "Common module dose not supported");
            return;
        }

        WAICommon common = WAComponentFactory.createComponent(channelType, "CMN");

        if (common == null) {
            Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
            return;
        }
        common.getAnnouncementInfo(activity);
    }

    public static WAActivityAdPage getActivityAdPage(@NonNull Activity activity,
                                                     @Nullable String channelType,
                                                     @NonNull WACallback<WAResult> callback) {
        // On either failure the method returns null and never calls the callback, so callers must
        // null-check the page rather than wait for an error.
        if (WASdkProperties.getInstance().getComponent(channelType, "CMN") == null) {
            Log.e("WASDK_BASE_5.10.0", "Common module dose not supported");
            return null;
        }

        WAICommon common = WAComponentFactory.createComponent(channelType, "CMN");

        if (common == null) {
            Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
            return null;
        }

        // The callback goes to the component together with the page request; from this method,
        // only the component can call it.
        return common.getActivityAdPage(activity, callback);
    }


    public static WAActivityAnalytics getActivityAnalytics(@NonNull Activity activity,
                                                           @Nullable String channelType) {
        // Returns null in the same two cases, so the result needs a null check before use.
        if (WASdkProperties.getInstance().getComponent(channelType, "CMN") == null) {
            Log.e("WASDK_BASE_5.10.0", "Common module dose not supported");
            return null;
        }

        WAICommon common = WAComponentFactory.createComponent(channelType, "CMN");

        if (common == null) {
            Log.e("WASDK_BASE_5.10.0", "Logcat dose not supported");
            return null;
        }

        return common.getActivityAnalytics(activity);
    }

    /**
     * Each lifecycle method walks every channel key under the CMN module in the order the key set
     * yields, creates that channel's component and skips any channel whose component comes back
     * null. One missing channel therefore does not stop the others.
     */
    public static void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onCreate(activity, savedInstanceState);
            }
        }
    }

    public static void onStart(@NonNull Activity activity) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onStart(activity);
            }
        }
    }

    public static void onResume(@NonNull Activity activity) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onResume(activity);
            }
        }
    }

    public static void onPause(@NonNull Activity activity) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onPause(activity);
            }
        }
    }

    public static void onStop(@NonNull Activity activity) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onStop(activity);
            }
        }
    }

    public static void onRestart(@NonNull Activity activity) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onRestart(activity);
            }
        }
    }

    public static void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onNewIntent(activity, intent);
            }
        }
    }

    public static void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        // The shared callback manager gets the result first; if it reports true, no CMN component
        // sees it. Otherwise every channel's component receives the same request code, result code
        // and data.
        if (onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public static void onDestroy(@NonNull Activity activity) {
        // Like the other lifecycle calls, this loop leaves the cached mCommonComponent as it is,
        // so later static calls keep using it after the Activity is destroyed.
        for (String channelType : WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            final WAICommon component = WAComponentFactory.createComponent(channelType, "CMN");
            if (component != null) {
                component.onDestroy(activity);
            }
        }
    }
}
