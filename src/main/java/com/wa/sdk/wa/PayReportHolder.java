/*
 * Holds one shared PassApi instance, created when the class is first loaded.
 */
package com.wa.sdk.wa;

public abstract class PayReportHolder {

    public static final PassApi instance = new PassApi();

}
