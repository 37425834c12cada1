/*
 * Dialog cancel listener whose body is empty, so cancelling does nothing extra.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
