package com.wa.sdk.track;

/**
 * Custom event type
 * <p>
 * Standard events already include parameters for standard events, so this class only adds the type's name.
 */
public interface WAEventType {

    // Predefined Event
    String START_LEVEL = "ghw_start_level";    //Start level
    /**
     * Values are event names as reported. Most carry the "ghw_" prefix, and changing a value
     * changes the reported event name.
     */
    String LEVEL_ACHIEVED = "ghw_level_achieved";    //Achieve a level
    String COMPLETE_PURCHASE = "ghw_purchase";    //Item purchase
    String COMPLETE_PAYMENT = "ghw_payment";    //Recharge purchase
    String USE = "ghw_use";    //Item use
    String GOLD_UPDATE = "ghw_gold_update";    //Game coin changed
    String PLAYER = "ghw_player";
    String FAIL_LEVEL = "ghw_fail_level";// Fail a level
    String INITIATED_PURCHASE = "ghw_initiated_purchase";// Initiated Purchase used only in SDK
    String INITIATED_PAYMENT = "ghw_initiated_payment";// Initiated Payment used only in SDK

    /**
     * Both the deprecated WAUserImportEvent and WAUserImportEventV2 report under this one name, so
     * their events cannot be told apart by name.
     */
    String IMPORT_USER = "ghw_user_import";   //Import user，Please don't use
    String FAIL_TASK = "ghw_fail_task"; // Deprecated
    /**
     * Sent by WAUserCreateEvent. The value is "ghw_user_create", without a trailing "d".
     */
    String USER_CREATED = "ghw_user_create";
    /**
     * The value ends with a space that is part of the name as written, so trimming it yields a
     * different event name. It also lacks the "ghw_" prefix.
     */
    String HAND_CONSUME_EVENT = "iap_self_hand_transaction_event ";

    String STARTUP = "ghw_startup";
    String LOGIN = "ghw_login";

    //AR
    String GHW_INVITE_LINK_GENERATE = "ghw_invite_link_generate";
    String GHW_INVITE_LINK_SHARE = "ghw_invite_link_share";
    String GHW_INVITE_ATTRIBUTION = "ghw_invite_attribution";
    String GHW_INVITE_ATTRIBUTION_SUCCESS = "ghw_invite_attribution_success";
    String GHW_INVITE_LINK_LONG = "ghw_invite_link_long";

    String GHW_OPEN_GAME_REVIEW = "ghw_open_game_review";

    String GHW_COINS_INSUFFICIENT_ALERT = "ghw_coins_insufficient_alert";
    String GHW_COINS_INSUFFICIENT_CHOOSE = "ghw_coins_insufficient_choose";
    String GHW_COINS_USE_ALERT = "ghw_coins_use_alert";
    //PASS
    String GHW_POST_LOGIN_WAY = "ghw_post_login_way";
    String GHW_INITIATED_LOGIN_WAY = "ghw_initiated_login_way";
    String GHW_POST_WING_LOGIN = "ghw_post_wing_login";
    String GHW_POST_THIRD_PARTY_LOGIN = "ghw_post_third_party_login";
    String GHW_INITIATED_PLATFORM_LOGIN = "ghw_initiated_platform_login";
    String GHW_FLOATING_PAGE_OPEN_WEB_ACTIVITY = "ghw_floating_page_open_web_activity";
    String GHW_FLOATING_PAGE_USER_OPEN = "ghw_floating_page_user_open";
    String GHW_FLOATING_PAGE_AUTO_OPEN = "ghw_floating_page_auto_open";
    String GHW_FLOATING_PAGE_CALL_SHOW_ADS = "ghw_floating_page_call_show_ads";
    String GHW_APP_AUTH_LOGIN = "ghw_app_auth_login";// old pass events
    String GHW_FLOATING_PAGE_CLOSE = "ghw_floating_page_close";
    String GHW_FLOATING_PAGE_UPDATE_NOT_REMIND = "ghw_floating_page_update_not_remind";

    //User Operation
    String TASK_UPDATE = "ghw_task_update";
    String USER_INFO_UPDATE = "ghw_user_info_update";

    //google ad manager
    String GHW_ADMOBAD_SHOW = "ghw_admobad_show";   // when user trigger the ad
    String GHW_ADMOBAD_SHOW_SUCCESS = "ghw_admobad_show_success";  //when the ad was successfully displayed

    //self defined events
    String CUSTOM_EVENT_PREFIX = "ghw_self_";
    String GHW_SELF_TUTORIAL_COMPLETED = "ghw_self_tutorial_completed";
    String GHW_PAYMENT_CHANNEL_AD = "ghw_payment_channel_ad";
    String GHW_PRIVACY_CLICK = "ghw_privacy_click"; // record the event after user click the hyperlink of the privacy policy
    String GHW_SHOW_LOGIN_WINDOW = "ghw_show_login_window";
    String GHW_SHOW_LOGIN_WINDOW_SUCCESS = "ghw_show_login_window_success";
    String GHW_CALL_LOGIN_UI = "ghw_call_login_ui";

}
