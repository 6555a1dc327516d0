package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.play.core.review.ReviewInfo;
import app.util.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.analytics.AnalyticsTracker;
import i.b.b.d.a.f.a;
import i.b.b.d.a.f.b;
import i.b.b.d.a.f.c;
import i.b.b.d.a.f.e;

/**
 * In-app review request
 * Use requestReviewFlow method
 */
public class InAppReviewHelper {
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
        if (TextUtils.isEmpty(output))
            return;
        RatingJsonParser.logMessage(output);
        if (callback != null)
            callback.onResult(output);
    }

    public void startReview() {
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
            e<ReviewInfo> request = playReviewManager.b();

            request.a(new ReviewRequestListener(this, callback));
            request.b(new b() {
                @Override
                public void onFailure(Exception exception) {
                    // Handle failure cases here
                    notifyResult(callback, "In-App requestReviewFlow onFailure, reason=" + exception.getMessage());
                }
            });
        }
    }

    interface ReviewCallback {
        void onResult(String output);
    }

    static class ReviewRequestListener implements a<ReviewInfo> {
        final InAppReviewHelper reviewHelper;
        final ReviewCallback callback;

        ReviewRequestListener(InAppReviewHelper reviewHelper, ReviewCallback callback) {
            this.reviewHelper = reviewHelper;
            this.callback = callback;
        }

        @Override
        public void a(e<ReviewInfo> task) {
            if (task.i()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.g();
                // The review flow can only launch with the ReviewInfo from a successful request.
                e<Void> flow = reviewHelper.playReviewManager.launchReviewFlow(reviewHelper.activity, reviewInfo);
                flow.d(new ReviewSuccessListener(this));
                flow.b(new ReviewFailureListener(this));

                // Tracked once the flow has been launched, before its result is known.
                if (reviewHelper.analyticsTracker != null)
                    reviewHelper.analyticsTracker.track("true");
            } else if (task.f() != null) {
                // There was some problem, log or handle the error code.
                reviewHelper.notifyResult(callback, "In-app review requestReviewFlow task.isSuccessful() request failed, reason=" + task.f().toString());


            }
        }

        static class ReviewFailureListener implements b {
            final ReviewRequestListener requestListener;

            ReviewFailureListener(ReviewRequestListener requestListener) {
                this.requestListener = requestListener;
            }

            @Override
            public void onFailure(Exception e) {
                requestListener.reviewHelper.notifyResult(requestListener.callback, "In-app review launchReviewFlow onFailure, reason=" + e.getMessage());
            }
        }

        static class ReviewSuccessListener implements c<Void> {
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
