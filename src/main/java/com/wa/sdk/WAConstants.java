/*
 * Collects the SDK's shared constants as static fields: integer codes for login flow, real-name
 * status and age, addiction, gender, payment methods and ad-close timing, and string codes for
 * publishers, channels, modules, currencies and intent actions. The private constructor blocks
 * instantiation, so callers read fields directly. Module and channel strings work in pairs, as the
 * AdMob proxy shows by passing CHANNEL_ADMOB with MODULE_AD to WAComponentFactory.createComponent.
 */
package com.wa.sdk;

public class WAConstants {
    private WAConstants(){}
    /**
     * Built from WASdkInterfaceVersion.BUILD, so with "5.10.0" the tag reads "WASDK_BASE_5.10.0".
     * Both are compile-time constants, so Java inlines them into code that uses them, and a
     * changed BUILD only shows up in classes that are recompiled.
     */
    public static final String TAG = "WASDK_BASE_" + WASdkInterfaceVersion.BUILD;

    // The authentication information
    public static final int LOGIN_FLOW_TYPE_DEFAULT = 1;
    public static final int LOGIN_FLOW_TYPE_REBIND = 2;

    public static final int REAL_NAME_TYPE_NONE = 0;

    /**
     * YES is 0 and NO is 1, the reverse of the PAYMENT and LOGIN real-name switches, where 1 means
     * on; compare against these names rather than assuming the numbers.
     */
    public static final int REAL_NAME_STATUS_UNKNOWN = -1;
    public static final int REAL_NAME_STATUS_YES = 0;
    public static final int REAL_NAME_STATUS_NO = 1;
    /**
     * Still declared though deprecated, so value 2 is already taken among the status codes and a
     * new status needs a different number.
     */
    @Deprecated
    public static final int REAL_NAME_STATUS_YES_MINOR = 2;
    public static final int REAL_NAME_STATUS_YES_IDENTIFYING = 3;

    /**
     * Unlike the status codes, ADULT is a real age value (18), not an index; -1 marks an unknown
     * age.
     */
    public static final int REAL_NAME_AGE_UNKNOWN = -1;
    public static final int REAL_NAME_AGE_ADULT = 18;


    public static final int GAME_ADDICTION_UNKNOWN = -1;
    public static final int GAME_ADDICTION_OPEN = 1;

    // The gender
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_UNKNOWN = 2;


    // The permission
    public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";
    public static final String FB_PERMISSION_USER_FRIENDS = "user_friends";

    @Deprecated
    public static final String FB_PERMISSION_PUBLISH_ACTIONS = "publish_actions";

    /**
     * 1 turns payment real-name checks on and 0 turns them off.
     */
    public static final int PAYMENT_REAL_NAME_AUTH_ON = 1;
    public static final int PAYMENT_REAL_NAME_AUTH_OFF = 0;

    /**
     * CN is 1 and FR is 0; the strings given out under SP_KEY_WA_SDK_TYPE hold no type value
     * themselves.
     */
    public static final int WA_SDK_TYPE_CN = 1;
    public static final int WA_SDK_TYPE_FR = 0;

    public static final String PUBLISHER_NTPG = "NTPG";
    public static final String PUBLISHER_NTPG_E = "NTPG_E";
    public static final String PUBLISHER_PCHK = "PCHK";
    public static final String PUBLISHER_GHW = "GHW";
    /**
     * Aliases are lower-case forms of some publisher codes, and Java string equality is
     * case-sensitive, so matching both spellings needs checks against both constants.
     */
    public static final String PUBLISHER_ALIAS_GHW = "ghg";
    public static final String PUBLISHER_F5 = "F5";//f5
    public static final String PUBLISHER_ALIAS_F5 = "f5";//f5

    public static final String OFFICIAL_CHANNEL_GHG = "Site";
    public static final String OFFICIAL_CHANNEL_R2 = "Rtwogames";


    /**
     * 0 turns login real-name checks off, 1 makes them mandatory and 2 only shows a prompt.
     */
    public static final int LOGIN_REAL_NAME_AUTH_OFF = 0;
    public static final int LOGIN_REAL_NAME_AUTH_ON_FORCE = 1;
    public static final int LOGIN_REAL_NAME_AUTH_ON_TIP = 2;

    /**
     * The virtual and sandbox methods use 97 to 99, well apart from the regular methods numbered 1
     * to 3 below.
     */
    public static final int PAY_METHOD_ENJOY_PAY = 97;// 虚拟支付方式
    public static final int PAY_METHOD_AGHANIM = 98;// 虚拟支付方式
    public static final int PAY_METHOD_SANDBOX = 99;// 沙盒支付方式

    public static final int PAY_METHOD_NATIVE = 1;
    public static final int PAY_METHOD_GHGP = 2;
    public static final int PAY_METHOD_WS_PAYMENT_CENTER = 3;

    public static final int PAY_PRODUCT_TYPE = 2;

    /**
     * The state of pay's channel - open
     */
    public static final int PAY_CHANNEL_STATUS_OPEN = 1;
    /**
     * The state of pay's channel - closed
     */
    public static final int PAY_CHANNEL_STATUS_CLOSED = -1;

    /**
     * Social share type -- Share
     */
    public static final String REQUEST_INVITE = "INVITE";

    /**
     * Social share type -- Request
     */
    public static final String REQUEST_REQUEST = "REQUEST";

    /**
     * Social share type -- And ask Gift
     */
    public static final String REQUEST_GIFT_ASK = "GIFT_ASK";

    /**
     * Social share type -- And send Gift
     */
    public static final String REQUEST_GIFT_SEND = "GIFT_SEND";


    /**
     * The values are three-letter ISO 4217 codes. TWD has no CURRENCY_ prefix but holds the same
     * kind of code.
     */
    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_CAD = "CAD";
    public static final String CURRENCY_JPY = "JPY";
    public static final String CURRENCY_GBP = "GBP";
    public static final String CURRENCY_EUR = "EUR";
    public static final String CURRENCY_KRW = "KRW";
    public static final String CURRENCY_HKD = "HKD";
    public static final String CURRENCY_CNY = "CNY";
    public static final String TWD = "TWD";
    public static final String CURRENCY_VND = "VND";
    public static final String CURRENCY_KPW = "KPW";
    public static final String CURRENCY_BRL = "BRL";


    /**
     * Each value is the module half of a component lookup key, so changing a string changes the
     * key passed to WAComponentFactory.createComponent.
     */
    public static final String MODULE_AD = "AD";
    public static final String MODULE_PAY = "PAY";
    public static final String MODULE_COMMON = "CMN";
    public static final String MODULE_TRACK = "TRA";
    public static final String MODULE_USER = "USR";
    public static final String MODULE_SOCIAL = "SOC";
    public static final String MODULE_PUSH = "PUSH";
    public static final String MODULE_CSC = "CSC";
    public static final String MODULE_APP_WALL = "APW";
    public static final String MODULE_HUP = "HUP";
    public static final String MODULE_CORE = "CORE";
    public static final String MODULE_LOGIN_TRACK = "LOGINCSC";

    public static final String MODULE_CMP = "CMP";
    public static final String MODULE_CMP_VENDOR = "CMP_VENDOR";


    /**
     * Each key string uses the reverse-domain "com.wa.sdk..." form.
     */
    public static final String COM_WA_SDK_INTERFACE_ENABLE_IM = "com.wa.sdk.interface.ENABLE_IM";
    public static final String COM_WA_SDK_INTERFACE_ENABLE_AND = "com.wa.sdk.interface.ENABLE_AND";

    public static final String CHANNEL_CONFIG_MARK = "com.wa.sdk.CHANNEL_CONFIG_MARK";

    /**
     * 0, 1 and 2 tell whether an ad was closed before, during or after video playback.
     */
    public static final int CLOSE_AD_BEFORE_PLAY_VIDEO = 0;
    public static final int CLOSE_AD_IN_PLAYING_VIDEO = 1;
    public static final int CLOSE_AD_AFTER_PLAY_VIDEO = 2;


    //sp history key
    public static final String SP_KEY_WA_SDK_TYPE = "wa_sdk_type";

    //per channel
    public static final String CHANNEL_MEIZU = "MEIZU";
    public static final String CHANNEL_OPPO = "OPPO";
    public static final String CHANNEL_VIVO = "VIVO";
    public static final String CHANNEL_XIAOMI = "XIAOMI";
    public static final String CHANNEL_XIAOMIINTL = "XIAOMIINTL";
    public static final String CHANNEL_HUAWEI = "HUAWEI";
    public static final String CHANNEL_HUAWEI_HMS = "HUAWEI_HMS";
    public static final String CHANNEL_QIHU360 = "QIHU360";
    public static final String CHANNEL_AGHANIM = "AGHANIM";
    /**
     * CHANNEL_AD and MODULE_AD share the string "AD", and CHANNEL_CSC and MODULE_CSC share "CSC".
     * A value alone can't tell a channel from a module; only its argument position can.
     */
    public static final String CHANNEL_AD = "AD";
    public static final String CHANNEL_ADMOB = "ADMOB";
    public static final String CHANNEL_APPSELF = "APPSELF";
    public static final String CHANNEL_APPSFLYER = "APPSFLYER";
    public static final String CHANNEL_BAIDU = "BAIDU";
    public static final String CHANNEL_CHARTBOOST = "CHARTBOOST";
    public static final String CHANNEL_CSC = "CSC";
    public static final String CHANNEL_DACHEN = "DACHEN";
    public static final String CHANNEL_ENJOY_PAY = "ENJOYPAY";
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    public static final String CHANNEL_FIREBASE = "FIREBASE";
    public static final String CHANNEL_GHGL = "GHGL";
    public static final String CHANNEL_GHGP = "GHGP";
    /**
     * Several field names differ from their stored values, for example GHG holding
     * "GHG_INTEGRATION" and WA holding "WINGA", so search by value when tracing a channel.
     */
    public static final String CHANNEL_GHG = "GHG_INTEGRATION";
    public static final String CHANNEL_GOOGLE = "GOOGLE";
    public static final String CHANNEL_GUEST = "GUEST";
    public static final String CHANNEL_APPLE = "APPLE";
    public static final String CHANNEL_INSTAGRAM = "INSTAGRAM";
    public static final String CHANNEL_NOWGG = "NOWGG";
    public static final String CHANNEL_QQ = "QQ";
    public static final String CHANNEL_TWITTER = "TWITTER";
    public static final String CHANNEL_UC = "UC";
    public static final String CHANNEL_VK = "VK";
    public static final String CHANNEL_WA = "WINGA";
    public static final String CHANNEL_WING_COINS = "WINGCOINS";
    public static final String CHANNEL_WECHAT = "WECHAT";
    public static final String CHANNEL_YSDK = "YSDK";
    public static final String CHANNEL_YSDK_QQ = "YSDK_QQ";
    public static final String CHANNEL_YSDK_WX = "YSDK_WX";
    public static final String CHANNEL_QOOAPP = "QOOAPP";
    public static final String CHANNEL_LEIDIAN = "LEIDIAN";
    public static final String CHANNEL_APTOIDE = "APTOIDE";
    /**
     * These channel values add a "WA" prefix to the matching module codes "APW" and "HUP".
     */
    public static final String CHANNEL_APW = "WAAPW";
    public static final String CHANNEL_HUP = "WAHUP";
    public static final String CHANNEL_R2 = "R2_INTEGRATION";
    public static final String CHANNEL_H5_PLATFORM = "H5_PLATFORM";

    //push
    public static final String ACTION_NOTIFICATION_OPENED = "com.wa.sdk.push.intent.NOTIFICATION_OPENED";
}
