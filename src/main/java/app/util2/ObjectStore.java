package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

public class ObjectStore {
    /**
     * Returns null when nothing is stored, since the default "" is passed to fromJson.
     */
    public static <T> T getObject(Context context, String key, TypeToken<T> typeToken) {
        return JsonUtil.fromJson(PreferenceStore.getRecentFeatureData(context, key), typeToken);
    }

    public static <T> void saveObject(Context context, String key, T object) {
        if (context != null && object != null) {
            // T is erased here, so the token carries no concrete type and serialisation follows
            // the object's fields.
            String json = JsonUtil.toJson(object, new TypeToken<T>() {});
            // An empty result, which is also the error value of toJson, is never stored.
            if (!TextUtils.isEmpty(json)) {
                PreferenceStore.putRecentFeatureData(context, key, json);
            }
        }
    }
}
