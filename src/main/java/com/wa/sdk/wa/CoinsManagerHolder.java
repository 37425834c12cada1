package com.wa.sdk.wa;

/**
 * Holds one CoinsManager, created when this class initialises and shared through a static field.
 */
public abstract class CoinsManagerHolder {
    /**
     * CoinsManager实例
     */
    public static final CoinsManager instance = new CoinsManager();
}
