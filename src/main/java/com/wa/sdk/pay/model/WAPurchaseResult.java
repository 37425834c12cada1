package com.wa.sdk.pay.model;

/**
 * Pay model that the pay components hand to WAPayProxy's callbacks.
 */
public class WAPurchaseResult {
}
