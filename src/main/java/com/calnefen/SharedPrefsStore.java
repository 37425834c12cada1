package com.calnefen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地 SharedPreferences 封装基类，提供键值对读写能力。
 * 子类（如 AppPreferences）继承此类后可直接使用 put / get 方法。
 */
abstract class SharedPrefsStore {
  
  private final String name;
  private final int mode = Context.MODE_PRIVATE;
  private final Context context;
  
  public SharedPrefsStore(Context context, String sharedPrefName) {
    this.context = context;
    this.name = sharedPrefName;
  }
  
  /**
   * Looked up on each call by name. Android caches the instance, so all accessors share one file.
   */
  private SharedPreferences getPrefs() {
    return context.getSharedPreferences(name, mode);
  }
  
  /**
   * @return true for success
   */
  public boolean putString(String key, String value) {
    // commit writes synchronously and blocks the calling thread. It returns false if the write
    // fails.
    return getPrefs().edit().putString(key, value).commit();
  }
  
  /** @param defaultValue the default value when the value is no set */
  public String getString(String key, String defaultValue) {
    // Returns defaultValue only when the key is absent. A key stored with another type throws
    // ClassCastException.
    return getPrefs().getString(key, defaultValue);
  }
  
  /** @return true for success */
  public boolean putInt(String key, int value) {
    return getPrefs().edit().putInt(key, value).commit();
  }
  
  public int getInt(String key, int defaultValue) {
    return getPrefs().getInt(key, defaultValue);
  }
  
  /** @return true for success */
  public boolean putLong(String key, long value) {
    return getPrefs().edit().putLong(key, value).commit();
  }
  
  public long getLong(String key, long defaultValue) {
    return getPrefs().getLong(key, defaultValue);
  }
  
  /** @return true for success */
  public boolean putBoolean(String key, boolean value) {
    return getPrefs().edit().putBoolean(key, value).commit();
  }
  
  public boolean getBoolean(String key, boolean defaultValue) {
    return getPrefs().getBoolean(key, defaultValue);
  }
  
  /** Check whether the key is set or not. */
  public boolean contains(String key) {
    return getPrefs().contains(key);
  }
}
