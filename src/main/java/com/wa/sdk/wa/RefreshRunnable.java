/*
 * Refreshes the log list: it notifies the adapter of new data and, when LogcatManager auto-scroll
 * is on, selects position getCount(), the end of the list.
 */
package com.wa.sdk.wa;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class RefreshRunnable implements Runnable {
	
	public final ContextHolder owner;
	
	public RefreshRunnable(ContextHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.owner.logAdapter.notifyDataSetChanged();
        if (LogcatManager.getInstance().logAutoScroll) {
        	this.owner.owner.logListView.setSelection(this.owner.owner.logAdapter.getCount());
        }
	}
}
