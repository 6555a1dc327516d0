/*
 * Picks a storage location by platform level and turns files into FileProvider content URIs.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.res.StringIds;

import java.io.File;

public class FileUtil {

    public static File getStorageFile(Context context, String path) {
        // Below Android Q the path is resolved under external storage; from Q on, the app's
        // internal files directory is returned and path is not used.
        if (isLegacyStorage()) {
            return new File(Environment.getExternalStorageDirectory() + "/" + path);
        }
        return context.getFilesDir();
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() +
                context.getString(StringIds.fileProviderAuthority), file);
    }

    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
