/*
 * Forwards a click on any view to the stored checkbox via performClick, so the box toggles and its
 * listeners fire.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
	
	public final CheckBox checkBox;
	
	public CheckBoxClickListener(final CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View v) {
		this.checkBox.performClick();
	}
}
