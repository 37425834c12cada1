/*
 * Plain mutable holder of three boolean flags, each false until it is set.
 */
package com.wa.sdk.wa;

public final class FlagHolder {
    public boolean isVisible;
    public boolean isEnabled;
    public boolean isSelected;
}
