/*
 * Converts objects to and from JSON with Gson. fromJson and toJson build a Gson that only handles
 * fields marked with Expose and writes nulls, while getGson hands out one shared plain Gson.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String jsonString, TypeToken<T> typeToken) {
        try {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();
            return gson.fromJson(jsonString, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static <T> String toJson(Object jsonObject, TypeToken<T> typeToken) {
        try {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();
            return gson.toJson(jsonObject, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string marks failure, and ObjectStore relies on it to skip storing.
            return "";
        }
    }
}
