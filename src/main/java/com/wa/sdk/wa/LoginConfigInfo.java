/*
 * Plain mutable holder of string fields for login config: image, texts, link, campaign, channel
 * and report timing.
 */
package com.wa.sdk.wa;

public final class LoginConfigInfo {

    public String imageUrl;
    public String title;
    public String subtitle;
    public String buttonText;
    public String linkUrl;
    public String campaign;
    public String channel;
    public String reportTiming;
    public String inviteActiveText;
}
