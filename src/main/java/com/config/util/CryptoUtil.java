/*
 * Creates and persists device identifiers in shared preferences. getUuidSimple makes a random UUID
 * once. getUuid appends ":" and its MD5 hex and caches that string. getEncryptUuid ciphers that
 * string with a key obtained through initRemoteConfig and stores the result as uppercase hex.
 * getUuidEncrypt therefore returns null until a remote fetch has delivered a non-empty key and the
 * cipher step has succeeded.
 */
package com.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * These are the preference keys under which each identifier form is stored.
     */
    public static final String UNIQUE_KEY = "unique_key";
    public static final String UNIQUE_UUID = "unique_uuid";
    public static final String UNIQUE_UUID_MD5 = "unique_uuid_md5";
    public static final String UNIQUE_UUID_ENCRYPT = "unique_uuid_encrypt";

    /**
     * Needs both a stored key and a uuid, and returns null otherwise or if any cipher step throws.
     * The key bytes come from the platform default charset, while the uuid is read as UTF-8.
     */
    private static String getEncryptUuid(Context context) {
        if (context != null && !TextUtils.isEmpty(getUniqueKey(context)) && !TextUtils.isEmpty(getUuid(context))) {
            try {
                Cipher cipher = Cipher.getInstance("ARC4/ECB/NoPadding");
                SecretKeySpec key = new SecretKeySpec(getUniqueKey(context).getBytes(), "AES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                String encode = toHexString(cipher.doFinal(getUuid(context).getBytes("UTF-8")));
                setUuidEncrypt(context, encode);
                return encode;
            } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    private static String getUniqueKey(Context context) {
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_KEY, null);
    }

    private static String getUuid(Context context) {
        // Computed once and cached. For example, uuid u becomes "u:" followed by 32 hex digits,
        // since the 16-byte MD5 digest doubles in hex.
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_MD5, null);
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = getUuidSimple(context);
            String md5 = CryptoUtil.md5(uuid);
            // When MD5 is unavailable the bare uuid is returned and not stored, so it is rebuilt
            // on the next call.
            if (!TextUtils.isEmpty(md5)) {
                uuid += ":" + md5;
                ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_MD5, uuid).commit();
            }
        }
        return uuid;
    }

    public static String getUuidEncrypt(Context context) {
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_ENCRYPT, null);
    }

    public static String getUuidSimple(Context context) {
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID, null);
        // commit writes synchronously, so a second call sees the stored id rather than generating
        // another.
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = UUID.randomUUID().toString();
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID, uuid).commit();
        }
        return uuid;
    }

    public static void initRemoteConfig(final Context context, final onRemoteConfigLoad listener) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A successful fetch is reused for 3600 seconds, one hour, before the server is contacted
        // again.
        configSettings.setMinimumFetchIntervalInSeconds(3600);

        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful() && context != null && remoteConfig != null) {
                    String authKey = remoteConfig.getString("auth_key");
                    // The key is built from the package name with dots turned into underscores.
                    // For example, a.b.c becomes "a_b_c_network_limit".
                    String remoteNetworkLimit = remoteConfig.getString(context.getPackageName().replaceAll("\\.", "_") + "_network_limit");
                    if (!TextUtils.isEmpty(remoteNetworkLimit)) {
                        ConfigPreferences.setString(context, "network_rate_limit", remoteNetworkLimit);
                        ConfigManager.getInstance().getNetworkLimitProperty(true);
                    }
                    // The listener is only told when a non-empty key arrived and the encrypted
                    // uuid was attempted, not on a failed fetch.
                    if (!TextUtils.isEmpty(authKey)) {
                        setUniqueKey(context, authKey);
                        getEncryptUuid(context);
                        if (listener != null) {
                            listener.onRemoteConfigLoad();
                        }
                    }
                }
            }
        });
    }

    private static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void setUniqueKey(Context context, String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_KEY, key).commit();
        }
    }

    private static void setUuidEncrypt(Context context, String uuidEncrypted) {
        ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_ENCRYPT, uuidEncrypted).commit();
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For example, byte -1 masks to
     * 255, and 255/16 and 255%16 both give F, producing "FF".
     */
    private static String toHexString(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v / 16];
            hexChars[j * 2 + 1] = hexArray[v % 16];
        }
        return new String(hexChars);
    }

    public interface onRemoteConfigLoad {
        void onRemoteConfigLoad();
    }
}
