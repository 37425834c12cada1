/*
 * Lifecycle hooks an implementation receives from the host Application: create, attach base
 * context, configuration change, termination, plus onApplicationPluginCreate taking a class name.
 */
package com.calnefen.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface UWISdkApplication {
    void onApplicationCreate(Application application);

    void onApplicationAttachBaseContext(Context base);

    void onApplicationPluginCreate(String serviceClassName);

    void onApplicationConfigurationChanged(Configuration newConfig);

    void onApplicationTerminate();
}
