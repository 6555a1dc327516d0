package app.util;

/**
 * RatingConfig class represents a set of options for rating a product
 * within an application.
 * This class stores the session time after the first install,
 * the repeat session time, the maximum show time,
 * whether or not the rating should only be shown once,
 * whether or not the rating should be done using an API,
 * whether or not the rating should be skipped after the negative
 * button was pressed,
 * and the dialog content for the rating prompt.
 */

public class RatingConfig {

    private long sessionFirstInstallTime;
    private long sessionRepeatTime;
    private long sessionDifferenceTime;
    private boolean ratingShowOnlyOnce;
    private boolean negativeButtonNotShowRating;
    private DialogContent dialogContent;
    private boolean ratingApi;


    /**
     * Returns the maximum show time of a session.
     *
     * @return the maximum show time of a session
     */
    public long getSessionDifferenceTime() {
        return sessionDifferenceTime;
    }

    /**
     * Returns the session time after the first install.
     *
     * @return the session time after the first install
     */
    public long getSessionFirstInstallTime() {
        return sessionFirstInstallTime;
    }

    /**
     * Returns the session time between the repeat.
     *
     * @return the session time between the repeat
     */
    public long getSessionRepeatTime() {
        return sessionRepeatTime;
    }

    /**
     * Returns the dialog content for the app feature dialog.
     *
     * @return the dialog content for the app feature dialog
     */
    public DialogContent getDialogContent() {
        return dialogContent;
    }

    /**
     * Returns true if the negative button is pressed and the rating is not shown.
     *
     * @return true if the negative button is pressed and the rating is not shown
     */
    public boolean isNegativeButtonPressedAndNotShowRating() {
        return negativeButtonNotShowRating;
    }

    /**
     * Returns true if the rating is done via app's ratings and reviews API.
     *
     * @return true if the rating is done via app's ratings and reviews API
     */
    public boolean isRatingApi() {
        return ratingApi;
    }

    /**
     * Returns true if the rating/review should only be shown once.
     *
     * @return true if the rating/review should only be shown once
     */
    public boolean isRatingShowOnlyOnce() {
        return ratingShowOnlyOnce;
    }

    /**
     * Set the flag indicating whether the rating is not shown after the negative button is pressed.
     *
     * @param negativeButtonNotShowRating - Flag indicating whether the negative button is pressed.
     */
    public void setNegativeButtonPressedAndNotShowRating(boolean negativeButtonNotShowRating) {
        this.negativeButtonNotShowRating = negativeButtonNotShowRating;
    }

    /**
     * Set the flag indicating whether rating API is enabled.
     *
     * @param ratingApi - Flag indicating whether rating API is enabled.
     */
    public void setRatingApi(boolean ratingApi) {
        this.ratingApi = ratingApi;
    }

    /**
     * Set the flag indicating whether the rating is shown only once.
     *
     * @param ratingShowOnlyOnce - Flag indicating.
     */
    public void setRatingShowOnlyOnce(boolean ratingShowOnlyOnce) {
        this.ratingShowOnlyOnce = ratingShowOnlyOnce;
    }

    /**
     * Set the difference time in hours for feature session.
     *
     * @param sessionDifferenceTime - The difference time in hours for feature session.
     */
    public void setSessionDifferenceTime(long sessionDifferenceTime) {
        this.sessionDifferenceTime = sessionDifferenceTime;
    }

    /**
     * Set the first install time for feature session.
     *
     * @param sessionFirstInstallTime - The first install time for feature session.
     */
    public void setSessionFirstInstallTime(long sessionFirstInstallTime) {
        this.sessionFirstInstallTime = sessionFirstInstallTime;
    }

    /**
     * Set the repeat time for feature session.
     *
     * @param sessionRepeatTime - The repeat time for feature session.
     */
    public void setSessionRepeatTime(long sessionRepeatTime) {
        this.sessionRepeatTime = sessionRepeatTime;
    }

    /**
     * Set the dialog content for feature.
     *
     * @param dialogContent - The dialog content for feature.
     */
    public void setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
    }


}
