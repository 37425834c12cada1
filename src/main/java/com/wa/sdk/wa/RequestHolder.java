/*
 * Holds one BindAccountFragment, fixed at construction, in its request field.
 */
package com.wa.sdk.wa;

public final class RequestHolder {
    public final BindAccountFragment request;

    public RequestHolder(BindAccountFragment fragment) {
        this.request = fragment;
    }
}
