/*
 * Account data of the kind WAUserObserver.onAccountInfo receives. The user id is fixed at
 * construction, while the segment code and SDK VIP level start at 0 until their setters are
 * called.
 */
package com.wa.sdk.user.model;

public class WAUserAccount {

    private final String userId;
    private int segmentCode;
    private int sdkVipLevel;

    public WAUserAccount(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getSegmentCode() {
        return segmentCode;
    }

    public void setSegmentCode(int segmentCode) {
        this.segmentCode = segmentCode;
    }

    public int getSdkVipLevel() {
        return sdkVipLevel;
    }

    public void setSdkVipLevel(int sdkVipLevel) {
        this.sdkVipLevel = sdkVipLevel;
    }

    @Override
    public String toString() {
        return "WAUserAccount{" +
                "userId=" + userId +
                ", segmentCode=" + segmentCode +
                ", sdkVipLevel=" + sdkVipLevel +
                '}';
    }
}
