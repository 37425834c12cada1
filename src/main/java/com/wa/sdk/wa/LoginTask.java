/*
 * Runs a sign-in request off the main thread and delivers the outcome on it. doInBackground reads
 * positional string arguments, builds an MD5 signature from SDK properties and those arguments,
 * posts the fields to the init endpoint and turns the JSON reply into a WALoginResult. It never
 * throws, because every failure is folded into the result's code and message. onPostExecute then
 * either saves the session and reports success through the login manager and callback, or reports
 * the error, or hands it to the account-deletion reminder. cancelLogin reports a cancel itself and
 * stops the task, so onPostExecute does not report again.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public final class LoginTask extends AsyncTask<String, Integer, WALoginResult> {
    /**
     * Arguments of the current run, kept so the deletion-reminder callback receives the same
     * values the request used.
     */
    public String[] loginParams;
    public final WACallback callback;
    public final LoginManagerBase loginManager;

    public LoginTask(LoginManagerBase loginManager, WACallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    /**
     * Expects arguments in this order: user id, ghwToken and platform, then optional puserId,
     * accessToken, extInfo and extra. The result's code is the body's code when the reply parses,
     * and 400 for too few arguments or any exception, so the caller only compares it with 200.
     */
    @Override
    public final WALoginResult doInBackground(String... tParams) {
        String appId;
        String clientId;
        String os;
        String sdkVer;
        int bindType;
        String sdkType;
        String runPlatform;
        String gamePlatform;
        String requestFrom;
        String platform;
        // Optional values default to empty text rather than null, so they are signed and sent as
        // empty; osign stays null if hashing fails.
        String puserId = "";
        String accessToken = "";
        String user = "";
        String ghwToken = "";
        String cpsChannel;
        String extInfo = "", extra = "", osign = null;
        String landingUrl = "";
        String userFlag;
        this.loginParams = tParams;
        WALoginResult result = new WALoginResult();
        // With fewer than three arguments no request is made and the result is 400 with
        // "Parameters error".
        if (tParams != null && tParams.length >= 3) {
            user = tParams[0];
            ghwToken = tParams[1];
            platform = tParams[2];
            cpsChannel = WASdkProperties.getInstance().getChannel();
            if (tParams.length > 3) {
                puserId = tParams[3];
            }
            if (tParams.length > 4) {
                accessToken = tParams[4];
            }

            // An empty extInfo argument is treated like a missing one.
            if (tParams.length > 5 && !StringUtil.isEmpty(tParams[5])) {
                extInfo = tParams[5];
            }
            if (tParams.length > 6) {
                extra = tParams[6];
            }

            // The signature input is plain concatenation with no separators, in a fixed order: app
            // id, app key, login flow type, SDK version, a literal, client id, a doubled literal,
            // platform, landingUrl (always empty here) and accessToken. Changing any piece or its
            // position changes the digest sent as osign.
            StringBuilder sb = new StringBuilder();
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getLoginFlowType())
                    .append(WASdkVersion.SDK_VER)
                    .append("android")
                    .append(WASdkProperties.getInstance().getClientId())
                    .append("androidandroid")
                    .append(platform)
                    .append(landingUrl)
                    .append(accessToken);
            userFlag = WASdkProperties.getInstance().getUserFlag();
            // A non-empty stored userFlag wins; only without it are ghwToken and then user
            // appended, and only when both are non-empty. The same choice is repeated when filling
            // params, so the signature and the sent fields agree.
            if (userFlag != null && !"".equals(userFlag)) {
                sb.append(userFlag);
            } else if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(ghwToken)) {
                sb.append(ghwToken).append(user);
            }

            // The channel joins the signature only when present, matching the optional cpsChannel
            // field added below.
            if (!StringUtil.isEmpty(cpsChannel)) {
                sb.append(cpsChannel);
            }
            // If MD5 is unavailable the error is logged and the request still goes out, with osign
            // null.
            try {
                osign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                ErrorLogUtil.logException(e, new StringBuilder("WASdkLogin--Get sign string failed: "), Constants.TAG);
            }
            LogUtil.d(Constants.TAG, "WASdkLogin--sign:" + osign);

            appId = WASdkProperties.getInstance().getSdkAppId();
            clientId = WASdkProperties.getInstance().getClientId();
            os = WASdkProperties.getInstance().getOS();
            sdkVer = WASdkVersion.SDK_VER;
            bindType = WASdkProperties.getInstance().getLoginFlowType();
            sdkType = "android";
            runPlatform = "android";
            gamePlatform = "android";
            requestFrom = "";

            // TreeMap keeps the fields ordered by key name.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("appId", appId);
            params.put("clientId", clientId);
            params.put("os", os);
            params.put("sdkVer", sdkVer);
            params.put("bindType", bindType);
            params.put("sdkType", sdkType);
            params.put("runPlatform", runPlatform);
            params.put("gamePlatform", gamePlatform);
            params.put("platform", platform);
            params.put("requestFrom", requestFrom);
            params.put("puserId", puserId);
            params.put("accessToken", accessToken);

            if (userFlag != null && !"".equals(userFlag)) {
                params.put("userFlag", userFlag);
            } else if (!StringUtil.isEmpty(user) && !StringUtil.isEmpty(ghwToken)) {
                params.put("userId", user);
                params.put("ghwToken", ghwToken);
            }

            if (!StringUtil.isEmpty(cpsChannel)) {
                params.put("cpsChannel", cpsChannel);
            }
            params.put("extInfo", extInfo);
            params.put("extra", extra);
            params.put("osign", osign);

            String urlString = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v26/init.do";
            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, urlString, params);
                String resData = httpResult.getResponseData();

                // There are two levels of status. HTTP 200 means the body was read, and the body's
                // code 200 then means the login succeeded. Any other body code is an error, even
                // though the HTTP status was 200.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(resData);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");

                    result.setCode(code);
                    if (HttpURLConnection.HTTP_OK == code) {
                        if (TextUtils.isEmpty(message)) {
                            message = "Get data success";
                        }
                        result.setMessage(message);

                        // optString without a default gives empty text for an absent key, and
                        // optInt gives 0.
                        String userId = jsonObject.optString("userId");
                        String token = jsonObject.optString("token");
                        String p_userId = jsonObject.optString("puserId");
                        boolean isBindMobile = 1 == jsonObject.optInt("isBindMobile", 0);
                        boolean isFirstLogin = 1 == jsonObject.optInt("isFirstLogin", 0);
                        String picture = jsonObject.optString("picture", "");
                        String nickname = jsonObject.optString("userName", "");
                        String email = jsonObject.optString("email", "");
                        int userRealNameStatus = jsonObject.optInt("userRealNameStatus");
                        int age = jsonObject.optInt("age");
                        int gameAddiction = jsonObject.optInt("gameAddiction");
                        result.setUserId(userId);
                        result.setToken(token);
                        // The caller's puserId is preferred. For example, a puserId of "" with a
                        // reply puserId of "p1" yields "p1", while a puserId of "p0" keeps "p0"
                        // whatever the reply says.
                        result.setPlatformUserId(StringUtil.isEmpty(puserId) ? p_userId : puserId);
                        // The platform token is always the caller's accessToken, never a value
                        // from the reply.
                        result.setPlatformToken(accessToken);
                        result.setPlatform(platform);
                        result.setBindMobile(isBindMobile);
                        result.setFirstLogin(isFirstLogin);
                        result.setPicture(picture);
                        result.setUserName(nickname);
                        result.setEmail(email);
                        // These optional fields are set only when their key exists, so a missing
                        // key leaves the result's own default instead of 0.
                        if (jsonObject.has("userRealNameStatus")) {
                            result.setUserRealNameStatus(userRealNameStatus);
                        }
                        if (jsonObject.has("age")) {
                            result.setAge(age);
                        }

                        if (jsonObject.has("gameAddiction")) {
                            result.setGameAddiction(gameAddiction);
                        }
                        if (jsonObject.has("isBindAccount")) {
                            result.setIsBindAccount(jsonObject.optInt("isBindAccount"));
                        }

                        if (jsonObject.has("userFlag")) {
                            int userflag = jsonObject.optInt("userFlag");
                            // The numeric userFlag is stored as text, so 2 becomes "2"; isBindUser
                            // is read only when userFlag is present.
                            result.setUserFlag(userflag + "");
                            result.setBindUser(jsonObject.optBoolean("isBindUser"));
                        }

                        // A GUEST sign-in is marked as a guest account only when the bind flag on
                        // the result is 0.
                        if ("GUEST".equals(platform) && result.getIsBindAccount() == 0) {
                            result.setIsGuestAccount(1);
                        }
                    } else {
                        // The message falls back to "http request error: " plus the code when msg
                        // is empty. For 4080 the raw msg replaces that fallback, because it is
                        // what the toast in onPostExecute shows. For 4084 the deletion status,
                        // date and user id are copied for the reminder dialog.
                        String errorMessage = TextUtils.isEmpty(message) ? "http request error: " + code : message;
                        result.setMessage(errorMessage);
                        if (code == 4080) {
                            result.setMessage(message);
                        } else if (code == 4084) {
                            result.setApplyDeleteStatus(jsonObject.optInt("apply_delete_status"));
                            result.setDeleteDate(jsonObject.optString("delete_date"));
                            result.setUserId(jsonObject.optString("userId"));
                        }
                    }
                } else {
                    // Non-200 HTTP replies are still parsed as JSON; a body that is not JSON
                    // throws and ends in the catch below as code 400.
                    JSONObject jsonObject = new JSONObject(resData);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("msg");

                    result.setCode(code);
                    message = TextUtils.isEmpty(message) ? "http request error: " + code : message;
                    result.setMessage(message);
                }
            } catch (Exception e) {
                // Any exception, including network failures and JSON parse errors, becomes code
                // 400 with the exception text as its message.
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage(e.toString());
                ErrorLogUtil.logException(e, new StringBuilder("WASdkLogin--error: "), Constants.TAG);
            }
        } else {
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage("Parameters error");
            LogUtil.e(Constants.TAG, "WASdkLogin--Parameters error");
        }
        return result;
    }

    /**
     * Runs on the main thread after doInBackground; a cancelled task is skipped, because
     * cancelLogin has already reported. On success the session is saved and the user id stored
     * before doAfterLoginSuccess and onSuccess run, so listeners see the new state.
     */
    @Override
    public final void onPostExecute(WALoginResult result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            if (result.getCode() == HttpURLConnection.HTTP_OK) {
                loginManager.mLoginSession.saveLoginData(result);
                WASdkProperties.getInstance().setUserId(result.getUserId());

                String platform = result.getPlatform();
                String platformUserId = result.getPlatformUserId();
                loginManager.doAfterLoginSuccess(platform, platformUserId, result.getMessage(), result);

                if (callback != null) {
                    callback.onSuccess(HttpURLConnection.HTTP_OK, result.getMessage(), result);
                }
            } else {
                // The context is held weakly; if it is gone, tracking and the toast are skipped,
                // but the error is still reported below.
                Context context = loginManager.mContextWeakRef != null ? loginManager.mContextWeakRef.get() : null;
                if (context != null) {
                    LoginTrack.getInstance().ghwPostWingLogin(context, result.getCode() + "");
                    if (result.getCode() == 4080) { //账号封禁
                        LogUtil.d(Constants.TAG, "toast 提示封禁登录");
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // When showDeleteRemindDialog returns true, the error is not reported here.
                // LoginTaskDeleteRemindCallback gets the result and the original parameters instead.
                boolean flag = false;
                String[] loginParams = this.loginParams;
                if (result.getCode() == 4084) { //账号删除
                    flag = AccountDeletionHelper.getInstance().showDeleteRemindDialog(result.getDeleteDate(),
                            new LoginTaskDeleteRemindCallback(this, result, loginParams));
                }
                if (!flag) {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                    }
                    // Observers always get 400 here whatever the server code was, while the
                    // callback gets the actual code; for example, 4080 reaches onError as 4080 but
                    // observers as 400.
                    loginManager.mUserObservable.notifyLoginResult(HttpURLConnection.HTTP_BAD_REQUEST,
                            result.getMessage(),
                            result);
                }
            }
        }
    }

    /**
     * Reports the cancel first, through the callback and through observers with code -100, then
     * cancels the task with interruption. Because onPostExecute checks isCancelled, a cancel
     * before completion is reported only once.
     */
    public final void cancelLogin() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
        this.loginManager.mUserObservable.notifyLoginResult(-100,
                "User canceled!",
                null);
        cancel(true);
    }
}
