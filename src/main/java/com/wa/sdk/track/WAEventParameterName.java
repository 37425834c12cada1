package com.wa.sdk.track;

/**
 * Base parameter definition
 * <p>
 * Parameter types are double, long, String, float, boolean types
 */
public interface WAEventParameterName {

    // Event properties
    String TRANSACTION_ID = "transactionId"; // String, event's unique identifier （Standard Property）
    /**
     * Each constant's value is the key written into an event's parameters. Renaming a constant is
     * harmless, but changing its string changes the key that is sent.
     */
    String LEVEL = "level"; // long, user's level  （Standard Property）
    String PRICE = "price"; // double, event's unit price （Standard Property）
    String QUANTITY = "quantity";  // long, event's quantity （Standard Property）
    String AMOUNT = "amount";  // double, event's total price, which is "price" multiply "quantity" （Standard Property）
    String CURRENCY_TYPE = "currencyType"; //  String, event's currency （Standard Property）
    String CONTENT_TYPE = "contentType";  // String, content type （Standard Property）
    String CONTENT_ID = "contentId";   // String, content ID （Standard Property）
    String SEARCH_STRING = "searchString";  // String, search word （Standard Property）
    String DESCRIPTION = "description";  // String, detail （Standard Property）
    String ERROR_MSG = "errorMsg";  // String, error message （Standard Property）
    String STATUS = "status";  // int value ,1 is success, -1 is fail （Standard Property）
    String FPDURATION = "fpduration";  // Start level loading time, unit is millisecond （Standard Property）
    /**
     * WAUserCreateEvent fills this from its long regTime argument as given, with no unit
     * conversion.
     */
    String REGISTER_TIME = "registerTime";
    String SHOWDIALOG = "showDialog"; // Whether the event message pops up a dialog box
    String SOURCE = "source"; // Source, e.g. from which channel to pay
    String ADTYPE = "adType"; // Advertising type
    String APPROACH = "approach"; // Get the method of benefits，whether user clicks or not
    String CHAPTER = "chapter"; // Purchase Chapter
    String FIGHTING = "fighting";
    String GOLD_TYPE = "goldType";
    String ITEM_ID = "itemId";
    String ITEM_NAME = "itemName";
    String ITEM_TYPE = "itemType";
    String ITEM_AMOUNT = "itemAmount";
    String IAP_ID = "iapId";
    String IAP_NAME = "iapName";
    String IAP_AMOUNT = "iapAmount";
    String SCORE = "score";
    String SUCCESS = "success";
    String PUSERID = "puserId";
    String NICKNAME = "nickname";
    String AGE = "age";
    String GENDER = "gender";
    String VIP = "vip";

    String ROLE_TYPE = "roleType"; // roleType CM
    String NRSTATUS = "nrstatus";  // nrstatus CM
    String INVITE_LINK_LONG = "inviteUrlLong";// invite long url (AR)
    String INVITE_LINK_SHORT = "inviteUrlShort";// invite short url (AR)
    String PLATFORMNAME = "platformName";// AR

    // (CM)Deprecated Event properties
    String BINDED_GAME_GOLD = "bindGameGold"; // int, a user's bind gold
    String GAME_USER_ID = "gameUserId";  // String, game's user ID
    String ACCOUNT_TYPE = "accountType"; // String, Wing account's type
    String GAME_GOLD = "gameGold";  // int, a user's game gold
    String USER_ID = "userId"; // String, Wing Account UserID
    String CLOSETYPE = "closeType";

    // (CM)New Event properties for Pass
    String LOGINSTATUS = "loginStatus";
    String LOGINWAYCOUNT = "loginWayCount";
    /**
     * The key is the bare string "type", not "autoType", so it can collide with any other
     * parameter sent under "type".
     */
    String AUTOTYPE = "type";
    String LOGINPLATFORM = "loginPlatform";

    // (CM)New Deepauth Event properties
    String CHANNEL_NAME = "channelName";
    String APP_AUTH = "appAuth"; // app列表权限 (str)
    String AUTH_RESULT = "authResult";

    // (CM)Event properties for invitation attribution
    String DESC = "desc";

    // User custom parameters
    String CUSTOM_PARAMETER = "user-define-*";

    // (CM)Task event parameter
    /**
     * Unique Id or code for task
     */
    String TASK_ID = "taskId";
    /**
     * Task name.
     */
    String TASK_NAME = "taskName";
    /**
     * Task type.
     */
    String TASK_TYPE = "taskType";
    /**
     * Task status.(completed or fail)
     */
    String TASK_STATUS = "taskStatus";

    //(CM)GoogleAd
    String CURRENCY_AMOUNT = "currencyAmount";
    /**
     * Differs from CURRENCY_AMOUNT above by one word. The two keys are separate and not
     * interchangeable.
     */
    String CURRENT_AMOUNT = "currentAmount";
    /**
     * WAUserImportEvent and WAUserImportEventV2 send this as the int 1 or 0, not as a boolean.
     */
    String IS_FIRST_ENTER = "isFirstEnter";
    String SERVER_ID = "serverId";

    // (CM)virtual coin event parameter
    String VERTUAL_COIN_CURRENCY = "virtualCurrency"; // Referring to trackVirtualCoinEvent.
    String VERTUAL_COIN_AMOUNT = "virtualCoinAmount"; // Referring to trackVirtualCoinEvent.
}
