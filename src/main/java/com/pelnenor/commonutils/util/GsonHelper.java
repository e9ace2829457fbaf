package com.pelnenor.commonutils.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

/** Gson set-ups shared by the app: server date format, optionally without byte arrays. */
public class GsonHelper {

    public static GsonBuilder getBuilder() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** Like {@link #getBuilder()}, but leaves out byte-array fields (images, templates). */
    public static GsonBuilder getBuilderWithoutByteArray() {
        return getBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getDeclaredClass() == byte[].class;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
    }
}
