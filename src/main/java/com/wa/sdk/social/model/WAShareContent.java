package com.wa.sdk.social.model;

/**
 * What to share, passed through WASocialProxy.share to the platform's social component.
 */
public class WAShareContent {
}
