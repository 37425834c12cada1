/*
 * Loads a splash plugin through PluginLoader and hands this activity to it so it can show the
 * splash screen.
 */
package com.calnefen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calnefen.PluginLoader;
import com.calnefen.plugin.UWAbsSplashPlugin;

public class UWSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries this extra as true, the activity closes at once and no plugin is
        // loaded.
        if(getIntent().getBooleanExtra("test_on_activity_result", false)){
            finish();
            return;
        }
        // 加载闪屏插件
        UWAbsSplashPlugin uwSplashPlugin = PluginLoader.createSplashPlugin(getApplicationContext());
        // This null check keeps showSplash from being called on a missing plugin; the activity
        // just closes.
        if(uwSplashPlugin==null){
            finish();
            return;
        }
        uwSplashPlugin.showSplash(this);
    }
}
