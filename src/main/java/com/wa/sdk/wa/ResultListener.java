/*
 * Receives the chosen CountryCodeItem.
 */
package com.wa.sdk.wa;

public interface ResultListener {

    public abstract void onResult(CountryCodeItem countryCodeItem);
}
