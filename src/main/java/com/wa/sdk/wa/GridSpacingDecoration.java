/*
 * Adds spacing between cells of a two-column GridLayoutManager. Horizontal gaps are split between
 * neighbouring cells, and every row after the first gets a top margin.
 */
package com.wa.sdk.wa;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final int rowSpacing;

    public GridSpacingDecoration(int spacing, int rowSpacing) {
        spanCount = 2;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        // Other layout managers get no offsets.
        if (mgr instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) mgr;
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            int position = parent.getChildAdapterPosition(view);

            int column = lp.getSpanIndex();
            int span = lp.getSpanSize();

            if (span == spanCount) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // With spacing 20, column 0 gets left 0 and right 20 - 10 = 10, while column 1
                // gets left 10 and right 20 - 20 = 0. The gap between them totals 20 and the outer
                // edges stay flush.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - ((column + span) * spacing / spanCount);
            }

            // The row index comes from the span lookup, so a full-width item counts as its own
            // row.
            int spanGroupIndex = glm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
            if (spanGroupIndex > 0) {
                outRect.top = rowSpacing;
            }
        }
    }

}
