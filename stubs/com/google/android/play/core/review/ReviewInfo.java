// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review): no members are called.
package com.google.android.play.core.review;

/**
 * Permission to show one review flow, handed out by ReviewManager.requestReviewFlow.
 */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
