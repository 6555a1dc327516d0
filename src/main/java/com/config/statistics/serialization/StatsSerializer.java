/*
 * Converts StatsModel to and from JSON with Gson, writing only @Expose fields and keeping nulls as
 * explicit JSON nulls. Parse and write failures are printed rather than thrown.
 */
package com.config.statistics.serialization;

import com.config.statistics.model.StatsModel;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class StatsSerializer {

    public static StatsModel fromJson(String objectString) {
        // The anonymous TypeToken subclass carries the full generic type to Gson.
        return fromJsonWithType(objectString, new TypeToken<StatsModel>() {
        });
    }

    public static <T> T fromJsonWithType(String objectString, TypeToken<T> typeToken) {
        T model = null;
        try {
            model = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create().fromJson(objectString, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the input fails to parse.
        return model;
    }

    public static String toJson(StatsModel objectModel) {
        return toJsonWithType(objectModel, new TypeToken<StatsModel>() {
        });
    }

    public static <T> String toJsonWithType(Object objectModel, TypeToken<T> typeToken) {
        String jsonString = "";
        try {
            jsonString = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create().toJson(objectModel, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when serialization throws.
        return jsonString;
    }

}
