/*
 * Pairs the status code and message, fixed at construction, with a response body of type T that is
 * set afterwards.
 */
package com.wa.sdk.common.http;

/**
 * The outcome of one HttpRequest: the HTTP status code and message, and the response body read.
 */
public class HttpResult<T> {
    private final int responseCode;
    private final String responseMessage;
    /**
     * Null until setResponseData is called, for example when no body was read.
     */
    private T responseData;

    public HttpResult(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return "HttpResult{responseCode=" + responseCode + ", responseMessage='" + responseMessage
                + "', responseData=" + responseData + "}";
    }
}
