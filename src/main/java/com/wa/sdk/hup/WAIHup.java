package com.wa.sdk.hup;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.hup.model.WAUpdateInfo;

/**
 * The hot update component (module HUP), reached through WAHupProxy.
 */
public abstract class WAIHup {

    /**
     * Checks for an update and handles it in the component's own way.
     */
    public abstract void checkUpdate();

    /**
     * Checks for an update and hands what it found to the callback.
     */
    public abstract void checkUpdate(WACallback<WAUpdateInfo> callback);

    /**
     * Starts the update checkUpdate found; the callback gets its outcome.
     */
    public abstract void startUpdate(WAUpdateInfo info, WACallback<String> callback);
}
