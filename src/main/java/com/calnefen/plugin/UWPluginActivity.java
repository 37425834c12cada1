/*
 * Ties the WA SDK and CalneFen into one activity's lifecycle. Initialization is requested in every
 * onCreate, so a recreated activity, for example after a configuration change, calls
 * WACoreProxy.initialize again. The initialize outcome is only logged, and activity and permission
 * results reach their SDKs only through the overridden callbacks.
 */
package com.calnefen.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.calnefen.core.CalneFen;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;

/**
 * Host activity that starts WACoreProxy initialization on create, passes activity results on to
 * CalneFen and permission results to the WA SDK.
 */
public class UWPluginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WACoreProxy.initialize(this, new WACallback<Void>() {
            @Override
            public void onSuccess(int requestCode, String message, Void data) {
                // Success is only logged; nothing waits on it in this class.
                Log.i("USDK", "WingSDK initialize success.");
            }

            @Override
            public void onError(int requestCode, String methodName, Void data, Throwable t) {
                // The methodName argument is logged under the "msg:" label, and data is Void, so
                // "result:null" is printed.
                Log.e("USDK", "WingSDK initialize error. code:" + requestCode + ", msg:" + methodName + ", result:" + data);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then CalneFen receives every request code unfiltered.
        CalneFen.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int deviceId) {
        // This is the overload that carries a deviceId; WACommonProxy receives the results without
        // it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, deviceId);
        WACommonProxy.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
