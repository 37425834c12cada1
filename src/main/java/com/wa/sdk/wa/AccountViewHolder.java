package com.wa.sdk.wa;

import android.widget.Button;
import android.widget.TextView;

// Holder for account list item views
public final class AccountViewHolder {
    /**
     * Views of one account row, updated by the bind and unbind listeners.
     */
    public TextView statusView;
    public Button actionButton;
    public TextView nameView;
}
