/*
 * Makes clicks on another view toggle a CheckBox.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickProxy implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxClickProxy(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // performClick toggles the box and runs its own click and checked-change listeners, as a
        // tap on the box would.
        this.checkBox.performClick();
    }
}
