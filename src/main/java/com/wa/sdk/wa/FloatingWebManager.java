/*
 * Manages a floating entry button shown over game activities and the web page the button opens.
 * init records the first activity and registers lifecycle, user and event observers. show decides
 * whether to call enable from online parameters, test-device status and the current user;
 * otherwise it sends a switch request whose result goes to ConfigCallback. enable decides whether
 * the button starts expanded and whether the page opens by itself, then tries to add a button for
 * each tracked activity. Activities and buttons are kept in two maps keyed by Activity.toString(),
 * and every page open first obtains a signed URL through createSign.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.TimeUtils;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FloatingWebManager {
    
    /**
     * Lazily created singleton. volatile lets the double-checked locking in getInstance publish a
     * fully constructed instance.
     */
    public static volatile FloatingWebManager instance;
    
    /**
     * Passed to every FloatingButton built in addEntry.
     */
    public String tag = "";
    
    /**
     * Set once init completes. While it is true, further init calls return early.
     */
    public boolean enabled;
    
    /**
     * true after enable and false after hide. Auto-open runs only while it is true.
     */
    public boolean floatingEnabled;
    
    /**
     * User id at the last enable. show skips the switch request when the current user matches it.
     */
    public String lastEnableUser;
    
    /**
     * Created only when the activity passed to init requests SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
     * Otherwise it stays null, and hide and enable skip it.
     */
    public FloatingWebOrientationListener orientationListener;
    
    public int lastOrientation = -1;
    
    /**
     * Created in init. createSign reads it, so createSign must not run before init.
     */
    public WALoginSession loginSession;
    
    /**
     * Insertion-ordered, so its first entry is the earliest recorded activity. enable uses that
     * entry for auto-open.
     */
    public final LinkedHashMap<String, Activity> activityEntries = new LinkedHashMap<>();
    
    /**
     * Holds at most one button per activity key. addEntry checks this map to avoid a second
     * button.
     */
    public final LinkedHashMap<String, FloatingButton> buttonEntries = new LinkedHashMap<>();
    
    public final LogoutUserObserver userObserver = new LogoutUserObserver(this);
    
    public final FloatingTutorialObserver loginObserver = new FloatingTutorialObserver(this);
    
    public final FloatingWebLifecycleCallbacks lifecycleCallbacks = new FloatingWebLifecycleCallbacks(this);
    
    /**
     * Shared across instances. enable sets it when the button should start expanded; show, clicks
     * and drags clear it.
     */
    public static boolean fullShowFlag;
    
    /**
     * 0 before init, 1 once init has registered its observers.
     */
    public int initState = 0;
    
    public static FloatingWebManager getInstance() {
        if (null == instance) {
            synchronized (FloatingWebManager.class) {
                if (null == instance) {
                    instance = new FloatingWebManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * The enabled guard makes this one-time set-up; later activities reach activityEntries by
     * other routes.
     */
    public void init(Activity activity) {
        if (enabled) {
            LogUtil.w(Constants.TAG, "FloatingWebManager", "already init.");
            return;
        }
        activityEntries.put(activity.toString(), activity);
        // 注册Activity生命周期监听
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        initState = 1;
        loginSession = new WALoginSession(WASdkProperties.getInstance().getApplicationContext());

        WASdkLogin.getInstance().registerUserObserver(userObserver);
        AppTrackingManager.getInstance().eventObservable.registerObserver(loginObserver);

        //旋转监听
        LogUtil.v(Constants.TAG, "FloatingWebManager", "OrientationEventListener activity orientation(6):" + activity.getRequestedOrientation());
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            orientationListener = new FloatingWebOrientationListener(this, activity.getApplicationContext());
        }
        // Set last, so an exception above leaves enabled false and init can run again.
        enabled = true;
    }
    
    public void show() {
        LogUtil.d("WASDK_BASE_5.10.0", "start show floating ...");
        // Clears the expanded state; enable sets it again only if this call reaches enable.
        fullShowFlag = false;
        // 开始加载之前先移除所有入口
        hide();
        // 判断开关款配置
        WAParameterResult parameter = WASdkOnlineParameter.getInstance().getClientParameter();
        boolean floatingPageSwitch = false;
        int paramFloatingPageSwitch = parameter.getFloatingPageSwitch();
        // Values 1 and 2 both count as switched on, and any other value as off.
        if (paramFloatingPageSwitch == 1 || paramFloatingPageSwitch == 2) {
            floatingPageSwitch = true;
        }

        // 测试设备，始终显示入口
        int isTestDevice = parameter.getIsTestDevice();
        // A test device bypasses both the switch and the user check and always gets the entry.
        if (isTestDevice == 1) {
            if (!floatingPageSwitch) {
                WACPHelper.tipsDebug("未开启浮窗，当前仅对测试设备显示");
            }
            LogUtil.w(Constants.TAG, "FloatingWebManager", "test devices always need to show floating entry. floatingPageSwitch:" + paramFloatingPageSwitch);
            enable();
            return;
        }

        // 非测试设备，如果开关为false，不展示浮窗
        if (!floatingPageSwitch) {
            LogUtil.w(Constants.TAG, "FloatingWebManager", "disable function, floatingPageSwitch: " + paramFloatingPageSwitch);
            return;
        }

        // 判断user，如果相同，不再请求switch接口
        String userId = WASdkProperties.getInstance().getUserId();
        // If the same user was enabled before, the server switch check is skipped. For example,
        // after enabling user A, a second show for A calls enable directly, while user B triggers
        // the request below. getUserId must not return null here.
        if (userId.equals(lastEnableUser)) {
            LogUtil.w(Constants.TAG, "FloatingWebManager", "enable function, userId:" + userId + " = lastEnableUser:" + lastEnableUser);
            enable();
            return;
        }

        ConfigCallback callback = new ConfigCallback(FloatingWebManager.this);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", WASdkProperties.getInstance().getUserId());
        // The switch request runs on the network executor, and ConfigCallback receives its result.
        new HttpTask("/v3/floating_page_switch.do", HttpTask.getRequestParams(params), callback).executeOnExecutor(WAExecutor.getInstance().getExecutorNetwork(), new String[0]);
    }
    
    public void hide() {
        floatingEnabled = false;

        // Rotation tracking is stopped only when a listener exists and the device can report
        // orientation.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
            LogUtil.v(Constants.TAG, "FloatingWebManager", "OrientationEventListener disable");
        }

        // Removes the buttons but keeps activityEntries, so a later enable can add them back.
        for (Map.Entry<String, Activity> entry : activityEntries.entrySet()) {
            removeEntry(entry.getValue());
        }
    }
    
    public void enable() {
        floatingEnabled = true;

        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(
                WASdkProperties.getInstance().getApplicationContext(), "wa_sdk_config");

        boolean allShowFlag = false;
        int floatingPageControl = WASdkOnlineParameter.getInstance().getClientParameter().getFloatingPageControl();
        // Mode 1 expands the button once per device. The preference defaults to true, so the first
        // call reads true and writes false, and later calls stay collapsed.
        if (floatingPageControl == 1) {
            // device first time show full button
            boolean isFirstShow = sharedPrefHelper.getBoolean("sp_key_floating_page_first_show", true);
            LogUtil.d(Constants.TAG, "WAFloatingHelper", "check show full floating button - device first time, isFirstShow：" + isFirstShow);
            if (isFirstShow) {
                sharedPrefHelper.saveBoolean("sp_key_floating_page_first_show", false);
                allShowFlag = true;
            }
        } else if (floatingPageControl == 2) {
            // every day first time show full button
            long lastShow = sharedPrefHelper.getLong("sp_key_floating_button_full_show_date", 0L);
            boolean isTodayHasShowed = TimeUtils.isToday(lastShow);
            LogUtil.d(Constants.TAG, "WAFloatingHelper", "check show full floating button - every day first time，isTodayHasShowed：" + isTodayHasShowed + ", LastShow:" + lastShow);
            if (!isTodayHasShowed) {
                sharedPrefHelper.saveLong("sp_key_floating_button_full_show_date", System.currentTimeMillis());
                allShowFlag = true;
            }
        }

        // Assigned before the buttons are created below.
        fullShowFlag = allShowFlag;
        // Remembered so the next show for this user skips the switch request.
        lastEnableUser = WASdkProperties.getInstance().getUserId();
        // Starts preloading the page on the main thread before the entries are restored.
        refreshButtons();
        
        // 开始旋转监听
        if (null != orientationListener && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            LogUtil.v(Constants.TAG, "FloatingWebManager", "OrientationEventListener enable");
        }
        
        // 恢复entry
        for (Map.Entry<String, Activity> entry : activityEntries.entrySet()) {
            // addEntry skips activities that already have a button, dead activities and excluded
            // screens, so this loop can run repeatedly.
            addEntry(entry.getValue());
        }

        // 自动打开
        boolean autoShowFlag = false;
        // Auto-open is skipped while the floating page activity is already showing.
        if (WAFloatingWebActivity.IS_SHOWING) {
            LogUtil.d(Constants.TAG, "WAFloatingHelper", "check auto show floating page: already showing");
        } else {
            int floatingPageAutoOpen = WASdkOnlineParameter.getInstance().getClientParameter().getFloatingPageAutoOpen();
            // Only auto-open modes 1 and 3 consider opening by themselves.
            if (floatingPageAutoOpen == 1 || floatingPageAutoOpen == 3) {
                WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(
                        WASdkProperties.getInstance().getApplicationContext(), "wa_sdk_config");
                boolean isNotRemind = sharedPref.getBoolean("sp_key_floating_do_not_remind", false);
                if (!isNotRemind) {
                    long lastShow = sharedPref.getLong("sp_key_floating_window_auto_show_date", 0L);
                    boolean isTodayHasShowed = TimeUtils.isToday(lastShow);
                    LogUtil.d(Constants.TAG, "WAFloatingHelper", "check auto show floating page: isNotRemind："
                            + isNotRemind + ", isTodayHasShowed：" + isTodayHasShowed + " , Time:" + lastShow);
                    // Without "do not remind", the page opens at most once per day, and the stored
                    // time is updated before opening.
                    if (!isTodayHasShowed) {
                        sharedPref.saveLong("sp_key_floating_window_auto_show_date", System.currentTimeMillis());
                        autoShowFlag = true;
                    }
                } else {
                    String remoteRefreshAutoOpen = sharedPref.getString("sp_key_floating_page_refresh_auto_open", "");
                    String localRefreshAutoOpen = sharedPref.getString("sp_key_floating_local_refresh_auto_open", "");
                    // With "do not remind" set, the page opens only when the remote refresh marker
                    // differs from the local one. For example, remote "b" and local "a" opens it,
                    // while equal markers do not. The local marker is not updated here.
                    boolean needOpen = !localRefreshAutoOpen.equals(remoteRefreshAutoOpen);
                    LogUtil.d(Constants.TAG, "WAFloatingHelper", "check auto show floating page: isNotRemind："
                            + isNotRemind + ", RefreshState：" + needOpen + ", Remote:" + remoteRefreshAutoOpen + ", Local:" + localRefreshAutoOpen);
                    if (needOpen) {
                        autoShowFlag = true;
                    }
                }
            }
        }

        LogUtil.d("WASDK_BASE_5.10.0", "FloatingWebManager","try auto open floating page , enable:" + floatingEnabled + " , auto:" + autoShowFlag);
        if (floatingEnabled && autoShowFlag) {
            // Uses the earliest recorded activity, not necessarily the one in front.
            Map.Entry<String, Activity> entry = activityEntries.entrySet().iterator().next();
            if (null != entry && null != entry.getValue() && WAUiUtils.isActivityAlive(entry.getValue())) {
                // 延迟5秒自动打开
                Activity finalActivity = entry.getValue();
                // The activity is captured now and opened about 5000 ms later.
                WAExecutor.getInstance().postDelayOnMainThread(() -> {
                    autoOpen(finalActivity);
                }, 5 * 1000L);
            } else {
                LogUtil.w(Constants.TAG,"auto open floating page error , activity is null or destroy. - " + entry);
            }
        }
    }
    
    public boolean addEntry(final Activity activity) {
        // Returns false without creating a button when the activity is dead.
        if (!WAUiUtils.isActivityAlive(activity)) {
            LogUtil.w(Constants.TAG, "FloatingWebManager", "add entry fail, activity is null or destroy.");
            return false;
        }
        String key = activity.toString();
        // Keys come from Activity.toString(), so these checks match class names. SDK screens, the
        // logcat screen, and the listed payment, ad, store and support activities never get a
        // button.
        if (buttonEntries.containsKey(key) ||
                key.contains(WAFloatingWebActivity.class.getName()) ||
                key.contains(GameReviewDialogActivity.class.getName()) ||
                key.contains(WAAccountActivity.class.getName()) ||
                key.contains(WAAccountDeletionActivity.class.getName()) ||
                key.contains(LogcatActivity.class.getName()) ||
                key.contains("com.wa.sdk.ghgp.pay.WAGhgpActivity") ||
                key.contains("com.google.android.gms.ads.AdActivity") ||
                key.startsWith("com.google.android.play") ||
                key.startsWith("com.ld.open") ||
                key.startsWith("com.ld.sdk") ||
                key.contains("net.aihelp.ui.HostActivity")) {
            return false;
        }

        // A click opens the page with type 2 through onFloatingClick.
        View.OnClickListener listener = view -> onFloatingClick(activity, view);
        // Dragging any button reports the new position so every button moves to the same place.
        ProgressListener moveListener = this::updateEntryPositions;

        FloatingButton floatingButton = new FloatingButton(R.dimen.wa_sdk_dimen_size_56dp, activity, tag);
        floatingButton.setUpdateViewListener(moveListener);
        floatingButton.setOnClickListener(listener);
        // Stored under the same key so a later call for this activity returns false.
        buttonEntries.put(key, floatingButton);

        LogUtil.v(Constants.TAG, "FloatingWebManager", "add entry: " + key);
        return true;
    }
    
    public void removeEntry(Activity activity) {
        if (activity == null) {
            LogUtil.w(Constants.TAG, "FloatingWebManager", "remove entry fail, activity is null.");
            return;
        }
        String key = activity.toString();
        // No-op when the activity has no button.
        if (buttonEntries.containsKey(key)) {
            FloatingButton floatingButton = buttonEntries.get(key);
            if (floatingButton != null) {
                // Window manager failures are caught and logged, so the map entry below is still
                // removed.
                try {
                    if(floatingButton.windowManager != null) {
                        floatingButton.windowManager.removeViewImmediate(floatingButton);
                    }
                    LogUtil.v("WASDK_BASE_5.10.0", "FloatingButton", "remove floating button , activity:"
                            + WAUiUtils.getActivityByContextIgnoreAlive(floatingButton.getContext()) + "  - wm:" + floatingButton.windowManager);
                    // Marks the button so updateEntryPositions skips it.
                    floatingButton.isRemoved = true;
                } catch (Exception e) {
                    LogUtil.w(Constants.TAG, "FloatingButton", "remove floating button failed:" + LogUtil.getStackTrace(e));
                }
            }
            buttonEntries.remove(key);
            LogUtil.v(Constants.TAG, "FloatingWebManager", "remove entry: " + key);
        }
    }
    
    public void refreshButtons() {
        // Runs on the main thread. It creates or reuses the preloaded WebView, then requests a
        // signed URL and preloads it once the signature arrives.
        WAExecutor.getInstance().runOnMainThread(() -> {
            // 浮窗页面预加载
            FloatingWebPreloader.getInstance().getOrCreateWebView();

            createSign(url -> {
                FloatingWebPreloader.getInstance().preloadUrl(url);
            });
        });
    }
    
    public void onFloatingClick(Activity activity, View v) {
        // A user click collapses the expanded state and records a user-open event before opening
        // with type 2.
        fullShowFlag = false;

        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_floating_page_user_open")
                .build();
        event.track(activity);

        // open floating page
        openFloatingPage(activity, 2);
    }
    
    /**
     * Records an auto-open event with type 0 and opens the page with type 0.
     */
    public void autoOpen(Activity activity) {
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_floating_page_auto_open")
                .addDefaultEventValue("type", 0)
                .build();
        event.track(activity);

        // open floating page
        openFloatingPage(activity, 0);
    }

    /**
     * Moves every live button to the dragged position, clamped to its screen bounds and snapped to
     * the nearer side.
     */
    public void updateEntryPositions(int x, int y) {
        fullShowFlag = false;

        for (Map.Entry<String, FloatingButton> entry : buttonEntries.entrySet()) {
            FloatingButton floatingButton = entry.getValue();
            if (floatingButton.isRemoved) {
                LogUtil.w(Constants.TAG, "FloatingButton", "no need update, mIsRemove:" + floatingButton.isRemoved);
                continue;
            }

            // 获取修正后的坐标点，并更新
            int checkPointX = x < 0 ? Math.max(floatingButton.leftSideX, x) : Math.min(floatingButton.rightSideX, x);
            int checkPointY = y < 0 ? 0 : Math.min(floatingButton.bottomSideY, y);
            int[] floatingPoint = new int[]{checkPointX, checkPointY};

            if (x != checkPointX || y != checkPointY) {
                LogUtil.v(Constants.TAG, "FloatingButton", floatingButton.hashCode() + " need fix, source x:" + x + ", y:" + y + ", target x:" + checkPointX + ", y:" + checkPointY);
            }

            WindowManager.LayoutParams layoutParams = floatingButton.layoutParams;
            // Snaps the button to an edge. Continuing the example with halfScreenWidth 540, x 700
            // is past the middle, so the button goes to x 1000. An x of -20 clamps to 0 and goes
            // to leftSideX.
            layoutParams.x = floatingPoint[0] > floatingButton.halfScreenWidth ? floatingButton.rightSideX : floatingButton.leftSideX;
            layoutParams.y = floatingPoint[1];
            // 更新定位
            floatingButton.windowManager.updateViewLayout(floatingButton, layoutParams);
        }
    }

    public void openFloatingPage(Activity activity, int openType) {
        // The page opens only after the sign request returns a URL, so the open is asynchronous.
        createSign(url -> {
            openFloatingPageWith(openType, activity, url);
        });
    }

    public static void openFloatingPageWith(int openType, Activity activity, String url) {
        // 打开类型为0或1时不预加载页面
        if (openType != 1 &&
                openType != 0) {
            // Any other type, such as 2 from a button click, loads the signed URL into the shared
            // preloader before the activity starts.
            FloatingWebPreloader.getInstance().preloadUrl(url);
        }
        WAFloatingWebActivity.startActivity(activity, openType);
    }

    public void createSign(StringResultCallback callback) {
        WASdkProperties properties = WASdkProperties.getInstance();
        WAParameterResult parameter = WASdkOnlineParameter.getInstance().getClientParameter();

        String gameAppId = parameter.getPlatformGameId();
        String gameUserId = properties.getGameUserId();
        String gameUserNickname = properties.getGameUserNickname();
        String appId = properties.getSdkAppId();
        String userId = properties.getUserId();
        String serverId = properties.getServerId();
        int packageType = parameter.getPlatformPackageType();

        // The platform is "OFFICIAL" for official packages and "GOOGLE" otherwise.
        String platform = properties.isOfficialPackage() ? "OFFICIAL" : "GOOGLE";
        String loginPlatform = loginSession.getLoginPlatform();

        // A platform user id is sent only for package type 0 with login platform GHG_INTEGRATION,
        // or package type 1 with R2_INTEGRATION. Every other combination sends an empty value.
        boolean isGhw = packageType == 0 && "GHG_INTEGRATION".equals(loginPlatform);
        boolean isR2 = packageType == 1 && "R2_INTEGRATION".equals(loginPlatform);
        String platformUserId = (isGhw || isR2) ? loginSession.getPlatformUserId() : "";
        if (!isGhw && !isR2) {
            LogUtil.d(Constants.TAG, "FloatingWebManager", "no platform user id, platformPackageType:"
                    + packageType + ", loginPlatform:" + loginPlatform + ", platformUserId:" + loginSession.getPlatformUserId());
        }

        String ts = "" + System.currentTimeMillis();

        // Insertion order matters. The signing text concatenates the values in this order, and
        // buildFloatingPageUrl appends them as query parameters in the same order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("platformGameId", gameAppId);
        map.put("platformUserId", platformUserId);
        map.put("appId", appId);
        map.put("platform", platform);
        map.put("userId", userId);
        map.put("serverId", serverId);
        map.put("gameUserId", gameUserId);
        map.put("gameUserName", gameUserNickname);
        map.put("ts", ts);

        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            // Only values are joined, with no keys or separators. A key mapped to null appends the
            // text null, because getOrDefault substitutes only for absent keys.
            sb.append(map.getOrDefault(key, ""));
        }
        sb.append("{key}");
        // A fixed literal suffix is appended, and the whole text is Base64-encoded before being
        // sent for signing.
        String osign = WAUtil.encodeBase64(sb.toString());

        LinkedHashMap<String, Object> signMap = new LinkedHashMap<>();
        signMap.put("type", 1);
        signMap.put("text", osign);
        // FloatingSignCallback receives the sign result together with the parameter map and the
        // caller's callback.
        new HttpTask("/v1/create_sign.do", HttpTask.getRequestParams(signMap),
                new FloatingSignCallback(FloatingWebManager.this, callback, map)).execute(new String[0]);
    }

    /**
     * Starts from the configured floating page URL, adds each map entry as a query parameter in
     * map order, and appends osign last. Uri.Builder percent-encodes the values.
     */
    public static String buildFloatingPageUrl(FloatingWebManager floatingWebManager, LinkedHashMap<String, String> uriMap, String osign) {
        Uri.Builder builder  = Uri.parse(WASdkOnlineParameter.getInstance().getClientParameter().getFloatingPageUrl()).buildUpon();
        for (String key : uriMap.keySet()) {
            builder.appendQueryParameter(key, uriMap.getOrDefault(key, ""));
        }
        builder.appendQueryParameter("osign", osign);
        return builder.build().toString();
    }
}
