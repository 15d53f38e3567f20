package com.transsion.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.transsion.json.annotation.JsonConverter;

import java.lang.reflect.Field;

/**
 * Maps objects to JSON and back, over all fields of the class and its superclasses. A field's
 * {@link JsonConverter} renames it by its tag, or leaves it out when not enabled.
 */
public final class JsonMapper {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JsonConverter converter = f.getAnnotation(JsonConverter.class);
                    return converter != null && converter.tag().length() > 0 ? converter.tag() : f.getName();
                }
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    JsonConverter converter = f.getAnnotation(JsonConverter.class);
                    return converter != null && !converter.enabled();
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
