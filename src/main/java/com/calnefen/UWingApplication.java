/*
 * Forwards Application lifecycle calls to the optional plugin from PluginLoader.createAppPlugin,
 * and in onCreate also sets up SdkGlobals with debug mode on.
 */
package com.calnefen;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.calnefen.plugin.UWISdkApplication;

/**
 * UWing SDK 的 Application 级别封装（相当于 Application 插件的入口），
 * 在 onCreate / onTerminate / onAttachBaseContext / onConfigurationChanged
 * 中转发给 UWISdkApplication 插件，同时初始化 SDK 全局上下文。
 */
public class UWingApplication {
  
  private final UWISdkApplication applicationPlugin;
  private Application application;
  
  public UWingApplication(Application application) {
    this.application = application;
    // Loaded once from the constructor's application; it stays null when the asset yields no
    // plugin, hence the null check in each callback.
    applicationPlugin = PluginLoader.createAppPlugin(this.application);
  }
  
  public void setApplication(Application application) {
    // Later callbacks use this new instance, but the plugin already created is kept.
    this.application = application;
  }
  
  public void onCreate() {
    Log.d("USDK", "UWingApplication.onCreate");

    if (applicationPlugin != null) {
      // The plugin's create hook runs before SdkGlobals.initSdk and setDebugMode, in that order.
      applicationPlugin.onApplicationCreate(application);
    }

    SdkGlobals.initSdk(application, null);
    SdkGlobals.setDebugMode(true);
  }
  
  public void onTerminate() {
    Log.d("USDK", "UWingApplication.onTerminate");

    if (applicationPlugin != null) {
      applicationPlugin.onApplicationTerminate();
    }
  }
  
  public void onAttachBaseContext() {
    Log.d("USDK", "UWingApplication.attachBaseContext");

    if (applicationPlugin != null) {
      applicationPlugin.onApplicationAttachBaseContext(application);
    }
  }
  
  public void onConfigurationChanged(Configuration newConfig) {
    Log.d("USDK", "UWingApplication.onConfigurationChanged");

    if (applicationPlugin != null) {
      applicationPlugin.onApplicationConfigurationChanged(newConfig);
    }
  }
}
