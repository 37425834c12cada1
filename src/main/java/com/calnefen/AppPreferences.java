/*
 * Lazily created process-wide store backed by the preferences file named usdk_config_default.
 */
package com.calnefen;

import android.content.Context;

/**
 * 应用持久化偏好（持久化缓存）单例，使用 SharedPrefsStore 封装 SharedPreferences。
 */
public class AppPreferences extends SharedPrefsStore {

  private static volatile AppPreferences instance;

  public AppPreferences(Context context, String prefsName) {
    super(context, prefsName);
  }

  public static AppPreferences getInstance() {
    // Double-checked locking over the volatile field builds the instance once; it throws when
    // SdkGlobals has no context yet, so callers must wait until that is set.
    if (instance == null) {
      synchronized (AppPreferences.class) {
        if (instance == null) {
          Context context = SdkGlobals.getContext();
          if (context == null) {
            throw new IllegalStateException("Context is null, cannot create UWAppPreferences instance");
          }
          instance = new AppPreferences(context, "usdk_config_default");
        }
      }
    }
    return instance;
  }
}
