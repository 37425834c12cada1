package com.wa.sdk.wa;

/**
 * Operate country picker panel callback
 */
public interface OperationCallback {

    /**
     * Reports a country picker step with the chosen item and an int code.
     */
    void onStep(CountryCodeItem countryCodeItem, int code);
}
