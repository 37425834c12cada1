package com.wa.sdk.wa;

/**
 * The single CoinsManager is created when this class is first initialised.
 */
public abstract class ConstantsHolder {
    /**
     * CoinsManager实例
     */
    public static final CoinsManager helper = new CoinsManager();
}
