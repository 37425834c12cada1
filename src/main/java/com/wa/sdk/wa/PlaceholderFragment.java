/*
 * Adds nothing to ConfigBase and inherits all of its behavior unchanged.
 */
package com.wa.sdk.wa;

public final class PlaceholderFragment extends ConfigBase {
}
