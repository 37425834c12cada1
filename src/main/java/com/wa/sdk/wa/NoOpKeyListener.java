/*
 * Ignores key events: onKey returns false for every key, so none is consumed.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.View;

/**
 * 等效空白{@link View.OnKeyListener}。
 */
public final class NoOpKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }
}
