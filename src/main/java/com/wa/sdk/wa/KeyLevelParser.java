/*
 * Reads the comma-separated key levels from the online client parameters and turns them into an
 * int array, one slot per entry.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public abstract class KeyLevelParser {

    public static int[] parseKeyLevels() {
        String keyLevels = WASdkOnlineParameter.getInstance().getClientParameter().getKeyLevels();
        // A null, empty or blank setting gives an empty array, never null.
        if (TextUtils.isEmpty(keyLevels) || keyLevels.trim().isEmpty()) {
            return new int[0];
        }
        String[] levels = keyLevels.split(",");
        int[] iLevels = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            try {
                iLevels[i] = Integer.parseInt(levels[i].trim());
            } catch (Exception e) {
                LogUtil.e("WASDK_BASE_5.10.0", "key levels parse '" + levels[i] + "' error:" + e);
            }
        }
        return iLevels;
    }
}
