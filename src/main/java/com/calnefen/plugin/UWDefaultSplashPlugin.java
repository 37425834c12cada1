package com.calnefen.plugin;

import android.content.Context;

/**
 * The splash plugin that wa_splash.plug names: the base class's image, delay and game launch as
 * they are.
 */
public class UWDefaultSplashPlugin extends UWAbsSplashPlugin {

    public UWDefaultSplashPlugin(Context context) {
        super(context);
    }
}
