// Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review), members this project calls only.
package com.google.android.play.core.review;

import android.content.Context;

/**
 * Makes the ReviewManager. Without the Play Store there is no review sheet to show, so the
 * manager is the local one.
 */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new LocalReviewManager();
    }
}
