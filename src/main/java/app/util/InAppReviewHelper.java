/*
 * Runs the Play in-app review flow for an activity in two asynchronous steps: requestReviewFlow
 * asks the review manager for a ReviewInfo, and when that task succeeds the nested
 * ReviewRequestListener launches the review flow with it and records a tracker event. Each outcome
 * is turned into a message that notifyResult passes to the logger and to the optional callback.
 * startReview runs the flow with no callback, so results only reach the logger.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.analytics.AnalyticsTracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * In-app review request
 * Use requestReviewFlow method
 */
public class InAppReviewHelper {
    /**
     * Package-visible so the nested listeners reach the activity, review manager and tracker
     * through the helper reference.
     */
    final Activity activity;
    final ReviewManager playReviewManager;
    final AnalyticsTracker analyticsTracker;

    /**
     * @param activity - Parent activity
     */
    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
        playReviewManager = ReviewManagerFactory.create(activity);
        analyticsTracker = AnalyticsTracker.getInstance(activity);
    }


    /**
     * @param callback
     * @param output   String output
     */
    final void notifyResult(ReviewCallback callback, String output) {
        // Null or empty messages are dropped before logging or the callback.
        if (TextUtils.isEmpty(output))
            return;
        RatingJsonParser.logMessage(output);
        if (callback != null)
            callback.onResult(output);
    }

    public void startReview() {
        // RatingManager's positive button calls this when its ratingApi flag is set.
        requestReviewFlow(null);
    }

    /**
     * Request in-app review seq. UI
     *
     * @param callback
     */
    public void requestReviewFlow(ReviewCallback callback) {

        if (playReviewManager != null) {
            // Initiate In-App Review using Google Play's API
            Task<ReviewInfo> request = playReviewManager.requestReviewFlow();

            // Both listeners watch the same request task; when it fails with an exception, the
            // completion listener and the failure listener each report, so a callback can receive
            // two failure messages.
            request.addOnCompleteListener(new ReviewRequestListener(this, callback));
            request.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Handle failure cases here
                    notifyResult(callback, "In-App requestReviewFlow onFailure, reason=" + exception.getMessage());
                }
            });
        }
    }

    /**
     * Receives each non-empty result message.
     */
    interface ReviewCallback {
        void onResult(String output);
    }

    /**
     * Keeps the helper and callback so the launch listeners made in onComplete report to the same
     * callback.
     */
    static class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {
        final InAppReviewHelper reviewHelper;
        final ReviewCallback callback;

        ReviewRequestListener(InAppReviewHelper reviewHelper, ReviewCallback callback) {
            this.reviewHelper = reviewHelper;
            this.callback = callback;
        }

        @Override
        public void onComplete(Task<ReviewInfo> task) {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // Launching needs the activity captured at construction; the returned task gets
                // separate success and failure listeners.
                Task<Void> flow = reviewHelper.playReviewManager.launchReviewFlow(reviewHelper.activity, reviewInfo);
                flow.addOnSuccessListener(new ReviewSuccessListener(this));
                flow.addOnFailureListener(new ReviewFailureListener(this));

                // The tracker records "true" as soon as the launch is requested, before the flow's
                // own result arrives.
                if (reviewHelper.analyticsTracker != null)
                    reviewHelper.analyticsTracker.track("true");
            } else if (task.getException() != null) {
                // There was some problem, log or handle the error code.
                reviewHelper.notifyResult(callback, "In-app review requestReviewFlow task.isSuccessful() request failed, reason=" + task.getException().toString());


            }
        }

        /**
         * Reports the launch failure's message through the owning request listener's helper and
         * callback.
         */
        static class ReviewFailureListener implements OnFailureListener {
            final ReviewRequestListener requestListener;

            ReviewFailureListener(ReviewRequestListener requestListener) {
                this.requestListener = requestListener;
            }

            @Override
            public void onFailure(Exception e) {
                requestListener.reviewHelper.notifyResult(requestListener.callback, "In-app review launchReviewFlow onFailure, reason=" + e.getMessage());
            }
        }

        /**
         * Reports a finished launch through the owning request listener's helper and callback.
         */
        static class ReviewSuccessListener implements OnSuccessListener<Void> {
            final ReviewRequestListener requestListener;

            ReviewSuccessListener(ReviewRequestListener requestListener) {
                this.requestListener = requestListener;
            }

            @Override
            public void onSuccess(Void unused) {
                requestListener.reviewHelper.notifyResult(requestListener.callback, "In-app review launchReviewFlow onSuccess finished");
            }
        }
    }
}
