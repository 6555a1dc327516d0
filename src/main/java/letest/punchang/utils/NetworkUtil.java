/*
 * Builds requests to the content server. Each public method packs its arguments as string
 * parameters and hands them to getData. getData sends them through the application's ConfigManager
 * to "content_host" and parses a successful reply with JsonParser. The callback then gets
 * onResponse with the parsed object, or onFailure after a failed request or parse.
 */
package letest.punchang.utils;

import com.config.config.ConfigManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.json.JsonParser;
import letest.punchang.MyApplication;

/**
 * Content requests to the config's "content_host"; answers are parsed into the given type.
 */
public class NetworkUtil {

    /**
     * Articles of the category older than maxContentId, newest first.
     */
    public static <T> void getPreviousContentCatId(int catId, long maxContentId, int requestId, Type type, OnNetworkCall<T> callback) {
        Map<String, String> params = new HashMap<>();
        // Numbers are sent as decimal text; for example, catId 7 becomes "7".
        params.put("cat_id", catId + "");
        params.put("max_content_id", maxContentId + "");
        getData("get-previous-content-by-cat-id", params, requestId, type, callback);
    }

    /**
     * Ids (with their category) of the latest articles of the category above minContentId, at
     * most 500.
     */
    public static <T> void getLatest500IdByCatId(int catId, long minContentId, int requestId, Type type, OnNetworkCall<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", catId + "");
        params.put("min_content_id", minContentId + "");
        getData("get-latest-ids-by-cat-id", params, requestId, type, callback);
    }

    /**
     * The articles of ids, given in the "[12, 15]" form.
     */
    public static <T> void getArticleForIds(String ids, int requestId, Type type, OnNetworkCall<T> callback) {
        Map<String, String> params = new HashMap<>();
        // ids is sent unchanged, so the caller must format it beforehand.
        params.put("id_array", ids);
        getData("get-content-by-ids", params, requestId, type, callback);
    }

    private static <T> void getData(String endpoint, Map<String, String> params, int requestId, final Type type, final OnNetworkCall<T> callback) {
        // The leading 1 and requestId are passed to ConfigManager unchanged.
        MyApplication.getInstance().getConfigManager().getData(1, "content_host", endpoint, params, requestId, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isResultOk, String result) {
                if (!isResultOk) {
                    // A failed request reports failure without the result text, and no parse is
                    // attempted.
                    callback.onFailure();
                    return;
                }
                // type must describe T, because the parsed object is passed on as T with no
                // further check.
                JsonParser.parseJson(result, type, new JsonParser.JsonCallback<T>() {
                    @Override
                    public void onSuccess(T obj) {
                        callback.onResponse(obj);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure();
                    }
                });
            }
        });
    }

    public interface OnNetworkCall<T> {
        void onFailure();

        void onResponse(T data);
    }
}
