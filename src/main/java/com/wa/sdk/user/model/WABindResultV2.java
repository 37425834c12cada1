package com.wa.sdk.user.model;

/**
 * Description: 绑定账号结果（V2）
 * <p>
 * The part of a {@link WABindResult} handed to the game: the bound platform, mobile number and
 * email. Built from a null result, all three are null.
 */
public class WABindResultV2 {

    private String platform;
    private String mobile;
    private String email;

    public WABindResultV2(WABindResult bindResult) {
        if (bindResult != null) {
            this.platform = bindResult.getPlatform();
            this.mobile = bindResult.getMobile();
            this.email = bindResult.getEmail();
        }
    }

    public String getPlatform() {
        return platform;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "WABindResultV2{" +
                "platform='" + platform + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
