package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.wa.sdk.core.WASdkProperties;

import java.util.Map;

/**
 * Typed reads and writes on one SharedPreferences file of the WA SDK. Writes commit at once and
 * report whether the write succeeded.
 */
public final class WASharedPrefHelper {

    private final SharedPreferences mSharedPreferences;

    private WASharedPrefHelper(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The SDK's default file, "wa_sdk_config", opened with the SDK's application context.
     */
    public static WASharedPrefHelper newDefaultInstance() {
        return newInstance(WASdkProperties.getInstance().getApplicationContext(), WAConfig.SHARE_PRE_CONFIG);
    }

    public static WASharedPrefHelper newInstance(Context context, String name) {
        return new WASharedPrefHelper(context, name);
    }

    public boolean saveString(String key, String value) {
        return mSharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public boolean saveInt(String key, int value) {
        return mSharedPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public boolean saveLong(String key, long value) {
        return mSharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        return mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    public boolean remove(String key) {
        return mSharedPreferences.edit().remove(key).commit();
    }

    /** Every stored key with its value; the map is a copy. */
    public Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }
}
