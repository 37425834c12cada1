/*
 * Keeps the login session in one key-value preference store, with each value under its own key.
 * The values are the WA user id and token, the login platform, third-party credentials and
 * profile, real-name status, age, addiction flag, game role info, the bound-account list and
 * recent inputs such as the last email, mobile and country flag. saveLoginData spreads a login
 * result over these keys and getLoginData rebuilds one from them. reset clears the session keys
 * but leaves the cached login type, login-day count, user name, recent inputs and login URLs. The
 * bound-account key includes the current user id, so it must be used before that id changes.
 */
package com.wa.sdk.wa.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.JsonUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAPlatformAccountInfo;
import com.wa.sdk.wa.CountryCodeItem;
import com.wa.sdk.common.utils.TimeUtils;

import java.util.List;

public class WALoginSession {

    /**
     * Every read and write goes through this helper; the constructor used decides which store it
     * points to.
     */
    private WASharedPrefHelper mSharedPrefHelper;

    public WALoginSession() {
        mSharedPrefHelper = WASharedPrefHelper.newDefaultInstance();
    }

    public WALoginSession(Context context) {
        // Uses a preference store named for the login config and opened from the given context.
        mSharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
    }

    /**
     * 保存登录成功日期
     *
     * @param date 登录时间
     */
    private void saveLoginDate(long date) {
        mSharedPrefHelper.saveLong("wa_sdk_last_login_date", date);
    }

    /**
     * 保存登录天数
     */
    private void saveLoginDays(int days) {
        mSharedPrefHelper.saveInt("wa_sdk_login_days", days);
    }

    /**
     * 统计登录天数
     */
    public void countLoginDays() {
        // A default of 0 means no login date has been saved yet.
        long date = mSharedPrefHelper.getLong("wa_sdk_last_login_date", 0L);
        // The count grows only when the stored date is not today. The date is then refreshed every
        // time, so a second call on the same day leaves the count unchanged. Example: days is 3
        // and the last login was yesterday, so the first call today saves 4 and a later call today
        // still leaves 4.
        if (!TimeUtils.isToday(date)) { //非当天
            saveLoginDays(getLoginDays() + 1);
        }
        saveLoginDate(System.currentTimeMillis());
    }

    /**
     * 获取年龄
     */
    public int getAge() {
        // Returns -1 when no age has been saved.
        return mSharedPrefHelper.getInt("sp_key_real_name_age", -1);
    }

    /**
     * 获取绑定的账号列表
     */
    public List<WAAccount> getBoundAccount() {
        // The key ends with the current WA user id, so each user has a separate list. With no user
        // id saved, the key ends in "-".
        String jsonStr = mSharedPrefHelper.getString("wa_sdk_account_bind_list-" + getUserId(), "");
        if (!StringUtil.isEmpty(jsonStr)) {
            // The anonymous TypeToken subclass keeps the generic type List<WAAccount> at runtime,
            // so Gson builds WAAccount elements instead of generic maps.
            List<WAAccount> accounts = JsonUtil.createGson().fromJson(jsonStr, new TypeToken<List<WAAccount>>() {
            }.getType());
            return accounts;
        }
        // Returns null, not an empty list, when nothing is stored, so callers must check for null.
        return null;
    }

    /**
     * 获取是否游戏沉迷
     */
    public int getGameAddiction() {
        return mSharedPrefHelper.getInt("sp_key_game_addiction", -1);
    }

    /**
     * 获取游戏登录用户信息
     *
     * @return {serverId,gameUserId,nickname}
     */
    public String[] getGameInfo() {
        String serverId = mSharedPrefHelper.getString("wa_sdk_login_game_server_id", "");
        String gameUserId = mSharedPrefHelper.getString("wa_sdk_login_game_user_id", "");
        String nickname = mSharedPrefHelper.getString("wa_sdk_login_game_nickname", "");
        // The order is fixed as serverId, gameUserId, nickname, with empty strings for any value
        // not saved.
        return new String[]{serverId, gameUserId, nickname};
    }

    /**
     * 是否绑定手机号
     */
    public boolean getIsBindMobile() {
        return mSharedPrefHelper.getBoolean("wa_sdk_is_bind_mobile", false);
    }

    /**
     * 获取最后一次保存的邮箱
     */
    public String getLastEmail() {
        return mSharedPrefHelper.getString("wa_sdk_last_email", "");
    }

    /**
     * 获取上一次登录的Flag
     */
    public CountryCodeItem getLastFlagBean() {
        String flag = mSharedPrefHelper.getString("wa_sdk_last_flag", "");
        try {
            if (!TextUtils.isEmpty(flag)) {
                // The stored value is the comma-joined form written by saveLastFlag. A value with
                // fewer than three parts throws on indexing, is caught below, and the method
                // returns null.
                String[] flags = flag.split(",");
                return new CountryCodeItem(flags[0], flags[1], flags[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取缓存的最后一次登录方式
     */
    public String getLastLoginPlatform() {
        // This cached type is separate from the current login platform key, and reset does not
        // clear it; only resetLastLoginPlatform does.
        String lastLoginType = mSharedPrefHelper.getString("wa_sdk_login_cached_type", "");
        return lastLoginType;
    }

    /**
     * 获取最后一次保存的手机号
     */
    public String getLastMobile() {
        return mSharedPrefHelper.getString("wa_sdk_last_mobile", "");
    }

    /**
     * 获取完整的登录数据，登录方式或token为空时返回null
     */
    public WALoginResult getLoginData() {
        String platform = getLoginPlatform();
        String userId = getUserId();
        String token = getToken();
        // Only platform and token are required. An empty user id still yields a result.
        if (StringUtil.isEmpty(platform)
                || StringUtil.isEmpty(token)) {
            return null;
        }
        WALoginResult result = new WALoginResult();
        result.setPlatform(platform);
        result.setUserId(userId);
        result.setToken(token);
        // Fields that were never saved come back as their defaults: empty strings, false, or -1
        // for real-name status, age and addiction.
        result.setPlatformUserId(getPlatformUserId());
        result.setPlatformToken(getPlatformToken());
        result.setBindMobile(getIsBindMobile());
        result.setUserRealNameStatus(getUserRealNameStatus());
        result.setAge(getAge());
        result.setGameAddiction(getGameAddiction());
        return result;
    }

    /**
     * 获取登录天数
     */
    public int getLoginDays() {
        return mSharedPrefHelper.getInt("wa_sdk_login_days", 0);
    }

    /**
     * 获取登录流程
     */
    public int getLoginFlowType() {
        // Returns 1 when no flow has been saved, including after resetLoginFlowType.
        return mSharedPrefHelper.getInt("wa_sdk_login_flow", 1);
    }

    /**
     * 获取游戏登录方式
     */
    public String getLoginPlatform() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform", "");
    }

    /**
     * 获取第三方账号信息
     */
    public WAPlatformAccountInfo getPlatformAccountInfo() {
        // Always returns a new object, never null. Nickname and picture come from the keys written
        // by saveLoginData for non-WINGA platforms, and the platform comes from the current login
        // platform.
        WAPlatformAccountInfo accountInfo = new WAPlatformAccountInfo();
        accountInfo.setNickname(mSharedPrefHelper.getString("wa_sdk_login_platform_nickname", ""));
        accountInfo.setPicture(mSharedPrefHelper.getString("wa_sdk_login_platform_picture", ""));
        accountInfo.setPlatform(getLoginPlatform());
        return accountInfo;
    }

    /**
     * 获取第三方loginUrl
     *
     * @param platform 登录平台
     */
    public String getPlatformLoginUrl(String platform) {
        // Each platform has its own URL key; an unknown platform yields an empty string.
        return mSharedPrefHelper.getString("wa_sdk_login_url_" + platform, "");
    }

    /**
     * 获取第三方平台的token
     */
    public String getPlatformToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_token", "");
    }

    /**
     * 获取游戏登录用户所在第三方的userId
     */
    public String getPlatformUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_user_id", "");
    }

    /**
     * 获取登录wa的token信息
     */
    public String getToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_token", "");
    }

    /**
     * 获取wa的userId
     */
    public String getUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_id", "");
    }

    /**
     * 获取用户的实名状态
     *
     * @return 实名状态，默认-1
     */
    public int getUserRealNameStatus() {
        return mSharedPrefHelper.getInt("wa_sdk_real_name_status", -1);
    }

    /**
     * 获取登录wa的用户名
     */
    public String getWAUserName() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_name", "");
    }

    /**
     * Clears the per-login keys. It leaves the cached login type, login days and date, WA user
     * name, last email, mobile and flag, and the per-platform login URLs.
     */
    public void reset() {
        // This step must run before resetWALoginData, because the bound-account key is built from
        // the user id, which that call removes.
        resetBoundAccount();
        resetLoginPlatform();
        resetWALoginData();
        resetPlatformLoginData();
        resetLoginFlowType();
        resetIsBindMobiel();
        resetRealNameStatus();
        resetAge();
        resetGameInfo();
        // These profile keys are the ones written by the non-WINGA branch of saveLoginData.
        mSharedPrefHelper.remove("wa_sdk_login_platform_nickname");
        mSharedPrefHelper.remove("wa_sdk_login_platform_picture");
        mSharedPrefHelper.remove("wa_sdk_login_platform_email");
    }

    public void resetAge() {
        mSharedPrefHelper.remove("sp_key_real_name_age");
    }

    public void resetBoundAccount() {
        // Removes only the list of the user id stored at the time of the call.
        mSharedPrefHelper.remove("wa_sdk_account_bind_list-" + getUserId());
    }

    public void resetGameInfo() {
        mSharedPrefHelper.remove("wa_sdk_login_game_server_id");
        mSharedPrefHelper.remove("wa_sdk_login_game_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_game_nickname");
    }

    public void resetIsBindMobiel() {
        mSharedPrefHelper.remove("wa_sdk_is_bind_mobile");
    }

    /**
     * 清空当前最后一次登录的类型
     */
    public void resetLastLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_cached_type");
    }

    /**
     * 清除保存的登录流程
     */
    public void resetLoginFlowType() {
        mSharedPrefHelper.remove("wa_sdk_login_flow");
    }

    public void resetLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_platform");
    }

    @Deprecated
    public void resetLoginRealName() {
        mSharedPrefHelper.remove("wa_sdk_login_need_real_name");
    }

    @Deprecated
    public void resetPaymentRealName() {
        mSharedPrefHelper.remove("wa_sdk_payment_need_real_name");
    }

    public void resetPlatformLoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_platform_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_platform_token");
        mSharedPrefHelper.remove("wa_sdk_login_platform_refresh_token");
    }

    public void resetRealNameStatus() {
        mSharedPrefHelper.remove("wa_sdk_real_name_status");
    }

    public void resetWALoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_wa_token");
    }

    public void resetWAUserName() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_name");
    }

    /**
     * 保存年龄
     */
    public void saveAge(int age) {
        mSharedPrefHelper.saveInt("sp_key_real_name_age", age);
    }

    /**
     * 保存绑定的账号，列表为空时保存null
     */
    public void saveBoundAccount(List<WAAccount> accounts) {
        // For null or empty input, the key is saved with null instead of an empty JSON array.
        if (accounts == null || accounts.isEmpty()) {
            mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), null);
            return;
        }
        // The TypeToken gives Gson the full List<WAAccount> type for serialization, matching the
        // type used to read it back in getBoundAccount.
        String jsonText = JsonUtil.createGson().toJson(accounts, new TypeToken<List<WAAccount>>() {
        }.getType());
        mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), jsonText);
    }

    /**
     * 保存沉迷
     *
     * @param gameAddiction 沉迷提醒类型
     */
    public void saveGameAddiction(int gameAddiction) {
        mSharedPrefHelper.saveInt("sp_key_game_addiction", gameAddiction);
    }

    /**
     * 保存游戏登录用户信息
     */
    public void saveGameInfo() {
        // Copies the game server, user id and nickname from the global WASdkProperties instance as
        // they are when called, so those values must already be set there.
        WASdkProperties sdkProperties = WASdkProperties.getInstance();
        String serverId = sdkProperties.getServerId();
        String gameUserId = sdkProperties.getGameUserId();
        String nickname = sdkProperties.getGameUserNickname();
        mSharedPrefHelper.saveString("wa_sdk_login_game_server_id", serverId);
        mSharedPrefHelper.saveString("wa_sdk_login_game_user_id", gameUserId);
        mSharedPrefHelper.saveString("wa_sdk_login_game_nickname", nickname);
    }

    /**
     * 保存是否绑定手机号
     */
    public void saveIsBindMobile(boolean isBindMobile) {
        mSharedPrefHelper.saveBoolean("wa_sdk_is_bind_mobile", isBindMobile);
    }

    /**
     * 保存最后一次的邮箱
     */
    public void saveLastEmail(String email) {
        mSharedPrefHelper.saveString("wa_sdk_last_email", email);
    }

    /**
     * 保存上一次登录的Flag，以逗号拼接
     */
    public void saveLastFlag(CountryCodeItem flag) {
        // The value is joined as name,iso2,dialCode and split back by getLastFlagBean. The flag
        // argument must not be null.
        String country = flag.name + "," + flag.iso2 + "," + flag.dialCode;
        mSharedPrefHelper.saveString("wa_sdk_last_flag", country);
    }

    /**
     * 保存最后一次登录的类型，用于缓存
     */
    public void saveLastLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_cached_type", platform);
    }

    /**
     * 保存最后一次的手机号
     */
    public void saveLastMobile(String mobile) {
        mSharedPrefHelper.saveString("wa_sdk_last_mobile", mobile);
    }

    public void saveLoginData(WALoginResult loginData) {
        // Writing the platform also updates the cached last login type through saveLoginPlatform.
        saveLoginPlatform(loginData.getPlatform());
        // The WA user id and token are saved for every platform.
        saveWALoginData(loginData.getUserId(), loginData.getToken());
        // For WINGA only the WA user id and token are written. For other platforms the third-party
        // user id, token, nickname (taken from getUserName), picture and email are stored as well.
        if ("WINGA".equals(loginData.getPlatform())) {
            saveWALoginData(loginData.getUserId(), loginData.getToken());
        } else {
            mSharedPrefHelper.saveString("wa_sdk_login_platform_user_id", loginData.getPlatformUserId());
            mSharedPrefHelper.saveString("wa_sdk_login_platform_token", loginData.getPlatformToken());
            mSharedPrefHelper.saveString("wa_sdk_login_platform_nickname", loginData.getUserName());
            mSharedPrefHelper.saveString("wa_sdk_login_platform_picture", loginData.getPicture());
            mSharedPrefHelper.saveString("wa_sdk_login_platform_email", loginData.getEmail());
        }
        // The mobile-binding flag, real-name status, age and addiction flag are saved for every
        // platform.
        saveIsBindMobile(loginData.isBindMobile());
        saveRealNameStatus(loginData.getUserRealNameStatus());
        saveAge(loginData.getAge());
        saveGameAddiction(loginData.getGameAddiction());
    }

    /**
     * 保存登录流程
     */
    public void saveLoginFlowType(int loginFlowType) {
        mSharedPrefHelper.saveInt("wa_sdk_login_flow", loginFlowType);
    }

    /**
     * 保存游戏登录的方式
     */
    public void saveLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_platform", platform);
        // The cached copy is kept in step with the current platform. resetLoginPlatform clears
        // only the current one, so the cached copy survives reset.
        saveLastLoginPlatform(platform);
    }

    /**
     * 保存第三方loginUrl
     *
     * @param platform 登录平台
     * @param loginUrl 登录地址
     */
    public void savePlatformLoginUrl(String platform, String loginUrl) {
        mSharedPrefHelper.saveString("wa_sdk_login_url_" + platform, loginUrl);
    }

    /**
     * 保存用户的实名状态
     */
    public void saveRealNameStatus(int realNameStatus) {
        mSharedPrefHelper.saveInt("wa_sdk_real_name_status", realNameStatus);
    }

    /**
     * 保存登录wa的用户信息
     */
    public void saveWALoginData(String userId, String token) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_id", userId);
        mSharedPrefHelper.saveString("wa_sdk_login_wa_token", token);
    }

    /**
     * 保存登录wa的用户名
     */
    public void saveWAUserName(String userName) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_name", userName);
    }
}
