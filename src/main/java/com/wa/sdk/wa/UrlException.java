/*
 * A checked exception that wraps a MalformedURLException together with a message.
 */
package com.wa.sdk.wa;

import java.net.MalformedURLException;

public final class UrlException extends Exception {

    public UrlException(String message, MalformedURLException cause) {
        super(message, cause);
    }
}
