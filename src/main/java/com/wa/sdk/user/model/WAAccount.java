package com.wa.sdk.user.model;

/**
 * Description: 已绑定的账号
 * <p>
 * One platform account bound to the WA account. The login session stores lists of these as JSON
 * (Gson), so the field names are the stored keys.
 */
public class WAAccount {

    private String platform;
    private String platformUserId;
    private String mobile;
    private String email;

    public WAAccount() {
    }

    /**
     * Takes the platform, platform user id, mobile number and email of a successful bind.
     */
    public WAAccount(WABindResult bindResult) {
        this.platform = bindResult.getPlatform();
        this.platformUserId = bindResult.getPlatformUserId();
        this.mobile = bindResult.getMobile();
        this.email = bindResult.getEmail();
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "WAAccount{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
