package com.wa.sdk.wa;

import java.io.Serializable;

/**
 * Serializable base. trackUrl, the address events are posted to, is static, so it is shared by all
 * subclasses and is not serialized with any instance.
 */
public abstract class ConfigBase implements Serializable {

    public static String trackUrl = "";

}
