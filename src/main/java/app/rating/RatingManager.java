package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.DateUtils;
import app.util.DialogContent;
import app.util.InAppReviewHelper;
import app.util.SharedPrefsStore;

import java.util.ArrayList;

/**
 * Decides from stored dates whether a rating prompt is due, first relative to the install date and
 * then on a repeating interval, and shows the rating dialog when one is.
 */
public class RatingManager {
    private static RatingManager instance;
    private final Activity activity;
    private final String packageName;
    private final SharedPrefsStore prefsStore;
    private final InAppReviewHelper reviewHelper;
    private String currentDate;
    private String initDate;
    private String lastDate;
    private long sessionFirstInstallTime;
    private long sessionRepeatTime;
    private long sessionDifferenceTime;
    private boolean ratingShowOnlyOnce;
    private boolean ratingApi;
    private boolean negativeButtonPressed;
    private DialogContent dialogContent;

    /**
     * Constructor for the RatingManager class.
     *
     * @param activity - Activity instance.
     */
    private RatingManager(Activity activity) {
        new ArrayList<>();
        this.activity = activity;
        packageName = activity.getApplicationContext().getPackageName();
        // All three windows are in hours and are compared against DateUtils.hoursBetween, so
        // setters must also take hours.
        sessionFirstInstallTime = 48; // dialog 1st install session time in hours
        sessionDifferenceTime = 72; // max show time in hours
        sessionRepeatTime = 24; // dialog repeat time in hours
        prefsStore = new SharedPrefsStore(activity, packageName);
        reviewHelper = new InAppReviewHelper(activity);
    }

    /**
     * Check if the 1st session dialog should be showed.
     *
     * @return true if dialog should be showed, false otherwise.
     */
    private boolean isFirstInstallPromptDue() {
        long diffDate = DateUtils.hoursBetween(currentDate, initDate);
        if (diffDate > sessionFirstInstallTime) {
            if (diffDate < sessionDifferenceTime) {
                return true;
            } else {
                // pass time, move first install to last dialog session
                this.updateDates(true);
            }
        }
        return false;
    }

    /**
     * Check if the repeat dialog should be showed.
     *
     * @return true if dialog should be showed, false otherwise.
     */
    private boolean isRepeatPromptDue() {
        // Measured from the last date, so with defaults the prompt is due from 25 to 71 hours
        // after it.
        long diffDate = DateUtils.hoursBetween(currentDate, lastDate);
        if (diffDate > sessionRepeatTime) {
            if (diffDate < sessionDifferenceTime) {
                return true;
            } else {
                // pass time, restart the repeat session
                this.updateDates(false);
            }
        }
        return false;
    }

    /**
     * @param activity : **mandatory calling activity
     * @return RatingManager instance
     */
    public static RatingManager getInstance(Activity activity) {
        instance = new RatingManager(activity);
        return instance;
    }

    /**
     * Dialog start loading dialog
     */
    private void runRatingCheck() {
        if (prefsStore.isFirstInstallCheck()) {
            // first check after first session time
            if (this.isFirstInstallPromptDue()) {
                // passed first check, move to repeat check session,
                prefsStore.setFirstInstallCheck(false);
                showRatingDialog();
            }
        } else if (this.isRepeatPromptDue()) {
            // first session done and now start repeat session
            showRatingDialog();
        }

    }

    /**
     * Shows the rating dialog unless the rating is done. Its date is the last dialog session, so
     * the repeat check asks again after the repeat time.
     */
    private void showRatingDialog() {
        if (prefsStore.isRateDone()) {
            return;
        }
        prefsStore.saveLastDate();
        new AlertDialog.Builder(activity).setTitle(dialogContent.getTitle()).setMessage(dialogContent.getBody())
                .setPositiveButton(dialogContent.getPositiveButton(), (dialog, which) -> {
                    if (ratingApi) {
                        reviewHelper.startReview();
                    } else {
                        openStorePage(activity);
                    }
                    if (ratingShowOnlyOnce) {
                        prefsStore.setRateDone(true);
                    }
                })
                .setNegativeButton(dialogContent.getNegativeButton(), (dialog, which) -> {
                    if (negativeButtonPressed) {
                        prefsStore.setRateDone(true);
                    }
                }).show();
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Update init, last and current dates
     */
    private void updateDates(boolean isInitDate) {
        prefsStore.saveLastDate();
        if (isInitDate) {
            prefsStore.saveInitDate();
        }
    }

    /**
     * Reads the date information from the SharedPreferences object
     * and runs the rating check.
     */
    public void start() {
        // Get initialization date, last date, and current date from SharedPreferences
        initDate = prefsStore.getInitDate();
        lastDate = prefsStore.getLastDate();
        currentDate = prefsStore.getCurrentDate();
        runRatingCheck();
    }

    /**
     * Set if a rating/review should be shown only once
     *
     * @param ratingShowOnlyOnce - boolean.
     * @return RatingManager instance.
     */
    public RatingManager setShowOnlyOnce(boolean ratingShowOnlyOnce) {
        this.ratingShowOnlyOnce = ratingShowOnlyOnce;
        return this;
    }

    /**
     * Set if rating should be done via API link
     *
     * @param ratingApi - boolean.
     * @return RatingManager instance.
     */
    public RatingManager setRatingApi(boolean ratingApi) {
        this.ratingApi = ratingApi;
        return this;
    }

    /**
     * Set if negative button is pressed and no rating/review should be shown
     *
     * @param negativeButtonPressed - boolean.
     * @return RatingManager instance.
     */
    public RatingManager setNegativeButtonPressed(boolean negativeButtonPressed) {
        this.negativeButtonPressed = negativeButtonPressed;
        return this;
    }

    /**
     * Value in hours, used as the lower bound for the repeat check.
     */
    public RatingManager setSessionRepeatTime(long sessionRepeatTime) {
        this.sessionRepeatTime = sessionRepeatTime;
        return this;
    }

    public RatingManager setSessionFirstInstallTime(long sessionFirstInstallTime) {
        this.sessionFirstInstallTime = sessionFirstInstallTime;
        return this;
    }

    /**
     * Upper bound in hours shared by both checks; when it is not above the lower bound no prompt
     * is ever due.
     */
    public RatingManager setSessionDifferenceTime(long sessionDifferenceTime) {
        this.sessionDifferenceTime = sessionDifferenceTime;
        return this;
    }

    public RatingManager setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
        return this;
    }
}
