/*
 * Static helpers for the config library: a network check, a hex digest of the package name and a
 * local timestamp.
 */
package com.config.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is unavailable or no network is active.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The Authorization header value: MD5 of the package name, lower-case hex.
     */
    public static String getSecurityCode(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF stops negative bytes from sign-extending, so each byte becomes
                // exactly two hex digits, e.g. -1 gives "ff", and the 16-byte digest gives 32
                // characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns an empty string if MD5 or UTF-8 is unavailable.
            return "";
        }
    }

    public static String getCurrentTimeStamp() {
        // Uses the device's time zone and a 24-hour clock; Locale.US keeps the digits ASCII
        // whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
