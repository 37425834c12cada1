/*
 * Sets the hosting activity's result to cancelled when the dialog it listens to is cancelled. The
 * activity is looked up through the fragment at that moment.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

public final class QqLoginCancelListener implements DialogInterface.OnCancelListener {
    public final LoginWayFragment fragment;

    public QqLoginCancelListener(LoginWayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        final LoginWayFragment loginFragment = fragment;
        Activity activity = loginFragment.getActivity();
        if (activity != null) {
            // Nothing is set once the fragment is detached.
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }
}
