/*
 * Opens a country-code drop-down beside an anchor view when the debounced click fires, sized to
 * the width of the anchor's parent. Picking an entry puts the chosen flag image on the host's flag
 * view, with the code as its tag. The selected view is marked selected while the popup is open and
 * cleared on pick or dismiss.
 */
package com.wa.sdk.wa;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class ShowPopupTask extends BaseDebouncedClickListener {

    public final MobileLoginFragment host;

    public final View anchorView;
    public final View selectedView;

    public ShowPopupTask(MobileLoginFragment host, View anchorView, View selectedView) {
        this.host = host;
        this.anchorView = anchorView;
        this.selectedView = selectedView;
    }

    @Override
    public void onDebouncedClick() {
        ViewGroup parent = (ViewGroup) anchorView.getParent();
        CountryCodePopup dropDown = new CountryCodePopup(this.host.context, this.host.dialingCodes, parent.getWidth());

        dropDown.selectionListener = (code, res_id) -> {
            this.host.countryFlag.setImageResource(res_id);
            this.host.countryFlag.setTag(code);
            selectedView.setSelected(false);
        };

        dropDown.setOnDismissListener(() -> selectedView.setSelected(false));
        dropDown.setOutsideTouchable(true);
        //展示区域的坐标处理
        Rect rect = new Rect();
        View anchor = anchorView;
        anchor.getDrawingRect(rect);
        // Converts the anchor's drawing rectangle into the parent's coordinates, so rect.left and
        // rect.top give the anchor's position inside the parent.
        parent.offsetDescendantRectToMyCoords(anchor, rect);
        // The offset is the anchor's left edge plus half of 5dp in pixels; at density 2.0, 5dp
        // rounds to 10px, so x = left + 5, and it is passed negated to shift the popup left.
        int x = rect.left + (int) (5.0f * Resources.getSystem().getDisplayMetrics().density + 0.5f) / 2;//5dp
        int y = rect.top;
        dropDown.showAsDropDown(anchor, -x, y);
        selectedView.setSelected(true);
    }
}
