package com.wa.sdk.hup.model;

/**
 * An update found by the HUP component's checkUpdate, handed back to its startUpdate.
 */
public class WAUpdateInfo {
}
