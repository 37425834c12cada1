/*
 * Keeps a per-user count of failed real-name verification attempts and a freeze deadline, stored
 * as one JSON object keyed by userid in the "wa_sdk_config" preferences. getInstance loads the
 * user's record. Callers then check isFrozen or isOverMaxFailureTimes and change state with
 * optPlusFailureTimes or optFreezeAuth. Those changes stay in memory until save is called. The two
 * format methods fill a caller-supplied format string with the attempts left or the time the
 * freeze ends.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证失败记录
 *
 */
public class CNAuthFailControl {

    /*
    SP存储数据
        "wa_sdk_config" name的SP存储容器中存入字段"sp_key_real_name_failure_control"，该字段内容为JSON。
        JSON中的组成为：
            jsonObject["${userid}"]

        excample:
            {
                "50099xxx": {
                    "failure_times":3,
                    "frozen_time":1656493568000
                }
            }
     */

    private final static int MAX_FAILURE_TIMES = 3;
    /**
     * Freeze length is two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    private static final long FREEZE_MILLISECOND = 2 * 60 * 60 * 1000L;

    /**
     * In-memory copy of this user's record. Changes to it reach storage only through save().
     */
    private final RealNameFailureData data;

    private CNAuthFailControl(RealNameFailureData data) {
        this.data = data;
    }

    public static CNAuthFailControl getInstance(Context context, String userid) {


        // Each call reads preferences again, so two instances for the same user do not see each
        // other's unsaved changes.
        RealNameFailureData data = new RealNameFailureData(userid).load(context);
        return new CNAuthFailControl(data);
    }

    public String formatFailureTips(String formatContent) {

        // The format needs one integer placeholder. Math.max turns the -1 "no record" default into
        // 0, so a fresh user gets 3, and after one failure 3 - 1 = 2.
        return String.format(formatContent, MAX_FAILURE_TIMES - Math.max(data.failure_times, 0));
    }

    public String formatFrozenTips(String formatContent) {

        // The time is formatted in the device's default time zone. With the -1 default it shows
        // the instant just before the Unix epoch.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(data.frozen_time));
        return String.format(formatContent, time);
    }

    public boolean isFrozen() {
        long current = System.currentTimeMillis();
        // The check is strict, so the freeze ends at frozen_time itself. The -1 default is always
        // in the past, so a user with no record is not frozen.
        boolean isFrozen = current < data.frozen_time;
        LogUtil.d(Constants.TAG, "CNAuthFailControl::isFrozen->current:" + current +
                "  frozen:" + data.frozen_time + "  result->" + isFrozen);
        return isFrozen;
    }

    public boolean isOverMaxFailureTimes() {
        // Starting from a fresh record, this becomes true after the third optPlusFailureTimes: -1
        // goes to 1, then 2, then 3.
        return data.failure_times >= MAX_FAILURE_TIMES;
    }

    public void optFreezeAuth() {
        // The count resets to 0 when a freeze starts, so when it ends the user again has
        // MAX_FAILURE_TIMES attempts and formatFailureTips shows 3.
        data.failure_times = 0;
        data.frozen_time = System.currentTimeMillis() + FREEZE_MILLISECOND;
        LogUtil.d(Constants.TAG, "CNAuthFailControl::optFreezeAuth-> freeze after::failure times:" +
                data.failure_times + " ,frozen time:" + data.frozen_time);
    }

    public void optPlusFailureTimes() {
        // Math.max turns the -1 default into 0 first, so the first failure records 1 rather than
        // 0. For example, 2 becomes 3.
        data.failure_times = Math.max(data.failure_times, 0) + 1;
        LogUtil.d(Constants.TAG, "CNAuthFailControl::optPlusFailureTimes-> plus failure times after::failure times:" +
                +data.failure_times + " ,frozen time:" + data.frozen_time);
    }

    public boolean save(Context context) {

        // Returns false on a null context, an empty userid or a JSON error. Otherwise it returns
        // whatever the preference write reports.
        return data.save(context);
    }


    public static class RealNameFailureData {

        /**
         * A value of -1 in either field means no stored value; the tip formatting and freeze
         * checks above treat it that way.
         */
        private final static long DEFAULT_FROZEN_TIME = -1L;
        private final static int DEFAULT_FAILURE_TIMES = -1;

        private String userid;
        private int failure_times = DEFAULT_FAILURE_TIMES;
        private long frozen_time = DEFAULT_FROZEN_TIME;

        public RealNameFailureData(String userid) {
            this.userid = userid;
        }

        private RealNameFailureData() {
        }

        public RealNameFailureData load(Context context) {

            // On bad input the defaults stay, so the caller sees a user who has never failed and
            // is not frozen.
            if (context == null || TextUtils.isEmpty(userid)) {
                LogUtil.e(Constants.TAG, "CNProtect::loadData Error! context-> " + context
                        + ", userid-> " + userid);
                return this;
            }

            WASharedPrefHelper sp = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
            String all = sp.getString("sp_key_real_name_failure_control", "");
            LogUtil.d(Constants.TAG, "CNAuthFailControl::load :all->" + all);

            try {
                if (!TextUtils.isEmpty(all)) {
                    JSONObject jsonAll = new JSONObject(all);
                    // optJSONObject gives null when the userid key is missing or is not an object,
                    // and the defaults are then kept.
                    JSONObject jsonUser = jsonAll.optJSONObject(userid);
                    LogUtil.d(Constants.TAG, "CNAuthFailControl::load :user->" +
                            (jsonUser == null ? "empty!" : jsonUser.toString()));
                    if (jsonUser != null) {
                        // A field that is missing from the user's object falls back to -1.
                        this.failure_times = jsonUser.optInt("failure_times", DEFAULT_FAILURE_TIMES);
                        this.frozen_time = jsonUser.optLong("frozen_time", DEFAULT_FROZEN_TIME);
                    }
                }
            } catch (JSONException e) {
                // If the stored JSON is malformed, the defaults stay in memory. save() will then
                // start over with an object holding only this user.
                e.printStackTrace();
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
            }

            return this;
        }

        public boolean save(Context context) {

            if (context == null || TextUtils.isEmpty(userid)) {
                LogUtil.e(Constants.TAG, "CNProtect::saveData Error! context-> " + context
                        + ", userid-> " + userid);
                return false;
            }
            WASharedPrefHelper sp = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
            // Read-modify-write: the whole stored object is read again so that other users'
            // records are written back unchanged.
            String all = sp.getString("sp_key_real_name_failure_control", "");

            JSONObject jsonAll;
            JSONObject jsonUser;
            try {
                // new JSONObject("") throws JSONException, so the first save with nothing stored
                // goes through the catch and starts from empty objects.
                jsonAll = new JSONObject(all);
                jsonUser = jsonAll.optJSONObject(userid);
                // An existing user object is reused, so any other keys it holds are kept.
                if (jsonUser == null) {
                    jsonUser = new JSONObject();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                jsonAll = new JSONObject();
                jsonUser = new JSONObject();
            }

            LogUtil.d(Constants.TAG, "CNAuthFailControl::save before:\n" + "all->" + jsonAll.toString()
                    + "\nuser->" + jsonUser.toString());
            try {
                jsonUser.put("failure_times", this.failure_times);
                jsonUser.put("frozen_time", this.frozen_time);
                jsonAll.put(this.userid, jsonUser);
                String finalAll = jsonAll.toString();

                LogUtil.d(Constants.TAG, "CNAuthFailControl::save after:\n" + "all->" + jsonAll.toString()
                        + "\nuser->" + jsonUser.toString());

                return sp.saveString("sp_key_real_name_failure_control", finalAll);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when a put above throws JSONException.
            return false;
        }
    }
}
