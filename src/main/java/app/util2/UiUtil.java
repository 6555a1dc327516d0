/*
 * UI helpers: one app-wide progress dialog held in a static field, a null-or-empty string check,
 * and short toasts centered on screen.
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dialog.LoadingDialog;

public class UiUtil {
    /**
     * Only one progress dialog exists at a time; showProgressDialog does nothing while this field
     * is set.
     */
    private static AlertDialog progressDialog;

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when the dialog was already hidden, so the next showProgressDialog
                // builds a new one.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }

    public static void setupLayout(RelativeLayout layout, Activity activity) {}

    public static void showProgressDialog(Context context, String message, boolean isCancelable) {
        if (progressDialog == null) {
            try {
                LoadingDialog dialog = LoadingDialog.create(context, message);
                dialog.setCancelable(isCancelable);
                // If show throws, the field stays null, and a later call tries again.
                progressDialog = dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, String message) {
        showCenteredToast(context, message);
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
