package com.wa.sdk.user.model;

/**
 * Description: PASS 信息
 * <p>
 * The user's PASS state: passStatus 1 means the PASS is active. The expiry is given both as a
 * timestamp and as days left. Every value is 0 until set.
 */
public class WAPassPlatformInfo {

    private int passStatus;
    private int subscribeStatus;
    private long passExpireTimestamp;
    private int passExpireDays;

    public int getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public long getPassExpireTimestamp() {
        return passExpireTimestamp;
    }

    public void setPassExpireTimestamp(long passExpireTimestamp) {
        this.passExpireTimestamp = passExpireTimestamp;
    }

    public int getPassExpireDays() {
        return passExpireDays;
    }

    public void setPassExpireDays(int passExpireDays) {
        this.passExpireDays = passExpireDays;
    }

    @Override
    public String toString() {
        return "WAPassPlatformInfo{" +
                "passStatus=" + passStatus +
                ", subscribeStatus=" + subscribeStatus +
                ", passExpireTimestamp=" + passExpireTimestamp +
                ", passExpireDays=" + passExpireDays +
                '}';
    }
}
