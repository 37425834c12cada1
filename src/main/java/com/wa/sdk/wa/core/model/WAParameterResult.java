package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

/**
 * Parameter configuration related results
 */
public class WAParameterResult extends WAResult {

    /**
     * Facebook-related configuration
     */
    private String fbSecretKey;

    /**
     * Attribution-related configurations
     */
    private String afadChannelId;

    /**
     * This is null until setRycadChannelId is called. It is only stored, returned and printed by
     * toString.
     */
    private String rycadChannelId;


    /**
     * This is null until setAfadAppKey is called. It is stored as given, with no format check.
     */
    private String afadAppKey;
    /**
     * Enable variety of binding accounts
     */
    private boolean enableExtend;
    /**
     * Whether to enable iap hot fix
     */
    private boolean enableHotPatch;
    /**
     *  Order limit time in seconds
     */
    private int reorderLimitTime;
    /**
     * Payment successfully reported to give time intervals in seconds
     */
    private int paymentReportTime;
    /**
     * Heartbeat time
     */
    private int heartBeatTime;
    /**
     * CPS Popularization Link
     */
    private String cpsDownloadUrl = "";
    /**
     * Whether to support new accounts
     */
    private int enableNewAccount = 1;
    /**
     * Whether to support account switching
     */
    private int enableChangeAccount = 1;
    /**
     * 0 is not the test machine, 1 is a test machine
     */
    private int isTestDevice = 0;
    /**
     * Whether to open transaction data is reported
     */
    private int uploadPurchaseLog = 0;
    /**
     *  Game User Agreement
     */
    private String userAgreementUrl;
    /**
     * Video Cache Expires
     */
    private int adVideoCacheExpiredTime;
    /**
     * 视频缓存数量
     * Video Buffer Count
     */
    private int adVideoCacheCount;
    /**
     * The public key of the port
     */
    private String hwGamePublicKey;
    /**
     * This is kept as the raw string given to the setter. This class does no parsing or validation
     * of the key.
     */
    private String hwPayRsaPublic;
    /**
     * Whether to enable bound accounts (0 is disabled, 1 is enabled)
     */
    private int enableBindAccount;
    /**
     * Whether to enable the untying of accounts (0 is disabled, 1 is enabled)
     */
    private int enableUnbindAccount;
    /**
     *  Privacy policy
     */
    private String privacyUrl;
    /**
     * Privacy Policy Update Time
     */
    private String privacyUpdateTime;
    /**
     * Whether to enable new sub-account system 0: off, 1: on
     */
    private int userCenterStatusV2;
    /**
     * Is customer service open？
     */
    private int isOpenKefu = 0;
    /**
     * Whether to turn on new customer service 0: off 1: on
     */
    private int isOpenKefuV2 = 0;
    /**
     * Online customer service entry ID
     */
    private String kefuEntranceId = "";
    /**
     * Is comment opened？
     */
    private int isOpenGameReview = 0;
    /**
     * Comment Customer Service Entry ID
     */
    private String kefuGameReviewEntranceId = "";
    /**
     * wa login rna
     */
    private int loginRna;
    /**
     * wa payment rna
     */
    private int paymentRna;
    /**
     * Whether to automatically create visits
     */
    private int autoGuestLogin = 1;
    /**
     * WA default password rebind reminder status
     */
    private int guestLoginBindAlert;
    /**
     * Whether the recharge center is opened and paid
     */
    private int isRechargeCenterPay;
    /**
     * Recharge center icon URL
     */
    private String rechargeCenterIcon;
    /**
     * Mobile country
     */
    private String mobileCountry = "";

    /**
     * Whether to open account cancellation 0 close 1 open
     */
    private int isOpenAccountDelete = 0;
    /**
     * Number of days to configure account cancellation
     */
    private int accountDeleteBufferDays = 15;
    /**
     * Remind whether to cancel pop-ups
     */
    private int deletingAccountRemind = 0;
    /**
     * Cancel account protocol address
     */
    private String deleteAccountProtocolURL = "";

    /**
     *  Complex reward page open old links
     */
    private String openUrl = "";

    /**
     * Complex game ID
     */
    private String platformGameId = "";
    /**
     * Suspended ball page address
     */
    private String floatingPageUrl = "";

    /**
     * Float ball page switch 1 is on, 0 is closed. Specify channel
     */
    private int floatingPageSwitch;
    /**
     * Control whether the floating window is displayed/valid 1 represents the display of the floating window, 0 represents the lack of a floating window
     */
    private int floatingPageControl;

    /**
     * Ball page auto pop switch 1 for automatic pop -up 0 for no auto pop -up
     */
    private int floatingPageAutoOpen;

    /**
     * Ball page refresh auto -time open link
     */
    private String floatingPageRefreshAutoOpen;

    /**
     * Complex package type
     * 0 Backend address online package 1 Packing address online package 2 Test package (backend address online package) 3 Packing package 4 Test package (packing online)
     */
    private int platformPackageType;

    /**
     * Complex Login Page URL
     */
    private String platformLoginUrl;

    /**
     * Whether event sending is open
     */
    private int isOpenEventSend;

    /**
     * Publisher
     */
    private String publisher;

    /**
     * Publisher's pseudonym
     */
    private String publisherAlias;

    /**
     * OneTrust Consent Notice ID
     */
    private String consentNoticeId;

    /**
     * Key level
     */
    private String keyLevels;

    /**
     * Facebook permission configuration
     */
    private String fbPermission;

    /**
     * AppFlyers templated value
     */
    private String afTemplateId;

    /**
     * User subdivided customer service aihelp material library code
     */
    private String aiHelpAppIdAndroid;

    /**
     * User subdivided customer service aihelp domain
     */
    private String aiHelpDomain;

    /**
     * Complex landscape version floating ball hidden tensile setup 0 close 1 open
     */
    private int landscapeGameFloatingDirection;

    /**
     * Product numerical description (Tips on the payment page)
     */
    private String coinsValueDesc;

    /**
     *  Recharge center payment sequence
     *  0 IAP -> ADP
     * 1 ADP -> IAP
     */
    private int rechargeCenterPayMethod = 1;

    /**
     * Pass status
     */
    private int passStatus;
    /**
     * Gift package window gear control
     */
    private int passGiftUiStatus;
    /**
     * Gift boxing orientation under different exit conditions
     */
    private int passGuideMode;
    /**
     * Degeneration criteria value
     */
    private String passPageGoto;

    /**
     * Whether to open gold gold
     */
    private int isOpenCoins;

    /**
     * The amount of real -time price Configuration is carried out by the background
     */
    private String coinsLargePaymentThreshold;
    /**
     * Gold bean recharge mode 0 pre -putted 1 After -charging
     */
    private int coinsRechargeType;

    /**
     * Subagent third -party recharge address switch
     */
    private int userSegmenThirdPartyPaymentFilterSwitch;

    /**
     * Revenue statistics platform APPLICATION KEY
     */
    private String appsFlyerDevKey;

    /**
     * Recharge window AD payment switch
     */
    private String paymentWindowAdPaymentRef;

    /**
     * Number of times after AM video play failure to AM video
     */
    private int admobRequestLimit = 10;

    /**
     * Bonus card picture
     */
    private String passGiftWindowImg;

    /**
     * Get the number of days of WA account cancellation
     * @return
     */
    public int getAccountDeleteBufferDays() {
        // The default is 15 when the payload never sets this value. The setter stores any int
        // unchecked, including 0 or a negative number.
        return accountDeleteBufferDays;
    }

    public int getAdVideoCacheCount() {
        return adVideoCacheCount;
    }

    public int getAdVideoCacheExpiredTime() {
        return adVideoCacheExpiredTime;
    }

    public int getAdmobRequestLimit() {
        // The default is 10 when the payload never sets this value. The setter stores 0 or a
        // negative number unchecked.
        return admobRequestLimit;
    }

    public String getAfTemplateId() {
        return afTemplateId;
    }

    public String getAfadAppKey() {
        return afadAppKey;
    }

    public String getAfadChannelId() {
        return afadChannelId;
    }

    public String getAiHelpAppIdAndroid() {
        return aiHelpAppIdAndroid;
    }

    public String getAiHelpDomain() {
        return aiHelpDomain;
    }

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }

    public int getAutoGuestLogin() {
        // The default is 1, which shows the login choices; 0 makes a first launch log in as guest
        // at once (LoginDialog, CNUserDialogActivity).
        return autoGuestLogin;
    }

    public String getChildPrivacyUrl() {
        // The field is declared below this getter, which Java permits inside method bodies. The
        // value is null until setChildPrivacyUrl is called.
        return childPrivacyUrl;
    }

    public String getCoinsLargePaymentThreshold() {
        // This is kept as text, not as a number. Any numeric comparison needs parsing by the
        // caller, and null or non-numeric text will fail to parse.
        return coinsLargePaymentThreshold;
    }

    public int getCoinsRechargeType() {
        return coinsRechargeType;
    }

    public String getCoinsValueDesc() {
        return coinsValueDesc;
    }

    public String getConsentNoticeId() {
        return consentNoticeId;
    }

    public String getCpsDownloadUrl() {
        // This starts as an empty string rather than null. The setter can still store null, so
        // callers cannot rely on a non-null value.
        return cpsDownloadUrl;
    }

    /**
     * Child privacy policy page address
     */
    private String childPrivacyUrl;

    /**
     *  Get complex winning card picture address
     * @return
     */
    public String getPassGiftWindowImg() {
        return passGiftWindowImg;
    }

    public String getDeleteAccountProtocolURL() {
        return deleteAccountProtocolURL;
    }

    public int getDeletingAccountRemind() {
        return deletingAccountRemind;
    }

    /**
     * Account binding switch
     * @return
     *  0 close 1 open
     */
    public int getEnableBindAccount() {
        // There is no initializer, so the value is 0 (closed) until set. This differs from
        // enableNewAccount and enableChangeAccount, which start at 1.
        return enableBindAccount;
    }

    /**
     * Account switching switch
     * @return
     *  	0 close 1 open
     */
    public int getEnableChangeAccount() {
        // The default is 1 (open) when the payload omits this value.
        return enableChangeAccount;
    }

    /**
     *  New account switch
     * @return
     *  	0 close 1 open
     */
    public int getEnableNewAccount() {
        // The default is 1 (open) when the payload omits this value.
        return enableNewAccount;
    }

    /**
     * Account unbinding switch
     *  @return
     *  	0 Close 1 Open
     */
    public int getEnableUnbindAccount() {
        // There is no initializer, so the value is 0 (closed) until set.
        return enableUnbindAccount;
    }

    public String getFbPermission() {
        return fbPermission;
    }

    public String getFbSecretKey() {
        return fbSecretKey;
    }

    public int getFloatingPageAutoOpen() {
        return floatingPageAutoOpen;
    }

    public int getFloatingPageControl() {
        return floatingPageControl;
    }

    public String getFloatingPageRefreshAutoOpen() {
        return floatingPageRefreshAutoOpen;
    }

    public int getFloatingPageSwitch() {
        return floatingPageSwitch;
    }

    public String getFloatingPageUrl() {
        return floatingPageUrl;
    }

    public int getGuestLoginBindAlert() {
        return guestLoginBindAlert;
    }

    /**
     * Game heartbeat cycle
     * @return
     */
    public int getHeartBeatTime() {
        // The value is 0 when the payload omits it. This class does not reject 0 or negative
        // values.
        return heartBeatTime;
    }

    public String getHwGamePublicKey() {
        return hwGamePublicKey;
    }

    public String getHwPayRsaPublic() {
        return hwPayRsaPublic;
    }

    public int getIsOpenAccountDelete() {
        // The default is 0 (closed). It works alongside accountDeleteBufferDays and
        // deletingAccountRemind, which are stored independently.
        return isOpenAccountDelete;
    }

    public int getIsOpenCoins() {
        return isOpenCoins;
    }

    public int getIsOpenEventSend() {
        return isOpenEventSend;
    }

    public int getIsOpenGameReview() {
        return isOpenGameReview;
    }

    /**
     * Get Plaza Old Customer Service
     * @return
     */
    public int getIsOpenKefu() {
        // isOpenKefu and isOpenKefuV2 are separate flags. Nothing here stops both from being 1 at
        // once, or both from being 0.
        return isOpenKefu;
    }

    /**
     * Get plaza new customer service
     */
    public int getIsOpenKefuV2() {
        return isOpenKefuV2;
    }

    /**
     * Get payment callback and display the recharge center identification
     * @return
     */
    public int getIsRechargeCenterPay() {
        return isRechargeCenterPay;
    }
    public int getIsTestDevice() {
        // The default is 0 (not a test device). Only the setter reacts to the value 1.
        return isTestDevice;
    }

    public String getKefuEntranceId() {
        return kefuEntranceId;
    }

    public String getKefuGameReviewEntranceId() {
        return kefuGameReviewEntranceId;
    }

    public String getKeyLevels() {
        return keyLevels;
    }

    public int getLandscapeGameFloatingDirection() {
        return landscapeGameFloatingDirection;
    }

    /**
     * Get log upload policy (+1 in front of retry)
     * @return
     */
    public int getLoginRna() {
        return loginRna;
    }

    public String getMobileCountry() {
        return mobileCountry;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * Complex bonus card window ID gear control
     * @return
     * 0 Close 1 Real -time winning page 2 delay place, priority show winning page 3 delay
     * 4 advertising collocation 5 level 10 after a place 6 advertising collocation 7 Level 30 delay placed
     */
    public int getPassGiftUiStatus() {
        // The documented range is 0 to 7. The setter does not validate it, so out-of-range values
        // come back unchanged.
        return passGiftUiStatus;
    }

    /**
     * Obtain the direction of the winning gift package under different exit conditions
     */
    public int getPassGuideMode() {
        return passGuideMode;
    }

    /**
     * Get Degeneracy Condition Numeric
     * @return
     */
    public String getPassPageGoto() {
        // This is a String, unlike the int pass settings beside it. It is null until set.
        return passPageGoto;
    }

    /**
     *  Get the first conditions for two -level degeneracy
     *  @return
     *  	0 Log 1 Exit Game 2 Exit game bubble 3 strong degenerate
     */
    public int getPassStatus() {
        // The documented range is 0 to 3. Values outside that range are stored and returned as
        // given. The default is 0.
        return passStatus;
    }

    /**
     * Get the payment success report interval value after shaming recharge
     * @return 单位：秒
     */
    public int getPaymentReportTime() {
        // The unit is seconds. The default is 0 when the payload omits this value.
        return paymentReportTime;
    }

    /**
     * Get Payment Success Data Delay Retry Policy (+1 in front of retrying)
     * @return
     */
    public int getPaymentRna() {
        return paymentRna;
    }

    public String getPaymentWindowAdPaymentRef() {
        return paymentWindowAdPaymentRef;
    }

    public String getPlatformGameId() {
        return platformGameId;
    }

    public String getPlatformLoginUrl() {
        return platformLoginUrl;
    }

    public int getPlatformPackageType() {
        // The field documents values 0 to 4. There is no validation, and the default is 0.
        return platformPackageType;
    }

    public String getPrivacyUpdateTime() {
        // This is kept as text. Its format is not checked here, and the value is null until set.
        return privacyUpdateTime;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherAlias() {
        return publisherAlias;
    }

    public String getRechargeCenterIcon() {
        return rechargeCenterIcon;
    }

    public int getRechargeCenterPayMethod() {
        // The default is 1, which the field comment maps to ADP before IAP. A value of 0 puts IAP
        // first.
        return rechargeCenterPayMethod;
    }

    /**
     * Get the order limit time (to stop order)
     * @return
     */
    public int getReorderLimitTime() {
        // The unit is seconds. The default is 0 when the payload omits this value.
        return reorderLimitTime;
    }

    public String getRycadChannelId() {
        return rycadChannelId;
    }

    /**
     * Whether to report transaction data
     * @return 0 is disabled and 1 is enabled.
     */
    public int getUploadPurchaseLog() {
        return uploadPurchaseLog;
    }

    /**
     * Get User Agreements
     * @return
     */
    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    /**
     * Subaccount system
     * 0: off  1: on
     */
    public int getUserCenterStatusV2() {
        return userCenterStatusV2;
    }

    /**
     * User agreement
     * @return
     */
    public String getUserPolicyUrl() {
        // This field is distinct from userAgreementUrl. Each has its own setter, and setting one
        // leaves the other unchanged.
        return userPolicyUrl;
    }

    /**
     * Subagent third -party recharge address switch
     * @return
     */
    public int getUserSegmenThirdPartyPaymentFilterSwitch() {
        return userSegmenThirdPartyPaymentFilterSwitch;
    }

    /**
     * user protocol
     */
    private String userPolicyUrl;


    /**
     * enable variety of login
     * @return
     */
    public boolean isEnableExtend() {
        // This is a primitive boolean, so it is false until set and can never be null.
        return enableExtend;
    }

    /**
     * enable hot patch
     * @return
     */
    public boolean isEnableHotPatch() {
        // This is a primitive boolean, so it is false until set.
        return enableHotPatch;
    }

    public void setAccountDeleteBufferDays(int accountDeleteBufferDays) {
        // A value of 0 or a negative number replaces the default of 15 unchecked.
        this.accountDeleteBufferDays = accountDeleteBufferDays;
    }

    public void setAdVideoCacheCount(int adVideoCacheCount) {
        this.adVideoCacheCount = adVideoCacheCount;
    }

    public void setAdVideoCacheExpiredTime(int adVideoCacheExpiredTime) {
        this.adVideoCacheExpiredTime = adVideoCacheExpiredTime;
    }

    public void setAdmobRequestLimit(int admobRequestLimit) {
        // A value of 0 or a negative number replaces the default of 10 unchecked.
        this.admobRequestLimit = admobRequestLimit;
    }

    public void setAfTemplateId(String afTemplateId) {
        this.afTemplateId = afTemplateId;
    }

    public void setAfadAppKey(String afadAppKey) {
        this.afadAppKey = afadAppKey;
    }

    public void setAfadChannelId(String afadChannelId) {
        this.afadChannelId = afadChannelId;
    }

    public void setAiHelpAppIdAndroid(String aiHelpAppIdAndroid) {
        this.aiHelpAppIdAndroid = aiHelpAppIdAndroid;
    }

    public void setAiHelpDomain(String aiHelpDomain) {
        this.aiHelpDomain = aiHelpDomain;
    }

    public void setAppsFlyerDevKey(String appsFlyerDevKey) {
        this.appsFlyerDevKey = appsFlyerDevKey;
    }

    public void setAutoGuestLogin(int autoGuestLogin) {
        // Setting 0 turns off the default of 1. Other values are stored as given.
        this.autoGuestLogin = autoGuestLogin;
    }

    public void setChildPrivacyUrl(String childPrivacyUrl) {
        this.childPrivacyUrl = childPrivacyUrl;
    }

    public void setCoinsLargePaymentThreshold(String coinsLargePaymentThreshold) {
        this.coinsLargePaymentThreshold = coinsLargePaymentThreshold;
    }

    public void setCoinsRechargeType(int coinsRechargeType) {
        this.coinsRechargeType = coinsRechargeType;
    }

    public void setCoinsValueDesc(String coinsValueDesc) {
        this.coinsValueDesc = coinsValueDesc;
    }

    public void setConsentNoticeId(String consentNoticeId) {
        this.consentNoticeId = consentNoticeId;
    }

    public void setCpsDownloadUrl(String cpsDownloadUrl) {
        // Passing null replaces the empty-string default with null.
        this.cpsDownloadUrl = cpsDownloadUrl;
    }

    public void setDeleteAccountProtocolURL(String deleteAccountProtocolURL) {
        this.deleteAccountProtocolURL = deleteAccountProtocolURL;
    }

    public void setDeletingAccountRemind(int deletingAccountRemind) {
        this.deletingAccountRemind = deletingAccountRemind;
    }

    public void setEnableBindAccount(int enableBindAccount) {
        this.enableBindAccount = enableBindAccount;
    }

    public void setEnableChangeAccount(int enableChangeAccount) {
        this.enableChangeAccount = enableChangeAccount;
    }

    public void setEnableExtend(boolean enableExtend) {
        this.enableExtend = enableExtend;
    }

    public void setEnableHotPatch(boolean enableHotPatch) {
        this.enableHotPatch = enableHotPatch;
    }

    public void setEnableNewAccount(int enableNewAccount) {
        this.enableNewAccount = enableNewAccount;
    }

    public void setEnableUnbindAccount(int enableUnbindAccount) {
        this.enableUnbindAccount = enableUnbindAccount;
    }

    public void setFbPermission(String fbPermission) {
        this.fbPermission = fbPermission;
    }

    public void setFbSecretKey(String fbSecretKey) {
        this.fbSecretKey = fbSecretKey;
    }

    public void setFloatingPageAutoOpen(int floatingPageAutoOpen) {
        this.floatingPageAutoOpen = floatingPageAutoOpen;
    }

    public void setFloatingPageControl(int floatingPageControl) {
        this.floatingPageControl = floatingPageControl;
    }

    public void setFloatingPageRefreshAutoOpen(String floatingPageRefreshAutoOpen) {
        this.floatingPageRefreshAutoOpen = floatingPageRefreshAutoOpen;
    }

    public void setFloatingPageSwitch(int floatingPageSwitch) {
        this.floatingPageSwitch = floatingPageSwitch;
    }

    public void setFloatingPageUrl(String floatingPageUrl) {
        this.floatingPageUrl = floatingPageUrl;
    }

    public void setGuestLoginBindAlert(int guestLoginBindAlert) {
        this.guestLoginBindAlert = guestLoginBindAlert;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public void setHwGamePublicKey(String hwGamePublicKey) {
        this.hwGamePublicKey = hwGamePublicKey;
    }

    public void setHwPayRsaPublic(String hwPayRsaPublic) {
        this.hwPayRsaPublic = hwPayRsaPublic;
    }

    public void setIsOpenAccountDelete(int isOpenAccountDelete) {
        this.isOpenAccountDelete = isOpenAccountDelete;
    }

    public void setIsOpenCoins(int isOpenCoins) {
        this.isOpenCoins = isOpenCoins;
    }

    public void setIsOpenEventSend(int isOpenEventSend) {
        this.isOpenEventSend = isOpenEventSend;
    }

    public void setIsOpenGameReview(int isOpenGameReview) {
        this.isOpenGameReview = isOpenGameReview;
    }

    public void setIsOpenKefu(int isOpenKefu) {
        this.isOpenKefu = isOpenKefu;
    }

    public void setIsOpenKefuV2(int isOpenKefuV2) {
        this.isOpenKefuV2 = isOpenKefuV2;
    }

    public void setIsRechargeCenterPay(int isRechargeCenterPay) {
        this.isRechargeCenterPay = isRechargeCenterPay;
    }

    public void setIsTestDevice(int isTestDevice) {
        // This assignment happens before the check, so the stored value is updated even when no
        // log is written.
        this.isTestDevice = isTestDevice;
        if (isTestDevice == 1) {
            // This logs only when the value is exactly 1. It logs again on every call with 1, even
            // if the stored value was already 1. Any other value, such as 0 or 2, is stored
            // without logging.
            LogUtil.e("WASDK_BASE_5.10.0", "后台启用调试模式");
        }
    }

    public void setKefuEntranceId(String kefuEntranceId) {
        this.kefuEntranceId = kefuEntranceId;
    }

    public void setKefuGameReviewEntranceId(String kefuGameReviewEntranceId) {
        this.kefuGameReviewEntranceId = kefuGameReviewEntranceId;
    }

    public void setKeyLevels(String keyLevels) {
        this.keyLevels = keyLevels;
    }

    public void setLandscapeGameFloatingDirection(int landscapeGameFloatingDirection) {
        this.landscapeGameFloatingDirection = landscapeGameFloatingDirection;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public void setMobileCountry(String mobileCountry) {
        // Passing null replaces the empty-string default with null.
        this.mobileCountry = mobileCountry;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    /**
     * Complex bonus card window ID gear control
     * 0 Close 1 Real -time winning page 2 delay place, priority show winning page 3 delay
     * 4 advertising collocation 5 level 10 after a place 6 advertising collocation 7 Level 30 delay placed
     */
    public void setPassGiftUiStatus(int passGiftUiStatus) {
        // The setter stores any int. It does not check that the value falls in the documented
        // range of 0 to 7.
        this.passGiftUiStatus = passGiftUiStatus;
    }

    /**
     *  Set complex winning card picture
     */
    public void setPassGiftWindowImg(String passGiftWindowImg) {
        this.passGiftWindowImg = passGiftWindowImg;
    }

    /**
     * Set the direction of the winning gift package under different exit conditions
     */
    public void setPassGuideMode(int passGuideMode) {
        this.passGuideMode = passGuideMode;
    }

    /**
     * Set Degeneracy Condition Numeric
     */
    public void setPassPageGoto(String passPageGoto) {
        this.passPageGoto = passPageGoto;
    }

    /**
     *  Set the first conditions for two -level degeneracy
     * 0 log in 1 exiting game 2 exiting game bubble 3 strong degenerate
     */
    public void setPassStatus(int passStatus) {
        // The setter stores any int. It does not check that the value falls in the documented
        // range of 0 to 3.
        this.passStatus = passStatus;
    }

    /**
     *  Payment success report interval value
     * @param paymentReportTime unit: second
     */
    public void setPaymentReportTime(int paymentReportTime) {
        this.paymentReportTime = paymentReportTime;
    }

    /**
     * Set the payment success data retry policy (retrying before +1)
     */
    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

    /**
     * Recharge window AD payment switch
     */
    public void setPaymentWindowAdPaymentRef(String paymentWindowAdPaymentRef) {
        this.paymentWindowAdPaymentRef = paymentWindowAdPaymentRef;
    }

    public void setPlatformGameId(String platformGameId) {
        this.platformGameId = platformGameId;
    }

    public void setPlatformLoginUrl(String platformLoginUrl) {
        this.platformLoginUrl = platformLoginUrl;
    }

    public void setPlatformPackageType(int platformPackageType) {
        // The setter stores any int. Values outside the documented range of 0 to 4 are kept
        // unchanged.
        this.platformPackageType = platformPackageType;
    }

    public void setPrivacyUpdateTime(String privacyUpdateTime) {
        this.privacyUpdateTime = privacyUpdateTime;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherAlias(String publisherAlias) {
        this.publisherAlias = publisherAlias;
    }

    public void setRechargeCenterIcon(String rechargeCenterIcon) {
        this.rechargeCenterIcon = rechargeCenterIcon;
    }

    public void setRechargeCenterPayMethod(int rechargeCenterPayMethod) {
        // The setter stores any int. Only 0 and 1 have a documented meaning here.
        this.rechargeCenterPayMethod = rechargeCenterPayMethod;
    }

    public void setReorderLimitTime(int reorderLimitTime) {
        this.reorderLimitTime = reorderLimitTime;
    }

    public void setRycadChannelId(String rycadChannelId) {
        this.rycadChannelId = rycadChannelId;
    }

    /**
     * Whether to upload transaction data
     * @param uploadPurchaseLog 0：close 1：open
     */
    public void setUploadPurchaseLog(int uploadPurchaseLog) {
        this.uploadPurchaseLog = uploadPurchaseLog;
    }

    /**
     * Set user agreement
     */
    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    /**
     * Subaccount system
     * 0: off  1: on
     * @param userCenterStatusV2
     */
    public void setUserCenterStatusV2(int userCenterStatusV2) {
        this.userCenterStatusV2 = userCenterStatusV2;
    }

    /**
     * User agreement
     */
    public void setUserPolicyUrl(String userPolicyUrl) {
        this.userPolicyUrl = userPolicyUrl;
    }

    /**
     * Subagent third -party recharge address switch
     */
    public void setUserSegmenThirdPartyPaymentFilterSwitch(int userSegmenThirdPartyPaymentFilterSwitch) {
        this.userSegmenThirdPartyPaymentFilterSwitch = userSegmenThirdPartyPaymentFilterSwitch;
    }

    @Override
    public String toString() {
        // A field appears in this string only if it is listed here by hand. childPrivacyUrl and
        // userPolicyUrl are not listed. fbPermission is printed under the label fbPermissions, so
        // searching logs needs that spelling. The earlier string fields are wrapped in single
        // quotes and the later ones are not, so a null prints as 'null' in one group and as null
        // in the other.
        return "WAParameterResult{" +
                "fbSecretKey='" + fbSecretKey + '\'' +
                ", afadChannelId='" + afadChannelId + '\'' +
                ", rycadChannelId='" + rycadChannelId + '\'' +
                ", afadAppKey='" + afadAppKey + '\'' +
                ", enableExtend=" + enableExtend +
                ", enableHotPatch=" + enableHotPatch +
                ", reorderLimitTime=" + reorderLimitTime +
                ", paymentReportTime=" + paymentReportTime +
                ", heartBeatTime=" + heartBeatTime +
                ", cpsDownloadUrl='" + cpsDownloadUrl + '\'' +
                ", enableNewAccount=" + enableNewAccount +
                ", enableChangeAccount=" + enableChangeAccount +
                ", isTestDevice=" + isTestDevice +
                ", uploadPurchaseLog=" + uploadPurchaseLog +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", adVideoCacheExpiredTime=" + adVideoCacheExpiredTime +
                ", adVideoCacheCount=" + adVideoCacheCount +
                ", hwGamePublicKey='" + hwGamePublicKey + '\'' +
                ", hwPayRsaPublic='" + hwPayRsaPublic + '\'' +
                ", enableBindAccount=" + enableBindAccount +
                ", enableUnbindAccount=" + enableUnbindAccount +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", privacyUpdateTime='" + privacyUpdateTime + '\'' +
                ", userCenterStatusV2=" + userCenterStatusV2 +
                ", isOpenKefu=" + isOpenKefu +
                ", isOpenKefuV2=" + isOpenKefuV2 +
                ", kefuEntranceId=" + kefuEntranceId +
                ", isOpenGameReview=" + isOpenGameReview +
                ", kefuGameReviewEntranceId=" + kefuGameReviewEntranceId +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
                ", autoGuestLogin=" + autoGuestLogin +
                ", guestLoginBindAlert=" + guestLoginBindAlert +
                ", isRechargeCenterPay=" + isRechargeCenterPay +
                ", rechargeCenterIcon='" + rechargeCenterIcon + '\'' +
                ", mobileCountry=" + mobileCountry +
                ", isOpenAccountDelete=" + isOpenAccountDelete +
                ", accountDeleteBufferDays=" + accountDeleteBufferDays +
                ", deletingAccountRemind=" + deletingAccountRemind +
                ", deleteAccountProtocolURL=" + deleteAccountProtocolURL +
                ", openUrl=" + openUrl +
                ", platformGameId=" + platformGameId +
                ", floatingPageUrl=" + floatingPageUrl +
                ", floatingPageSwitch=" + floatingPageSwitch +
                ", floatingPageControl=" + floatingPageControl +
                ", floatingPageAutoOpen=" + floatingPageAutoOpen +
                ", floatingPageRefreshAutoOpen=" + floatingPageRefreshAutoOpen +
                ", platformPackageType=" + platformPackageType +
                ", platformLoginUrl=" + platformLoginUrl +
                ", isOpenEventSend=" + isOpenEventSend +
                ", publisher=" + publisher +
                ", publisherAlias=" + publisherAlias +
                ", consentNoticeId=" + consentNoticeId +
                ", keyLevels=" + keyLevels +
                ", fbPermissions=" + fbPermission +
                ", afTemplateId=" + afTemplateId +
                ", aiHelpAppIdAndroid=" + aiHelpAppIdAndroid +
                ", aiHelpDomain=" + aiHelpDomain +
                ", landscapeGameFloatingDirection=" + landscapeGameFloatingDirection +
                ", rechargeCenterPayMethod=" + rechargeCenterPayMethod +
                ", passStatus=" + passStatus +
                ", passGiftUiStatus=" + passGiftUiStatus +
                ", passGuideMode=" + passGuideMode +
                ", passPageGoto=" + passPageGoto +
                ", isOpenCoins=" + isOpenCoins +
                ", coinsValueDesc=" + coinsValueDesc +
                ", coinsLargePaymentThreshold=" + coinsLargePaymentThreshold +
                ", coinsRechargeType=" + coinsRechargeType +
                ", userSegmenThirdPartyPaymentFilterSwitch=" + userSegmenThirdPartyPaymentFilterSwitch +
                ", paymentWindowAdPaymentRef=" + paymentWindowAdPaymentRef +
                ", appsFlyerDevKey=" + appsFlyerDevKey +
                ", admobRequestLimit=" + admobRequestLimit +
                ", passGiftWindowImg=" + passGiftWindowImg +
                '}';
    }
}
