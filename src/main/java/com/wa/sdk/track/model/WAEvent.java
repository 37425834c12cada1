package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tracking event: its default name, value and parameters, a name of its own for a channel
 * (a TRA component's platform, e.g. "WINGA") where one is set, and the channels it is not sent
 * to. Built with {@link Builder}; {@link #track(Context)} hands it to every track component.
 */
public class WAEvent {

    private final String defaultEventName;
    private final float defaultValue;
    private final Map<String, Object> defaultEventValues;
    private final Map<String, String> channelEventNames;
    private final Set<String> disabledChannels;

    protected WAEvent(Builder builder) {
        this.defaultEventName = builder.defaultEventName;
        this.defaultValue = builder.defaultValue;
        this.defaultEventValues = new HashMap<>(builder.defaultEventValues);
        this.channelEventNames = new HashMap<>(builder.channelEventNames);
        this.disabledChannels = new HashSet<>(builder.disabledChannels);
    }

    public String getDefaultEventName() {
        return defaultEventName;
    }

    /**
     * @return the event's own parameter map (not a copy), so a channel may add to it
     */
    public Map<String, Object> getDefaultEventValues() {
        return defaultEventValues;
    }

    /**
     * @return the name set for this channel, else the default name
     */
    public String getChannelEventName(String channel) {
        String name = channelEventNames.get(channel);
        return name != null ? name : defaultEventName;
    }

    /**
     * An event holds one parameter map for all channels: this is the default one.
     */
    public Map<String, Object> getChannelEventValues(String channel) {
        return defaultEventValues;
    }

    /**
     * An event holds one value for all channels: this is the default one.
     */
    public float getChannelValue(String channel) {
        return defaultValue;
    }

    public boolean isChannelEnabled(String channel) {
        return !disabledChannels.contains(channel);
    }

    /**
     * Sends the event through WATrackProxy to every registered track component.
     */
    public void track(Context context) {
        WATrackProxy.trackEvent(context, this);
    }

    @Override
    public String toString() {
        return "WAEvent{defaultEventName='" + defaultEventName + '\'' + ", defaultValue=" + defaultValue
                + ", defaultEventValues=" + defaultEventValues + ", channelEventNames=" + channelEventNames
                + ", disabledChannels=" + disabledChannels + '}';
    }

    /**
     * Collects an event's name, value, parameters and channel settings; each setter returns the
     * builder, so calls chain up to {@link #build()}.
     */
    public static class Builder {
        private String defaultEventName;
        private float defaultValue;
        private final Map<String, Object> defaultEventValues = new HashMap<>();
        private final Map<String, String> channelEventNames = new HashMap<>();
        private final Set<String> disabledChannels = new HashSet<>();

        public Builder setDefaultEventName(String eventName) {
            this.defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultValue(float value) {
            this.defaultValue = value;
            return this;
        }

        /**
         * Replaces the parameters set so far with a copy of eventValues; null clears them.
         */
        public Builder setDefaultEventValues(Map<String, Object> eventValues) {
            this.defaultEventValues.clear();
            if (eventValues != null) {
                this.defaultEventValues.putAll(eventValues);
            }
            return this;
        }

        public Builder addDefaultEventValue(String key, Object value) {
            this.defaultEventValues.put(key, value);
            return this;
        }

        /**
         * The name this event is sent under on one channel, in place of the default name.
         */
        public Builder setChannelEventName(String channel, String eventName) {
            this.channelEventNames.put(channel, eventName);
            return this;
        }

        /**
         * The event is not sent to this channel; its component still sees it (isChannelEnabled
         * answers false).
         */
        public Builder disableChannel(String channel) {
            this.disabledChannels.add(channel);
            return this;
        }

        public WAEvent build() {
            return new WAEvent(this);
        }
    }
}
