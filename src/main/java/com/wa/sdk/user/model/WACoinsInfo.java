/*
 * Mutable holder for a coin account: the coin amount and whether those coins are usable. Both are
 * set at construction, with the flag first, and either can be changed later through the setters.
 */
package com.wa.sdk.user.model;

/**
 * Description: 金币账户信息
 *
 */
public class WACoinsInfo {

    /**
     * 金币数量
     */
    private long coinsAmount;

    /**
     * 资产状态（true：可用，false：不可用）
     */
    private boolean isEnableCoins;

    public WACoinsInfo(boolean isEnableCoins, long coinsAmount) {
        this.isEnableCoins = isEnableCoins;
        this.coinsAmount = coinsAmount;
    }

    public long getCoinsAmount() {
        return coinsAmount;
    }

    public void setCoinsAmount(long coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public boolean isEnableCoins() {
        return isEnableCoins;
    }

    public void setEnableCoins(boolean enableCoins) {
        isEnableCoins = enableCoins;
    }

    @Override
    public String toString() {
        // The usable flag is printed under the label coinsStatus rather than under its field name.
        return "WACoinsInfo{" +
                "coinsAmount=" + coinsAmount +
                ", coinsStatus=" + isEnableCoins +
                '}';
    }
}
