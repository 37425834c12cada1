/*
 * Builds plugin objects from asset files: each method reads its asset as text, passes it through
 * StringDecryptor.decrypt, logs the result, parses it as JSON and instantiates the class named in
 * plugin_name by reflection. The app and splash loaders return null on empty input or any
 * exception, while the SDK loader always yields a plugin by falling back to UWDefaultSdkPlugin.
 * getTSdkConfig returns the decrypted text without parsing it.
 */
package com.calnefen;

import android.content.Context;
import android.text.TextUtils;

import com.calnefen.plugin.UWAbsSdkPlugin;
import com.calnefen.plugin.UWAbsSplashPlugin;
import com.calnefen.plugin.UWDefaultSdkPlugin;
import com.calnefen.plugin.UWISdkApplication;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

/**
 * 插件加载器：读取并解析 `wa_app.plug / wa_sdk.plug / wa_splash.plug`，
 * 通过 StringDecryptor 解密后返回对应的插件实例。
 */
public abstract class PluginLoader {

  /**
   * 创建 UWISdkApplication 插件实例。
   * 读取 wa_app.plug 文件，用 StringDecryptor 解密后解析 JSON，
   * 通过反射实例化 UWISdkApplication 并调用 onApplicationPluginCreate。
   */
  public static UWISdkApplication createAppPlugin(Context context) {
    String json = AssetReader.readAssetText(context, "wa_app.plug");
    String decrypted = StringDecryptor.decrypt(json);
    Logger.logDebug("--appPluginStr=" + decrypted);

    // Empty decrypted text skips parsing and the method returns null.
    if (!TextUtils.isEmpty(decrypted)) {
      try {
        JSONObject root = new JSONObject(decrypted);
        String pluginName = root.optString("plugin_name", "");
        // A missing or empty plugin_name also yields null rather than a reflection error.
        if (TextUtils.isEmpty(pluginName)) {
          return null;
        }
        Class<?> clazz = Class.forName(pluginName);
        // This path needs an accessible no-argument constructor, unlike the SDK and splash
        // plugins, which take a Context; the plugin then receives the whole decrypted JSON.
        UWISdkApplication plugin = (UWISdkApplication) clazz.newInstance();
        plugin.onApplicationPluginCreate(decrypted);
        return plugin;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 创建 UWAbsSdkPlugin 插件实例。
   * 读取 wa_sdk.plug 文件，用 StringDecryptor 解密后解析 JSON，
   * 通过反射实例化 UWAbsSdkPlugin，设置 sdkId。
   * 若解析失败或插件类不存在，返回默认的 UWDefaultSdkPlugin 实例。
   */
  public static UWAbsSdkPlugin createSdkPlugin(Context context) {
    String json = AssetReader.readAssetText(context, "wa_sdk.plug");
    String decrypted = StringDecryptor.decrypt(json);
    Logger.logDebug("--sdkPluginStr=" + decrypted);

    UWAbsSdkPlugin plugin = null;
    if (!TextUtils.isEmpty(decrypted)) {
      try {
        JSONObject root = new JSONObject(decrypted);
        String pluginName = root.optString("plugin_name", "");
        String sdkId = root.optString("sdk_id", "");
        // An empty plugin_name is not checked here; Class.forName then throws, the catch leaves
        // plugin null and the default is used.
        Class<?> clazz = Class.forName(pluginName);
        // getDeclaredConstructor finds the Context constructor even if it is not public, but
        // newInstance still fails for a private one and that ends in the fallback.
        Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
        plugin = (UWAbsSdkPlugin) ctor.newInstance(context);
        plugin.setSdkId(sdkId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Reached after empty input, bad JSON, a missing class or a failed constructor; the default
    // plugin is given sdk id 10000.
    if (plugin == null) {
      plugin = new UWDefaultSdkPlugin(context);
      plugin.setSdkId("10000");
    }
    return plugin;
  }

  /**
   * 创建 UWAbsSplashPlugin 插件实例。
   * 读取 wa_splash.plug 文件，用 StringDecryptor 解密后解析 JSON，
   * 通过反射实例化 UWAbsSplashPlugin，设置游戏启动 Activity、屏幕方向、是否全屏、延迟时间、额外信息。
   */
  public static UWAbsSplashPlugin createSplashPlugin(Context context) {
    String json = AssetReader.readAssetText(context, "wa_splash.plug");
    String decrypted = StringDecryptor.decrypt(json);
    Logger.logDebug("--splashPluginStr=" + decrypted);

    if (!TextUtils.isEmpty(decrypted)) {
      try {
        JSONObject root = new JSONObject(decrypted);
        String pluginName = root.optString("plugin_name", "");
        String gameLaunchActivity = root.optString("game_launch_activity", "");
        // Missing keys take these defaults: screen_orientation "0" and is_full_screen "1" as
        // strings, and a delay_time of 2000.
        String screenOrientation = root.optString("screen_orientation", "0");
        String isFullScreen = root.optString("is_full_screen", "1");
        String extra = root.optString("extra", "");
        long delayTime = root.optLong("delay_time", 2000L);

        Class<?> clazz = Class.forName(pluginName);
        Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
        UWAbsSplashPlugin plugin = (UWAbsSplashPlugin) ctor.newInstance(context);
        plugin.setGameLaunchActivityString(gameLaunchActivity);
        plugin.setScreenOrientationString(screenOrientation);
        plugin.setIsFullScreen(isFullScreen);
        plugin.setDelayTime(delayTime);
        plugin.setExtra(extra);
        return plugin;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 读取 T SDK 配置文件（wa_tsdk.cfg），并使用 StringDecryptor 解密。
   */
  public static String getTSdkConfig(Context context) {
    String content = AssetReader.readAssetText(context, "wa_tsdk.cfg");
    String decrypted = StringDecryptor.decrypt(content);
    Logger.logDebug("--tSdkStr=" + decrypted);
    return decrypted;
  }
}
