/*
 * Value holder for one payment log entry, made of a channel, a file name and a message, with a
 * toString for log output.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.StringUtil;

public final class PayLog {

    public final String filename;
    public String payChannel = "";
    public final String message;

    /**
     * @param filename 传入文件名
     */
    public PayLog(String payChannel, String filename, String message) {
        // A channel that StringUtil.isEmpty rejects is stored as "", so payChannel is never left
        // unset.
        this.payChannel = StringUtil.isEmpty(payChannel) ? "" : payChannel;
        this.filename = filename;
        this.message = message;
    }

    @Override
    public final String toString() {
        return "WAPayLog{" +
                "filename='" + filename + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

}
