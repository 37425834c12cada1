/*
 * Describes one payment channel offer: the channel and its status, the product it sells, the
 * in-game currency amount it grants, and its price with an integer discount and a separate
 * discounted amount. The class is a plain Serializable holder, and getExtInfo is the only accessor
 * that alters a value, turning null or empty into "". Prices are BigDecimal, so values such as
 * 0.99 can be held exactly rather than as binary floating point.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or
 * renaming fields changes that id for previously serialized instances.
 */
public class WASdkPayChannel implements Serializable {

  private int channelId;                //渠道id
  private String channelName;           //渠道名称
  private int payMethod;                //支付方式ID
  private int channelStatus;            //渠道状态
  private String logoUrl;               //渠道logo
  private String channelProductId;      //渠道商品id
  private String waProductId;           //WA商品id
  private String waProductName;         //WA商品名称
  private String waProductDesc;         //WA商品描述
  private int gameCurrencyAmount;       //虚拟币
  private int discount;                 //折扣
  private String currency;              // 币种
  private BigDecimal amount;              // 充值金额
  private BigDecimal discountAmount;      // 折扣金额
  private String extInfo;

  /**
   * Treats null and empty alike by returning "", so callers never receive null here. The raw field
   * can still be null, and toString prints it as null.
   */
  public String getExtInfo() {
    return StringUtil.isEmpty(extInfo)?"":extInfo;
  }

  public void setExtInfo(String extInfo) {
    this.extInfo = extInfo;
  }

  public String getWaProductId() {
    return waProductId;
  }

  public void setWaProductId(String waProductId) {
    this.waProductId = waProductId;
  }

  public String getWaProductName() {
    return waProductName;
  }

  public void setWaProductName(String waProductName) {
    this.waProductName = waProductName;
  }

  public String getWaProductDesc() {
    return waProductDesc;
  }

  public void setWaProductDesc(String waProductDesc) {
    this.waProductDesc = waProductDesc;
  }

  public int getGameCurrencyAmount() {
    return gameCurrencyAmount;
  }

  public void setGameCurrencyAmount(int gameCurrencyAmount) {
    this.gameCurrencyAmount = gameCurrencyAmount;
  }

  public String getChannelProductId() {
    return channelProductId;
  }

  public void setChannelProductId(String channelProductId) {
    this.channelProductId = channelProductId;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public int getPayMethod() {
    return payMethod;
  }

  public void setPayMethod(int payMethod) {
    this.payMethod = payMethod;
  }

  public int getChannelStatus() {
    return channelStatus;
  }

  public void setChannelStatus(int channelStatus) {
    this.channelStatus = channelStatus;
  }

  /**
   * Null until set, with no fallback like getExtInfo has, so callers must check for null before
   * doing arithmetic.
   */
  public BigDecimal getAmount() {
    return amount;
  }

  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }

  /**
   * Stored independently of discountAmount; setting either one leaves the other unchanged.
   */
  public int getDiscount() {
    return discount;
  }

  public void setDiscount(int discount) {
    this.discount = discount;
  }

  public BigDecimal getDiscountAmount() {
    return discountAmount;
  }

  public void setDiscountAmount(BigDecimal discountAmount) {
    this.discountAmount = discountAmount;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  /**
   * BigDecimal fields print through their own toString, so a value set with scale 2, such as 1.50,
   * keeps its trailing zero. The currency is printed without quotes, unlike the other string
   * fields.
   */
  @Override
  public String toString() {
    return "WASdkPayChannel{" +
      "channelId=" + channelId +
      ", channelName='" + channelName + '\'' +
      ", payMethod=" + payMethod +
      ", channelStatus=" + channelStatus +
      ", logoUrl='" + logoUrl + '\'' +
      ", channelProductId='" + channelProductId + '\'' +
      ", waProductId='" + waProductId + '\'' +
      ", waProductName='" + waProductName + '\'' +
      ", waProductDesc='" + waProductDesc + '\'' +
      ", gameCurrencyAmount=" + gameCurrencyAmount +
      ", currency=" + currency +
      ", discount=" + discount +
      ", amount=" + amount +
      ", discountAmount=" + discountAmount +
      ", extInfo='" + extInfo + '\'' +
      '}';
  }
}
