/*
 * Holder for a single TextView reference, set and read by callers.
 */
package com.wa.sdk.wa;

import android.widget.TextView;

public final class TextViewHolder {

    public TextView textView;

}
