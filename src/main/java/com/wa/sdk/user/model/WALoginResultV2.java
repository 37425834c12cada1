package com.wa.sdk.user.model;

/**
 * Description: 登录结果（V2）
 * <p>
 * The part of a {@link WALoginResult} handed to the game: the WA user id, its token and the
 * platform logged in with. Built from a null result, all three are null.
 */
public class WALoginResultV2 {

    private String userId;
    private String token;
    private String platform;

    public WALoginResultV2(WALoginResult loginResult) {
        if (loginResult != null) {
            this.userId = loginResult.getUserId();
            this.token = loginResult.getToken();
            this.platform = loginResult.getPlatform();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "WALoginResultV2{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
