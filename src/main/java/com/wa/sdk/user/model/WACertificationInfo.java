package com.wa.sdk.user.model;

/**
 * Description: 实名认证信息
 * <p>
 * The user's real-name status and age as the login session holds them; -1 means unknown.
 */
public class WACertificationInfo {

    private int userRealNameStatus = -1;
    private int age = -1;

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "WACertificationInfo{" +
                "userRealNameStatus=" + userRealNameStatus +
                ", age=" + age +
                '}';
    }
}
