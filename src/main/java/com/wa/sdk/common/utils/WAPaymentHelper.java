package com.wa.sdk.common.utils;

import com.wa.sdk.pay.model.WASdkPayChannel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Amounts of a product's pay channels: the coins (WINGCOINS) channel's cost and the Google
 * channel's price, in cents and for display.
 */
public final class WAPaymentHelper {

    private static final String CHANNEL_COINS = "WINGCOINS";
    private static final String CHANNEL_GOOGLE = "GOOGLE";

    private WAPaymentHelper() {
    }

    /**
     * An amount as the server sends it, a number or its text; null or unreadable gives zero.
     */
    public static BigDecimal getBigDecimalAmount(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** For example 9.99 gives 999; halves round up, a null amount gives 0. */
    public static long getPriceAmountInCents(BigDecimal amount) {
        if (amount == null) {
            return 0;
        }
        return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** The product's WINGCOINS channel, or null when it has none. */
    public static WASdkPayChannel getCoinsChannel(List<WASdkPayChannel> channels) {
        return findChannel(channels, CHANNEL_COINS);
    }

    /** The coins the WINGCOINS channel charges for the product; 0 without that channel. */
    public static long getCostVoucherAmount(List<WASdkPayChannel> channels) {
        WASdkPayChannel channel = findChannel(channels, CHANNEL_COINS);
        if (channel == null || channel.getAmount() == null) {
            return 0;
        }
        return channel.getAmount().setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** The Google channel's price in cents; 0 without that channel. */
    public static long getGoogleAmountInCents(List<WASdkPayChannel> channels) {
        WASdkPayChannel channel = findChannel(channels, CHANNEL_GOOGLE);
        return channel == null ? 0 : getPriceAmountInCents(channel.getAmount());
    }

    /** The Google channel's price as shown to the user, e.g. "USD 0.99"; "" without it. */
    public static String getGoogleAmountDisplay(List<WASdkPayChannel> channels) {
        WASdkPayChannel channel = findChannel(channels, CHANNEL_GOOGLE);
        return channel == null ? "" : formatAmount(channel.getCurrency(), channel.getAmount());
    }

    /**
     * The price of a coins recharge product on its channel, the discounted amount when there is
     * one; "" without a channel.
     */
    public static String getCoinsRechargeDiscountAmountDisplay(WASdkPayChannel channel) {
        if (channel == null) {
            return "";
        }
        BigDecimal discountAmount = channel.getDiscountAmount();
        BigDecimal amount = discountAmount != null && discountAmount.signum() > 0
                ? discountAmount : channel.getAmount();
        return formatAmount(channel.getCurrency(), amount);
    }

    private static WASdkPayChannel findChannel(List<WASdkPayChannel> channels, String channelName) {
        if (channels == null) {
            return null;
        }
        for (WASdkPayChannel channel : channels) {
            if (channel != null && channelName.equals(channel.getChannelName())) {
                return channel;
            }
        }
        return null;
    }

    private static String formatAmount(String currency, BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        String text = amount.toPlainString();
        return StringUtil.isEmpty(currency) ? text : currency + " " + text;
    }
}
