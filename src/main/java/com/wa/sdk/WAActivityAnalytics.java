package com.wa.sdk;

/**
 * The analytics object a CMN component hands out for one activity through
 * WACommonProxy.getActivityAnalytics. Nothing in the SDK calls into it yet.
 */
public interface WAActivityAnalytics {
}
