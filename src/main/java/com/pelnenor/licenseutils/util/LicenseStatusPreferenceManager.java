/*
 * Keeps a list of LicenseStatus records as one Gson JSON string in private SharedPreferences, plus
 * a separate boolean flag under its own key. The add, addAll, update and deleteSuccessStatuses
 * methods each load the whole list, change it in memory and write the whole list back with
 * apply(). A single shared instance must be created with init before get is called, or get throws.
 * Inserts get IDs counting up from the largest stored ID, and each entry's sync status decides
 * whether it is returned as pending or dropped once successful.
 */
package com.pelnenor.licenseutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelnenor.commonutils.bo.LicenseStatus;
import com.pelnenor.commonutils.bo.SyncEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LicenseStatusPreferenceManager {
    private static final String PREF_NAME = "license_status_prefs";
    private static final String KEY_LICENSE_STATUS_LIST = "license_status_list";
    /**
     * Dates in the stored JSON are written and read with this pattern, so entries saved under a
     * different pattern may no longer parse.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static LicenseStatusPreferenceManager instance;
    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    private LicenseStatusPreferenceManager(Context context) {
        // The application context lets the long-lived singleton avoid holding on to an Activity.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();
    }

    public static void init(Context context) {
        // Later calls do nothing, so the context from the first call is the one that is used.
        if (instance == null) {
            instance = new LicenseStatusPreferenceManager(context);
        }
    }

    public static LicenseStatusPreferenceManager get() {
        if (instance == null) {
            throw new IllegalStateException("LicenseStatusPreferenceManager is not initialized. Call init(context) in Application.onCreate() first.");
        }
        return instance;
    }

    /**
     * Generate next ID based on existing license statuses
     */
    private long generateNextId(List<LicenseStatus> existingStatuses) {
        // Starting at zero gives an empty list the ID 1. For example, stored IDs 3, 7 and 5 give
        // 8.
        long maxId = 0L;
        for (LicenseStatus status : existingStatuses) {
            if (status.getId() > maxId) {
                maxId = status.getId();
            }
        }
        return maxId + 1L;
    }


    /**
     * Save entire list of license statuses
     */
    private void saveAllLicenseStatuses(List<LicenseStatus> licenseStatuses) {
        String json = gson.toJson(licenseStatuses);
        sharedPreferences.edit()
                .putString(KEY_LICENSE_STATUS_LIST, json)
                .apply();
    }

    /**
     * Get entire list of license statuses
     */
    private List<LicenseStatus> getAllLicenseStatuses() {
        // A missing key, on first run or after deleteAll, gives a new empty mutable list.
        String json = sharedPreferences.getString(KEY_LICENSE_STATUS_LIST, null);

        if (json == null) {
            return new ArrayList<>();
        }

        Type listType = new TypeToken<List<LicenseStatus>>(){}.getType();
        List<LicenseStatus> licenseStatuses = gson.fromJson(json, listType);

        // Gson can return null, for example for an empty string. The fallback keeps callers able
        // to add to the result.
        return licenseStatuses != null ? licenseStatuses : new ArrayList<>();
    }

    /**
     * Add a new license status entry
     */
    public void add(LicenseStatus licenseStatus) {
        List<LicenseStatus> existingStatuses = getAllLicenseStatuses();
        // The caller's object is changed here: any ID it already had is overwritten.
        licenseStatus.setId(generateNextId(existingStatuses));
        existingStatuses.add(licenseStatus);
        saveAllLicenseStatuses(existingStatuses);
    }

    /**
     * Add multiple license statuses at once
     */
    public void addAll(List<LicenseStatus> licenseStatuses) {
        if (licenseStatuses == null || licenseStatuses.isEmpty()) {
            return;
        }
        List<LicenseStatus> existingStatuses = getAllLicenseStatuses();
        // IDs continue in order from the current maximum. With a stored maximum of 4, three new
        // items get 5, 6 and 7.
        long nextId = generateNextId(existingStatuses);
        for (LicenseStatus status : licenseStatuses) {
            status.setId(nextId++);
            existingStatuses.add(status);
        }
        saveAllLicenseStatuses(existingStatuses);
    }

    /**
     * Remove all license statuses
     */
    public void deleteAll() {
        sharedPreferences.edit()
                .remove(KEY_LICENSE_STATUS_LIST)
                .apply();
    }

    /**
     * Remove successfully synced license statuses and keep all other statuses
     */
    public void deleteSuccessStatuses() {
        List<LicenseStatus> existing = getAllLicenseStatuses();
        List<LicenseStatus> remaining = new ArrayList<>();

        for (LicenseStatus status : existing) {
            // Every other status, including PENDING, is kept in the saved list.
            if (status.getSyncStatus() == SyncEntity.SyncStatus.SUCCESS) {
                continue; // skip
            }
            remaining.add(status);
        }

        saveAllLicenseStatuses(remaining);
    }

    /**
     * Get license statuses that are still pending sync
     */
    public List<LicenseStatus> getPendingLicenseStatuses() {
        List<LicenseStatus> pending = new ArrayList<>();
        List<LicenseStatus> allStatuses = getAllLicenseStatuses();

        for (LicenseStatus status : allStatuses) {
            // Only entries marked exactly PENDING are returned. Entries in any other state are
            // left out.
            if (status.getSyncStatus() == SyncEntity.SyncStatus.PENDING) {
                pending.add(status);
            }
        }
        return pending;
    }

    /**
     * Check if the first license status has been sent
     */
    public boolean isFirstStatusSent() {
        // This flag has its own key, so deleteAll, which removes only the list key, leaves it set.
        return sharedPreferences.getBoolean("first_status_sent", false);
    }

    /**
     * Mark that the first license status has been sent
     */
    public void setFirstStatusSent() {
        sharedPreferences.edit().putBoolean("first_status_sent", true).apply();
    }

    /**
     * Replace stored license statuses with matching IDs, add the rest
     */
    public void update(List<LicenseStatus> licenseStatuses) {
        if (licenseStatuses == null || licenseStatuses.isEmpty()) return;

        List<LicenseStatus> existingList = getAllLicenseStatuses();

        for (LicenseStatus newStatus : licenseStatuses) {
            boolean found = false;

            for (int i = 0; i < existingList.size(); i++) {
                // Only the first entry with a matching ID is replaced. A status that matches no
                // entry is added with its ID unchanged, not given a new one.
                if (existingList.get(i).getId() == newStatus.getId()) {
                    existingList.set(i, newStatus); // replace existing
                    found = true;
                    break;
                }
            }

            if (!found) {
                existingList.add(newStatus); // add new
            }
        }
        saveAllLicenseStatuses(existingList);
    }
}
