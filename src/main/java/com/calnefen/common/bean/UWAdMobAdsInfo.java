/*
 * Holds the values passed along when an ad reward is granted: transaction id, the caller's
 * pass-through info, ad name, reward item and reward amount, all as strings. Every field starts as
 * an empty string, so a getter returns "" rather than null until it is set. The setters store
 * whatever they receive, including null.
 */
package com.calnefen.common.bean;

/**
 * 广告奖励发放时的透传参数
 */
public class UWAdMobAdsInfo {
    private String transactionId = "";
    private String extInfo = "";
    private String adName = "";
    private String rewardItem = "";
    /**
     * The amount is kept as text, so a value such as "100" must be parsed by the caller before it
     * is used as a number.
     */
    private String rewardAmount = "";
    /**
     * 您的透传参数
     *
     * @return String 您传入的透传参数
     */
    public String getExtInfo() {
        return extInfo;
    }

    /**
     * 交易ID，可用于识别重复的回调
     *
     * @return transactionId 交易id
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * 广告名称
     *
     * @return adName 广告名称
     */
    public String getAdName() {
        return adName;
    }

    /**
     * 奖励物品，如：钻石
     *
     * @return rewardItem 奖励道具名称
     */
    public String getRewardItem() {
        return rewardItem;
    }

    /**
     * 奖励物品数量，如：100
     *
     * @return rewardAmount 奖励道具数量
     */
    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardItem(String rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        // extInfo is printed first, ahead of transactionId, so the output order differs from the
        // declaration order; each value is in single quotes.
        return "UWAdMobAdsInfo{" +
                "extInfo='" + extInfo + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", adName='" + adName + '\'' +
                ", rewardItem='" + rewardItem + '\'' +
                ", rewardAmount='" + rewardAmount + '\'' +
                '}';
    }
}
