package com.pelnenor.commonutils.view;

/**
 * Progress of a synchronisation with the server: which step runs, and how far the whole is, in
 * percent. The steps of a full synchronisation share the 100 percent equally.
 */
public class SyncProgressData {

    public enum SyncState {
        DEVICE_UPDATE,
        SETTINGS_UPDATE,
        PERSON_UPDATE,
        PERSON_UPLOAD,
        AUTHDATA_UPLOAD,
        EVENTLOG_UPDATE,
        EVENTLOG_UPLOAD,
        UNIDENTIFIED_EVENTLOG_UPLOAD,
        GROUP_UPDATE,
        GROUP_MEMBERSHIP_UPDATE,
        PASS_ASSIGNMENTS_UPDATE,
        RESTRICTED_LOCATION_UPDATE,
        ROSTER_UPDATE,
        ROSTER_ITEM_UPDATE,
        TASK_UPDATE
    }

    private final int totalCount;
    private final boolean serverStaticsAvailable;
    private SyncState currentSyncState;
    private Integer progress;
    private boolean syncCompleted;

    public SyncProgressData(int totalCount, boolean serverStaticsAvailable) {
        this.totalCount = totalCount;
        this.serverStaticsAvailable = serverStaticsAvailable;
    }

    /** Sets the step and how far it is (0 to 1). */
    public void setProgress(double stepProgress, SyncState syncState) {
        this.currentSyncState = syncState;
        double step = 100.0 / SyncState.values().length;
        this.progress = (int) Math.min(100, syncState.ordinal() * step + Math.max(0, Math.min(1, stepProgress)) * step);
    }

    /** Percent done; null until a step has reported. */
    public Integer getProgress() {
        return progress;
    }

    public SyncState getCurrentSyncState() {
        return currentSyncState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isServerStaticsAvailable() {
        return serverStaticsAvailable;
    }

    public boolean isSyncCompleted() {
        return syncCompleted;
    }

    public void setSyncCompleted() {
        this.syncCompleted = true;
        this.progress = 100;
    }
}
