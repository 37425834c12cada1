/*
 * On a debounced click, opens a CountryCodePopup as wide as the anchor's parent and filled with
 * the owner's dialing codes, and shows it below the anchor. selectedView stays selected while the
 * popup is open. Picking an item sets the owner's flag image and stores the item's dial code as
 * the flag view's tag.
 */
package com.wa.sdk.wa;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class PopupIconAction extends BaseDebouncedClickListener {

    public final BindMobilePage owner;
    public final View anchorView;
    public final View selectedView;

    public PopupIconAction(BindMobilePage owner, View anchorView, View selectedView) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.selectedView = selectedView;
    }

    @Override
    public void onDebouncedClick() {
        ViewGroup parent = (ViewGroup) anchorView.getParent();
        CountryCodePopup icon = new CountryCodePopup(owner.context, owner.dialingCodes, parent.getWidth());
        icon.selectionListener = this::setItemIcon;
        icon.setOnDismissListener(() -> selectedView.setSelected(false));
        icon.setOutsideTouchable(true);
        View anchor = anchorView;
        Rect drawingRect = new Rect();
        anchor.getDrawingRect(drawingRect);
        // Moves the anchor's rectangle into the parent's coordinates, so its left and top are
        // offsets within the parent.
        parent.offsetDescendantRectToMyCoords(anchor, drawingRect);
        int y = drawingRect.top;
        // 5dp converted to px, halved
        icon.showAsDropDown(anchor, -drawingRect.left - (int) (Resources.getSystem().getDisplayMetrics().density * 5.0F + 0.5F) / 2, y);
        selectedView.setSelected(true);
    }

    /**
     * i is used as the flag's drawable resource id, as chosen by the popup.
     */
    public void setItemIcon(CountryCodeItem item, int i) {
        owner.flagView.setImageResource(i);
        owner.flagView.setTag(item.dialCode);
    }
}
