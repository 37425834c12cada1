// Stand-in for Firebase's FirebaseApp (firebase-common), members this project calls only.
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The default Firebase app of this process, set up from the app's google-services string
 * resources: it needs google_app_id. Nothing is sent to Firebase here.
 */
public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final String applicationId;

    private FirebaseApp(Context applicationContext, String applicationId) {
        this.applicationContext = applicationContext;
        this.applicationId = applicationId;
    }

    /**
     * The apps set up so far: the default one, or none.
     */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        return apps;
    }

    /**
     * Sets up the default app, or returns it when it is up already; null when the resources hold
     * no google_app_id.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp != null) {
            return defaultApp;
        }
        Context appContext = context.getApplicationContext();
        int id = appContext.getResources().getIdentifier("google_app_id", "string", appContext.getPackageName());
        String applicationId = id == 0 ? null : appContext.getString(id);
        if (TextUtils.isEmpty(applicationId)) {
            return null;
        }
        defaultApp = new FirebaseApp(appContext, applicationId);
        return defaultApp;
    }

    /**
     * The default app; throws IllegalStateException when it isn't set up.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public String toString() {
        return "FirebaseApp{applicationId=" + applicationId + "}";
    }
}
