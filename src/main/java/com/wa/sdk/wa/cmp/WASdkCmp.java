/*
 * Implements the WAICmp consent interface by passing each call unchanged to the DidomiCmpManager
 * singleton: initialize with an Activity, regulation checks with a Boolean callback, and showing
 * preferences in a FragmentActivity.
 */
package com.wa.sdk.wa.cmp;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.cmp.WAICmp;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.DidomiCmpManager;

public class WASdkCmp extends WAICmp {

    @Override
    public void checkPreferences(WACallback<Boolean> callback) {
        DidomiCmpManager.getInstance().checkRegulation(callback);
    }

    @Override
    public void initialize(Activity activity) {
        DidomiCmpManager.getInstance().initialize(activity);
    }

    @Override
    public void showPreferences(FragmentActivity activity) {
        DidomiCmpManager.getInstance().showPreferences(activity);
    }

}
