/*
 * Clickable text span that opens the protocol dialog of the DeleteAgreementFragment it was built
 * with.
 */
package com.wa.sdk.wa;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AgreementLinkSpan extends ClickableSpan {

    public final DeleteAgreementFragment agreementDialog;

    public AgreementLinkSpan(DeleteAgreementFragment dialog) {
        agreementDialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        DeleteAgreementFragment.showProtocolDialog(agreementDialog);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawn as red text without the usual link underline.
        ds.setUnderlineText(false);
        ds.setColor(Color.RED);
    }
}
