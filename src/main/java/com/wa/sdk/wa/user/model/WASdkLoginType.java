package com.wa.sdk.wa.user.model;

/**
 * Description: 登录方式
 * <p>
 * One login platform the server offers, with the URL of its logo. official marks a platform
 * that only the official (web) package offers.
 */
public class WASdkLoginType {

    private final String platform;
    private final String logoUrl;
    private boolean official;

    public WASdkLoginType(String platform, String logoUrl) {
        this.platform = platform;
        this.logoUrl = logoUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    @Override
    public String toString() {
        return "WASdkLoginType{" +
                "platform='" + platform + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", official=" + official +
                '}';
    }
}
