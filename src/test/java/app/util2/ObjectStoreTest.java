/*
 * Checks that a map saved under a key reads back equal when its generic type is given as a Gson
 * TypeToken, and that a key never saved reads back as null.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class ObjectStoreTest {

    @Test
    public void mapsComeBackWithTheirKeyAndValueTypesAsExpireMapReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        Hashtable<Long, Long> expireTimes = new Hashtable<>();
        expireTimes.put(1700000000123L, 1700000060123L);
        ObjectStore.saveObject(context, "limit_expireTimeMap", expireTimes);

        // The anonymous subclass captures Hashtable<Long, Long>, so keys and values can come back
        // as Long and compare equal to the saved ones.
        Hashtable<Long, Long> read = ObjectStore.getObject(context, "limit_expireTimeMap",
                new TypeToken<Hashtable<Long, Long>>() {
                });
        assertEquals(expireTimes, read);
        assertNull(ObjectStore.getObject(context, "never_saved", new TypeToken<Hashtable<Long, String>>() {
        }));
    }
}
