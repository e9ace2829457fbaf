package com.pelnenor.commonutils.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads values out of JSON by dotted paths such as "person.address.city". */
public class JSONUtil {

    public static boolean isJSONArray(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static Object valueFromJsonPath(JSONObject jsonObject, String path) throws JSONException {
        String[] keys = path.split("\\.");
        JSONObject current = jsonObject;
        for (int i = 0; i < keys.length - 1; i++) {
            current = current.getJSONObject(keys[i]);
        }
        return current.get(keys[keys.length - 1]);
    }

    /** The value at the path in its JSON text form. */
    public static String objectValueFromJsonPath(JSONObject jsonObject, String path) throws JSONException {
        return valueFromJsonPath(jsonObject, path).toString();
    }

    /** The value at the path read as a string. */
    public static String stringValueFromJsonPath(JSONObject jsonObject, String path) throws JSONException {
        String[] keys = path.split("\\.");
        JSONObject current = jsonObject;
        for (int i = 0; i < keys.length - 1; i++) {
            current = current.getJSONObject(keys[i]);
        }
        return current.getString(keys[keys.length - 1]);
    }
}
