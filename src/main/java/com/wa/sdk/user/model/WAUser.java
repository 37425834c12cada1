package com.wa.sdk.user.model;

/**
 * Description: 平台用户
 * <p>
 * A user of a third-party platform (id, name, picture), and the WA user id (ghwUserId) that
 * platform user is linked to once it has been looked up.
 */
public class WAUser {

    private String id;
    private String platform;
    private String name;
    private String picture;
    private String ghwUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }

    @Override
    public String toString() {
        return "WAUser{" +
                "id='" + id + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", ghwUserId='" + ghwUserId + '\'' +
                '}';
    }
}
