package com.wa.sdk.cmp;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;

/**
 * The CMP (consent) component that WACoreProxy starts after the online parameters load.
 */
public abstract class WAICmp {

    public abstract void initialize(Activity activity);

    /**
     * Tells the callback whether a consent regulation (GDPR) applies to the user, so that the
     * game offers the consent preferences.
     */
    public abstract void checkPreferences(WACallback<Boolean> callback);

    /**
     * Shows the consent preferences screen.
     */
    public abstract void showPreferences(FragmentActivity activity);
}
