/*
 * Checks that the storage file is the app's files directory, and that a file created there gets a
 * content URI from the app's file provider under a files path segment.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void fileInTheFilesDirGetsAUriOfTheManifestsProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = FileUtil.getStorageFile(context, "ignored on Q and later");
        assertEquals(context.getFilesDir(), file);
        File shared = new File(file, "panchang.txt");
        shared.createNewFile();
        assertEquals("content://letest.punchang.fileprovider/files/panchang.txt",
                FileUtil.getFileUri(context, shared).toString());
    }
}
