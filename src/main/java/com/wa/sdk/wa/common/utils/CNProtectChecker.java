package com.wa.sdk.wa.common.utils;

import com.wa.sdk.WAConstants;

/**
 * 国内实名认证（防沉迷）配置判断
 * <p>
 * The login real-name setting (online parameter loginRna) is 0 off, 1 tip (the user may put it
 * off with "next time") or 2 forced. The payment setting (paymentRna) is 0 off and on when
 * positive. A user's real-name status is one of WAConstants.REAL_NAME_STATUS_*: -1 unknown, 0 yes,
 * 1 no, 2 yes (a minor, no longer sent), 3 yes (identity being verified).
 */
public class CNProtectChecker {

    /** loginRna: 提示实名，可以下次再说 */
    private static final int LOGIN_RNA_TIP = 1;
    /** loginRna: 强制实名 */
    private static final int LOGIN_RNA_FORCE = 2;

    /**
     * Whether login asks for real-name authentication but lets the user skip it.
     */
    public static boolean isEnableRealNameLoginTip(int loginRna) {
        return loginRna == LOGIN_RNA_TIP;
    }

    /**
     * Whether login cannot go on without real-name authentication.
     */
    public static boolean isEnableRealNameLoginForce(int loginRna) {
        return loginRna == LOGIN_RNA_FORCE;
    }

    /**
     * Whether payment asks for real-name authentication.
     */
    public static boolean isEnableRealNamePayment(int paymentRna) {
        return paymentRna > 0;
    }

    /**
     * Whether the user's status says real-named. An unknown status (-1) does not.
     */
    public static boolean isRealName(int userRealNameStatus) {
        return userRealNameStatus == WAConstants.REAL_NAME_STATUS_YES
                || userRealNameStatus == WAConstants.REAL_NAME_STATUS_YES_MINOR
                || userRealNameStatus == WAConstants.REAL_NAME_STATUS_YES_IDENTIFYING;
    }

    /**
     * Whether login asks for real-name authentication (tip or forced): the CN rule, which only the
     * CN screens (CNUserDialogActivity's login, the CN account center) carry out.
     */
    public static boolean isEnableRealNameLogin(int loginRna) {
        return isEnableRealNameLoginTip(loginRna) || isEnableRealNameLoginForce(loginRna);
    }

    /**
     * Whether the real-name page follows a login: login real-name is on (tip or forced) and the
     * user is not real-named yet.
     */
    public static boolean isShowRealNameLogin(int loginRna, int userRealNameStatus) {
        return isEnableRealNameLogin(loginRna) && !isRealName(userRealNameStatus);
    }
}
