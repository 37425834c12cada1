/*
 * Mutable holder for a coin balance and a flag for whether coins are enabled. The fields are
 * public and are also reachable through the getters and setters.
 */
package com.calnefen.bean;

public class UWCoinsPlatformInfo {
    public long coinsAmount; // 代币数量
    public boolean isEnableCoins; // 是否开启代币功能

    public long getCoinsAmount() {
        return coinsAmount;
    }
    public boolean isEnableCoins() {
        return isEnableCoins;
    }

    public void setCoinsAmount(long coinsAmount) {
        this.coinsAmount = coinsAmount;
    }
    public void setEnableCoins(boolean enableCoins) {
        isEnableCoins = enableCoins;
    }

    /**
     * Prints both values in braces with no class name, for example {coinsAmount=100,
     * isEnableCoins=true}.
     */
    @Override
    public String toString() {
        return "{" +
                "coinsAmount=" + coinsAmount +
                ", isEnableCoins=" + isEnableCoins +
                '}';
    }
}
