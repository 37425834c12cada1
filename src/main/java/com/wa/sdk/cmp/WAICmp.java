package com.wa.sdk.cmp;

import android.app.Activity;

/**
 * The CMP (consent) component that WACoreProxy starts after the online parameters load.
 */
public abstract class WAICmp {

    public abstract void initialize(Activity activity);
}
