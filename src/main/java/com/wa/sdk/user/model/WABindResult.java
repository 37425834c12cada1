package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 绑定账号结果
 * <p>
 * The platform account a bind concerns (platform, platform user id and the token used for it),
 * with the mobile number or email when a WA mobile or email account was bound.
 */
public class WABindResult extends WAResult {

    private String platform;
    private String platformUserId;
    private String accessToken;
    private String mobile;
    private String email;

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

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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
        return "WABindResult{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                "} " + super.toString();
    }
}
