/*
 * Counts how many rewards a player has earned from rewarded ads today and checks that count
 * against a daily limit. Each record is one shared-preference string "startTime_times", keyed by
 * the current user, server and game user ids, so switching any of those ids reads a separate
 * counter. addRewardTimes and isLimitReached both read the record through readLimitData. A record
 * whose start time is not today counts as expired.
 */
package com.wa.sdk.admob;

import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.TimeUtils;
import com.wa.sdk.core.WASdkProperties;

// 广告奖励限制
public abstract class AdRewardLimit {

    /**
     * Read-modify-write of today's count. A stored "T_3" with T today becomes "T_4". If T is from
     * an earlier day, the record restarts as "now_1", so the start time marks the first reward of
     * the current day.
     */
    public static void addRewardTimes(){
        long[] adData = readLimitData();
        long startTime = adData[0];
        long times = adData[1];

        String oldLimit = startTime+"_"+times;

        if(TimeUtils.isToday(startTime)){
            times = times + 1;
        }else{
            startTime = System.currentTimeMillis();
            times = 1;
        }

        WASharedPrefHelper sp = WASharedPrefHelper.newDefaultInstance();
        String newLimit = startTime+"_"+times;
        sp.saveString(getLimitKey(), newLimit);
        LogUtil.d(AdConstants.TAG, "RewardedAd add times success. "+
                "limitData new: "+newLimit+" , old: "+oldLimit);
    }

    /**
     * Limit comes from the default preferences and falls back to 10 when nothing is stored.
     */
    private static int getRequestLimit(){
        return WASharedPrefHelper.newDefaultInstance().
                getInt("sp_key_admob_request_limit", 10);
    }

    /**
     * Returns {startTime, times}. It returns {now, 0} when no record exists, when the value does
     * not split into exactly two parts, or when either part fails to parse. A missing or corrupt
     * record therefore counts as zero rewards today.
     */
    private static long[] readLimitData(){
        WASharedPrefHelper sp = WASharedPrefHelper.newDefaultInstance();

        long startTime = System.currentTimeMillis();
        long times = 0;

        String adLimit = sp.getString(getLimitKey(), "");
        if(!TextUtils.isEmpty(adLimit)){
            String[] adLimits = adLimit.split("_");
            if(adLimits.length == 2){
                String startTimeS = adLimits[0];
                String timesS = adLimits[1];
                try {
                    startTime = Long.parseLong(startTimeS);
                    times = Long.parseLong(timesS);
                } catch (Exception e) {
                    LogUtil.e(AdConstants.TAG, "parse local limit data error:"+ LogUtil.getStackTrace(e));
                    startTime = System.currentTimeMillis();
                    times = 0;
                }
            }
        }
        return new long[]{startTime, times};
    }

    private static String getLimitKey(){
        WASdkProperties sdkProps = WASdkProperties.getInstance();
        return "sp_key_admob_reward_times_"+sdkProps.getUserId()+"_"+sdkProps.getServerId()+"_"+sdkProps.getGameUserId();
    }

    public static boolean isLimitReached() {
        long[] adData = readLimitData();
        long startTime = adData[0];
        long currentTimes = adData[1];
        int limitTimes = getRequestLimit();

        boolean isToday = TimeUtils.isToday(startTime);
        LogUtil.d(AdConstants.TAG, "RewardedAd times limit isToday:"+isToday+
                " - "+startTime+", "+currentTimes+"/"+limitTimes);
        // Both conditions are needed. With limit 10 and a record of 10 rewards, this returns true
        // if the record is from today and false if it is from yesterday.
        return isToday && currentTimes >= limitTimes;
    }

}
