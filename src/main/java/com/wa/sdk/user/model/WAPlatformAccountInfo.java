package com.wa.sdk.user.model;

/**
 * Description: 第三方账号信息
 * <p>
 * The nickname and picture of the third-party account the user logged in with, and its platform.
 */
public class WAPlatformAccountInfo {

    private String platform;
    private String nickname;
    private String picture;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "WAPlatformAccountInfo{" +
                "platform='" + platform + '\'' +
                ", nickname='" + nickname + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
