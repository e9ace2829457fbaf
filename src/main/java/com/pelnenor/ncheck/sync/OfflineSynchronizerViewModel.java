package com.pelnenor.ncheck.sync;

import android.content.SharedPreferences;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PingView;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStatisticsView;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.MultiDateDeserializer;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.remote.DataServiceRemote;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OfflineSynchronizerViewModel extends ViewModel {
    private static final String LOG_TAG = "OfflineSynchronizerViewModel";
    private static final int PERSON_LIST_SIZE = 20;
    private boolean mDeviceNotRegistered = false;
    public boolean mServerOnline = true;
    private SharedPreferences sharedPreferences = null;
    private MutableLiveData mSyncStatsLiveData = new MutableLiveData();
    private Disposable pingTaskDisposable = null;
    private Disposable mPingDisposable = null;
    private boolean lastOfflineModeEnabled = false;
    private String DEVICE_UPDATE_LABEL;

    private boolean active = true;
    private boolean isSyncRunning = false;
    private ServiceInfo serviceInfo = null;
    private Thread syncThread;
    private Object syncLock;
    private SyncRequest syncRequest;
    private SyncProgressData syncProgressData;
    private boolean isFullSync;

    public long lastSyncTime;
    private SynchronizerCallback callback;
    private Map<SettingsKey, String> settingsBeforeLastUpdate;

    /**
     * partial is false for requests made by fullSync.
     */
    public class SyncRequest {
        private final boolean partial;

        public SyncRequest(boolean partial) {
            this.partial=partial;
        }

        public boolean isPartial() {
            return partial;
        }
    }

    private static ObjectMapper objectMapper;
    public OfflineSynchronizerViewModel() {
        // Field initializers run before this body, so the map already exists here. One probe is
        // added per key, for lookups in isRemoteUpdated.
        for (DeviceUpdate.DeviceUpdateKey key : DeviceUpdate.DeviceUpdateKey.values()) {
            sampleDeviceUpdateMap.put(key, new DeviceUpdate(key, null, (long) 0));
        }
    }
    private boolean continueSyncFromServer() {
        if (!active) {
            LoggerUtil.log(LOG_TAG, "Cannot continue Sync from server, Synchronizer terminated!");
            return false;
        }

        SyncRequest request = syncRequest;
        // A pending full (non-partial) request stops the current pass so the full sync can take
        // over. A null request lets the pass continue.
        if (request != null && !request.isPartial()) {
            LoggerUtil.log(LOG_TAG, "Cannot continue Sync from server, Another Full Sync requested!");
            return false;
        }
        return true;
    }
    private void deleteOldEventlogs() {
        try {
            // The cutoff is 3600 * 24 * 8 = 691200 seconds (8 days) back, then moved back by a
            // further DateUtil.getTimeZoneSeconds().
            Date date = DateUtil.addTime(new Date(), -3600 * 24 * 8);
            date = DateUtil.addTime(date, DateUtil.getTimeZoneSeconds() * -1);
            DataServiceLocal.deleteOldEventlogs(date);
            LoggerUtil.log(LOG_TAG, "OLD eventlogs deleted.");

            // The cutoff is the current time moved back by the same offset, so event images are
            // cleared up to now rather than up to 8 days ago.
            date = DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1);
            DataServiceLocal.deleteEventImages(date);
            LoggerUtil.log(LOG_TAG, "OLD event id data deleted.");
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on deleting old eventlogs: ", ex);
        }
    }
    private static final String VERSION_PING_UPDATE_WITH_STATS = "6.3.3.809";
    /**
     * Null handles are tolerated, and handles already disposed are skipped.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null) {
            if (!disposable.isDisposed())
                disposable.dispose();
        }
    }

    private void fullSync(boolean manual) {
        // A request made while a sync runs is dropped, not queued.
        if (isSyncRunning) {
            LoggerUtil.log(LOG_TAG, "Sync in progress. Remove sync request: " + (manual ? "manual sync" : "scheduled sync"));
            return;
        }

        LoggerUtil.log(LOG_TAG, "Full sync requested: " + (manual ? "manual sync" : "scheduled sync"));
        syncRequest = new SyncRequest(false);
        syncCheck();
    }

    public static ObservableSource createSyncStats(ObservableOnSubscribe logDataFlowable, Long dbPendingEventlogs) {
        ObservableSource response = io.reactivex.rxjava3.core.Observable.create(logDataFlowable);
        return response;
    }
    private final Map<DeviceUpdate.DeviceUpdateKey, DeviceUpdate> sampleDeviceUpdateMap = new HashMap<>();
    private DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey deviceUpdateKey) {
        boolean converted = false;
        String str = DeviceSettings.getDbId()+DEVICE_UPDATE_LABEL;
        // The device-scoped key is looked up first. The unscoped "DEVICE_UPDATE_" key is read only
        // when the scoped one is absent, and that key is removed once read.
        String str2 = sharedPreferences.getString(str+deviceUpdateKey.toString(), null);
        if (str2 == null) {
            str = "DEVICE_UPDATE_"+deviceUpdateKey.toString();
            if (sharedPreferences.contains(str)) {
                converted = true;
                str2 = sharedPreferences.getString(str, null);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(str);
                editor.apply();
            }
        }
        if (str2 != null) {
            try {
                LoggerUtil.log(LOG_TAG,"getDeviceUpdate device update. key: "+deviceUpdateKey.toString()+" value: "+str2);
                DeviceUpdate deviceUpdate = objectMapper.readValue(str2, DeviceUpdate.class);
                if (deviceUpdate != null) {
                    // A value read from the unscoped key is written back under the scoped key, but
                    // only after it deserialized to a non-null object.
                    if (converted) {
                        saveDeviceUpdate(deviceUpdateKey, deviceUpdate);
                    }
                    return deviceUpdate;
                } else {
                    LoggerUtil.log(LOG_TAG, "saveDeviceUpdate failed to deserializing deviceUpdate key:"+ deviceUpdateKey.toString() + " value"+str2);
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "saveDeviceUpdate exception on deserializing deviceUpdate key:"+ deviceUpdateKey.toString() + " value"+str2,ex);
            }
        }
        return null;
    }
    private NCheckResponse<PingView> getDeviceUpdates() throws DeviceNotRegisteredException {
        int totalCount = 0;
        List<Person> pendingAddPersonList = DataServiceLocal.getUnSyncedPersonList();
        if (pendingAddPersonList != null) {
            totalCount += pendingAddPersonList.size();
        }

        Long unsyncedEventsCount = DataServiceLocal.getPendingEventlogCount();
        if (unsyncedEventsCount != null) {
            totalCount += unsyncedEventsCount;
        }

        List<EventIdDataEntity> pendingImages = DataServiceLocal.getPendingEventIdData();
        if (pendingImages != null && pendingImages.size() > 0) {
            totalCount += pendingImages.size();
        }

        List<AuthenticationData> pendingAuthRequest = DataServiceLocal.getUnSyncedAuthenticationDataList();
        if (pendingAuthRequest != null && pendingAuthRequest.size() > 0) {
            totalCount += pendingAuthRequest.size();
        }
        Long unIdentifiedEventsCount = DataServiceLocal.getPendingUnidentifiedEventlogCount();
        if (unIdentifiedEventsCount != null) {
            totalCount += unIdentifiedEventsCount;
        }

        // A fixed budget of 9 steps is reserved for the update kinds on top of the pending counts.
        totalCount += 9; // Max number of updates

        // A null pending count is sent as 0 so both ping variants get a number.
        if (unsyncedEventsCount == null) {
            unsyncedEventsCount = 0l;
        }
        // The stats ping is used only when the server version is compatible with
        // VERSION_PING_UPDATE_WITH_STATS. Otherwise the legacy ping is called.
        if (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), VERSION_PING_UPDATE_WITH_STATS)) {
            PingRequestView pingRequestView = new PingRequestView();
            Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics = new HashMap<>();
            clientStatistics.put(DeviceUpdate.DeviceUpdateKey.EVENTLOGS,
                    new SyncStatisticsView(unsyncedEventsCount));
            pingRequestView.setClientStatistics(clientStatistics);
            Collection<DeviceUpdate> updateRequest = new HashSet<>();
            DeviceUpdate personUpdate = getDeviceUpdate(DeviceUpdate.DeviceUpdateKey.PERSON);
            if (personUpdate == null) {
                personUpdate = new DeviceUpdate(DeviceUpdate.DeviceUpdateKey.PERSON,null, (long)0);
            }
            DeviceUpdate eventlogUpdate = getDeviceUpdate(DeviceUpdate.DeviceUpdateKey.EVENTLOGS);
            if (eventlogUpdate == null) {
                eventlogUpdate = new DeviceUpdate(DeviceUpdate.DeviceUpdateKey.EVENTLOGS,null, (long)0);
            }
            updateRequest.add(personUpdate);
            updateRequest.add(eventlogUpdate);
            pingRequestView.setStatisticsRequest(updateRequest);
            NCheckResponse<PingView> pingResponse = DataServiceRemote.pingStats(pingRequestView);

            if (pingResponse != null && pingResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                PingView pingView = pingResponse.getReturnValue();
                if (pingView != null && pingView.getClientStatistics() != null) {
                    for (Map.Entry<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> entry : pingView.getClientStatistics().entrySet()) {
                        // EVENTLOGS counts in thousands, so 2500 remote eventlogs add 2 to the
                        // total. Other keys add their full count.
                        totalCount += (int) (entry.getKey() == DeviceUpdate.DeviceUpdateKey.EVENTLOGS ?
                                (entry.getValue().getCount() / 1000) : entry.getValue().getCount());
                    }
                }
            }
            // Progress data is replaced as a side effect of the ping. The flag is true on this
            // path and false on the legacy path.
            syncProgressData = new SyncProgressData(totalCount, true);
            return pingResponse;
        } else {
            LoggerUtil.log(LOG_TAG, "Calling ping legacy api to get sync update");
            // The legacy ping returns no statistics, so a fixed budget of 509 steps is added
            // instead.
            totalCount+=509; // add max update size when calling legacy ping
            syncProgressData = new SyncProgressData(totalCount, false);
            return DataServiceRemote.ping(unsyncedEventsCount);
        }
    }
    private Person getLocalPerson(Person person) {
        Person localPerson;
        Person localPersonBySystemId = DataServiceLocal.getPersonBySystemId(person.getSystemId());
        Person localPersonByEmployeeCode = DataServiceLocal.getPersonByEmployeeCode(person.getEmployeeCode());
        if (localPersonBySystemId == null && localPersonByEmployeeCode == null) {
            localPerson = null;
        } else {
            // A match by system id wins over a match by employee code.
            if (localPersonBySystemId != null) {
                localPerson = localPersonBySystemId;
            } else {
                localPerson = localPersonByEmployeeCode;
            }
        }
        return localPerson;
    }
    private ObservableOnSubscribe getObservableSyncStats(final boolean manual) {
        return new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                try {
                    boolean offlineModeEnabled = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.OFFLINE_ENABLED));
                    // The interval setting is in minutes, so 15 becomes 900000 ms. A missing or
                    // non-numeric setting throws here and reaches onError.
                    int maxSettingSyncTime = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.AUTOMATIC_SYNC_INTERVAL)) * 60 * 1000;
                    LoggerUtil.log(LOG_TAG, "Time diff: " + (System.currentTimeMillis() - lastSyncTime) / 1000);

                    // Within the interval, a sync proceeds only if the offline-mode setting
                    // changed or the request is manual. A scheduled request otherwise returns with
                    // nothing emitted.
                    if (System.currentTimeMillis() - lastSyncTime <= maxSettingSyncTime) {
                        if (lastOfflineModeEnabled != offlineModeEnabled) {
                            LoggerUtil.log(LOG_TAG, "Offline mode change detected!");
                        } else if (!manual) {
                            return;
                        } else {
                            LoggerUtil.log(LOG_TAG, "Manual Sync Requested");
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "Sync timeout Exceeded!");
                    }

                    SyncStats response = DataServiceLocal.getSyncStats();
                    if (response != null) {
                        emitter.onNext(response);
                    }

                    if (mServerOnline) {
                        LoggerUtil.log(LOG_TAG, "Request to Sync");
                        // The timestamp and offline flag are recorded before fullSync, so requests
                        // inside the next interval are skipped. When the server is offline they
                        // are left unchanged, and the next check tries again.
                        lastSyncTime = System.currentTimeMillis();
                        lastOfflineModeEnabled = offlineModeEnabled;
                        fullSync(manual);
                    } else {
                        LoggerUtil.log(LOG_TAG, "Cannot request Sync, Server not available!");
                    }
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };
    }
    private Pair<Date, Date> isRemoteUpdated(DeviceUpdate.DeviceUpdateKey updateKey, List<DeviceUpdate> deviceUpdateList) {
        DeviceUpdate deviceUpdate = getDeviceUpdate(updateKey);
        // Falls back to the local database record and moves it into preferences. The save happens
        // before the delete, so the record is never left in neither store.
        if (deviceUpdate == null) {
            deviceUpdate = DataServiceLocal.getDeviceUpdate(updateKey);
            if (deviceUpdate != null) {
                saveDeviceUpdate(updateKey, deviceUpdate);
                DataServiceLocal.deleteDeviceUpdate(updateKey);
            }
        }
        // With no stored record the baseline is the epoch and id 0, so any remote date after the
        // epoch reports an update.
        Date lastUpdate = deviceUpdate == null ? new Date(0) : deviceUpdate.getLastUpdate();
        long lastUpdateId = deviceUpdate == null ? 0 : deviceUpdate.getLastUpdateId();

        // The probe from sampleDeviceUpdateMap carries only the key, a null date and id 0.
        // contains and indexOf compare it through DeviceUpdate.equals, so the remote entry for
        // this key is found only as far as that equality allows.
        if (deviceUpdateList.contains(sampleDeviceUpdateMap.get(updateKey))) {
            DeviceUpdate remoteDeviceUpdate = deviceUpdateList.get(deviceUpdateList.indexOf(sampleDeviceUpdateMap.get(updateKey)));
            Date remoteLastUpdate = remoteDeviceUpdate.getLastUpdate();
            if (remoteLastUpdate != null) {
                long remoteLastUpdateId = remoteDeviceUpdate.getLastUpdateId();
                // Remote counts as newer on a later date, or on the same date with a larger id.
                // For example, local date T with id 5 and remote date T with id 7 returns a pair,
                // while remote id 5 returns null.
                if (remoteLastUpdate.after(lastUpdate) || (remoteLastUpdate.equals(lastUpdate) && remoteLastUpdateId>lastUpdateId)) {
                    return new Pair<>(lastUpdate, remoteLastUpdate);
                }
            } else {
                LoggerUtil.log(LOG_TAG, "isRemoteUpdated last update time of key: " + updateKey.name() + " is null");
            }
        }
        return null;
    }
    public interface SynchronizerCallback{
        void fullSyncCompleted(PingResult result);
        void partialSyncCompleted();
        void synchronizerStatusChanged(SyncProgressData syncProgressData);
    }
    static {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new MultiDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        // Stored and server JSON with extra fields or unrecognised enum constants still parses.
        // Unknown fields are dropped and unknown enum values become null.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }

}
