/*
 * Validates user input. The static validatePassword returns a numeric reason code.
 * validatePhoneNumber shows a toast on failure and returns a boolean.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用的输入内容校验器，包含手机、密码等元素
 *
 * */
public class AccountValidator extends BaseFragment {

    /**
     * 校验密码
     *
     * @param password 输入的密码原文
     * @return 返回 0 表示密码符合规则
     */
    public static int validatePassword(String password) {
        // The checks run in order and the first failure wins: 1 empty, 2 under 6 chars, 3 over 16,
        // 4 no digit, 5 no ASCII letter. For example "abcdefg" returns 4 and "abc123" returns 0.
        if (StringUtil.isEmpty(password)) {
            return 1;
        }
        if (password.length() < 6) {
            return 2;
        }
        if (password.length() > 16) {
            return 3;
        }
        Pattern pattern = Pattern.compile("\\d");	//判断是否有数字
        Matcher matcher = pattern.matcher(password);
        if (!matcher.find()) {
            return 4;
        }
        pattern = Pattern.compile("[a-zA-Z]");	//判断字母
        matcher = pattern.matcher(password);
        if (!matcher.find()) {
            return 5;
        }
        return 0;
    }

    public final boolean validatePhoneNumber(String phoneNum) {
        if (StringUtil.isEmpty(phoneNum)) {
            showShortToastRes(R.string.wa_sdk_mobile_is_empty);
            return false;
        }
        // The regex needs exactly 11 digits starting with 1, so "12345678901" passes while
        // "2345678901" (10 digits) gets the invalid-number toast.
        if (phoneNum.length() < 11 || !phoneNum.matches("1\\d{10}")) {
            showShortToastRes(R.string.wa_sdk_please_enter_right_phone);
            return false;
        }
        return true;
    }

}
