/*
 * Mutable holder for one product's text, amounts and payment channels, with public fields and no
 * checks.
 */
package com.wa.sdk.wa;

import com.wa.sdk.pay.model.WASdkPayChannel;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ProductInfo {
  /**
   * The lists are raw and final: they are created once, never replaced, and filled through add.
   */
  public final ArrayList channelList = new ArrayList();
  public final ArrayList channelExtras = new ArrayList();

  public String productId;
  public String productName;
  public String productDesc;
  public long gameCurrencyAmount;
  public int productType;
  /**
   * The prices use BigDecimal to keep exact decimal amounts; productCurrencyCode is a separate
   * field.
   */
  public BigDecimal productAmount;
  public String productCurrencyCode;
  public BigDecimal productDiscountAmount;
  public long voucherAmount;
  public WASdkPayChannel coinsH5payChannel;

  /**
   * The output is labelled WASdkProduct and prints channelList as waSdkPayChannelList;
   * channelExtras is left out.
   */
  @Override
  public final String toString() {
    return "WASdkProduct{" +
            "productId='" + productId + '\'' +
            ", productName='" + productName + '\'' +
            ", productDesc='" + productDesc + '\'' +
            ", gameCurrencyAmount=" + gameCurrencyAmount +
            ", productType=" + productType +
            ", productAmount=" + productAmount +
            ", productCurrencyCode=" + productCurrencyCode +
            ", productDiscountAmount=" + productDiscountAmount +
            ", voucherAmount=" + voucherAmount +
            ", coinsH5payChannel=" + coinsH5payChannel +
            ", waSdkPayChannelList=" + channelList +
            '}';
  }

}
