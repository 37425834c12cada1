package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of sending a request or a friend invite that a social component hands to
 * WASocialProxy's callback: the platform's request id and who it went to.
 */
public class WARequestSendResult extends WAResult {
    private String requestId;
    private List<String> recipients = new ArrayList<>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{requestId='" + requestId + "', recipients=" + recipients + "} " + super.toString();
    }
}
