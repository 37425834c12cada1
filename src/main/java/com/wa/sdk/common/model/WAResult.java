/*
 * A mutable result holder; the typed data rides along with the code and message.
 */
package com.wa.sdk.common.model;

/**
 * A result with a code, a message and optional data.
 */
public class WAResult<T> {
    private int code;
    private String message;
    private T data;

    /**
     * Leaves code at 0 and message and data null until the setters fill them.
     */
    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WAResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
