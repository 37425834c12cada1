/*
 * Plain holder for one user's coin state; CoinsManager fills it in updateCoinsInfo and hands out
 * copies made with the copy constructor.
 */
package com.wa.sdk.wa;

/**
 * User coins information
 */
public final class UserCoinsBean {

    public String userId;
    public int isPaidUser;
    public int hasCoinsAccount;
    /** 币账户余额 */
    public long coinsAmount;
    /**
     * Computed locally rather than sent by the server: true only when coins are enabled in config
     * and hasCoinsAccount is 1.
     */
    public boolean isEnableCoins;

    public UserCoinsBean() {

    }

    /**
     * Copies every field, so the new bean no longer tracks later changes to the source; bean must
     * not be null.
     */
    public UserCoinsBean(UserCoinsBean bean) {
        this.userId = bean.userId;
        this.isPaidUser = bean.isPaidUser;
        this.hasCoinsAccount = bean.hasCoinsAccount;
        this.coinsAmount = bean.coinsAmount;
        this.isEnableCoins = bean.isEnableCoins;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("userId='").append(userId).append('\'').append(", ");
        sb.append("isPaidUser=").append(isPaidUser).append(", ");
        sb.append("hasCoinsAccount=").append(hasCoinsAccount).append(", ");
        sb.append("coinsAmount=").append(coinsAmount).append(", ");
        sb.append("isEnableCoins=").append(isEnableCoins);
        sb.append('}');
        return "WAUserCoinsBean" + sb;
    }
}
