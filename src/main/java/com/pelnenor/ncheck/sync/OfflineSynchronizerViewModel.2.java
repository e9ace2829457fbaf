package com.pelnenor.ncheck.sync;
import android.content.SharedPreferences;

import androidx.lifecycle.r;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PingView;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.util.SyncFromServerResults;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class OfflineSynchronizerViewModel extends r {
    private static final String LOG_TAG;
    private static ObjectMapper objectMapper;
    private Thread syncThread;
    private Object syncLock;
    private SynchronizerCallback callback;
    private boolean isFullSync;
    private String DEVICE_UPDATE_LABEL;
    private boolean mDeviceNotRegistered = false;
    private SyncRequest syncRequest;

    private SharedPreferences sharedPreferences = null;
    private boolean active = true;
    private boolean isSyncRunning = false;

    private SyncProgressData syncProgressData;
    private ServiceInfo serviceInfo = null;

    public interface SynchronizerCallback {
        void fullSyncCompleted(PingResult pingResult);

        void partialSyncCompleted();

        void synchronizerStatusChanged(SyncProgressData syncProgressData);
    }

    private void printRosterItems() {
    }

    // we have to store it by key
    private void saveDeviceUpdate(final DeviceUpdate.DeviceUpdateKey key, final DeviceUpdate deviceUpdate) {
        try {
            final String keyStr = DeviceSettings.getDbId() + DEVICE_UPDATE_LABEL;
            if (deviceUpdate.getLastUpdate() != null) {
                final String value = objectMapper.writeValueAsString(deviceUpdate);
                if (value == null || value.isEmpty()) {
                    LoggerUtil.log(LOG_TAG, "saveDeviceUpdate device update is null or empty");
                } else {
                    LoggerUtil.log(LOG_TAG, "saveDeviceUpdate device update to write key:" + key.toString() + " value:" + value);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(keyStr + key.toString(), value);
                        // commit writes synchronously, so the value is on disk before this method
                        // returns.
                        editor.commit();
                    } else {
                        LoggerUtil.log(LOG_TAG, "saveDeviceUpdate failed to write. sharedPreferences is null:" + key.toString());
                    }
                }
            } else {
                LoggerUtil.log(LOG_TAG, "saveDeviceUpdate lastUpdate is null: " + key.toString());
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "saveDeviceUpdate exception on serializing deviceUpdate key:" + key.toString());
        }
    }

    /**
     * This does nothing and returns null when no progress data exists for the current run.
     */
    private SyncProgressData setSyncProgress(double progress, SyncProgressData.SyncState syncState) {
        if (syncProgressData != null) {
            syncProgressData.setProgress(progress, syncState);
        }
        return syncProgressData;
    }

    /**
     * Each call starts a new thread, but all work runs under syncLock, so only one sync runs at a
     * time and later threads wait their turn. isSyncRunning is cleared on every exit path below.
     */
    private void syncCheck() {
        syncThread = new Thread(() -> {
            synchronized (syncLock) {
                isSyncRunning = true;
                LoggerUtil.log(LOG_TAG, "Synchronizer running..");
                // If the synchronizer is no longer active, nothing is synced and no callback is
                // fired.
                if (active) {
                    if (syncRequest == null) {
                        LoggerUtil.log(LOG_TAG, "No Sync reuest.");
                        isSyncRunning = false;
                        return;
                    }
                    // Old event logs are deleted before any sync, and progress data is reset, so a
                    // run starts with no progress unless something sets it again.
                    deleteOldEventlogs();
                    syncProgressData = null;
                    // set when device time and server time differ too much; reported as a system error
                    boolean exceptionHappened = false;
                    // A partial sync only uploads local data and never pings the server.
                    // partialSyncCompleted fires from finally, even when the upload throws.
                    if (syncRequest.isPartial()) {
                        isFullSync = false;
                        // The request is consumed before the work starts, so each request drives
                        // exactly one run.
                        syncRequest = null;

                        LoggerUtil.log(LOG_TAG, "Starting partial Sync");
                        if (active) {

                            try {
                                syncToServer();
                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "Exception on partial sync!", e);
                            } finally {
                                LoggerUtil.log(LOG_TAG, "Force Sync completed!");
                                if (callback != null) {
                                    callback.partialSyncCompleted();
                                }
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "Synchronizer already terminated!");
                        }
                    } else {
                        //this is the place where the result is generated
                        mDeviceNotRegistered = false;
                        isFullSync = true;
                        syncRequest = null;

                        LoggerUtil.log(LOG_TAG, "Starting full Sync");

                        // Starts as ERROR, so a null ping response ends up reported as ERROR.
                        NCheckResponseStatus pingResultStatus = NCheckResponseStatus.ERROR;
                        PingView pingView = null;

                        try {
                            NCheckResponse<PingView> pingResponse;
                            pingResponse = getDeviceUpdates();
                            List<DeviceUpdate> deviceUpdates = null;
                            if (pingResponse != null) {

                                if (pingResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
                                        && pingResponse.getReturnValue() != null) {
                                    deviceUpdates = pingResponse.getReturnValue()
                                            .getDeviceUpdates();
                                    serviceInfo = pingResponse.getReturnValue().getServiceInfo();

                                    if (pingResponse.getReturnValue().getServiceInfo().getServerTime() != null) {
                                        // The server time is shifted by the local zone offset
                                        // before it is compared with the device clock.
                                        Date serverTime = DateUtil.addTime(pingResponse.getReturnValue().getServiceInfo().getServerTime(),
                                                DateUtil.getTimeZoneSeconds());
                                        long timeDiff = Math.abs(new Date().getTime() - serverTime.getTime()) / 1000;
                                        // The difference is in whole seconds. For example, 301 s
                                        // of drift fails the check and 300 s passes. On failure,
                                        // nothing is uploaded or downloaded and SYSTEM_ERROR is
                                        // reported.
                                        if (timeDiff > 300) {
                                            exceptionHappened = true;
                                            LoggerUtil.log(LOG_TAG, "device time and server time are not same");
                                        }
                                    }
                                }
                                pingResultStatus = pingResponse.getStatusCode();
                                pingView = pingResponse.getReturnValue();

                                // Any unmet condition skips both sync directions and falls through
                                // to the failure report, which carries the ping's own status.
                                if (pingResultStatus == NCheckResponseStatus.SUCCESS && deviceUpdates != null && serviceInfo != null && !exceptionHappened) {
                                    // sync from local to server

                                    DataServiceLocal.updateOfflineSettings(OfflineSettings.OfflineSettingKey.TOTAL_USER_COUNT, String.valueOf(serviceInfo.getUserCount()));
                                    Date ping_resyncTime = serviceInfo.getResyncTime();
                                    if (ping_resyncTime != null) {
                                        // RESYNC_TIME holds epoch milliseconds as text. If it is
                                        // missing or not numeric, parseLong throws and the generic
                                        // catch reports ERROR. For example, stored "1000" with a
                                        // server time of 2000 ms triggers a resync.
                                        long local_resyncTime = Long.parseLong(DataServiceLocal.getOfflineSettings(OfflineSettings.OfflineSettingKey.RESYNC_TIME));
                                        if (ping_resyncTime.getTime() > local_resyncTime) {
                                            LoggerUtil.log(LOG_TAG, "Resync requested: Server updated: " + ping_resyncTime + " Local: " + local_resyncTime);
                                            // reset all local update times so that everything is synced again
                                            for (DeviceUpdate.DeviceUpdateKey key : DeviceUpdate.DeviceUpdateKey.values()) {
                                                // Epoch zero makes every key look stale, so the next
                                                // download fetches everything again.
                                                updateLocalUpdateTime(key, new Date(0));
                                            }
                                            // The new resync time is stored only after all keys
                                            // are reset, so the same server resync time does not
                                            // trigger twice.
                                            DataServiceLocal.updateOfflineSettings(OfflineSettings.OfflineSettingKey.RESYNC_TIME, String.valueOf(ping_resyncTime.getTime()));
                                        }
                                    }

                                    // Local changes are uploaded before server changes are
                                    // downloaded.
                                    syncToServer();
                                    // sync from server to local
                                    SyncFromServerResults results = syncFromServer(deviceUpdates);
                                    // Service info and the blocked flag are stored only when a
                                    // callback is registered.
                                    if (callback != null) {
                                        DeviceSettings.updateServiceInfo(serviceInfo);
                                        DeviceSettings.setBlocked(results.isDeviceBlocked());
                                        PingResult pingResult;

                                        pingResult = new PingResult(pingResultStatus, results.getResults(), serviceInfo,
                                                pingView != null ? pingView.getLastEventlog() : null, pingView != null ? pingView.getWorkHourReport() : null, results.isDeviceBlocked());

                                        pingResult.setPeripherals(DataServiceLocal.getPeripherals());
                                        PeripheralConfiguration defaultPeripheralConfiguration = DataServiceLocal.getDefaultPeripheralConfiguration();
                                        if (defaultPeripheralConfiguration != null) {
                                            defaultPeripheralConfiguration.setExternalExecutables(new HashSet<>(
                                                    DataServiceLocal.getExternalExecutables(defaultPeripheralConfiguration.getPeripheralConfigurationId())));
                                        }
                                        pingResult.setDefaultPeripheralConfiguration(defaultPeripheralConfiguration);

                                        pingResult.setDeviceSettings(DataServiceLocal.getAllSettingsBO());

                                        if (DeviceSettings.isPersonalRegistration()) {
                                            // For a personal registration, restrictions come from
                                            // the registered person's local record. Otherwise,
                                            // group restrictions apply.
                                            pingResult.setRestrictedLocations(DataServiceLocal
                                                    .getRestrictedLocationsForPerson(DataServiceLocal.getPersonBySystemId(DeviceSettings.getPerson()
                                                            .getSystemId()).getPersonId()));
                                        } else {
                                            pingResult.setRestrictedLocations(DataServiceLocal
                                                    .getRestrictedLocationsForGroup());
                                        }
                                        // store the device settings; the result tells whether the device was updated
                                        boolean deviceRestartRequired = DeviceSettings.updateDevice(pingResult);
                                        pingResult.setDeviceUpdated(deviceRestartRequired);

                                        if (callback != null) {
                                            callback.fullSyncCompleted(pingResult);
                                        }
                                    }
                                    LoggerUtil.log(LOG_TAG, "Full Sync completed!");
                                    isSyncRunning = false;
                                    // This return still runs the finally below, so progress
                                    // completion is reported on success as well.
                                    return;
                                }
                            }
                        } catch (DeviceNotRegisteredException e) {
                            LoggerUtil.log(LOG_TAG, "Exception on ping event", e);
                            pingResultStatus = NCheckResponseStatus.DEVICE_NOT_REGISTERED;
                            mDeviceNotRegistered = true;
                        } catch (Exception e) {
                            // A timeout is reported as TIMEOUT. Any other exception is ERROR,
                            // unless its direct cause is DeviceNotRegisteredException.
                            if (e instanceof SocketTimeoutException) {
                                LoggerUtil.log(LOG_TAG, "Exception on ping event", e);
                                pingResultStatus = NCheckResponseStatus.TIMEOUT;
                                mDeviceNotRegistered = false;
                            } else {
                                pingResultStatus = NCheckResponseStatus.ERROR;
                                LoggerUtil.log(LOG_TAG, "Exception on ping event", e);
                                if (e.getCause() != null) {
                                    if (e.getCause() instanceof DeviceNotRegisteredException) {
                                        pingResultStatus = NCheckResponseStatus.DEVICE_NOT_REGISTERED;
                                        mDeviceNotRegistered = true;
                                    }
                                } else {
                                    mDeviceNotRegistered = false;
                                }
                            }
                        } finally {
                            // This runs after success and failure alike. The progress data may
                            // still be null here.
                            if (syncProgressData != null)
                                syncProgressData.setSyncCompleted();
                            updateCallback(syncProgressData);
                        }

                        try {
                            if (exceptionHappened) {
                                if (callback != null) {
                                    // Clock drift is reported with the server's service info.
                                    // Other failures carry no service info and no results.
                                    callback.fullSyncCompleted(new PingResult(NCheckResponseStatus.SYSTEM_ERROR, null,
                                            serviceInfo, pingView != null ? pingView.getLastEventlog() : null, pingView != null ? pingView.getWorkHourReport() : null, false));
                                }
                            } else {
                                if (callback != null) {
                                    callback.fullSyncCompleted(new PingResult(pingResultStatus, null,
                                            null, pingView != null ? pingView.getLastEventlog() : null, pingView != null ? pingView.getWorkHourReport() : null, false));
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtil.log(LOG_TAG, "Exception on callback!" + e);
                        }
                        LoggerUtil.log(LOG_TAG, "Full Sync completed!");
                    }
                    isSyncRunning = false;
                } else {
                    LoggerUtil.log(LOG_TAG, "Synchronizer already shutdown, Cannot perform Full Sync");
                    isSyncRunning = false;
                }
            }
        });
        syncThread.start();
    }
}
