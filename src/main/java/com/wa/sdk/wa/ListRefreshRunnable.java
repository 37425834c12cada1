/*
 * Touches the log adapter and list view held by owner.owner, so it has to run on the UI thread.
 * The auto-scroll flag is read again on every run.
 */
package com.wa.sdk.wa;

import com.wa.sdk.wa.common.logcat.LogcatManager;

/** 刷新日志列表，开启自动滚动时滚动到底部 */
public final class ListRefreshRunnable implements Runnable {
    public final ContextHolder owner;

    public ListRefreshRunnable(ContextHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.logAdapter.notifyDataSetChanged();
        if(LogcatManager.getInstance().eventAutoScroll) {
            owner.owner.logListView.setSelection(owner.owner.logAdapter.getCount());
        }
    }
}
