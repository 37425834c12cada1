/*
 * Holds one purchase record for payment reporting and converts it to and from a flat JSON string.
 * Callers fill it through the nine-argument constructor or the setters, then call toJSON. fromJSON
 * does the reverse: it starts from a default instance and overwrites only the fields whose names
 * appear as keys in the JSON. Both directions go through BeanRefUtil's reflective field map, so
 * field names double as JSON keys, and renaming a field changes the JSON format. toJSON skips
 * map-valued entries such as the extras map, so extras are not carried through JSON.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The string ids start as "" or "-1", and purchaseTime starts as the creation time in epoch
 * milliseconds, so a bean from the no-argument constructor already carries these placeholders.
 * defaultCurrency, virtualCurrency, productName and channelProductId start as null.
 */
public final class WAPayReportBean {

  // 支付渠道
  private String platform = "";

  // 渠道订单号
  private String platformOrderId = "";

  // 渠道支付凭证
  private String platformPayToken = "";

  // WA用户ID
  private String userId = "-1";

  // 游戏用户ID
  private String gameUserId = "-1";

  // 服务器ID
  private String serverId = "-1";

  // 订单默认价格,单位为microunit
  private long defaultAmountMicros;

  // 默认货币
  private String defaultCurrency;

  // WA支付价格,单位为microunit
  private long priceAmountMicros;

  // WA订单号
  private String orderId = "";

  // 购买时间
  private long purchaseTime = System.currentTimeMillis();

  // 购买经过时间
  private long duration = 0;

  // 支付状态
  private int orderStatus;

  // 虚拟货币数量
  private long virtualCoinAmount;

  // 虚拟货币ID
  private String virtualCurrency;

  // 商品名称
  private String productName;

  // 渠道商品ID
  private String channelProductId;

  // 禁止发送的上报事件标志
  private int noPostEvent = 0;

  // 额外参数
  private Map<String, Object> mExtras = new HashMap<>();

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public String getPlatformOrderId() {
    return platformOrderId;
  }

  public void setPlatformOrderId(String platformOrderId) {
    this.platformOrderId = platformOrderId;
  }

  public String getPlatformPayToken() {
    return platformPayToken;
  }

  public void setPlatformPayToken(String platformPayToken) {
    this.platformPayToken = platformPayToken;
  }

  /**
   * Fills only the core order fields. gameUserId stays "-1", purchaseTime is the moment of
   * construction, and platformOrderId, platformPayToken, duration and noPostEvent keep their
   * defaults. Amounts are in micro-units, so a price of 4.99 is passed as 4990000.
   */
  public WAPayReportBean(String platform, String userId, String serverId, String orderId,
                         long defaultAmountMicros, long priceAmountMicros, long virtualCoinAmount,
                         String virtualCurrency, int orderStatus) {
    this.platform = platform;
    this.userId = userId;
    this.serverId = serverId;
    this.orderId = orderId;
    this.defaultAmountMicros = defaultAmountMicros;
    this.priceAmountMicros = priceAmountMicros;
    this.orderStatus = orderStatus;
    this.virtualCoinAmount = virtualCoinAmount;
    this.virtualCurrency = virtualCurrency;
  }

  /**
   * fromJSON uses an instance from this constructor as its template, so these field defaults
   * survive for any key absent from the JSON.
   */
  public WAPayReportBean() {
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getGameUserId() {
    return gameUserId;
  }

  public void setGameUserId(String gameUserId) {
    this.gameUserId = gameUserId;
  }

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public long getPriceAmountMicros() {
    return priceAmountMicros;
  }

  public void setPriceAmountMicros(long priceAmountMicros) {
    this.priceAmountMicros = priceAmountMicros;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public int getOrderStatus() {
    return orderStatus;
  }

  public void setOrderStatus(int orderStatus) {
    this.orderStatus = orderStatus;
  }

  public long getPurchaseTime() {
    return purchaseTime;
  }

  /**
   * Replaces the System.currentTimeMillis() value taken at construction, which any bean has until
   * this is called.
   */
  public void setPurchaseTime(long purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  public long getDuration() {
    return duration;
  }

  public long getDefaultAmountMicros() {
    return defaultAmountMicros;
  }

  public void setDefaultAmountMicros(long defaultAmountMicros) {
    this.defaultAmountMicros = defaultAmountMicros;
  }

  public String getDefaultCurrency() {
    return defaultCurrency;
  }

  public void setDefaultCurrency(String defaultCurrency) {
    this.defaultCurrency = defaultCurrency;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public long getVirtualCoinAmount() {
    return virtualCoinAmount;
  }

  public void setVirtualCoinAmount(long virtualCoinAmount) {
    this.virtualCoinAmount = virtualCoinAmount;
  }

  public String getVirtualCurrency() {
    return virtualCurrency;
  }

  public void setVirtualCurrency(String virtualCurrency) {
    this.virtualCurrency = virtualCurrency;
  }

  /**
   * Silently ignores an empty key or a null value. A repeated key replaces the earlier value.
   */
  public void putExtra(String key, Object value) {
    if (!StringUtil.isEmpty(key) && value != null) {
      if (mExtras != null) {
        mExtras.put(key, value);
        return;
      }
    }
  }

  /**
   * Returns null both for an empty key and for a key never stored, so callers cannot tell these
   * cases apart.
   */
  public Object getExtra(String key) {
    if (!StringUtil.isEmpty(key)) {
      if (mExtras != null && mExtras.containsKey(key)) {
        return mExtras.get(key);
      }
    }

    return null;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  /**
   * Maps a null id to "", so callers get a non-null string even when the setter was never called.
   */
  public String getChannelProductId() {
    if (channelProductId == null) return "";
    return channelProductId;
  }

  public void setChannelProductId(String channelProductId) {
    this.channelProductId = channelProductId;
  }

  public int getNoPostEvent() {
    return noPostEvent;
  }

  public void setNoPostEvent(int noPostEvent) {
    this.noPostEvent = noPostEvent;
  }

  /**
   * Puts each value from the reflective field map under its field name. A Map value is skipped. If
   * put throws JSONException for a field, the error is logged, that field is left out, and the
   * remaining fields are still written. Under org.json, putting a null value such as an unset
   * defaultCurrency drops the key rather than writing JSON null.
   */
  public String toJSON() {
    Map<String, Object> map = BeanRefUtil.getFieldValueMap(this);
    JSONObject json = new JSONObject();
    for (String field : map.keySet()) {
      try {
        Object value = map.get(field);
        if(value instanceof Map){
          continue;
        }
        json.put(field, value);
      } catch (JSONException e) {
        LogUtil.e("WASDK_BASE_5.10.0", "Error to add field " + field + " to JSON string: " + LogUtil.getStackTrace(e));
      }
    }

    return json.toString();
  }

  /**
   * Never returns null: if the JSON is malformed, the constructor at the parse step throws, the
   * error is logged, and the all-default bean is returned. The field map comes from a fresh
   * instance, so its keys name the fields and its values are the defaults. JSON values replace
   * those defaults before setFieldValues writes the map back. For example, {"orderId":"A1"} yields
   * orderId A1 with userId still "-1". JSON keys that match no field are ignored.
   */
  public static WAPayReportBean fromJSON(String jsonStr) {
    WAPayReportBean report = new WAPayReportBean();
    Map<String, Object> valueMap = BeanRefUtil.getFieldValueMap(report);
    final Set<String> fieldNames = valueMap.keySet();
    try {
      JSONObject json = new JSONObject(jsonStr);
      for (String field : fieldNames) {
        // Null for a key missing from the JSON; such fields keep their defaults.
        Object value = json.opt(field);
        if (value == null) {
          continue;
        }
        valueMap.put(field, value);
      }
      // Reached only after a successful parse, so a partially filled map is never written into the
      // report.
      BeanRefUtil.setFieldValues(report, valueMap);
    } catch (JSONException e) {
      LogUtil.e("WASDK_BASE_5.10.0", "Parse from json error,JSON string: " + jsonStr + "\n" + LogUtil.getStackTrace(e));
    }


    return report;
  }

  /**
   * Builds a log-friendly string. channelProductId and noPostEvent are not printed, while the
   * extras map is.
   */
  @Override
  public String toString() {
    return "WAPayReportBean{" +
        "platform='" + platform + '\'' +
        ", platformOrderId='" + platformOrderId + '\'' +
        ", platformPayToken='" + platformPayToken + '\'' +
        ", userId='" + userId + '\'' +
        ", gameUserId='" + gameUserId + '\'' +
        ", serverId='" + serverId + '\'' +
        ", defaultAmountMicros=" + defaultAmountMicros +
        ", defaultCurrency='" + defaultCurrency + '\'' +
        ", priceAmountMicros=" + priceAmountMicros +
        ", orderId='" + orderId + '\'' +
        ", purchaseTime=" + purchaseTime +
        ", duration=" + duration +
        ", orderStatus=" + orderStatus +
        ", virtualCoinAmount=" + virtualCoinAmount +
        ", virtualCurrency='" + virtualCurrency + '\'' +
        ", productName='" + productName + '\'' +
        ", mExtras=" + mExtras +
        '}';
  }
}
