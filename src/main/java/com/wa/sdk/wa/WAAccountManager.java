/*
 * Manages binding third-party accounts to the logged-in SDK user, and maps platform user ids to WA
 * user ids through the server. A lazily created singleton shares three pieces of state:
 * accountCallback for account-switch results, bindTask for the bind in flight, and cancelled, the
 * flag raised by cancelBind. bindAccount opens BindWaDialog, calls loginAndBind directly or
 * verifies the session first; loginAndBind logs in to the target platform, and startBind checks
 * cancelled before it launches BindAccountTask. verifySession, bindAccount and
 * bindThirdPartyAccount refuse to run until mInitialized is set.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WAAccountManager extends LoginManagerBase {
    /**
     * Receives onLoginAccountChanged from the result handler; when null, a switch result is still
     * treated as handled but goes nowhere.
     */
    public WAAccountCallback accountCallback = null;
    /**
     * Set by startBind and kept so cancelBind can notify the task's callback and cancel it.
     */
    public BindAccountTask bindTask;

    /**
     * Raised by cancelBind and cleared when bindAccount or loginAndBind starts a bind; startBind
     * checks it before sending any request.
     */
    public boolean cancelled = false;
    public static WAAccountManager instance = null;
    public static final int REQUEST_CODE_ACCOUNT = WACallbackManagerImpl.RequestCodeOffset.AccountManager.toRequestCode();

    /**
     * The instance is created and read inside one lock on the class, so first calls made at the
     * same time get the same instance.
     */
    public static WAAccountManager getInstance() {
        WAAccountManager manager;
        synchronized (WAAccountManager.class) {
            if (instance == null) {
                instance = new WAAccountManager();
            }
            manager = instance;
        }
        return manager;
    }

    public WAAccountManager() {
        // Results other than code 2 with an intent return false and stay unhandled; code 2 returns
        // true whether or not accountCallback is set.
        WACallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_ACCOUNT, (int i, Intent intent) -> {
            // Result code 2 carries the login result of an account switch
            if (2 != i || intent == null) {
                return false;
            }
            WALoginResult loginResult = (WALoginResult) intent.getParcelableExtra("wa_sdk_extra_data");
            LogUtil.d(Constants.TAG, "account change success:" + loginResult);
            // The floating web view is hidden before the new login is passed on.
            FloatingWebManager.getInstance().hide();
            WAAccountCallback callback = this.accountCallback;
            if (callback != null) {
                callback.onLoginAccountChanged(loginResult);
                return true;
            }
            return true;
        });
    }

    /**
     * Sends one signed POST to /v2/user_list.do and writes each WA user id into ghwUserId on the
     * given objects. Returns null for null or empty input. On a non-200 HTTP status or response
     * code the users come back unchanged, and IOException and JSONException propagate. Output
     * order follows the HashMap, not the input, and a duplicate id keeps only its last user while
     * still being sent twice.
     */
    public static ArrayList<WAUser> queryWaUsers(String platform, List<WAUser> users) throws IOException, JSONException {
        String sign;
        if (users == null || users.isEmpty()) {
            return null;
        }
        ArrayList<WAUser> result = new ArrayList<>();
        StringBuilder idsBuilder = new StringBuilder();
        HashMap userMap = new HashMap();
        for (WAUser user : users) {
            userMap.put(user.getId(), user);
            idsBuilder.append(user.getId());
            idsBuilder.append(",");
        }
        // Removes the trailing comma, so ids a and b give "a,b"; the input is non-empty here, so a
        // comma always exists.
        idsBuilder.deleteCharAt(idsBuilder.lastIndexOf(","));
        String platformUserIds = idsBuilder.toString();
        // The signature is the MD5 hex of appId, appKey, userId, clientId, SDK version, platform
        // and the id list, joined with no separators; appKey goes into the signature but not into
        // the params.
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(WASdkProperties.getInstance().getSdkAppId());
        signBuilder.append(WASdkProperties.getInstance().getSdkAppKey());
        signBuilder.append(WASdkProperties.getInstance().getUserId());
        signBuilder.append(WASdkProperties.getInstance().getClientId());
        signBuilder.append(WASdkVersion.SDK_VER);
        signBuilder.append(platform);
        signBuilder.append(platformUserIds);
        try {
            sign = WAUtil.getMD5Hex(signBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without MD5 the request still goes out, with osign null.
            sign = null;
        }
        LogUtil.d(Constants.TAG, "WAAccountManager--Query WA user id/sign:" + sign);
        // TreeMap keeps the params sorted by key.
        TreeMap params = new TreeMap();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("userId", WASdkProperties.getInstance().getUserId());
        params.put("platform", platform);
        params.put("puserIds", platformUserIds);
        params.put("osign", sign);
        HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/user_list.do", params);
        String responseData = httpResult.getResponseData();
        LogUtil.d(Constants.TAG, "WAAccountManager--Query WA user id/response data:" + responseData);
        if (200 == httpResult.getResponseCode()) {
            JSONObject responseJson = new JSONObject(responseData);
            if (200 == responseJson.optInt("code")) {
                JSONArray dataArray = responseJson.optJSONArray("data");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each item's puserId must match one of the sent ids; its userId becomes
                        // that user's ghwUserId.
                        JSONObject item = dataArray.getJSONObject(i);
                        if (item != null) {
                            String platformUserId = item.optString("puserId");
                            String waUserId = item.optString("userId");
                            ((WAUser) userMap.get(platformUserId)).setGhwUserId(waUserId);
                        }
                    }
                }
                result.addAll(userMap.values());
                return result;
            }
        }
        result.addAll(userMap.values());
        return result;
    }

    // Queries in batches of at most 100 users; a failed batch keeps its users unchanged
    public static ArrayList<WAUser> queryWaUsersBatched(String platform, List<WAUser> users) {
        List<WAUser> batch;
        ArrayList<WAUser> result = new ArrayList<>();
        // Null input gives an empty list, while queryWaUsers gives null.
        if (users != null) {
            if (users.isEmpty()) {
                return result;
            }
            // Recurses on the tail first, so for 250 users the result holds batch 200-249, then
            // 100-199, then 0-99, each sent as one request.
            if (users.size() > 100) {
                batch = users.subList(0, 100);
                result.addAll(queryWaUsersBatched(platform, users.subList(100, users.size())));
            } else {
                batch = users;
            }
            try {
                result.addAll(queryWaUsers(platform, batch));
                return result;
            } catch (Exception unused) {
                // Any exception keeps this batch in the result as it is, without further WA ids.
                result.addAll(batch);
            }
        }
        return result;
    }

    /**
     * Reports 400 when uninitialized; otherwise BoundAccountsTask runs with forceRefresh, and its
     * outcome goes through an AccountCallback that also receives forceRefresh.
     */
    public final void verifySession(boolean forceRefresh, WACallback callback) {
        if (!mInitialized) {
            LogUtil.e(Constants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Login sdk uninitialized", null, null);
                return;
            }
            return;
        }
        new BoundAccountsTask(this, new AccountCallback(this, callback, forceRefresh)).execute(Boolean.valueOf(forceRefresh));
    }

    public final void refreshAccount(WACallback callback) {
        // Starts CreateAccountTask with no arguments.
        new CreateAccountTask(this, callback).execute(new String[0]);
    }

    /**
     * Unbinds the platform's account (doUnbindAccount) from the logged-in user.
     * WINGA and GUEST are refused with 400, and with a null callback nothing is reported. Other
     * platforms verify the session first and continue in UnbindSessionCheckCallback.
     */
    public final void bindThirdPartyAccount(String platform, String platformUserId, WACallback callback) {
        if (!mInitialized) {
            LogUtil.e(Constants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
                return;
            }
            return;
        }
        // Every platform except WINGA and GUEST continues asynchronously once the session is
        // verified.
        if(!"WINGA".equals(platform) && !"GUEST".equals(platform)) {
        verifySession(false, new UnbindSessionCheckCallback(callback, this, platform, platformUserId));
            return;
        }
        // WINGA or GUEST with a null callback returns silently.
        if (callback != null) {
            callback.onError(400, "The account platform WINGA is not allowed", null, null);
            return;
        }
    }

    /**
     * WINGA is bound through BindWaDialog, with the callback wrapped in BindCallbackHolder. Any
     * other platform needs a non-empty userId, or the call fails with -202.
     */
    public final void bindAccount(Activity activity, String platform, String extInfo, WABindCallback callback) {
        if (!mInitialized) {
            LogUtil.e(Constants.TAG, "Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
                return;
            }
            return;
        }
        resetContextIfNeeded(activity);
        if ("WINGA".equals(platform)) {
            BindWaDialog dialog = new BindWaDialog(activity);
            dialog.callbackHolder = new BindCallbackHolder(callback);
            dialog.show();
            return;
        }
        String userId = WASdkProperties.getInstance().getUserId();
        String loginPlatform = mLoginSession.getLoginPlatform();
        if (!StringUtil.isEmpty(userId)) {
            // Clears an earlier cancel so it doesn't abort this new bind.
            this.cancelled = false;
            if ("WINGA".equals(loginPlatform)) {
                // For a WINGA login the SDK user id also serves as the login-platform user id,
                // with no session check first.
                loginAndBind(activity, platform, userId, userId, loginPlatform, extInfo, callback);
                return;
            }
            verifySession(false, new BindSessionCheckCallback(this, loginPlatform, userId, activity, callback, platform, extInfo));
            return;
        }
        if (callback != null) {
            callback.onError(-202, "Not loginAccount yet", null, null);
        }
    }

    // Logs in to the platform to bind, then continues binding in the login callback
    public final void loginAndBind(Activity activity, String platform, String userId, String loginPlatformUserId,
            String loginPlatform, String extInfo, WABindCallback callback) {
        // Cleared here too, since this public method can be called without bindAccount.
        this.cancelled = false;
        if (callback != null) {
            callback.onLoginAccount(platform);
        }
        resetContextIfNeeded(activity);
        LoginAndBindCallback loginCallback = new LoginAndBindCallback(this, callback, platform, userId, loginPlatformUserId, loginPlatform, extInfo);
        // A null component means the platform can't log in; the -102 error then goes through
        // loginCallback like any other login failure.
        WAIUser user = (WAIUser) WAComponentFactory.createComponent(platform, "USR");
        String extra = null;
        if (user == null) {
            loginCallback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            return;
        }
        // Extra starts as the multi-platform wrapper or null; GHGL platforms and GOOGLE then wrap
        // it in JSON with switchLogin true.
        if (WASdkProperties.getInstance().isMultiPlatformModule(platform)) {
            extra = WAUtil.extraWrapper(platform);
        }
        user.login(activity, true, loginCallback,
                WASdkProperties.getInstance().isGhglPlatform(platform) || "GOOGLE".equals(platform)
                ? WAUtil.getJsonWrapExtra("switchLogin", Boolean.TRUE, extra) : extra);
    }

    /**
     * Reports onCancel instead of binding when cancelled is set, and otherwise onBindingAccount.
     * It then launches BindAccountTask with eight strings in a fixed order, nulls turned into
     * empty strings.
     */
    public static void startBind(WAAccountManager manager, String userId, String loginPlatformUserId, String loginPlatform,
            String platform, String platformToken, String platformUserId, String extInfo, WABindCallback callback) {
        if (manager.cancelled) {
            if (callback != null) {
                callback.onCancel();
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onBindingAccount(platform, platformUserId);
        }
        String googleExtra;
        // Only GOOGLE gets an extra, {"googleNewAuth":"Y"}, and a JSON failure falls back to an
        // empty string.
        if ("GOOGLE".equals(platform)) {
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.putOpt("googleNewAuth", "Y");
                googleExtra = extraJson.toString();
            } catch (JSONException e) {
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
                googleExtra = "";
            }
        } else {
            googleExtra = "";
        }
        (manager.bindTask = new BindAccountTask(manager, callback))
                .execute(new String[]{userId, loginPlatformUserId, loginPlatform, platform,
                platformToken == null ? "" : platformToken, platformUserId == null ? "" : platformUserId,
                extInfo == null ? "" : extInfo, googleExtra != null ? googleExtra : ""});
    }

    /**
     * Setting cancelled stops a bind still in its login step from starting. A task not yet
     * cancelled has its callback told onCancel, is detached from its manager and is then
     * cancelled; bindTask is cleared in either case.
     */
    public final void cancelBind() {
        this.cancelled = true;
        BindAccountTask task = this.bindTask;
        if (task != null && !task.isCancelled()) {
            BindAccountTask runningTask = this.bindTask;
            WABindCallback bindCallback = runningTask.callback;
            if (bindCallback != null) {
                bindCallback.onCancel();
            }
            runningTask.manager.bindTask = null;
            runningTask.cancel(true);
        }
        this.bindTask = null;
    }

    /**
     * Runs AccountInfoTask with platform and platformUserId; like startBind it is static and takes
     * the manager explicitly.
     */
    public static void doUnbindAccount(WACallback callback, WAAccountManager manager, final String platform, final String platformUserId) {
        new AccountInfoTask(manager, callback).execute(new String[]{platform, platformUserId});
    }
}
