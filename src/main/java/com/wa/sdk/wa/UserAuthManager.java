/*
 * Builds and sends the account requests of the login flow: validation codes, sign-in, email
 * sign-up, code checks, password reset, account binding, token sign-in and ad-track reports. Each
 * request is a parameter map posted by an HttpPostTask that starts at once. Most go through
 * buildSignedParams, which adds version, OS, client id, app id and an MD5 osign.
 * requestValidateCode, bindWAAccount and reportAdTrack assemble their own osign in a fixed field
 * order. parseLoginResult turns a login response into a WALoginResult and records it in the login
 * session and SDK properties.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 说 明：用户操作
 */
public final class UserAuthManager extends LoginManagerBase {

    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    public static UserAuthManager instance;

    /**
     * The null check and the creation both run under the class lock, so concurrent first calls
     * build a single instance, and later calls return that same object.
     */
    public static UserAuthManager getInstance() {
        synchronized (UserAuthManager.class) {
            if (instance == null) {
                instance = new UserAuthManager();
            }
        }
        return instance;
    }

    /**
     * 发送手机验证码
     *
     * @param mobile   手机号码
     * @param sendType 验证码用于什么业务
     * @param callback 响应结果回调
     */
    public final HttpPostTask sendMobileValidateCode(String mobile, int sendType, WACallback callback) {
        // Insertion order matters, because buildSignedParams appends these values to the signature
        // in this order. For mobile m and sendType 1, the signed tail is m1androidandroid, after
        // the app id, key, version and client id.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        paramMap.put("mobile", mobile);
        paramMap.put("sendType", sendType);
        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");
        HashMap<String, Object> postParam = buildSignedParams(paramMap, null);
        HttpPostTask task = new HttpPostTask(this, "/v4/send_validate_code.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 发送邮箱验证码
     *
     * @param email    邮箱
     * @param sendType 验证码用于什么业务
     * @param callback 响应结果回调
     */
    public final HttpPostTask sendEmailValidateCode(String email, int sendType, WACallback callback) {
        // Same request as sendMobileValidateCode, posted to the same endpoint; the two differ only
        // in the first parameter's key and value.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("email", email);
        paramMap.put("sendType", sendType);
        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");
        HashMap<String, Object> postParam = buildSignedParams(paramMap, null);
        HttpPostTask task = new HttpPostTask(this, "/v4/send_validate_code.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 用户登录
     *
     * @param userName     用户名:手机号码、邮箱地址
     * @param password     密码
     * @param validateCode 验证码
     * @param graphCode    图形验证码
     * @param extra        透传字段
     * @param renew        true 时 bindType 为 2，否则为 1
     * @param callback     响应结果回调
     */
    public final HttpPostTask signIn(String userName, String password, String validateCode, String graphCode, String extra, boolean renew, WACallback callback) {
        // Optional fields are left out entirely when empty rather than sent blank, which also
        // keeps them out of the signature.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("userName", userName);
        try {
            if (!TextUtils.isEmpty(password)) {
                // Only the MD5 hex of the password is sent. An empty password adds no key, and if
                // MD5 is unavailable the error is logged and the request goes out without a
                // password.
                paramMap.put("password", WAUtil.getMD5Hex(password));
            }
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("sign_in.do --"), Constants.TAG);
        }
        if (!TextUtils.isEmpty(validateCode)) {
            paramMap.put("validateCode", validateCode);
        }
        if (!TextUtils.isEmpty(graphCode)) {
            paramMap.put("graphCode", graphCode);
        }
        paramMap.put("bindType", renew ? 2 : 1);
        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");
        paramMap.put("extra", extra);
        // extra is still posted but is excluded from osign, so any pass-through text leaves the
        // signature unchanged.
        ArrayList<String> ignore = new ArrayList<>();
        ignore.add("extra");
        HashMap<String, Object> postParam = buildSignedParams(paramMap, ignore);
        HttpPostTask task = new HttpPostTask(this, "/v9/sign_in.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 邮箱注册
     *
     * @param email        邮箱地址
     * @param password     密码
     * @param validateCode 验证码
     * @param graphCode    图形验证码
     * @param extra        透传字段
     * @param renew        true 时 bindType 为 2，否则为 1
     * @param callback     响应结果回调
     */
    public final HttpPostTask signUpByEmail(String email, String password, String validateCode,
                               String graphCode, String extra,
                               boolean renew, RegisterCallback callback) {
        // Unlike signIn, validateCode is always put here, and so is the password hash unless
        // hashing fails; only graphCode is optional. The signature follows this insertion order:
        // runPlatform, gamePlatform, password hash, validateCode, bindType, signUpType, email,
        // then graphCode, with extra skipped.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");
        try {
            paramMap.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkCNUser--"), Constants.TAG);
        }
        paramMap.put("validateCode", validateCode);
        paramMap.put("bindType", renew ? 2 : 1);
        paramMap.put("signUpType", "2");
        paramMap.put("email", email);
        if (!TextUtils.isEmpty(graphCode)) {
            paramMap.put("graphCode", graphCode);
        }
        paramMap.put("extra", extra);
        ArrayList<String> ignore = new ArrayList<>();
        ignore.add("extra");
        HashMap<String, Object> postParam = buildSignedParams(paramMap, ignore);
        HttpPostTask task = new HttpPostTask(this, "/v6/sign_up.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 验证验证码
     *
     * @param mobile       手机号码
     * @param email        邮箱地址
     * @param validateCode 验证码
     * @param graphCode    图形验证码
     * @param type         验证码含义
     * @param callback     响应结果回调
     */
    public final HttpPostTask requestValidateCode(final String mobile, final String email,
                                     final String validateCode, final String graphCode,
                                     final int type, final WACallback callback) {
        // These parameters are posted as built, not through buildSignedParams, so this method adds
        // sdkVer, os, clientId, appId and osign itself. With mobile "" and email a@b, the key sent
        // is email. With both given, only mobile is sent.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

        String sdkVer = WASdkVersion.SDK_VER;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();

        // 传入了手机号码时使用手机号码，否则使用邮箱
        boolean isPhoneNumber = !TextUtils.isEmpty(mobile);

        // 构造http请求参数
        paramMap.put(isPhoneNumber ? "mobile" : "email", isPhoneNumber ? mobile : email);
        paramMap.put("validateCode", validateCode);
        paramMap.put("sendType", type);
        if (!TextUtils.isEmpty(graphCode)) {
            paramMap.put("graphCode", graphCode);
        }

        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");

        paramMap.put("sdkVer", sdkVer);
        paramMap.put("os", WASdkProperties.getInstance().getOS());

        paramMap.put("clientId", clientId);
        paramMap.put("appId", appId);

        // The osign input has a fixed order: app id, app key, SDK version, the literal
        // androidandroid, client id, the mobile-or-email value, validateCode, type and graphCode.
        // os is sent but not signed.
        StringBuilder sb = new StringBuilder();
        sb.append(appId).append(appKey).append(sdkVer).append("androidandroid")
                .append(clientId).append(isPhoneNumber ? mobile : email)
                .append(validateCode).append(type).append(graphCode);
        try {
            paramMap.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WAUserDao--"), Constants.TAG);
        }

        HttpPostTask task = new HttpPostTask(this, "/v4/validate_code.do", paramMap, callback);
        task.execute();
        return task;
    }

    /**
     * 重置密码
     *
     * @param mobile       手机号码
     * @param email        邮箱地址
     * @param password     密码
     * @param validateCode 验证码
     * @param type         验证码含义
     * @param renewField   true 时 bindType 为 2，否则为 1
     * @param callback     响应结果回调
     */
    public final HttpPostTask resetPassword(String mobile, String email, String password,
                               String validateCode, int type, boolean renewField, WACallback callback) {
        // mobile and email are always present, as "" when not given, so both keys take part in the
        // signature even when only one is used. optType carries the code purpose passed in as
        // type.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");
        paramMap.put("userName", (StringUtil.isEmpty(null) ? "" : null));
        paramMap.put("mobile", (StringUtil.isEmpty(mobile) ? "" : mobile));
        paramMap.put("email", (StringUtil.isEmpty(email) ? "" : email));
        try {
            // The password is hashed without an emptiness check, unlike signIn and bindWAAccount.
            paramMap.put("password", WAUtil.getMD5Hex(password));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkCNUser--"), Constants.TAG);
        }
        paramMap.put("validateCode", validateCode);
        paramMap.put("optType", type);
        paramMap.put("bindType", renewField ? 2 : 1);
        // Signed over runPlatform, gamePlatform, userName, mobile, email, password hash,
        // validateCode, optType and bindType, in that order.
        HashMap<String, Object> postParam = buildSignedParams(paramMap, null);
        HttpPostTask task = new HttpPostTask(this, "/v7/update_pwd.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 绑定WA账号
     *
     * @param userName     用户名
     * @param mobile       手机号码
     * @param email        邮箱地址
     * @param password     密码
     * @param validateCode 验证码
     * @param sendType     验证码用于什么业务，为 5 时附带当前登录 token
     * @param renewField   true 时 bindType 为 2，否则为 1
     * @param callback     响应结果回调
     */
    public final HttpPostTask bindWAAccount(String userName, String mobile, String email, String password,
                               String validateCode, int sendType, boolean renewField,
                               WACallback callback) {
        // Builds its own signature instead of calling buildSignedParams. userName, mobile and
        // email are turned into empty strings when missing, so the same values go into both the
        // request and osign.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        String userNameValue = StringUtil.isEmpty(userName) ? "" : userName;
        String mobileValue = StringUtil.isEmpty(mobile) ? "" : mobile;
        String emailValue = StringUtil.isEmpty(email) ? "" : email;
        // 构造http请求参数
        paramMap.put("userName", userNameValue);
        paramMap.put("mobile", mobileValue);
        paramMap.put("email", emailValue);

        // Only sendType 5 posts the session token as ghwToken and signs it. For any other sendType
        // the key is absent and the token adds an empty string to osign.
        String token;
        String autoToken = mLoginSession.getToken();
        if (sendType == 5) {
            token = autoToken;
            paramMap.put("ghwToken", token);
        } else {
            token = "";
        }
        // md5 stays empty when no password is given or hashing fails; the password is then not
        // posted and adds nothing to osign.
        String md5 = "";
        if (!StringUtil.isEmpty(password)) {
            try {
                md5 = WAUtil.getMD5Hex(password);
                paramMap.put("password", md5);
            } catch (NoSuchAlgorithmException e) {
                AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WAUserDao--"), Constants.TAG);
            }
        }

        paramMap.put("sendType", sendType);
        int bindType = renewField ? 2 : 1;
        paramMap.put("bindType", bindType);
        paramMap.put("validateCode", validateCode);
        // userId comes from the SDK properties, which parseLoginResult also sets after a
        // successful login. platform comes from the current login session.
        String userId = WASdkProperties.getInstance().getUserId();
        paramMap.put("userId", userId);
        String loginPlatform = getInstance().getLoginSession().getLoginPlatform();
        paramMap.put("platform", loginPlatform);

        paramMap.put("runPlatform", "android");
        paramMap.put("gamePlatform", "android");

        String sdkVer = WASdkVersion.SDK_VER;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();
        paramMap.put("sdkVer", sdkVer);
        paramMap.put("os", WASdkProperties.getInstance().getOS());
        paramMap.put("clientId", clientId);
        paramMap.put("appId", appId);

        // The field order here differs from requestValidateCode: client id comes before
        // androidandroid. It is followed by userName, mobile, email, password hash, sendType,
        // bindType, validateCode, token, userId and platform. Changing any appended value or its
        // order changes osign; os is posted but not signed.
        StringBuilder sb = new StringBuilder();
        sb.append(appId).append(appKey).append(sdkVer).append(clientId).append("androidandroid")
                .append(userNameValue).append(mobileValue).append(emailValue).append(md5)
                .append(sendType).append(bindType).append(validateCode)
                .append(token).append(userId).append(loginPlatform);
        try {
            LogUtil.v(Constants.TAG, "bindWAAccount: building osign");
            paramMap.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("bind account--"), Constants.TAG);
        }

        // The response goes to BindWaAccountCallback. It gets the cleaned-up inputs, the raw
        // password and the caller's callback in both of its callback positions.
        HttpPostTask task = new HttpPostTask(this, "/v8/bind_wa_account.do", paramMap,
                new BindWaAccountCallback(this,
                        callback, callback,
                        userNameValue, mobileValue, emailValue, password, validateCode, sendType, renewField));
        task.execute();

        return task;
    }

    /**
     * 快注方式登录
     *
     * @param ghwToken 快注方式登录传递的token
     * @param callback 响应结果回调
     */
    public final HttpPostTask fastSignIn(String ghwToken, WACallback callback) {
        // Only the token is specific to this request, so osign is the MD5 of app id, app key, SDK
        // version, client id and ghwToken. runPlatform and gamePlatform are not sent here.
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("ghwToken", ghwToken);
        HashMap<String, Object> postParam = buildSignedParams(paramMap, null);
        HttpPostTask task = new HttpPostTask(this, "/v6/fast_sign_in.do", postParam, callback);
        task.execute();
        return task;
    }

    /**
     * 广告追踪上报
     *
     * @param channelId   渠道id
     * @param campaignId  campaignId
     * @param adsetId     adsetId
     * @param siteId      siteId
     * @param targetAppId 目标 appId
     * @param sdkAdId     sdkAdId
     * @param extra       透传字段
     * @param callback    响应结果回调
     */
    public final void reportAdTrack(String channelId, String campaignId, String adsetId, String siteId,
                       String targetAppId, String sdkAdId, String extra,
                       TrackRetryCallback callback) {

        // 将 extra 包装为 JSON 字符串
        String extInfo = "";
        // A non-empty extra is wrapped as a one-key JSON object, so extra abc becomes
        // {"extra":"abc"}. On a JSON error, extInfo stays empty.
        if (!TextUtils.isEmpty(extra)) {
            JSONObject extraInfo = new JSONObject();
            try {
                extraInfo.put("extra", extra);
                extInfo = extraInfo.toString();
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, "Json wrap extra error:" + e);
            }
        }

        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>();
        // The token and user id come from WASdkLogin's session rather than from this manager's
        // mLoginSession.
        WALoginSession waLoginSession = WASdkLogin.getInstance().getLoginSession();
        paramMap.put("ghwToken", waLoginSession.getToken());
        paramMap.put("userId", waLoginSession.getUserId());
        paramMap.put("adType", "3");
        paramMap.put("targetAppId", targetAppId);
        paramMap.put("channelId", channelId);
        // Optional ids are sent as "" when empty, so every key is present and signed; targetAppId
        // and channelId are put as given.
        paramMap.put("campaignId", TextUtils.isEmpty(campaignId) ? "" : campaignId);
        paramMap.put("adsetId", TextUtils.isEmpty(adsetId) ? "" : adsetId);
        paramMap.put("siteId", TextUtils.isEmpty(siteId) ? "" : siteId);
        paramMap.put("sdkAdId", TextUtils.isEmpty(sdkAdId) ? "" : sdkAdId);
        paramMap.put("extInfo", TextUtils.isEmpty(extInfo) ? "" : extInfo);

        String sdkVer = WASdkVersion.SDK_VER;
        String clientId = WASdkProperties.getInstance().getClientId();
        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
        // Common fields go in first and paramMap is added over them. None of paramMap's keys match
        // them, so nothing is overwritten. Because postParam is a HashMap, the signature is built
        // from named lookups and paramMap's order, not from postParam's iteration.
        HashMap<String, Object> postParam = new HashMap<>();
        postParam.put("sdkVer", sdkVer);
        postParam.put("sdkType", "android");
        postParam.put("os", WASdkProperties.getInstance().getOS());
        postParam.put("runPlatform", "android");
        postParam.put("gamePlatform", "android");
        postParam.put("clientId", clientId);
        postParam.put("appId", sdkAppId);
        postParam.putAll(paramMap);

        // Signed prefix: appId, appKey, sdkVer, sdkType, os, runPlatform, gamePlatform and
        // clientId. Then come the paramMap values in insertion order, from ghwToken through
        // extInfo, with adType adding 3.
        StringBuilder sb = new StringBuilder();
        sb.append(postParam.get("appId")).append(sdkAppKey).append(postParam.get("sdkVer"))
                .append(postParam.get("sdkType")).append(postParam.get("os"))
                .append(postParam.get("runPlatform")).append(postParam.get("gamePlatform"))
                .append(postParam.get("clientId"));
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            sb.append(entry.getValue());
        }
        try {
            postParam.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WAUserDao--"), Constants.TAG);
        }
        // The task is started but not returned to the caller; results reach the caller through the
        // TrackRetryCallback.
        HttpPostTask task = new HttpPostTask(this, "/v3/ad_track.do", postParam, callback);
        task.execute();
    }

    /**
     * 登录结果下发
     *
     * @param result 响应结果
     */
    public final WALoginResult parseLoginResult(String result) {
        // A string that is not a JSON object makes the constructor throw, which is logged and
        // yields null before any session or SDK state is saved.
        try {
            JSONObject resultJson = new JSONObject(result);
            WALoginResult loginResult = new WALoginResult();
            // A missing code reads as 0, and a missing msg, userId or token reads as an empty
            // string, through optInt and optString.
            loginResult.setCode(resultJson.optInt("code"));
            loginResult.setMessage(resultJson.optString("msg"));
            loginResult.setPlatform("WINGA");

            loginResult.setUserId(resultJson.optString("userId"));
            loginResult.setToken(resultJson.optString("token"));
            // Each flag is true only for the value 1; an absent key or any other number reads as
            // false.
            loginResult.setBindMobile(1 == resultJson.optInt("isBindMobile", 0));
            loginResult.setFirstLogin(1 == resultJson.optInt("isFirstLogin", 0));

            // These fields are set only when their key is present, so an absent key leaves
            // WALoginResult's own default. A present value that is not a number becomes 0.
            if (resultJson.has("userRealNameStatus")) {
                loginResult.setUserRealNameStatus(resultJson.optInt("userRealNameStatus"));
            }
            if (resultJson.has("age")) {
                loginResult.setAge(resultJson.optInt("age"));
            }
            if (resultJson.has("gameAddiction")) {
                loginResult.setGameAddiction(resultJson.optInt("gameAddiction"));
            }
            if (resultJson.has("isBindAccount")) {
                loginResult.setIsBindAccount(resultJson.optInt("isBindAccount"));
            }
            // isBindUser is read only when userFlag is present. userFlag is stored as text, so 3
            // becomes "3".
            if (resultJson.has("userFlag")) {
                loginResult.setUserFlag(resultJson.optInt("userFlag") + "");
                loginResult.setBindUser(resultJson.optBoolean("isBindUser"));
            }

            // The side effects run in this order, all before the result is returned. First the
            // session stores the result, then the SDK user id is updated, then doAfterLoginSuccess
            // runs with platform WINGA.
            mLoginSession.saveLoginData(loginResult);

            // WASdk 相关数据
            WASdkProperties.getInstance().setUserId(loginResult.getUserId());
            doAfterLoginSuccess("WINGA", loginResult.getUserId(), loginResult.getMessage(), loginResult);
            return loginResult;
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
        }
        return null;
    }

    /**
     * 构造签名参数
     */
    public static HashMap<String, Object> buildSignedParams(LinkedHashMap<String, Object> parameters, ArrayList<String> ignoredList) {
        // Client id, app id, app key and OS are read from WASdkProperties at each call, so the
        // signature reflects their current values.
        String sdkVer = WASdkVersion.SDK_VER;
        String clientId = WASdkProperties.getInstance().getClientId();
        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
        HashMap<String, Object> postParam = new HashMap<>();
        // Caller parameters are copied first and the common fields are put after them. A caller
        // key named sdkVer, os, clientId or appId would be replaced in the post, though its own
        // value still enters the signature.
        postParam.putAll(parameters);
        postParam.put("sdkVer", sdkVer);
        postParam.put("os", WASdkProperties.getInstance().getOS());
        postParam.put("clientId", clientId);
        postParam.put("appId", sdkAppId);

        // The signed string is app id, app key, SDK version and client id, then each parameter
        // value in insertion order; keys never enter it. For fastSignIn with token t, this is
        // appId, appKey, sdkVer, clientId, t.
        StringBuilder sb = new StringBuilder();
        sb.append(sdkAppId).append(sdkAppKey).append(sdkVer).append(clientId);
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            // A null or empty ignoredList skips the lookup. Listed keys are still posted and are
            // only left out of the signature.
            if (ignoredList != null && !ignoredList.isEmpty()) {
                String key = entry.getKey();
                if (ignoredList.contains(key)) {
                    LogUtil.d("WASDK_BASE_5.10.0", "忽略Osign:" + key);
                    continue;
                }
            }
            sb.append(entry.getValue());
        }
        try {
            // If MD5 is unavailable, the error is logged and the map is returned without osign.
            postParam.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WAUserDao--"), Constants.TAG);
        }
        return postParam;
    }

}
