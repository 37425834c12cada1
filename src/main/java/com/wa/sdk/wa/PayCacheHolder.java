/*
 * Holds one shared DeepLinkHandler, created when the class is first loaded.
 */
package com.wa.sdk.wa;

public abstract class PayCacheHolder {

    public static final DeepLinkHandler instance = new DeepLinkHandler();

}
