// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core), members this project calls only.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Logs app events. No Facebook server is reached here: each event is written to the log (tag
 * "AppEvents") with its value and parameters. As Facebook requires, an event name is 2 to 40
 * letters, digits, '_', '-' or spaces; other names are rejected with an error in the log.
 */
public final class AppEventsLogger {

    private static final String TAG = "AppEvents";
    private static final Pattern EVENT_NAME = Pattern.compile("^[0-9a-zA-Z _-]{2,40}$");

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /**
     * valueToSum: the amount the event adds up to, e.g. a purchase's price.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, String.valueOf(valueToSum), parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    private void log(String eventName, String valueToSum, Bundle parameters) {
        if (eventName == null || !EVENT_NAME.matcher(eventName).matches()) {
            Log.e(TAG, "Invalid event name \"" + eventName + "\", event dropped.");
            return;
        }
        StringBuilder line = new StringBuilder(packageName).append(": ").append(eventName);
        if (valueToSum != null) {
            line.append(", valueToSum ").append(valueToSum);
        }
        if (parameters != null) {
            line.append(", parameters {");
            String separator = "";
            for (String key : parameters.keySet()) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
