// Stand-in for Play In-App Review (com.google.android.play:review): the ReviewManager that ReviewManagerFactory hands out.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Grants every review request, and a launched flow completes at once with no sheet shown: like
 * the Play Store, it never tells whether the user reviewed. A flow launched without a ReviewInfo
 * fails.
 */
final class LocalReviewManager implements ReviewManager {

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        source.setResult(new ReviewInfo());
        return source.getTask();
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (reviewInfo == null) {
            source.setException(new IllegalArgumentException("reviewInfo must not be null"));
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }
}
