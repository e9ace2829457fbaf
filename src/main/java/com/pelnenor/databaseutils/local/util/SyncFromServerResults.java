/*
 * Mutable holder for the outcome of a sync from the server: a set of DeviceUpdate keys and a
 * device-blocked flag. The results stay null until setResults is called, and the flag defaults to
 * false.
 */
package com.pelnenor.databaseutils.local.util;

import com.pelnenor.commonutils.bo.DeviceUpdate;

import java.util.Set;

public class SyncFromServerResults {
    private Set<DeviceUpdate.DeviceUpdateKey> results;
    private boolean deviceBlocked;

    public SyncFromServerResults() {
    }

    public Set<DeviceUpdate.DeviceUpdateKey> getResults() {
        return results;
    }

    public boolean isDeviceBlocked() {
        return deviceBlocked;
    }

    public void setDeviceBlocked(boolean deviceBlocked) {
        this.deviceBlocked = deviceBlocked;
    }

    public void setResults(Set<DeviceUpdate.DeviceUpdateKey> results) {
        this.results = results;
    }
}
