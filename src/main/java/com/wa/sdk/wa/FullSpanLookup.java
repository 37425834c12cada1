/*
 * Span rule for the pay dialog's grid: items of view type 1 take two spans, while every other type
 * takes one.
 */
package com.wa.sdk.wa;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final PayFormDialog adapterHolder;

    public FullSpanLookup(PayFormDialog dialog) {
        this.adapterHolder = dialog;
    }

    @Override
    public int getSpanSize(int position) {
        return this.adapterHolder.payChannelAdapter.getItemViewType(position) == 1 ? 2 : 1;
    }
}
