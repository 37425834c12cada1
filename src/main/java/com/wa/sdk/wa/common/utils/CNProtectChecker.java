package com.wa.sdk.wa.common.utils;

/**
 * 国内实名认证（防沉迷）配置判断
 * <p>
 * The login real-name setting (online parameter loginRna) is 0 off, 1 tip (the user may put it
 * off with "next time") or 2 forced. The payment setting (paymentRna) is 0 off and on when
 * positive. A user's real-name status is 1 when real-named; 0 means not yet and -1 unknown.
 */
public class CNProtectChecker {

    /** loginRna: 提示实名，可以下次再说 */
    private static final int LOGIN_RNA_TIP = 1;
    /** loginRna: 强制实名 */
    private static final int LOGIN_RNA_FORCE = 2;
    /** userRealNameStatus: 已实名 */
    private static final int STATUS_REAL_NAME = 1;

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
        return userRealNameStatus == STATUS_REAL_NAME;
    }

    /**
     * Whether the real-name page follows a login: login real-name is on (tip or forced) and the
     * user is not real-named yet.
     */
    public static boolean isShowRealNameLogin(int loginRna, int userRealNameStatus) {
        boolean enabled = isEnableRealNameLoginTip(loginRna) || isEnableRealNameLoginForce(loginRna);
        return enabled && !isRealName(userRealNameStatus);
    }
}
