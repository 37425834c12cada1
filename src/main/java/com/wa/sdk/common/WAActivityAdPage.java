package com.wa.sdk.common;

/**
 * An activity (campaign) ad page that a channel's CMN component hands out through
 * WACommonProxy.getActivityAdPage.
 */
public abstract class WAActivityAdPage {
}
