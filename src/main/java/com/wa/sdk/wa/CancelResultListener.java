/*
 * When the dialog it is attached to is canceled, sets the LoginWayFragment's activity result to
 * RESULT_CANCELED if the fragment still has an activity; the activity is not finished here.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

public final class CancelResultListener implements DialogInterface.OnCancelListener
{
    public final LoginWayFragment fragment;

    public CancelResultListener( LoginWayFragment fragment )
    {
        this.fragment = fragment;
    }

    public final void onCancel( DialogInterface dialog )
    {
        Activity activity = fragment.getActivity();
        if( activity != null ) {
            activity.setResult( Activity.RESULT_CANCELED );
        }
    }
}
