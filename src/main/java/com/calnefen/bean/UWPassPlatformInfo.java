/*
 * Plain value object for a pass status, a subscription status, an expiry timestamp and a day
 * count, filled through setters and read through getters. No field is checked or derived from
 * another, so nothing here keeps the timestamp and the day count consistent.
 */
package com.calnefen.bean;

public class UWPassPlatformInfo {
    /**
     * The status codes are stored as raw ints with no range check. An unset field reads as 0,
     * because all four fields are primitives with no initializer.
     */
    private int passStatus;
    private int subscribeStatus;
    private long passExpireTimestamp;
    private int passExpireDays;

    public int getPassExpireDays() {
        return passExpireDays;
    }

    public long getPassExpireTimestamp() {
        return passExpireTimestamp;
    }

    public int getPassStatus() {
        return passStatus;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setPassExpireDays(int passExpireDays) {
        this.passExpireDays = passExpireDays;
    }

    public void setPassExpireTimestamp(long passExpireTimestamp) {
        this.passExpireTimestamp = passExpireTimestamp;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /**
     * Prints all four fields in braces with no class name, for example {passStatus=0,
     * subscribeStatus=0, passExpireTimestamp=0, passExpireDays=0} for a fresh object.
     */
    @Override
    public String toString() {
        return "{" +
                "passStatus=" + passStatus +
                ", subscribeStatus=" + subscribeStatus +
                ", passExpireTimestamp=" + passExpireTimestamp +
                ", passExpireDays=" + passExpireDays +
                '}';
    }
}
