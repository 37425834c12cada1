/*
 * Android Application subclass that hands each lifecycle callback to a helper of the same simple
 * name in the parent package, calling super first each time.
 */
package com.calnefen.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class UWingApplication extends Application {

    /**
     * Fully qualified because its simple name clashes with this class; it is created in
     * attachBaseContext, which runs before onCreate, so later callbacks find it non-null.
     */
    private com.calnefen.UWingApplication mApplicationHelper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mApplicationHelper = new com.calnefen.UWingApplication(this);
        mApplicationHelper.onAttachBaseContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper receives this instance again before its own onCreate runs.
        mApplicationHelper.setApplication(this);
        mApplicationHelper.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mApplicationHelper.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mApplicationHelper.onConfigurationChanged(newConfig);
    }

}
