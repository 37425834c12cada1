/*
 * Limits how many times a game review is counted for each pair of SDK user id and game user id.
 * addTimes stores a running count in the default shared preferences, and isLimit compares that
 * count with a cap read from the manifest meta-data, which defaults to 3.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.Constants;

/**
 * 限制游戏评论次数
 */
public class GameReviewLimitHelper {

    /** 默认限制次数 */
    private static final int DEFAULT_MAX_TIMES = 3;
    /** 限制次数的meta名 */
    private static final String META_KEY_GAME_REVIEW_TIMES = "com.wa.sdk.GAME_REVIEW_TIMES";

    public static boolean isLimit() {
        int maxTimes = getLimitTimes();
        String timesSpKey = getTimesSpKey();
        WASharedPrefHelper prefHelper = WASharedPrefHelper.newDefaultInstance();
        int times = prefHelper.getInt(timesSpKey, 0);

        LogUtil.d(Constants.TAG, "GameReview times limit " + times + "/" + maxTimes);
        // With a cap of 3, counts 0 to 2 return false and the check turns true after the third
        // addTimes. A cap of 0 makes it true from the start.
        return times >= maxTimes;
    }

    private static int getLimitTimes() {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        Bundle metaData = WAUtil.getMataDatasFromManifest(context);
        if (metaData != null &&
                metaData.containsKey(META_KEY_GAME_REVIEW_TIMES)) {
            // Bundle.getInt returns the default 3 when the meta-data value is not an integer.
            return metaData.getInt(META_KEY_GAME_REVIEW_TIMES, DEFAULT_MAX_TIMES);
        }
        return DEFAULT_MAX_TIMES;
    }

    public static void addTimes() {
        String timesSpKey = getTimesSpKey();
        WASharedPrefHelper prefHelper = WASharedPrefHelper.newDefaultInstance();
        int times = prefHelper.getInt(timesSpKey, 0);
        // Pre-increment means both the saved and the logged value are the new count, for example 0
        // becomes 1.
        prefHelper.saveInt(timesSpKey, ++times);

        LogUtil.d(Constants.TAG, "GameReview add times success. current: " + times);
    }

    private static String getTimesSpKey() {
        WASdkProperties properties = WASdkProperties.getInstance();
        // Both ids go into the key, so each pair of user and game user counts on its own. A null
        // id appears in the key as the text "null".
        return "sp_key_game_review_times_"
                + properties.getUserId() + "_" + properties.getGameUserId();
    }
}
