package com.pelnenor.commonutils.util;

import org.json.JSONException;
import org.json.JSONObject;

/** The registration kiosk's configuration, a JSON object kept as a device setting. */
public class KioskUtil {

    /** The configuration, or null when the setting is empty or not JSON. */
    public static JSONObject stringToKioskConfigJson(String config) {
        if (config == null || config.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            LoggerUtil.log(KioskUtil.class.getSimpleName(), "Invalid kiosk configuration");
            return null;
        }
    }

    /** Whether two configurations hold the same keys and values; two missing ones are equal. */
    public static boolean isEqualJsons(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first.length() != second.length()) {
            return false;
        }
        for (java.util.Iterator<String> keys = first.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object a = first.opt(key);
            Object b = second.opt(key);
            if (a instanceof JSONObject && b instanceof JSONObject) {
                if (!isEqualJsons((JSONObject) a, (JSONObject) b)) {
                    return false;
                }
            } else if (b == null || !String.valueOf(a).equals(String.valueOf(b))) {
                return false;
            }
        }
        return true;
    }
}
