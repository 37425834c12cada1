/*
 * Runnable that asks the log adapter held by the listener's owner to redraw its rows, doing
 * nothing while that adapter is null.
 */
package com.wa.sdk.wa;

import android.widget.BaseAdapter;

public final class AdapterRefreshTask implements Runnable {
    public final LogClearClickListener holder;

    public AdapterRefreshTask(LogClearClickListener listener) {
        this.holder = listener;
    }

    @Override
    public void run() {
        BaseAdapter dataAdapter = this.holder.owner.logAdapter;
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }
}
