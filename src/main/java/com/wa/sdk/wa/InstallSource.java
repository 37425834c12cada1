package com.wa.sdk.wa;

/**
 * Where an install campaign report comes from. The code is sent as "deeplinkType" and names the
 * cache entries ("deeplink_type_" + code). CampaignTracker and CampaignReportTask pick their flags
 * by ordinal, so the order must stay ORGANIC, FACEBOOK, GOOGLE.
 */
public enum InstallSource {
    /** 自然安装 */
    ORGANIC(0),
    /** Facebook 延迟深度链接 */
    FACEBOOK(1),
    /** Google Play Install Referrer */
    GOOGLE(2);

    public final int code;

    InstallSource(int code) {
        this.code = code;
    }
}
