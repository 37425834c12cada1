/*
 * Applies a fetched floating-web config whose data must be a JSONObject: "icon1" is stored in the
 * manager's tag, and the manager is enabled only when "switch" is 1.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;

import org.json.JSONObject;

public final class ConfigCallback extends WACommCallback<WAResult> {
	
	public final FloatingWebManager manager;
	
	public ConfigCallback(FloatingWebManager manager) {
    	this.manager = manager;
    }
	
    @Override
    public void onSuccess(int requestCode, String msg, WAResult result) {
        super.onSuccess(requestCode, msg, result);
        JSONObject data = (JSONObject) result.getData();
        int switchFlag = data.optInt("switch", 0);
        manager.tag = data.optString("icon1", "");
        if (switchFlag == 1) {
            manager.enable();
        }
    }
}
