/*
 * Collects constants for the SDK in one place: a default pay delay, keys for login extras, server
 * request paths, names of preference stores and the many keys kept in them, property names for
 * channel settings, and tap and report timing values. The class holds no state and no logic. Other
 * code reads the fields directly, and a stored value is only found again when writer and reader
 * pass the same string to the same store.
 */
package com.wa.sdk.common;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it. After changing a value, dependent classes must be recompiled or they keep the old
 * one.
 */
public final class WAConfig {

    /**
     * default configs
     */
    public static final int PAY_REORDER_DELAY_DEFAULT = 3;

    /**
     * constants
     */
    public static final String LOGIN_EXTRA_KEY_PLATFORM = "platform";
    /**
     * Like LOGIN_EXTRA_KEY_PLATFORM above, these are short camel-case keys for login extras, a
     * separate group from the prefixed snake-case preference keys further down.
     */
    public static final String LOGIN_EXTRA_KEY_REAL_EXTRA_INFO = "realExtInfo";
    public static final String LOGIN_EXTRA_KEY_SWITCH_LOGIN = "switchLogin";

    public static final String DEEP_LINK_TARGET_INVITE = "user_invite";
    public static final String FB_OPEN_GRAPH_CREATE_OBJECT_KEY = "fbsdk:create_object";

    /**
     * URL
     */
    public static final String URL_YSDK_QUERY_PAY = "/v1/pay/ysdk_query_pay.do";
    /**
     * Both URL constants are bare paths with a leading slash and no scheme or host, so a base
     * address has to be put in front of them before use.
     */
    public static final String URL_CREATE_ORDER = "/v3/pay/create_order.do";

    /**
     * share preference
     */
    public static final String SHARE_PRE_CONFIG = "wa_sdk_config";
    /**
     * Each SHARE_PRE value names a separate store. A key written into one store is not found when
     * read from another, so a reader of an SP_KEY entry must open the same store name as its
     * writer.
     */
    public static final String SHARE_PRE_LOGIN_CONFIG = "wa_sdk_login_config";
    public static final String SHARE_PRE_UMP_TEST_CONFIG = "wa_sdk_ump_test_config";


    /**
     * From here on the SP_KEY values use two prefixes, wa_sdk_ and sp_key_. Only the full string
     * counts as the key, so changing any value leaves data saved under the old string unreachable
     * through the new one.
     */
    public static final String SP_KEY_LOGIN_WA_USER_ID = "wa_sdk_login_wa_sdk_user_id";
    public static final String SP_KEY_LOGIN_WA_USER_NAME = "wa_sdk_login_wa_sdk_user_name";
    public static final String SP_KEY_LOGIN_WA_TOKEN = "wa_sdk_login_wa_token";
    public static final String SP_KEY_LOGIN_PLATFORM = "wa_sdk_login_platform";
    public static final String SP_KEY_LOGIN_PLATFORM_USER_ID = "wa_sdk_login_platform_user_id";
    public static final String SP_KEY_LOGIN_PLATFORM_TOKEN = "wa_sdk_login_platform_token";
    public static final String SP_KEY_LOGIN_PLATFORM_REFRESH_TOKEN = "wa_sdk_login_platform_refresh_token";
    public static final String SP_KEY_LOGIN_PLATFORM_PICTURE = "wa_sdk_login_platform_picture";
    public static final String SP_KEY_LOGIN_PLATFORM_NICKNAME = "wa_sdk_login_platform_nickname";
    public static final String SP_KEY_LOGIN_PLATFORM_EMAIL = "wa_sdk_login_platform_email";
    public static final String SP_KEY_LOGIN_FLOW = "wa_sdk_login_flow";

    /**
     * The stored string reads pay_order_delay rather than reorder, so searches of saved data must
     * use the value, not the constant name. PAY_REORDER_DELAY_DEFAULT at the top is the plain int
     * 3.
     */
    public static final String SP_KEY_PAY_REORDER_DELAY = "wa_sdk_pay_order_delay";

    public static final String SP_KEY_HAS_LOGOUT_BEFORE = "sp_key_has_logout_before";

    public static final String SP_KEY_PLATFORM_PACKAGE_TYPE = "sp_key_platform_package_type";
    public static final String SP_KEY_PLATFORM_CLIENT_KEY = "sp_key_platform_client_key";
    public static final String SP_KEY_PLATFORM_GAME_ID = "sp_key_platform_game_id";
    public static final String SP_KEY_PLATFORM_LOGIN_URL = "sp_key_platform_login_url";

    public static final String SP_KEY_FB_SECRET_KEY = "wa_sdk_fb_secret_key";

    // auto enable key
    public static final String SP_KEY_ENABLE_PATCH = "wa_sdk_enable_patch";
    public static final String SP_KEY_ENABLE_BIND_ACCOUNT = "wa_sdk_enable_bind_account";
    public static final String SP_KEY_ENABLE_UNBIND_ACCOUNT = "wa_sdk_enable_unbind_account";
    public static final String SP_KEY_ENABLE_EXTEND = "wa_sdk_enable_extend";
    public static final String SP_KEY_PATCH_VERSION = "wa_sdk_patch_version";
    public static final String SP_KEY_PATCH_ID = "wa_sdk_patch_id";
    public static final String SP_KEY_CLIENT_ID = "wa_sdk_client_id";

    public static final String SP_KEY_USER_CENTER_STATUS = "wa_sdk_user_center_status";

    public static final String SP_KEY_MOBILE_COUNTRY = "wa_sdk_mobile_country";

    // customer service
    public static final String SP_KEY_CUSTOMER_SERVICE_SWITCH = "wa_sdk_customer_service_switch";
    /**
     * The V2 switch is a distinct key from SP_KEY_CUSTOMER_SERVICE_SWITCH above, so both values
     * can be stored side by side without one overwriting the other.
     */
    public static final String SP_KEY_CUSTOMER_SERVICE_SWITCH_V2 = "wa_sdk_customer_service_switch_v2";
    public static final String SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID = "wa_sdk_customer_service_entrance_id";

    // login real info
    public static final String SP_KEY_REAL_NAME_FAILURE_CONTROL = "sp_key_real_name_failure_control";

    // rate review
    public static final String SP_KEY_GAME_REVIEW_TIMES = "sp_key_game_review_times_";
    /**
     * SP_KEY_GAME_REVIEW_TIMES above ends in an underscore, so it works as a prefix: appending a
     * suffix such as 7 gives sp_key_game_review_times_7, one entry per suffix.
     */
    public static final String SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID = "wa_sdk_game_review_kefu_entrance_id";
    public static final String SP_KEY_GAME_REVIEW_SWITCH = "wa_sdk_game_review_switch";

    // payment
    public static final String SP_KEY_RECHARGE_CENTER_ICON = "sp_key_recharge_center_icon";

    // datapull
    public static final String SP_KEY_IS_OPEN_EVENT_SEND = "sp_key_is_open_event_send";

    // game user info
    public static final String SP_KEY_LOGIN_GAME_USER_ID = "wa_sdk_login_game_user_id";
    public static final String SP_KEY_LOGIN_GAME_NICK_NAME = "wa_sdk_login_game_nickname";
    public static final String SP_KEY_LOGIN_GAME_SERVER_ID = "wa_sdk_login_game_server_id";

    // AdMob
    public static final String SP_KEY_ADMOB_REQUEST_LIMIT = "sp_key_admob_request_limit";
    /**
     * Also a prefix ending in an underscore; appending 3, for example, gives the key
     * sp_key_admob_reward_times_3.
     */
    public static final String SP_KEY_ADMOB_REWARD_TIMES_PREFIX = "sp_key_admob_reward_times_";
    public static final String SP_KEY_UMP_TEST_EEA = "wa_sdk_ump_test_eea";
    public static final String SP_KEY_UMP_TEST_DEVICE_ID = "wa_sdk_ump_test_device_id";
    public static final String SP_KEY_UMP_TEST_RESET = "wa_sdk_ump_test_reset";
    public static final String SP_KEY_UMP_TEST_DEBUG = "wa_sdk_ump_test_debug";
    public static final String SP_KEY_AD_VIDEO_CACHE_COUNT = "wa_sdk_ad_video_cache_count";
    public static final String SP_KEY_AD_VIDEO_CACHE_EXPIRED_TIME = "wa_sdk_ad_video_cache_expired_time";

    // Coins
    public static final String SP_KEY_IS_OPEN_COINS = "sp_key_is_open_coins";
    public static final String SP_KEY_COINS_RECHARGE_TYPE = "sp_key_coins_recharge_type";
    public static final String SP_KEY_COINS_VALUE_DESC = "sp_key_coins_value_desc";
    public static final String SP_KEY_COINS_GUIDE_IMAGES = "sp_key_coins_guide_images";
    public static final String SP_KEY_IS_RECHARGE_CENTER_PAY = "sp_key_is_recharge_center_pay";
    public static final String SP_KEY_COINS_LARGE_PAYMENT_THRESHOLD = "sp_key_coins_large_payment_threshold";

    // FaceBook
    public static final String SP_KEY_FB_PERMISSIONS = "sp_key_fb_permissions";

    // AI Help
    public static final String SP_KEY_AIHELP_APPID = "sp_key_aihelp_appid";
    public static final String SP_KEY_AIHELP_DOMAIN = "sp_key_aihelp_domain";

    // Pass
    public static final String SP_KEY_PASS_GUIDE_MODE = "sp_key_pass_guide_mode";
    public static final String SP_KEY_PASS_STATUS = "sp_key_pass_status";
    public static final String SP_KEY_RECHARGE_CENTER_PAY_METHOD = "sp_key_recharge_center_pay_method";
    public static final String SP_KEY_PAY_CHANNEL_AD_IMAGES = "sp_key_pay_channel_ad_images";
    public static final String SP_KEY_PASS_PAGE_GO = "sp_key_pass_page_go";
    public static final String SP_KEY_KEY_LEVELS = "sp_key_key_levels";
    public static final String SP_KEY_FLOATING_PAGE_CONTROL = "sp_key_floating_page_control";
    public static final String SP_KEY_PLAY_USER_COUNTRY = "sp_key_play_user_country";
    public static final String SP_KEY_PAY_AD_PAYMENT_CHANNEL = "sp_key_pay_ad_payment_channel";
    public static final String SP_KEY_PASS_GIFT_WINDOW_IMG = "sp_key_pass_gift_window_img";
    public static final String SP_KEY_PASS_GIFT_UI_STATUS = "sp_key_pass_gift_ui_status";

    // Ghw EventSend
    public static final String SP_KEY_GHW_EVENT_FIRST_ENTER = "sp_key_ghw_event_first_enter";
    /**
     * Both values end in an underscore, so a suffix appended at run time yields separate keys. For
     * example, sp_key_user_events_ plus 1001 gives sp_key_user_events_1001.
     */
    public static final String SP_KEY_USER_EVENTS_PREFIX = "sp_key_user_events_";
    public static final String SP_KEY_DEEP_LINK_UPLOAD_FLAG_PREFIX = "sp_key_deep_link_upload_flag_";

    public static final String SP_KEY_OPEN_URL = "sp_key_open_url";

    // AF
    public static final String SP_KEY_APPSFLYER_DEV_KEY = "sp_key_appsflyer_dev_key";
    public static final String SP_KEY_AF_TEMPLATE_ID = "sp_key_af_template_id";

    // Anonymous
    public static final String SP_KEY_ANONYMOUS_LOGIN_BIND_ALERT_SWITCH = "sp_key_anonymous_login_bind_alert_switch";
    public static final String SP_KEY_ANONYMOUS_AUTO_LOGIN_SWITCH = "sp_key_anonymous_auto_login_switch";

    public static final String SP_KEY_CONSENT_NOTICE_ID = "sp_key_consent_notice_id";
    public static final String SP_KEY_USER_THIRD_PAYMENT_FILTER_SWITCH = "sp_key_user_third_payment_filter_switch";

    // float point
    public static final String SP_KEY_FLOATING_PAGE_SWITCH = "sp_key_floating_page_switch";
    public static final String SP_KEY_FLOATING_PAGE_AUTO_OPEN = "sp_key_floating_page_auto_open";
    public static final String SP_KEY_FLOATING_PAGE_REFRESH_AUTO_OPEN = "sp_key_floating_page_refresh_auto_open";
    public static final String SP_KEY_FLOATING_LOCAL_REFRESH_AUTO_OPEN = "sp_key_floating_local_refresh_auto_open";
    public static final String SP_KEY_FLOATING_PAGE_FIRST_SHOW = "sp_key_floating_page_first_show";
    public static final String SP_KEY_FLOATING_PAGE_DAY = "sp_key_floating_page_day";
    public static final String SP_KEY_FLOATING_PAGE_URL = "sp_key_floating_page_url";
    public static final String SP_KEY_FLOATING_WINDOW_AUTO_SHOW_DATE = "sp_key_floating_window_auto_show_date";
    public static final String SP_KEY_FLOATING_TUTORIAL_AUTO_SHOW_DATE = "sp_key_floating_tutorial_auto_show_date";
    public static final String SP_KEY_FLOATING_BUTTON_CLICK_DATE = "sp_key_floating_button_click_date";
    public static final String SP_KEY_FLOATING_BUTTON_FULL_SHOW_DATE = "sp_key_floating_button_full_show_date";
    /**
     * Its value is written in capitals, unlike the lowercase values around it. Keys match
     * case-sensitively, so sp_key_floating_direction would be a different entry.
     */
    public static final String SP_KEY_FLOATING_DIRECTION = "SP_KEY_FLOATING_DIRECTION";
    public static final String SP_KEY_FLOATING_DO_NOT_REMIND = "sp_key_floating_do_not_remind";

    // Real Name Auth Switch
    public static final String SP_KEY_PAYMENT_REAL_NAME_AUTH_SWITCH = "sp_key_payment_real_name_auth_switch";
    public static final String SP_KEY_LOGIN_REAL_NAME_AUTH_SWITCH = "sp_key_login_real_name_auth_switch";

    public static final String SP_KEY_PUBLISHER = "sp_key_publisher";
    public static final String SP_KEY_PUBLISHER_ALIAS = "sp_key_publisher_alias";
    public static final String SP_KEY_LOGIN_EMAIL_FAILURE_TIMES = "sp_key_login_email_failure_times";
    public static final String SP_KEY_DELETE_ACCOUNT_PROTOCOL_URL = "sp_key_delete_account_protocol_url";
    public static final String SP_KEY_ACCOUNT_DELETE_BUFFER_DAYS = "sp_key_account_delete_buffer_days";
    public static final String SP_KEY_IS_OPEN_ACCOUNT_DELETE = "sp_key_is_open_account_delete";
    public static final String SP_KEY_LOGIN_EMAIL_FROZEN_TIME = "sp_key_login_email_frozen_time";
    public static final String SP_KEY_SHORT_URL_RANDOM_CODE = "sp_key_short_url_random_code";
    public static final String SP_KEY_DELETING_ACCOUNT_REMIND = "sp_key_deleting_account_remind";

    // Hw
    public static final String PROPERTY_HW_PAY_PUBLIC_KEY = "hwPayRsaPublic";
    /**
     * These hold property names, not key material; no key contents appear in this class.
     */
    public static final String PROPERTY_HW_GAME_PUBLIC_KEY = "hwGamePublicKey";

    // CN Channel
    public static final String PROPERTY_CN_PRIVACY_URL = "cn_privacy_url";
    /**
     * Like the Hw entries, these are property names; the URLs themselves are not written here.
     */
    public static final String PROPERTY_CN_CHILD_PRIVACY_URL = "cn_child_privacy_url";
    public static final String PROPERTY_CN_USER_POLICY_URL = "cn_user_policy_url";

    /**
     * other
     */
    public static final int PREVENT_MULTIPLE_TAP_TIME = 1 * 1000;  // avoid quick click
    /**
     * PREVENT_MULTIPLE_TAP_TIME above folds to the int 1000 at compile time. PAYMENT_REPORT_TIME
     * is the int 15; neither carries a unit in this class.
     */
    public static final int PAYMENT_REPORT_TIME = 15;

    /**
     * The private constructor, together with the final class, means no instance or subclass can be
     * created; fields are read through the class name.
     */
    private WAConfig() {

    }

}
