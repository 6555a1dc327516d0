package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.feature.AppsFeature;
import app.R;
import app.util.ActivityTracker;
import app.util.RatingJsonParser;

/**
 * Drives a Play in-app update for the current activity and, for downloaded updates, prompts the
 * user to install.
 */
public class InAppUpdateManager {
    private Activity activity;
    // install state listener
    InstallStateUpdatedListener installStateListener = state -> {
        // finish or error block of the install listener
        onInstallStateChanged(state);
    };
    private AppUpdateManager appUpdateManager;
    // check if update is immediate or flexible update
    private boolean isImmediate;
    // update type requested from the update manager
    private int updateType;

    public InAppUpdateManager(boolean isForced, Activity activity) {

        // whether update is immediate or flexible update
        this.isImmediate = isForced;

        // A forced update requests IMMEDIATE and an optional one FLEXIBLE; the same value is used
        // for the availability check and the start call.
        updateType = isForced ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

        // check current activity not null
        if (activity != null) {

            // Creates instance of the manager.
            appUpdateManager = AppUpdateManagerFactory.create(activity);
            // Construction starts the check immediately, so creating this object already talks to
            // the update service.
            checkUpdate();

        } else {
            Log.e("appUpdateManager ", " activity == null ");
        }
    }

    /**
     * this method calls when its download update app with flexible update
     *
     * @param state listener
     */
    private void onInstallStateChanged(InstallState state) {
        // check if download completed or not
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // if completed than show restart dialogue to user; the listener is then no longer needed
            showUpdateSnackbar();
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * listener registration
     */
    private void registerInstallListener() {
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * check eligible for update?
     */
    private void checkUpdate() {

        Log.d("appUpdateManager ", " checkUpdate");
        // Requests the update info and checks it once available.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            handleAppUpdateInfo(appUpdateInfo);
        });
    }

    /**
     * Prefers the activity reported by ActivityTracker, falling back to the last one seen, so
     * prompts attach to whatever is on screen.
     */
    private Activity getActivity() {
        if (ActivityTracker.getInstance().getCurrentActivity() != null) {
            this.activity = ActivityTracker.getInstance().getCurrentActivity();
        }
        return activity;
    }

    /**
     * Check if an update is available and allowed for the chosen update type
     *
     * @param appUpdateInfo appUpdateInfo
     */
    private void handleAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Status 2 with the requested type allowed starts the update; 3 means one is already
        // running; install status 11 means downloaded.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
            // Update is available and allowed
            Log.d("appUpdateManager ", " UPDATE_AVAILABLE");
            startUpdate(appUpdateInfo);

            // To track state of install monitor it using listener.
            if (!isImmediate) {
                // The install listener is registered only in the flexible case.
                registerInstallListener();
            }
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // update is in progress
            Log.d("appUpdateManager ", " DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
            // restart update if its immediate
            if (isImmediate) {
                // For an immediate update in progress the flow is started again so the user sees it.
                startUpdate(appUpdateInfo);
            } else {
                showUpdateSnackbar();
            }
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // update is downloaded
            Log.d("appUpdateManager ", " DOWNLOADED");

            if (!isImmediate) {
                // Show popup window for get update
                showUpdateSnackbar();
            }
        }

    }

    /**
     * Show popup window for get update
     */
    private void showUpdateSnackbar() {
        try {

            Activity currentActivity = getActivity();

            // check activity running not null or valid
            if (currentActivity != null) {

                // get root of view
                View view = currentActivity.findViewById(android.R.id.content);
                if (view != null) {
                    try {
                        // add popup snackbar and provide text and colors
                        Snackbar snackbar = Snackbar.make(view, "Update Pending", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Install", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping Install calls the manager to complete the downloaded
                                // update.
                                appUpdateManager.completeUpdate();
                            }
                        });

                        snackbar.setTextColor(ContextCompat.getColor(currentActivity, R.color.snackbar_text));
                        snackbar.setActionTextColor(ContextCompat.getColor(currentActivity, R.color.snackbar_action));
                        snackbar.show();
                        // Returning here keeps the bottom sheet from also appearing after a
                        // successful Snackbar.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // show dialog if set layout is wrong .
                showUpdateBottomSheet(currentActivity, "Update Pending");

            } else {
                // With no current activity, a toast reminds the integrator to register the
                // lifecycle observer, then the error is logged.
                if (AppsFeature.getInstance() != null && AppsFeature.getInstance().getContext() != null) {
                    RatingJsonParser.showToast(AppsFeature.getInstance().getContext(), "AppFeature integration error : call AppFeatureLifecycleObserver.getInstance().register(this); in your Application class");
                }
                Log.e("appUpdateManager ", " activity == null ");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * @param appUpdateInfo Available A.U. info
     */
    private void startUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            Activity currentActivity = getActivity();
            // check activity running not null or valid
            if (currentActivity != null) {
                // 124 is the request code the activity will see in its result for this update
                // flow.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, currentActivity, AppUpdateOptions.defaultOptions(updateType), 124);
            } else {
                Log.e("appUpdateManager ", " activity == null ");
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Show dialog here.
     *
     * @param context Activity
     * @param message Alert message
     */
    public void showUpdateBottomSheet(Context context, String message) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.update_bottom_sheet);

            final TextView txtMessage = dialog.findViewById(R.id.tv_message);

            View btnUpdate = dialog.findViewById(R.id.btn_update);

            if (txtMessage != null) {
                txtMessage.setText(message);
            }

            if (btnUpdate != null) {
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("appUpdateManager ", " Update started");
                        appUpdateManager.completeUpdate();
                        // The sheet is dismissed after the install request is sent.
                        dialog.cancel();
                    }
                });
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
