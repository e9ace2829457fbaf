/*
 * Moves every entry from one of two legacy preference files into the app's default
 * SharedPreferences, keeping each value's type and renaming a few keys, and then deletes the moved
 * keys from the legacy file. Both methods follow the same path. They read the legacy entries with
 * getAll and queue a typed put for each one on an editor for the default file, listing each key as
 * they go. Then they remove the listed keys and commit the legacy file, and finally set the
 * standalone key to false and commit the default file. The guard variant also renames its capture
 * sound key and its resolution keys.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class MigrationUtil {

    public static void migrateSharedPreferences(Context context) {
        SharedPreferences legacySharedPreferences = context.getSharedPreferences("NCheckCloudPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor legacySharedPreferenceEditor = legacySharedPreferences.edit();
        SharedPreferences.Editor newSharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Map<String, ?> preferenceMap = legacySharedPreferences.getAll();
        // Keys are gathered here and removed only after the loop, so the legacy editor is touched
        // once every entry has been queued for the default file.
        ArrayList<String> prefKeyList = new ArrayList<>();
        if (preferenceMap.size() > 0) {
            for (Map.Entry<String, ?> prefEntry : preferenceMap.entrySet()) {
                String key = prefEntry.getKey();
                if (prefEntry.getValue() instanceof String) {
                    // The old username key is the only renamed string: its value lands under
                    // device_username_key, and every other string keeps its own key.
                    if (key.equals(context.getString(R.string.device_username_key_old))) {
                        newSharedPrefEditor.putString(context.getString(R.string.device_username_key), prefEntry.getValue().toString());
                    } else {
                        newSharedPrefEditor.putString(key, prefEntry.getValue().toString());
                    }
                } else if (prefEntry.getValue() instanceof Integer) {
                    newSharedPrefEditor.putInt(key, (Integer) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Boolean) {
                    newSharedPrefEditor.putBoolean(key, (Boolean) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Float) {
                    newSharedPrefEditor.putFloat(key, (Float) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Long) {
                    newSharedPrefEditor.putLong(key, (Long) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Set) {
                    // SharedPreferences stores only string sets, so the unchecked cast holds for
                    // data written through it.
                    newSharedPrefEditor.putStringSet(key, (Set<String>) prefEntry.getValue());
                }
                // Every key is queued for removal, whatever its type, including one that matched
                // none of the branches above.
                prefKeyList.add(key);
            }
            for (String key : prefKeyList) {
                legacySharedPreferenceEditor.remove(key);
            }
            // commit writes synchronously, and the legacy file is cleared here before the default
            // file is committed at the end.
            legacySharedPreferenceEditor.commit();
        }
        // Written on every call, also when the legacy file was empty and nothing else was copied.
        newSharedPrefEditor.putBoolean(context.getString(R.string.standalone_key), false);
        newSharedPrefEditor.commit();
    }

    public static void migrateSharedPreferencesForGuard(Context context) {
        SharedPreferences legacySharedPreferences = context.getSharedPreferences("NCheckGuardPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor legacySharedPreferenceEditor = legacySharedPreferences.edit();
        SharedPreferences.Editor newSharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Map<String, ?> preferenceMap = legacySharedPreferences.getAll();
        ArrayList<String> prefKeyList = new ArrayList<>();
        if (preferenceMap.size() > 0) {
            for (Map.Entry<String, ?> prefEntry : preferenceMap.entrySet()) {
                String key = prefEntry.getKey();
                if (prefEntry.getValue() instanceof String) {
                    // Same rename as the non-guard method, but matched against the guard file's
                    // own old username key.
                    if (key.equals(context.getString(R.string.device_username_key_old_guard))) {
                        newSharedPrefEditor.putString(context.getString(R.string.device_username_key), prefEntry.getValue().toString());
                    } else {
                        newSharedPrefEditor.putString(key, prefEntry.getValue().toString());
                    }
                } else if (prefEntry.getValue() instanceof Integer) {
                    // Order matters: a key containing RESOLUTION_WIDTH_1 also contains
                    // RESOLUTION_WIDTH, so the suffixed checks must come first. Their new key
                    // drops the last two characters, e.g. CAM_RESOLUTION_WIDTH_1 becomes
                    // CAM_RESOLUTION_WIDTH.
                    if (key.contains("RESOLUTION_WIDTH_1")) {
                        newSharedPrefEditor.putInt(key.substring(0, key.length() - 2), (Integer) prefEntry.getValue());
                    } else if (key.contains("RESOLUTION_HEIGHT_1")) {
                        newSharedPrefEditor.putInt(key.substring(0, key.length() - 2), (Integer) prefEntry.getValue());
                    } else if (key.contains("RESOLUTION_WIDTH")) {
                        // Unsuffixed width and height keys get a _TEST suffix, e.g.
                        // RESOLUTION_WIDTH becomes RESOLUTION_WIDTH_TEST, which leaves the plain
                        // name free for the value renamed from the _1 key.
                        newSharedPrefEditor.putInt(key + "_TEST", (Integer) prefEntry.getValue());
                    } else if (key.contains("RESOLUTION_HEIGHT")) {
                        newSharedPrefEditor.putInt(key + "_TEST", (Integer) prefEntry.getValue());
                    } else {
                        newSharedPrefEditor.putInt(key, (Integer) prefEntry.getValue());
                    }
                } else if (prefEntry.getValue() instanceof Boolean) {
                    // The old capture sound flag is moved under capture_sound_key, and every other
                    // boolean keeps its key.
                    if (key.equals(context.getString(R.string.capture_sound_key_old_guard))) {
                        newSharedPrefEditor.putBoolean(context.getString(R.string.capture_sound_key), (Boolean) prefEntry.getValue());
                    } else {
                        newSharedPrefEditor.putBoolean(key, (Boolean) prefEntry.getValue());
                    }
                } else if (prefEntry.getValue() instanceof Float) {
                    newSharedPrefEditor.putFloat(key, (Float) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Long) {
                    newSharedPrefEditor.putLong(key, (Long) prefEntry.getValue());
                } else if (prefEntry.getValue() instanceof Set) {
                    newSharedPrefEditor.putStringSet(key, (Set<String>) prefEntry.getValue());
                }
                prefKeyList.add(key);
            }
            for (String key : prefKeyList) {
                legacySharedPreferenceEditor.remove(key);
            }
            legacySharedPreferenceEditor.commit();
        }
        newSharedPrefEditor.putBoolean(context.getString(R.string.standalone_key), false);
        newSharedPrefEditor.commit();
    }
}
