/*
 * Parses a JSON string with the shared Gson into the given type and reports exactly one outcome
 * through the callback. onSuccess gets a non-null result, and onFailure covers null or empty
 * input, a null result or a syntax error.
 */
package app.json;

import com.google.gson.JsonSyntaxException;

import app.util2.JsonUtil;
import app.util2.UiUtil;

import java.lang.reflect.Type;

public class JsonParser {
    public static <T> void parseJson(String jsonString, Type type, JsonCallback<T> callback) {
        try {
            if (!UiUtil.isEmpty(jsonString)) {
                T t = JsonUtil.getGson().fromJson(jsonString, type);
                // Gson yields null here for input such as the JSON text null.
                if (t != null) {
                    callback.onSuccess(t);
                } else {
                    callback.onFailure(new Exception("No Data"));
                }
            } else {
                callback.onFailure(new Exception("Empty or Null Data"));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public interface JsonCallback<T> {
        void onSuccess(T obj);

        void onFailure(Exception exception);
    }
}
