// Stand-in for Google UMP's ConsentDebugSettings (user-messaging-platform), members this project calls only.
package com.google.android.ump;

import android.content.Context;

/**
 * Test settings for a consent request: a forced geography (1 = EEA, 4 = elsewhere).
 */
public final class ConsentDebugSettings {

    static final int DEBUG_GEOGRAPHY_EEA = 1;

    private final int debugGeography;

    private ConsentDebugSettings(Builder builder) {
        this.debugGeography = builder.debugGeography;
    }

    int getDebugGeography() {
        return debugGeography;
    }

    public static final class Builder {

        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /**
         * Every device counts as a test device here, so the id is not kept.
         */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
