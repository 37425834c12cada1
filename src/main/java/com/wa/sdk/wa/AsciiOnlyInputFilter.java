/*
 * Input filter that keeps typed or pasted text only when its byte count in the default charset
 * equals its character count.
 */
package com.wa.sdk.wa;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入ASCII码
 *
 */
public final class AsciiOnlyInputFilter implements InputFilter {

    public AsciiOnlyInputFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        // Tests the whole source, not just start to end; with UTF-8, "é" is one char but two
        // bytes, so the check fails.
        if (source.toString().length() == source.toString().getBytes().length) {
            // Null accepts the input unchanged, while the empty string below drops all of it.
            return null;
        }
        return "";
    }

}
