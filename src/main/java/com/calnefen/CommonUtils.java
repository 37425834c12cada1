/*
 * Static helpers for ID generation, money conversion, input validation and clipboard copy. None of
 * them keep state.
 */
package com.calnefen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

public abstract class CommonUtils {

    /**
     * 生成 uuid 并去掉 "-" 后的字符串
     */
    public static String generateUuid() {
        // Dropping the dashes leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 将价格转换为以百万分之一为单位的金额
     **/
    public static long toAmountMicros(String price) {
        // Example: "1.99" times 1000000 gives 1990000, and "0.0000005" gives 0.5, which HALF_UP
        // rounds to 1. Null or non-numeric input throws inside the try and yields 0.
        try {
            return new BigDecimal(price)
                    .multiply(new BigDecimal("1000000"))
                    .setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (Exception e) {
            Logger.logError(" price convert to AmountMicros exception: " + e);
            return 0;
        }
    }

    public static boolean isCurrencyCode(String value) {
        if (value == null) {
            return false;
        }
        // Checks shape only: exactly three ASCII letters in either case, so "usd" passes.
        return value.matches("[A-Za-z]{3}");
    }

    public static boolean isDigits(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        return text.trim().matches("\\d+");
    }

    public static boolean isDecimal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        // Surrounding spaces are ignored. "3.50" passes, while ".5", "3." and "-1" fail, because
        // digits are required on both sides of a dot and signs are rejected.
        return text.trim().matches("\\d+(\\.\\d+)?");
    }

    public static void copyToClipboard(String value) {
        ClipboardManager cm = (ClipboardManager) SdkGlobals.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", value);
        cm.setPrimaryClip(mClipData);
        ToastUtil.showShortToast("已复制到剪贴板");
    }
}
