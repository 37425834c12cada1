/*
 * Holds the result of a login as plain fields set one by one, and implements Parcelable so Android
 * can pass it through a Parcel. writeToParcel flattens the WAResult code and message, then every
 * field, into the Parcel in one fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Booleans cross the Parcel as ints. The getters and setters
 * only read and write fields and never check values.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 登录结果
 * <p>
 * The WA account (userId, token) and the platform account it was logged in with, plus the
 * account flags the login response carries. It travels between activities as a Parcelable.
 * userRealNameStatus, age and gameAddiction stay -1 (unknown) unless the response sets them.
 */
public class WALoginResult extends WAResult implements Parcelable {

    private String userId;
    private String token;
    private String platform;
    private String platformUserId;
    private String platformToken;
    private String userName;
    private String picture;
    private String email;
    /**
     * The booleans are written to the Parcel as 1 for true and 0 for false, because the
     * constructor reads them back with readInt.
     */
    private boolean isBindMobile;
    private boolean isFirstLogin;
    private int userRealNameStatus = -1;
    private int age = -1;
    private int gameAddiction = -1;
    private int isBindAccount;
    private int isGuestAccount;
    private String userFlag;
    private boolean isBindUser;
    private int applyDeleteStatus;
    private String deleteDate;

    /**
     * Fields start as declared until setters change them: strings null, booleans false,
     * isBindAccount, isGuestAccount and applyDeleteStatus 0, and the three status ints -1.
     */
    public WALoginResult() {
    }

    /**
     * Rebuilds an instance by reading values strictly in the order writeToParcel wrote them. A
     * Parcel holds no field names, so a field added to only one of the two methods shifts every
     * later value: an extra string written before userId would be read as userId, and token would
     * get userId's value.
     */
    protected WALoginResult(Parcel in) {
        // Code and message come first, restoring the WAResult state through its setters before
        // this class's own fields.
        setCode(in.readInt());
        setMessage(in.readString());
        userId = in.readString();
        token = in.readString();
        platform = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
        userName = in.readString();
        picture = in.readString();
        email = in.readString();
        // Any nonzero int reads as true; writeToParcel writes 1 or 0, so true travels as 1 and
        // comes back as true.
        isBindMobile = in.readInt() != 0;
        isFirstLogin = in.readInt() != 0;
        userRealNameStatus = in.readInt();
        age = in.readInt();
        gameAddiction = in.readInt();
        isBindAccount = in.readInt();
        isGuestAccount = in.readInt();
        userFlag = in.readString();
        isBindUser = in.readInt() != 0;
        applyDeleteStatus = in.readInt();
        deleteDate = in.readString();
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field; the framework calls
     * it to rebuild instances from a Parcel.
     */
    public static final Creator<WALoginResult> CREATOR = new Creator<WALoginResult>() {
        @Override
        public WALoginResult createFromParcel(Parcel in) {
            return new WALoginResult(in);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new WALoginResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells Android the flattened contents hold no file descriptors; every value written
        // here is an int or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match WALoginResult(Parcel).
        dest.writeInt(getCode());
        dest.writeString(getMessage());
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(platform);
        dest.writeString(platformUserId);
        dest.writeString(platformToken);
        dest.writeString(userName);
        dest.writeString(picture);
        dest.writeString(email);
        dest.writeInt(isBindMobile ? 1 : 0);
        dest.writeInt(isFirstLogin ? 1 : 0);
        // The three status ints are written as they are, so their -1 unknown default survives the
        // round trip.
        dest.writeInt(userRealNameStatus);
        dest.writeInt(age);
        dest.writeInt(gameAddiction);
        dest.writeInt(isBindAccount);
        dest.writeInt(isGuestAccount);
        dest.writeString(userFlag);
        dest.writeInt(isBindUser ? 1 : 0);
        dest.writeInt(applyDeleteStatus);
        dest.writeString(deleteDate);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameAddiction() {
        return gameAddiction;
    }

    public void setGameAddiction(int gameAddiction) {
        this.gameAddiction = gameAddiction;
    }

    /**
     * 1 when the account is bound to a platform account, 0 (also the default) when not.
     */
    public int getIsBindAccount() {
        return isBindAccount;
    }

    public void setIsBindAccount(int isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    public void setIsGuestAccount(int isGuestAccount) {
        this.isGuestAccount = isGuestAccount;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setBindUser(boolean bindUser) {
        isBindUser = bindUser;
    }

    public void setApplyDeleteStatus(int applyDeleteStatus) {
        this.applyDeleteStatus = applyDeleteStatus;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    @Override
    public String toString() {
        // The WAResult part, from super.toString(), is appended after the closing brace of this
        // class's fields.
        return "WALoginResult{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", platformToken='" + platformToken + '\'' +
                ", userName='" + userName + '\'' +
                ", picture='" + picture + '\'' +
                ", email='" + email + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", isFirstLogin=" + isFirstLogin +
                ", userRealNameStatus=" + userRealNameStatus +
                ", age=" + age +
                ", gameAddiction=" + gameAddiction +
                ", isBindAccount=" + isBindAccount +
                ", isGuestAccount=" + isGuestAccount +
                ", userFlag='" + userFlag + '\'' +
                ", isBindUser=" + isBindUser +
                ", applyDeleteStatus=" + applyDeleteStatus +
                ", deleteDate='" + deleteDate + '\'' +
                "} " + super.toString();
    }
}
