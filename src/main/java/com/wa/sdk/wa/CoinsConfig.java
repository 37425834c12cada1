/*
 * Plain holder for the coins shopping settings (entry switch, description, large-payment threshold
 * in cents, recharge type and an image list), with toString for logging.
 */
package com.wa.sdk.wa;

import java.util.ArrayList;

/**
 * 游戏币购物相关配置
 */
public final class CoinsConfig {
    // 游戏币充值入口是否打开
    public int isOpenCoins;
    // 游戏币充值描述
    public String coinsValueDesc;
    // 大额补差阈值（单位：分）
    public long coinsLargePaymentThresholdInCents;
    // 游戏币充值类型
    public int coinsRechargeType;

    /**
     * Raw list that can't be reassigned, only changed in place.
     */
    public final ArrayList imageList = new ArrayList();

    @Override
    public final String toString() {
        return "CoinsConfig{isOpenCoins=" + isOpenCoins + ", coinsValueDesc='" + coinsValueDesc + "', coinsLargePaymentThresholdInCents=" + coinsLargePaymentThresholdInCents + ", coinsRechargeType=" + coinsRechargeType + ", imageList=" + imageList + "}";
    }

}
