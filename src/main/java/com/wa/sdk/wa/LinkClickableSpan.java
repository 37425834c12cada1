/*
 * Clickable span in the delete-agreement text that opens the protocol dialog for its fragment.
 */
package com.wa.sdk.wa;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkClickableSpan extends ClickableSpan {
    public final DeleteAgreementFragment owner;

    public LinkClickableSpan(DeleteAgreementFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        DeleteAgreementFragment.showProtocolDialog(owner);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        //去掉下划线
        ds.setUnderlineText(false);
        // The link is drawn in red on top of the underline change above.
        ds.setColor(Color.RED);
    }
}
