/*
 * Holds the Firebase module's version label in a public static field that callers can read or
 * overwrite.
 */
package com.wa.sdk.firebase;

public abstract class FirebaseInfo {

    public static String version = "FIREBASE_5.7.0";
}
