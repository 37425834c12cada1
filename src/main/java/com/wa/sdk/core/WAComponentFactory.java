package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each registered component once, by its class name, and hands out that instance.
 */
public final class WAComponentFactory {

    private static final Map<String, Object> INSTANCES = new HashMap<>();

    /**
     * @return the component registered for plaf and module, or null when none is registered or
     * its class can't be loaded
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T createComponent(String plaf, String module) {
        WAComponent component = WASdkProperties.getInstance().getComponent(plaf, module);
        if (component == null) {
            return null;
        }
        String key = plaf + "/" + module;
        Object instance = INSTANCES.get(key);
        if (instance == null) {
            try {
                instance = Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
                INSTANCES.put(key, instance);
            } catch (Exception e) {
                LogUtil.e("WASDK_BASE_5.10.0", "create component " + key + " failed: " + LogUtil.getStackTrace(e));
            }
        }
        return (T) instance;
    }
}
