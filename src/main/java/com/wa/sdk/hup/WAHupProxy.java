/*
 * Forwards hot-update calls to a component created on each call with platform "WAHUP" and module
 * "HUP" through WAComponentFactory. A null component means the update feature is not supported.
 * The callback-free checkUpdate then only logs, while the other two methods report error code -102
 * to their callback when one is given.
 */
package com.wa.sdk.hup;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.hup.model.WAUpdateInfo;

public final class WAHupProxy {
    
    public static void checkUpdate() {

        // The component is created again on every call and not kept, so availability is checked
        // each time.
        WAIHup hupComponent = (WAIHup) WAComponentFactory.createComponent("WAHUP","HUP");
        if (hupComponent == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Hot update not supported by sdk");
            return;
        }

        hupComponent.checkUpdate();
    }

    public static void checkUpdate(final WACallback<WAUpdateInfo> callback) {
        WAIHup hupComponent = (WAIHup) WAComponentFactory.createComponent("WAHUP","HUP");
        if(hupComponent==null){
            // A null callback is allowed; the failure is then silent apart from the early return.
            if(callback!=null){
                callback.onError(-102,"Hup not supported by sdk",null,null);
            }
            return;
        }

        hupComponent.checkUpdate(callback);
    }

    public static void startUpdate(WAUpdateInfo info, final WACallback<String> callback) {

        WAIHup hupComponent = (WAIHup) WAComponentFactory.createComponent("WAHUP","HUP");
        if(hupComponent==null){
            if(callback!=null){
                callback.onError(-102,"Hup not supported by sdk",null,null);
            }
            return;
        }

        hupComponent.startUpdate(info, callback);

    }

}
