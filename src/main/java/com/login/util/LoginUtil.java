/*
 * Static helpers for the login module: HTML text conversion, keyboard hiding, avatar loading
 * through LoginManager's Picasso, one shared progress dialog, and the two network calls that
 * register or update the user. Both network calls build their parameters from LoginSharedPrefUtil
 * keys and send them through LoginManager's config getData under "login_host". When the response
 * arrives, they hide the progress dialog, show a centred toast and report the outcome to an
 * OnRegistrationSync callback. A successful registration is written back into the same preference
 * keys by saveUserSyncData, so a later profile update sends the server's values. The static dialog
 * field is shared by showProgressDialog and hideProgressDialog, and the static isRequestRunning
 * flag makes a registration call while one is pending do nothing.
 */
package com.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.config.DrawableIds;
import com.config.StyleIds;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.login.model.LoginUser;
import com.login.model.LoginUserResponse;
import com.squareup.picasso.RequestCreator;

import app.login.LoginManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoginUtil {

    /**
     * Holds the one progress dialog shown at a time. showProgressDialog does nothing while it is
     * non-null, and hideProgressDialog always resets it.
     */
    private static AlertDialog dialog;

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // A null input returns an empty SpannableString, so callers can pass the result to a
        // TextView without checking.
        if (html == null) {
            return new SpannableString("");
        }

        // From API 24 on, the flagged overload is used with legacy mode. Older versions only have
        // the single-argument form, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {

            return Html.fromHtml(html);
        }
    }

    public static String getDeviceId() {
        // Reads ANDROID_ID through the context held by LoginManager, so LoginManager must already
        // hold a context. Both network calls send this value as device_id.
        return Settings.Secure.getString(LoginManager.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        // The keyboard is hidden through the focused view only when an EditText or a subclass has
        // focus and is attached to a window. In every other case the window's soft input mode is
        // set to always hidden.
        if (inputMethodManager != null && currentFocusedView != null && currentFocusedView.getWindowToken() != null && EditText.class.isAssignableFrom(currentFocusedView.getClass())) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } else {

            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void hideProgressDialog() {
        try {
            // dismiss can throw if the owning activity has already gone, so the call is wrapped
            // and the error only logged. The field is cleared either way, so a later call can
            // show a dialog again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    public static boolean isEmptyOrNull(String text) {
        // TextUtils.isEmpty already treats null as empty. The result is true for null and "" but
        // false for whitespace such as " ".
        return text == null || TextUtils.isEmpty(text);
    }

    public static void loadUserImage(String photoUrl, ImageView imageView) {
        // Defaults the placeholder to DrawableIds.profilePlaceholder. The overload chain ends in
        // the four-argument form with circle cropping.
        loadUserImage(photoUrl, imageView,DrawableIds.profilePlaceholder);
    }

    public static void loadUserImage(String photoUrl, ImageView imageView, int profilePlaceholder) {
        loadUserImage(photoUrl, imageView, profilePlaceholder, false);
    }

    public static void loadUserImage(String photoUrl, ImageView imageView, int profilePlaceholder, boolean isSquare) {
        // With no URL, the placeholder is set directly and no Picasso request is made.
        if (isEmptyOrNull(photoUrl)) {
            imageView.setImageResource(profilePlaceholder);
            return;
        }
        if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://") && !photoUrl.startsWith("file://")) {
            photoUrl = LoginManager.getInstance().getToken() + photoUrl;
        }
        RequestCreator requestCreator = LoginManager.getInstance().getPicasso().load(photoUrl);
        // Resizing to 240x240 with centerCrop gives the transformations a square bitmap. isSquare
        // picks RoundedTransformation(16, 16); otherwise CircleTransform is used.
        requestCreator.resize(240, 240);
        requestCreator.centerCrop();
        requestCreator.placeholder(profilePlaceholder);
        requestCreator.transform(isSquare ? new RoundedTransformation(16, 16) : new CircleTransform());
        requestCreator.into(imageView);
    }

    public static void loadUserImage(String photoUrl, ImageView imageView, boolean isSquare) {
        loadUserImage(photoUrl, imageView,DrawableIds.profilePlaceholder, isSquare);
    }

    public static void showProgressDialog(Context context, String message) {
        // While a dialog is already up, the call is ignored and the new message is not shown. If
        // showing fails, the error is only logged and the field stays null.
        if (dialog == null) {
            try {
                // The dialog is made non-cancelable, so only hideProgressDialog closes it.
                dialog = PopupProgress
                        .newInstance(context, message)
                        .setCancelable(false).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToastCentre(Context context, String message) {
        // syncDataForUserId may run without a context; there is nothing to show the toast on then.
        if (context == null) return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centre gravity with zero x and y offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sends the stored user profile to "login-signup" to register it, and reports success or
     * failure to the optional callback. The progress dialog is shown only when showPopup is true
     * and context is non-null.
     */
    public static void syncDataForUserId(final OnRegistrationSync onRegistrationSync,
                                         final Context context, boolean showPopup,
                                         final int requestId) {
        // If a previous sync is still pending, the call returns at once: no dialog, no toast and
        // no callback.
        if (!isRequestRunning) {
            Map<String, String> params = new HashMap<>();
            params.put("email", LoginSharedPrefUtil.getString("userEmail"));
            params.put("firebase_id", LoginSharedPrefUtil.getString("userUid"));
            // Integer preferences are sent as strings through + "", so a flag of 1 is sent as "1".
            params.put("is_verified", LoginSharedPrefUtil.getInt("userEmail_verified") + "");
            params.put("name", LoginSharedPrefUtil.getString("userName"));

            params.put("photo_url", LoginSharedPrefUtil.getString("photoUrl"));
            params.put("provider_id", LoginSharedPrefUtil.getString("login_provider"));
            params.put("device_id", getDeviceId());

            // This call always sends an empty phone and device_type "1", whatever is stored.
            params.put("phone", "");
            params.put("device_type", "1");

            params.put("player_id", LoginSharedPrefUtil.getString("PLAYER_ID"));
            params.put("application_id", LoginManager.getInstance().getAppPackageName());

            if (LoginManager.getInstance() != null
                    && LoginManager.getInstance().getConfig() != null) {

                if (showPopup && context != null) {
                    showProgressDialog(context, "Completing Registration Process...");
                }
                // Set just before dispatch and cleared only at the end of onComplete, so the flag
                // stays true for as long as the response is pending.
                isRequestRunning = true;
                LoginManager.getInstance().getConfig().getData(1
                        , "login_host"
                        , "login-signup"
                        , params, requestId, new ConfigManager.OnNetworkCall() {

                            @Override
                            public void onComplete(boolean isResultOk, String result) {
                                // The dialog is hidden first on every outcome, before any toast or
                                // callback.
                                hideProgressDialog();

                                if (isResultOk && !isEmptyOrNull(result)) {
                                    try {
                                        LoginUserResponse userResponse = LoginManager
                                                .getGson()
                                                .fromJson(result, LoginUserResponse.class);
                                        // Only status 1 or 3 counts as success. A null response,
                                        // any other status, a failed call, an empty body or
                                        // malformed JSON all end in "Account Sync failed." and
                                        // false.
                                        if (userResponse != null &&
                                                (userResponse.getStatus() == 3 || userResponse.getStatus() == 1)) {
                                            // The returned user is saved to preferences before
                                            // setRegComplete and the callback, so a listener
                                            // reading preferences sees the server's values.
                                            saveUserSyncData(userResponse.getLoginUser(),
                                                    userResponse.getUserImagePath());

                                            showToastCentre(context, "Account Creation Successful.");
                                            LoginManager.getInstance().setRegComplete(true);

                                            if (onRegistrationSync != null)
                                                onRegistrationSync.OnRegistrationSync(true);
                                        } else {
                                            showToastCentre(context, "Account Sync failed.");
                                            if (onRegistrationSync != null)
                                                onRegistrationSync.OnRegistrationSync(false);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        showToastCentre(context, "Account Sync failed.");
                                        if (onRegistrationSync != null)
                                            onRegistrationSync.OnRegistrationSync(false);
                                        e.printStackTrace();
                                    }

                                } else {
                                    showToastCentre(context, "Account Sync failed.");
                                    if (onRegistrationSync != null)
                                        onRegistrationSync.OnRegistrationSync(false);
                                }
                                // Cleared after the callback has run, so a sync started from
                                // inside the callback still finds the flag set and is ignored.
                                isRequestRunning = false;
                            }
                        });
            } else {
                // Without a config, failure is reported at once on the calling thread and the flag
                // is left false.
                isRequestRunning = false;
                hideProgressDialog();
                showToastCentre(context, "Account Sync failed.");
                if (onRegistrationSync != null)
                    onRegistrationSync.OnRegistrationSync(false);
            }
        }
    }

    /**
     * Sends the stored profile to "update-user-profile", with an image part when path names a
     * readable file. Unlike syncDataForUserId, this call has no pending-request guard and invokes
     * onRegistrationSync without a null check on every outcome, so a callback must be passed.
     */
    public static void updateProfileData(String path,
                                         final LoginUtil
                                                 .OnRegistrationSync onRegistrationSync,
                                         final Context context,
                                         boolean showPopup, final int requestId) {
        File file = null;
        MultipartBody.Part imagePart = null;
        if (!isEmptyOrNull(path)) {
            // A path starting with "file" is parsed as a URI and resolved through
            // FilePath.getPath; any other value is used as a plain filesystem path. An unresolved
            // path or a missing file leaves imagePart null, and the update is then sent without an
            // image instead of failing.
            if (path.startsWith("file")) {
                String filePath = FilePath.getPath(context, Uri.parse(path));
                if (filePath != null) {
                    file = new File(filePath);

                }
            } else {
                file = new File(path);
            }
            if (file != null && file.exists()) {
                // The whole file is sent as the form field "image", named after the file.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }
        }
        if (LoginManager.getInstance().getConfig() != null) {
            // The progress dialog goes through the shared dialog field, so it is not shown if
            // another progress dialog is already up.
            if (showPopup) {
                showProgressDialog(context, "Updating Your Info.....");
            }
            Map<String, String> params = new HashMap<>();
            params.put("email", LoginSharedPrefUtil.getString("userEmail"));
            params.put("id", LoginSharedPrefUtil.getString("auto_id"));
            params.put("email_verified",
                    LoginSharedPrefUtil.getInt("userEmail_verified") + "");
            params.put("phone", LoginSharedPrefUtil.getString("userPhone"));
            params.put("address", LoginSharedPrefUtil.getString("userAddress"));
            params.put("state", LoginSharedPrefUtil.getInt("userState") + "");
            params.put("postal", LoginSharedPrefUtil.getString("userPostalCode"));
            params.put("dob", LoginSharedPrefUtil.getString("user_date_of_birth"));
            params.put("gender", LoginSharedPrefUtil.getInt("user_gender") + "");
            params.put("device_id", getDeviceId());
            params.put("player_id",
                    LoginSharedPrefUtil.getString("PLAYER_ID"));
            params.put("about_me", LoginSharedPrefUtil.getString("user_about_me"));
            params.put("application_id",
                    LoginManager.getInstance().getAppPackageName());

            String name = LoginSharedPrefUtil.getString("userName");
            params.put("name", name);
            // The name is also packed as a text/plain part, which is sent only in the multipart
            // call below.
            RequestBody namePart = RequestBody.create(
                    MediaType.parse("text/plain"), LoginSharedPrefUtil.getString("userName"));

            ConfigManager.OnNetworkCall networkCall = new ConfigManager.OnNetworkCall() {

                @Override
                public void onComplete(boolean isResultOk, String result) {
                    hideProgressDialog();
                    if (isResultOk && !isEmptyOrNull(result)) {
                        try {
                            LoginUserResponse userModel = LoginManager
                                    .getGson().fromJson(result, LoginUserResponse.class);
                            if (userModel != null) {
                                // Only a non-empty returned photo URL is saved. No other field in
                                // the response is written to preferences, unlike saveUserSyncData
                                // after registration.
                                if (userModel.getLoginUser() != null &&
                                        !isEmptyOrNull(userModel.getLoginUser().getPhotoUrl())) {
                                    LoginSharedPrefUtil.setString("photoUrl",
                                            userModel.getLoginUser().getPhotoUrl());
                                }
                                showToastCentre(context, "Success in syncing Data.");
                                onRegistrationSync.OnRegistrationSync(true);
                            } else {
                                showToastCentre(context,
                                        "Error in syncing Data. Please try again.");
                                onRegistrationSync.OnRegistrationSync(false);
                            }
                        } catch (JsonSyntaxException e) {
                            showToastCentre(context,
                                    "Error in syncing Data. Please try again.");
                            onRegistrationSync.OnRegistrationSync(false);
                            e.printStackTrace();
                        }
                    } else {
                        showToastCentre(context, "Error in syncing Data. Please try again.");
                        onRegistrationSync.OnRegistrationSync(false);
                    }
                }
            };
            LoginManager loginManager = LoginManager.getInstance();
            // With an image, the overload taking 3 is called with namePart and imagePart;
            // otherwise the overload taking 1 is called with params only.
            if (imagePart != null) {
                loginManager.getConfig()
                        .getData(3
                                , "login_host"
                                , "update-user-profile"
                                , params, namePart,
                                imagePart, requestId, networkCall);
            } else {
                loginManager.getConfig()
                        .getData(1
                                , "login_host"
                                , "update-user-profile"
                                , params, requestId,
                                networkCall);
            }
        } else {
            // No dialog was shown in this branch, but the shared field is still cleared before
            // failure is reported at once.
            hideProgressDialog();
            showToastCentre(context, "Error in syncing Data. Please try again.");
            onRegistrationSync.OnRegistrationSync(false);

        }
    }

    /**
     * A null user writes nothing. photoUrl goes through getImagePath, and the other strings go
     * through getEmptyData, so empty or null values are stored as "". State and gender are stored
     * as ints.
     */
    static void saveUserSyncData(LoginUser syncedLoginUser, String userImagePath) {
        if (syncedLoginUser != null) {
            userImagePath = getImagePath(userImagePath, syncedLoginUser.getPhotoUrl());

            LoginSharedPrefUtil.setString("auto_id", getEmptyData(syncedLoginUser.getId() + ""));
            LoginSharedPrefUtil.setString("userName", getEmptyData(syncedLoginUser.getName()));
            LoginSharedPrefUtil.setString("photoUrl", userImagePath);
            LoginSharedPrefUtil.setString("userPhone", getEmptyData(syncedLoginUser.getMobile()));
            LoginSharedPrefUtil.setString("userEmail", getEmptyData(syncedLoginUser.getEmail()));
            LoginSharedPrefUtil.setString("user_about_me", getEmptyData(syncedLoginUser.getAbout_me()));

            LoginSharedPrefUtil.setString("user_date_of_birth", getEmptyData(syncedLoginUser.getDob()));
            LoginSharedPrefUtil.setString("userPostalCode", getEmptyData(syncedLoginUser.getPostal()));
            LoginSharedPrefUtil.setString("userAddress", getEmptyData(syncedLoginUser.getAddress()));
            LoginSharedPrefUtil.setInt("userState", syncedLoginUser.getState());
            LoginSharedPrefUtil.setInt("user_gender", syncedLoginUser.getGender());

        }
    }

    /**
     * Only syncDataForUserId reads or sets this flag.
     */
    private static boolean isRequestRunning = false;

    private static String getEmptyData(String value) {

        // Maps null to "", so the string setters in saveUserSyncData never receive null.
        return isEmptyOrNull(value) ? "" : value;
    }

    // Prefixes relative image names with the given server path
    public static String getImagePath(String pathLink, String imageUrl) {
        String imagePath = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            imagePath = imageUrl;
            if (pathLink != null &&
                    !imagePath.startsWith("file://")
                    && !imagePath.startsWith("http")) {
                imagePath = pathLink + imagePath;
            }
        }
        return imagePath;
    }

    public static void showAlertEmailVerify(Context context) {
        // This dialog is local and never stored in the shared dialog field, so hideProgressDialog
        // does not affect it. The OK button only dismisses it.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, StyleIds.loginDialog);

        builder.setTitle("Email Verification")
                .setMessage("Please verify the Email by click the link sended to your Email ID.")
                .setPositiveButton("OK", new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void updatePref(String key, String value) {
        // Stores the value under the key unchanged.
        LoginSharedPrefUtil.setString(key, value);
    }

    /**
     * Receives true only on the success paths of the two network calls and false on every other
     * path they report.
     */
    public interface OnRegistrationSync {
        void OnRegistrationSync(boolean isSyncComplete);

    }
}
