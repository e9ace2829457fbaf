/*
 * Keeps an Android device's local database in step with a remote server in both directions. A ping
 * source decides, from the configured interval and the offline-mode setting, whether to request a
 * full sync; it runs on every tick of a periodic task or once. Full and partial requests are
 * stored in syncRequest and carried out by syncCheck on a new thread that holds syncLock. A full
 * sync pings for server statistics and update markers, uploads pending persons, biometric data,
 * event logs and unidentified events, downloads each changed data kind in a fixed order, and
 * reports a PingResult to the callback; a partial sync only uploads. Each data kind's sync
 * position is a DeviceUpdate stored as JSON in SharedPreferences, and the flags active and
 * syncRequest let shutdown, stopPingTask or a waiting full request stop a running sync at its next
 * checkpoint.
 */
package com.pelnenor.ncheck.sync;

import static com.pelnenor.commonutils.bo.DeviceUpdate.DeviceUpdateKey.EVENTLOGS;
import static com.pelnenor.commonutils.view.SyncProgressData.SyncState.EVENTLOG_UPDATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Pair;
import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.AttendanceEventData;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BaseTimestampEntity;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PersonUpdateData;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.PingView;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncEntity.SyncStatus;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.SyncStatisticsView;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedEventlogView;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedIdDataView;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DebugUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.MultiDateDeserializer;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.databaseutils.local.util.SyncFromServerResults;
import com.pelnenor.ncheck.R;
import com.pelnenor.remote.DataServiceRemote;
import com.pelnenor.remote.entity.SyncEventIdData;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLHandshakeException;

/**
 * Its state is shared between the main thread, the ping source running on an io thread and the
 * sync thread, so fields such as syncRequest, isSyncRunning, active and serviceInfo are read and
 * written from more than one thread.
 */
public class OfflineSynchronizerViewModel extends ViewModel {
    private static final String LOG_TAG = "OfflineSynchronizerViewModel";
    private static final int PERSON_LIST_SIZE = 20;
    /**
     * Set only by the full-sync path of syncCheck: cleared when a full sync starts, and set when
     * the ping or a later step fails with DeviceNotRegisteredException, either directly or as the
     * direct cause of another exception. Read through isDeviceNotRegistered.
     */
    private boolean mDeviceNotRegistered = false;
    /**
     * Checked by the ping source before it requests a full sync. When false, the source still
     * emits local stats but skips the request and leaves lastSyncTime unchanged, so the next tick
     * tries again. Within this class it is only read.
     */
    public boolean mServerOnline = true;
    /**
     * Null until initialize runs. getDeviceUpdate and saveDeviceUpdate keep every per-key sync
     * position here, so positions can't be read or stored before initialize.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Receives each SyncStats emitted by ping or by the periodic task; both set it from the main
     * thread.
     */
    private MutableLiveData mSyncStatsLiveData = new MutableLiveData();
    /**
     * Subscription of the periodic task from startPingTask. Non-null and not disposed means the
     * task is running, which turns a second startPingTask call into a no-op.
     */
    private Disposable pingTaskDisposable = null;
    /**
     * Subscription of the last one-shot ping; onCleared disposes it.
     */
    private Disposable mPingDisposable = null;
    /**
     * Offline-enabled value seen at the last requested sync. A change from it forces a sync even
     * inside the automatic interval.
     */
    private boolean lastOfflineModeEnabled = false;
    /**
     * Middle part of every SharedPreferences name used for sync positions, read from a string
     * resource in initialize. Names are the database id, this label and the DeviceUpdateKey name
     * joined together.
     */
    private String DEVICE_UPDATE_LABEL;

    /**
     * Cleared by shutdown and stopPingTask, set by startPingTask. While it is false,
     * continueSyncFromServer returns false, so running upload and download loops stop at their
     * next check, and syncCheck does not start a sync.
     */
    private boolean active = true;
    /**
     * True while the sync thread is inside syncCheck's locked block. fullSync and
     * forceSyncToServer drop new requests while it is set.
     */
    private boolean isSyncRunning = false;
    /**
     * ServiceInfo from the latest successful ping. It stays set between syncs, so a partial sync
     * chooses its event log upload path from the server version seen by the last full sync, or
     * takes the newer path if no full sync has succeeded.
     */
    private ServiceInfo serviceInfo = null;
    /**
     * Thread started by the latest syncCheck; every request starts a fresh thread.
     */
    private Thread syncThread;
    /**
     * Created in initialize. Every sync thread locks it, so two sync threads started close
     * together run one after the other instead of at the same time.
     */
    private Object syncLock;
    /**
     * Pending request, written by fullSync and forceSyncToServer and set to null by the sync
     * thread when it starts the work. A waiting full request also makes continueSyncFromServer
     * fail, which stops work in progress.
     */
    private SyncRequest syncRequest;
    /**
     * Progress totals built by getDeviceUpdates at the start of each full sync. syncCheck sets it
     * to null first, so during a partial sync setSyncProgress returns null and the callback
     * receives null progress.
     */
    private SyncProgressData syncProgressData;
    /**
     * Records the kind of the sync in progress: true for full, false for partial.
     */
    private boolean isFullSync;

    /**
     * Wall-clock millis of the last sync the ping source requested. It starts at 0, so the first
     * tick always finds the interval exceeded.
     */
    public long lastSyncTime;
    /**
     * Receiver of progress and completion events. shutdown clears it, after which updateCallback
     * and the completion calls do nothing.
     */
    private SynchronizerCallback callback;
    /**
     * Snapshot of the local settings taken by updateSettings just before server settings are
     * applied. getSettingsBeforeLastSync returns it so callers can compare old and new values.
     */
    private Map<SettingsKey, String> settingsBeforeLastUpdate;

    /**
     * Tells syncCheck what to run: partial means upload only; full means ping, upload, download
     * and a PingResult for the callback.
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

    /**
     * Shared JSON mapper, configured in the static block. It reads and writes the DeviceUpdate
     * values kept in SharedPreferences.
     */
    private static ObjectMapper objectMapper;
    /**
     * Builds one key-only DeviceUpdate per DeviceUpdateKey, with a null time and id 0.
     * isRemoteUpdated uses these as probes in contains and indexOf on the server's list. The map's
     * field initializer runs before this body even though the field is declared further down,
     * because Java runs instance initializers first.
     */
    public OfflineSynchronizerViewModel() {
        for (DeviceUpdate.DeviceUpdateKey key : DeviceUpdate.DeviceUpdateKey.values()) {
            sampleDeviceUpdateMap.put(key, new DeviceUpdate(key, null, (long) 0));
        }
    }
    /**
     * Checkpoint called between every step and item of both sync directions. It returns false when
     * the synchronizer is inactive or a full request is waiting in syncRequest; a waiting partial
     * request stops nothing. Callers then return early, and the person and event log downloads
     * first save the position they reached.
     */
    private boolean continueSyncFromServer() {
        if (!active) {
            LoggerUtil.log(LOG_TAG, "Cannot continue Sync from server, Synchronizer terminated!");
            return false;
        }

        // The field is read once into a local, so the null check and isPartial see the same object
        // even if another thread replaces syncRequest in between.
        SyncRequest request = syncRequest;
        if (request != null && !request.isPartial()) {
            LoggerUtil.log(LOG_TAG, "Cannot continue Sync from server, Another Full Sync requested!");
            return false;
        }
        return true;
    }
    /**
     * Runs at the start of every sync, partial ones included. Event logs older than eight days (8
     * × 86400 = 691200 s) are deleted, with the cutoff moved back by
     * DateUtil.getTimeZoneSeconds(); with an offset of 3600 the cutoff is now minus 694800 s.
     * deleteEventImages receives now minus the same offset. Any exception is logged and swallowed,
     * so a cleanup problem never stops the sync.
     */
    private void deleteOldEventlogs() {
        try {
            Date date = DateUtil.addTime(new Date(), -3600 * 24 * 8);
            date = DateUtil.addTime(date, DateUtil.getTimeZoneSeconds() * -1);
            DataServiceLocal.deleteOldEventlogs(date);
            LoggerUtil.log(LOG_TAG, "OLD eventlogs deleted.");

            date = DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1);
            DataServiceLocal.deleteEventImages(date);
            LoggerUtil.log(LOG_TAG, "OLD event id data deleted.");
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on deleting old eventlogs: ", ex);
        }
    }
    /**
     * Server version passed to VersionUtil.isCompatible in getDeviceUpdates, to choose between the
     * statistics ping and the legacy ping.
     */
    private static final String VERSION_PING_UPDATE_WITH_STATS = "6.3.3.809";
    /**
     * Disposes only when the reference exists and is not disposed yet, so calling it twice has no
     * further effect.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null) {
            if (!disposable.isDisposed())
                disposable.dispose();
        }
    }

    /**
     * Entry point from the ping source. A request that arrives while a sync runs is logged and
     * dropped, not queued. Otherwise a full request replaces any pending one, and syncCheck starts
     * a thread for it.
     */
    private void fullSync(boolean manual) {
        if (isSyncRunning) {
            LoggerUtil.log(LOG_TAG, "Sync in progress. Remove sync request: " + (manual ? "manual sync" : "scheduled sync"));
            return;
        }

        LoggerUtil.log(LOG_TAG, "Full sync requested: " + (manual ? "manual sync" : "scheduled sync"));
        syncRequest = new SyncRequest(false);
        syncCheck();
    }

    /**
     * Wraps the ObservableOnSubscribe in Observable.create, so each subscription runs its
     * subscribe body again.
     */
    public static ObservableSource createSyncStats(ObservableOnSubscribe logDataFlowable, Long dbPendingEventlogs) {
        ObservableSource response = io.reactivex.rxjava3.core.Observable.create(logDataFlowable);
        return response;
    }
    /**
     * One tick of the ping task: the stats source built by startPingTask, run again for this tick.
     */
    private ObservableSource<SyncStats> pingTick(ObservableOnSubscribe<SyncStats> observableSyncStats, Long tick) {
        return createSyncStats(observableSyncStats, tick);
    }
    /**
     * Filled in the constructor and only read afterwards, as lookup probes for isRemoteUpdated.
     */
    private final Map<DeviceUpdate.DeviceUpdateKey, DeviceUpdate> sampleDeviceUpdateMap = new HashMap<>();
    /**
     * Reads the sync position of one data kind. The preference name is DeviceSettings.getDbId(),
     * then DEVICE_UPDATE_LABEL, then the key name. If that name is absent, an older name of the
     * form DEVICE_UPDATE_ plus the key is tried; when that exists, it is removed and, once parsed,
     * written again under the new name. Returns null when nothing is stored, or when parsing fails
     * or yields null; parse errors are logged, not thrown.
     */
    private DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey deviceUpdateKey) {
        boolean converted = false;
        String str = DeviceSettings.getDbId()+DEVICE_UPDATE_LABEL;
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
                // The mapper ignores unknown JSON fields and maps unknown enum names to null, so
                // extra fields or unknown enum names in the stored JSON don't make this read fail.
                DeviceUpdate deviceUpdate = objectMapper.readValue(str2, DeviceUpdate.class);
                if (deviceUpdate != null) {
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
    /**
     * Performs the ping of a full sync and sizes its progress bar. totalCount adds the pending
     * local persons, event logs, event images, authentication entries and unidentified events,
     * plus 9. For example, 3 persons, 40 events, 2 images, 1 authentication entry and no
     * unidentified events give 46 + 9 = 55. The statistics ping then adds the server counts; the
     * legacy ping adds 509 instead. Either way syncProgressData is replaced before the response is
     * returned. Remote failures propagate as exceptions, DeviceNotRegisteredException included.
     */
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

        totalCount += 9; // Max number of updates

        // The pending count goes into both kinds of request, so a null count from the local store
        // is sent as 0.
        if (unsyncedEventsCount == null) {
            unsyncedEventsCount = 0l;
        }
        if (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), VERSION_PING_UPDATE_WITH_STATS)) {
            PingRequestView pingRequestView = new PingRequestView();
            Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics = new HashMap<>();
            clientStatistics.put(DeviceUpdate.DeviceUpdateKey.EVENTLOGS,
                    new SyncStatisticsView(unsyncedEventsCount));
            pingRequestView.setClientStatistics(clientStatistics);
            // Only PERSON and EVENTLOGS are named in the request. Each carries its stored time and
            // id, or a null time and id 0 when nothing is stored yet.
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
                    // Event log counts are divided by 1000, other counts are added whole. Server
                    // counts of PERSON 120 and EVENTLOGS 12500 add 120 + 12, turning 55 into 187.
                    for (Map.Entry<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> entry : pingView.getClientStatistics().entrySet()) {
                        totalCount += (int) (entry.getKey() == DeviceUpdate.DeviceUpdateKey.EVENTLOGS ?
                                (entry.getValue().getCount() / 1000) : entry.getValue().getCount());
                    }
                }
            }
            // Progress exists only from here on, so nothing earlier in the full sync can report
            // progress. The second argument records that the statistics ping was used.
            syncProgressData = new SyncProgressData(totalCount, true);
            return pingResponse;
        } else {
            LoggerUtil.log(LOG_TAG, "Calling ping legacy api to get sync update");
            totalCount+=509; // add max update size when calling legacy ping
            syncProgressData = new SyncProgressData(totalCount, false);
            // The legacy ping sends only the pending event log count.
            return DataServiceRemote.ping(unsyncedEventsCount);
        }
    }
    /**
     * Finds the stored copy of a downloaded person. It matches by system id first and uses the
     * employee code match only when no system id match exists; it returns null when neither
     * matches. updatePersons uses the result to choose between insert and update.
     */
    private Person getLocalPerson(Person person) {
        Person localPerson;
        Person localPersonBySystemId = DataServiceLocal.getPersonBySystemId(person.getSystemId());
        Person localPersonByEmployeeCode = DataServiceLocal.getPersonByEmployeeCode(person.getEmployeeCode());
        if (localPersonBySystemId == null && localPersonByEmployeeCode == null) {
            localPerson = null;
        } else {
            if (localPersonBySystemId != null) {
                localPerson = localPersonBySystemId;
            } else {
                localPerson = localPersonByEmployeeCode;
            }
        }
        return localPerson;
    }
    /**
     * Body run on every ping tick and by a one-shot ping. It requests a full sync when the
     * automatic interval has passed, when the offline-enabled setting differs from the one at the
     * last request, or when manual is true; otherwise it completes without emitting. Before
     * requesting, it emits the local SyncStats. Both ping and startPingTask pass their enableGPS
     * argument as manual.
     */
    private ObservableOnSubscribe<SyncStats> getObservableSyncStats(final boolean manual) {
        return new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                try {
                    boolean offlineModeEnabled = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.OFFLINE_ENABLED));
                    // AUTOMATIC_SYNC_INTERVAL is read as minutes: 15 becomes 15 × 60 × 1000 =
                    // 900000 ms. A value that is not an integer throws here and ends in onError.
                    int maxSettingSyncTime = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.AUTOMATIC_SYNC_INTERVAL)) * 60 * 1000;
                    LoggerUtil.log(LOG_TAG, "Time diff: " + (System.currentTimeMillis() - lastSyncTime) / 1000);

                    // Example with a 900000 ms interval: 600000 ms since the last request is
                    // inside the interval, so a scheduled tick with no offline-mode change returns
                    // here. After 1000000 ms the interval has passed, and the tick goes on to
                    // request a sync.
                    if (System.currentTimeMillis() - lastSyncTime <= maxSettingSyncTime) {
                        if (lastOfflineModeEnabled != offlineModeEnabled) {
                            LoggerUtil.log(LOG_TAG, "Offline mode change detected!");
                        } else if (!manual) {
                            // Returning inside the try still runs the finally below, so this
                            // tick's source completes normally.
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
                        // Time and offline mode are recorded before fullSync is called, even when
                        // fullSync then drops the request because a sync is already running.
                        lastSyncTime = System.currentTimeMillis();
                        lastOfflineModeEnabled = offlineModeEnabled;
                        fullSync(manual);
                    } else {
                        LoggerUtil.log(LOG_TAG, "Cannot request Sync, Server not available!");
                    }
                } catch (Exception ex) {
                    // Through flatMap in startPingTask, an error here ends the whole periodic
                    // stream, not only this tick; the observer just logs it.
                    emitter.onError(ex);
                } finally {
                    // After onError the emitter ignores this call.
                    emitter.onComplete();
                }
            }
        };
    }
    /**
     * Compares the stored position for a key with the server's marker. The stored value comes from
     * preferences, or else from the database, in which case it is moved into preferences and
     * deleted from the database. A missing value counts as time 0 and id 0. Returns (local time,
     * server time) when the server time is later, or equal with a larger id: local 10:00 with id 5
     * against server 10:00 with id 8 gives a pair, while server 09:59 gives null. Also returns
     * null when the server list lacks the key or its time is null.
     */
    private Pair<Date, Date> isRemoteUpdated(DeviceUpdate.DeviceUpdateKey updateKey, List<DeviceUpdate> deviceUpdateList) {
        DeviceUpdate deviceUpdate = getDeviceUpdate(updateKey);
        if (deviceUpdate == null) {
            deviceUpdate = DataServiceLocal.getDeviceUpdate(updateKey);
            if (deviceUpdate != null) {
                saveDeviceUpdate(updateKey, deviceUpdate);
                DataServiceLocal.deleteDeviceUpdate(updateKey);
            }
        }
        Date lastUpdate = deviceUpdate == null ? new Date(0) : deviceUpdate.getLastUpdate();
        long lastUpdateId = deviceUpdate == null ? 0 : deviceUpdate.getLastUpdateId();

        // contains and indexOf go through DeviceUpdate.equals, so the server entry found is the
        // one that equals this key's probe from the constructor.
        if (deviceUpdateList.contains(sampleDeviceUpdateMap.get(updateKey))) {
            DeviceUpdate remoteDeviceUpdate = deviceUpdateList.get(deviceUpdateList.indexOf(sampleDeviceUpdateMap.get(updateKey)));
            Date remoteLastUpdate = remoteDeviceUpdate.getLastUpdate();
            if (remoteLastUpdate != null) {
                long remoteLastUpdateId = remoteDeviceUpdate.getLastUpdateId();
                if (remoteLastUpdate.after(lastUpdate) || (remoteLastUpdate.equals(lastUpdate) && remoteLastUpdateId>lastUpdateId)) {
                    return new Pair<>(lastUpdate, remoteLastUpdate);
                }
            } else {
                LoggerUtil.log(LOG_TAG, "isRemoteUpdated last update time of key: " + updateKey.name() + " is null");
            }
        }
        return null;
    }
    /**
     * fullSyncCompleted receives the PingResult of a full sync, partialSyncCompleted fires after
     * every partial sync, and synchronizerStatusChanged receives progress, which may be null. All
     * three are called on the sync thread, not the main thread.
     */
    public interface SynchronizerCallback{
        void fullSyncCompleted(PingResult result);
        void partialSyncCompleted();
        void synchronizerStatusChanged(SyncProgressData syncProgressData);
    }
    static {
        // Builds the shared mapper once per class load. Dates go through MultiDateDeserializer and
        // CustomDateSerializer, so the dates saveDeviceUpdate writes are read back by
        // getDeviceUpdate through the same module.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new MultiDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(module);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }

    private void printRosterItems() {
    }

    // we have to store it by key
    private void saveDeviceUpdate(final DeviceUpdate.DeviceUpdateKey key, final DeviceUpdate deviceUpdate) {
        try {
            final String keyStr = DeviceSettings.getDbId() + DEVICE_UPDATE_LABEL;
            // This method never writes a value without a lastUpdate time; in that case it only
            // logs and returns.
            if (deviceUpdate.getLastUpdate() != null) {
                final String value = objectMapper.writeValueAsString(deviceUpdate);
                if (value == null || value.isEmpty()) {
                    LoggerUtil.log(LOG_TAG, "saveDeviceUpdate device update is null or empty");
                } else {
                    LoggerUtil.log(LOG_TAG, "saveDeviceUpdate device update to write key:" + key.toString() + " value:" + value);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(keyStr + key.toString(), value);
                        // commit writes synchronously, so a getDeviceUpdate right after this call
                        // on the same thread reads the new value. Serialization errors are only
                        // logged, and the stored position stays as it was.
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
     * Applies one progress step and state to the current SyncProgressData and returns it for
     * updateCallback. When no full sync has created progress data, as during a partial sync, it
     * does nothing and returns null.
     */
    private SyncProgressData setSyncProgress(double progress, SyncProgressData.SyncState syncState) {
        if (syncProgressData != null) {
            syncProgressData.setProgress(progress, syncState);
        }
        return syncProgressData;
    }

    /**
     * Starts a new thread that takes syncLock and runs whatever syncRequest holds once the lock is
     * obtained. A thread that finds no request just ends. A partial request uploads only. A full
     * request pings, checks the clock, applies a requested resync, uploads, downloads, builds a
     * PingResult and reports it to fullSyncCompleted; on any failure it reports a PingResult with
     * a failure status instead. isSyncRunning is cleared on each normal exit from the locked
     * block.
     */
    private void syncCheck() {
        syncThread = new Thread(() -> {
            synchronized (syncLock) {
                isSyncRunning = true;
                LoggerUtil.log(LOG_TAG, "Synchronizer running..");
                if (active) {
                    if (syncRequest == null) {
                        LoggerUtil.log(LOG_TAG, "No Sync reuest.");
                        isSyncRunning = false;
                        return;
                    }
                    // Cleanup runs before either kind of sync.
                    deleteOldEventlogs();
                    // Cleared so that a partial sync never reports the totals of an earlier full
                    // sync.
                    syncProgressData = null;
                    // set when device time and server time differ too much; reported as a system error
                    boolean exceptionHappened = false;
                    if (syncRequest.isPartial()) {
                        isFullSync = false;
                        // The request is consumed before the work starts, so
                        // continueSyncFromServer is not stopped on its account during this sync.
                        syncRequest = null;

                        LoggerUtil.log(LOG_TAG, "Starting partial Sync");
                        if (active) {

                            try {
                                // Exceptions from the upload are logged, and partialSyncCompleted
                                // runs in the finally in every case, also after a failure.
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

                        // Starts as ERROR, so a null ping response ends in a failure report with
                        // ERROR.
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

                                    // The server time is shifted by the device's timezone seconds
                                    // before the comparison, and the difference is taken in whole
                                    // seconds.
                                    if (pingResponse.getReturnValue().getServiceInfo().getServerTime() != null) {
                                        Date serverTime = DateUtil.addTime(pingResponse.getReturnValue().getServiceInfo().getServerTime(),
                                                DateUtil.getTimeZoneSeconds());
                                        long timeDiff = Math.abs(new Date().getTime() - serverTime.getTime()) / 1000;
                                        // A difference of more than 300 s blocks upload and
                                        // download, and the sync is reported as SYSTEM_ERROR
                                        // below. For example, device 12:00:00 against an adjusted
                                        // server time of 12:06:00 (360 s) is blocked, while
                                        // 12:04:00 (240 s) passes.
                                        if (timeDiff > 300) {
                                            exceptionHappened = true;
                                            LoggerUtil.log(LOG_TAG, "device time and server time are not same");
                                        }
                                    }
                                }
                                pingResultStatus = pingResponse.getStatusCode();
                                pingView = pingResponse.getReturnValue();

                                // All four conditions must hold. Otherwise control falls through,
                                // past the finally, to the failure report.
                                if (pingResultStatus == NCheckResponseStatus.SUCCESS && deviceUpdates != null && serviceInfo != null && !exceptionHappened) {
                                    // sync from local to server

                                    DataServiceLocal.updateOfflineSettings(OfflineSettings.OfflineSettingKey.TOTAL_USER_COUNT, String.valueOf(serviceInfo.getUserCount()));
                                    // When the server's resync time is later than the stored
                                    // RESYNC_TIME, every key's stored time is reset to epoch,
                                    // keeping its stored id, so each kind is fetched from the
                                    // beginning. The server value is then stored, so the reset
                                    // happens only once. A stored value that doesn't parse as a
                                    // long throws and ends the sync as ERROR.
                                    Date ping_resyncTime = serviceInfo.getResyncTime();
                                    if (ping_resyncTime != null) {
                                        long local_resyncTime = Long.parseLong(DataServiceLocal.getOfflineSettings(OfflineSettings.OfflineSettingKey.RESYNC_TIME));
                                        if (ping_resyncTime.getTime() > local_resyncTime) {
                                            LoggerUtil.log(LOG_TAG, "Resync requested: Server updated: " + ping_resyncTime + " Local: " + local_resyncTime);
                                            // reset all local update times so that everything is synced again
                                            for (DeviceUpdate.DeviceUpdateKey key : DeviceUpdate.DeviceUpdateKey.values()) {
                                                updateLocalUpdateTime(key, new Date(0));
                                            }
                                            DataServiceLocal.updateOfflineSettings(OfflineSettings.OfflineSettingKey.RESYNC_TIME, String.valueOf(ping_resyncTime.getTime()));
                                        }
                                    }

                                    // Pending local records are uploaded before any download
                                    // starts.
                                    syncToServer();
                                    // sync from server to local
                                    SyncFromServerResults results = syncFromServer(deviceUpdates);
                                    // DeviceSettings.updateServiceInfo, setBlocked and
                                    // updateDevice(pingResult) run only when a callback is set.
                                    // Without one, the downloaded data stays in the database, but
                                    // DeviceSettings is not updated from this ping.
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

                                        // For a personal registration, the restricted locations of
                                        // the registered person are attached, found through that
                                        // person's system id. Otherwise the group-level list is
                                        // used.
                                        if (DeviceSettings.isPersonalRegistration()) {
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
                                    // Returning here still runs the finally below, which marks
                                    // progress complete and reports it. The failure report after
                                    // the finally is skipped.
                                    isSyncRunning = false;
                                    return;
                                }
                            }
                        } catch (DeviceNotRegisteredException e) {
                            // A not-registered failure anywhere in the ping, the upload or the
                            // download lands here and becomes DEVICE_NOT_REGISTERED.
                            LoggerUtil.log(LOG_TAG, "Exception on ping event", e);
                            pingResultStatus = NCheckResponseStatus.DEVICE_NOT_REGISTERED;
                            mDeviceNotRegistered = true;
                        } catch (Exception e) {
                            // Timeouts are reported as TIMEOUT. Any other exception is ERROR,
                            // raised to DEVICE_NOT_REGISTERED when its direct cause is a
                            // DeviceNotRegisteredException. An exception with some other cause
                            // leaves mDeviceNotRegistered as it was cleared at the start.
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
                            // Runs on success and on failure alike. Progress is still null when
                            // the ping threw before getDeviceUpdates created it, and
                            // updateCallback then reports null.
                            if (syncProgressData != null)
                                syncProgressData.setSyncCompleted();
                            updateCallback(syncProgressData);
                        }

                        try {
                            // The clock check takes precedence over the ping status: a SUCCESS
                            // ping with too large a time difference is reported as SYSTEM_ERROR,
                            // together with the ping's serviceInfo. Other outcomes report the
                            // collected status without serviceInfo. Both reports carry the last
                            // event log and the work hour report when the ping returned a view.
                            if (exceptionHappened) {
                                if (callback != null) {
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
                            // Exceptions from the callback are logged, so isSyncRunning is still
                            // cleared below.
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

	/**
	 * Downloads each data kind whose server marker is newer than the stored position, in a fixed
	 * order: license, device and default peripheral configuration, settings, restricted locations,
	 * groups, shifts, rosters, roster items, persons, passes, memberships, event logs. The order
	 * matters where later kinds look up earlier ones: roster items resolve rosters and tasks, and
	 * memberships resolve persons and groups. Each stage checks continueSyncFromServer first and
	 * returns the results gathered so far when it fails. Exceptions are not caught here and reach
	 * syncCheck.
	 */
	private SyncFromServerResults syncFromServer(List<DeviceUpdate> deviceUpdates) throws DeviceNotRegisteredException {
		LoggerUtil.log(LOG_TAG, "syncFromServer timezone " + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));

		SyncFromServerResults syncResults = new SyncFromServerResults();
		Set<DeviceUpdate.DeviceUpdateKey> updatedItems = new HashSet<>();
		syncResults.setResults(updatedItems);
		Device device = null;
		// set when the sync ran to its end or was skipped because offline mode is disabled
		boolean completed = false;
		try {
			LoggerUtil.log(LOG_TAG, "Sync from Server");
			// A null list means the ping gave no markers. The empty result is returned, and the
			// finally logs it as a stop or a failure.
			if (deviceUpdates == null) {
				LoggerUtil.log(LOG_TAG, "Empty device updates!");
				return syncResults;
			}

			DebugUtil.delay(false);
			// Each stage reports a step of 1.0 with its own state. This method makes nine such
			// stage reports, the same number as the 9 that getDeviceUpdates adds to the total.
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.DEVICE_UPDATE));
			DebugUtil.delay(false);

			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyLicense = DeviceUpdate.DeviceUpdateKey.LICENSE;
			// The license needs no fetch here. Only its stored time moves to the server's, so the
			// key appears in the results.
			Pair<Date, Date> datePair = isRemoteUpdated(deviceUpdateKeyLicense, deviceUpdates);
			if (datePair != null) {
				updateLocalUpdateTime(deviceUpdateKeyLicense, datePair.second);
				updatedItems.add(deviceUpdateKeyLicense);
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating device");
			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyDevice = DeviceUpdate.DeviceUpdateKey.DEVICE;
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			Pair<Date, Date> datePairDevice = isRemoteUpdated(deviceUpdateKeyDevice, deviceUpdates);
			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyDefaultPeripheralConfig = DeviceUpdate.DeviceUpdateKey.DEFAULT_PERIPHERAL_CONFIG;
			Pair<Date, Date> datePairPeripheralConfig = isRemoteUpdated(deviceUpdateKeyDefaultPeripheralConfig, deviceUpdates);

			// Either marker triggers one device fetch. On success, the stored time advances for
			// each key that had a pair, and both keys are reported as updated even if only one
			// changed. On failure neither time advances, so the next sync asks again.
			if ((datePairDevice != null) || (datePairPeripheralConfig != null)) {
				LoggerUtil.log(LOG_TAG, "\tDevice or Default config has update");
				device = updateDevice();

				if (device != null) {
					//device updated!
					if (datePairDevice != null) {
						updateLocalUpdateTime(deviceUpdateKeyDevice, datePairDevice.second);
					}

					if (datePairPeripheralConfig != null) {
						updateLocalUpdateTime(deviceUpdateKeyDefaultPeripheralConfig, datePairPeripheralConfig.second);
					}

					updatedItems.add(deviceUpdateKeyDevice);
					updatedItems.add(deviceUpdateKeyDefaultPeripheralConfig);
					// The blocked flag of the fetched device goes into the result; syncCheck
					// passes it to DeviceSettings.setBlocked and to the PingResult.
					syncResults.setDeviceBlocked(device.isBlocked());
				}
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating settings");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.SETTINGS_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeySettings = DeviceUpdate.DeviceUpdateKey.SETTINGS;
			Pair<Date, Date> datePairSettings = isRemoteUpdated(deviceUpdateKeySettings, deviceUpdates);
			if (datePairSettings != null) {
				LoggerUtil.log(LOG_TAG, "\tSettings has updates");
				// The stored time advances only when the update call succeeded, so a failed kind
				// is asked for again from the same point next time. Every stage below follows the
				// same pattern except persons and event logs, which store their own position.
				if (updateSettings()) {
					updateLocalUpdateTime(deviceUpdateKeySettings, datePairSettings.second);
					updatedItems.add(deviceUpdateKeySettings);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tSetting has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating restricted locations");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.RESTRICTED_LOCATION_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyRestrictedLocation = DeviceUpdate.DeviceUpdateKey.RESTRICTED_LOCATIONS;
			Pair<Date, Date> datePairRestrictedLocations = isRemoteUpdated(deviceUpdateKeyRestrictedLocation, deviceUpdates);
			if (datePairRestrictedLocations != null) {
				LoggerUtil.log(LOG_TAG, "\tRestricted Locations has updates");
				if (updateRestrictedLocations()) {
					updateLocalUpdateTime(deviceUpdateKeyRestrictedLocation, datePairRestrictedLocations.second);
					updatedItems.add(deviceUpdateKeyRestrictedLocation);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tRestricted Locations has no updates");
			}

			// Kinds from groups onward are downloaded only when offline mode is enabled. The value
			// comes from the freshly updated local settings, or from the key's default when no
			// setting row exists. Disabled offline mode counts as a completed sync.
			DeviceSetting offlineEnabledSetting = DataServiceLocal.getDeviceSettingByKey(SettingsKey.OFFLINE_ENABLED);
			boolean offlineEnabled;
			if (offlineEnabledSetting != null) {
				offlineEnabled = Boolean.parseBoolean(offlineEnabledSetting.getSettingValue());
			} else {
				offlineEnabled = Boolean.parseBoolean(SettingsKey.OFFLINE_ENABLED.getDefaultValue());
			}
			if (!offlineEnabled) {
				LoggerUtil.log(LOG_TAG, "Offline disabled!");
				completed = true;
				return syncResults;
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating groups");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.GROUP_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyGroup = DeviceUpdate.DeviceUpdateKey.GROUPS;
			Pair<Date, Date> datePairGroups = isRemoteUpdated(deviceUpdateKeyGroup, deviceUpdates);
			if (datePairGroups != null) {
				LoggerUtil.log(LOG_TAG, "\tGroups has updates");
				// Each fetch uses the stored local time, the first element of the pair, as its
				// since-point, and the server time, the second element, is stored afterwards.
				if (updateGroups(datePairGroups.first)) {
					updateLocalUpdateTime(deviceUpdateKeyGroup, datePairGroups.second);
					updatedItems.add(deviceUpdateKeyGroup);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tGroups has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating shifts");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.TASK_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyShift = DeviceUpdate.DeviceUpdateKey.SHIFT;
			Pair<Date, Date> datePairTasks = isRemoteUpdated(deviceUpdateKeyShift, deviceUpdates);
			if (datePairTasks != null) {
				LoggerUtil.log(LOG_TAG, "\tShifts has updates");
				if (updateTask(datePairTasks.first)) {
					updateLocalUpdateTime(deviceUpdateKeyShift, datePairTasks.second);
					updatedItems.add(deviceUpdateKeyShift);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tShifts has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating rosters");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.ROSTER_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyRoster = DeviceUpdate.DeviceUpdateKey.ROSTER;
			Pair<Date, Date> datePairRosters = isRemoteUpdated(deviceUpdateKeyRoster, deviceUpdates);
			if (datePairRosters != null) {
				LoggerUtil.log(LOG_TAG, "\tRosters has updates");
				if (updateRoster(datePairRosters.first)) {
					updateLocalUpdateTime(deviceUpdateKeyRoster, datePairRosters.second);
					updatedItems.add(deviceUpdateKeyRoster);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tRosters has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating roster items");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.ROSTER_ITEM_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyRosterItem = DeviceUpdate.DeviceUpdateKey.ROSTER_ITEM;
			Pair<Date, Date> datePairRosterItems = isRemoteUpdated(deviceUpdateKeyRosterItem, deviceUpdates);
			if (datePairRosterItems != null) {
				LoggerUtil.log(LOG_TAG, "\tRoster items has updates");
				if (updateRosterItem(datePairRosterItems.first)) {
					updateLocalUpdateTime(deviceUpdateKeyRosterItem, datePairRosterItems.second);
					updatedItems.add(deviceUpdateKeyRosterItem);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tRoster items has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating persons");
			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyPersons = DeviceUpdate.DeviceUpdateKey.PERSON;
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			Pair<Date, Date> datePairPersons = isRemoteUpdated(deviceUpdateKeyPersons, deviceUpdates);
			if (datePairPersons != null) {
				LoggerUtil.log(LOG_TAG, "\tPersons has updates");
				// updatePersons saves the PERSON position itself, including a partial position
				// when it stops, and the PERSON key is not added to the results.
				updatePersons(datePairPersons);
			} else {
				LoggerUtil.log(LOG_TAG, "\tpersons has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating pass assignments");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.PASS_ASSIGNMENTS_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyPass = DeviceUpdate.DeviceUpdateKey.PASS;
			Pair<Date, Date> datePairPassAssignments = isRemoteUpdated(deviceUpdateKeyPass, deviceUpdates);
			if (datePairPassAssignments != null) {
				LoggerUtil.log(LOG_TAG, "\tPass assignments has updates");
				if (updatePassAssignments(datePairPassAssignments.first)) {
					updateLocalUpdateTime(deviceUpdateKeyPass, datePairPassAssignments.second);
					updatedItems.add(deviceUpdateKeyPass);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tPass assignments has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating group memberships");
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.GROUP_MEMBERSHIP_UPDATE));
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyGroupMembership = DeviceUpdate.DeviceUpdateKey.GROUP_MEMBERSHIPS;
			Pair<Date, Date> datePairMembership = isRemoteUpdated(deviceUpdateKeyGroupMembership, deviceUpdates);
			if (datePairMembership != null) {
				LoggerUtil.log(LOG_TAG, "\tGroup memberships has updates");
				if (updateMemberships(datePairMembership.first)) {
					updateLocalUpdateTime(deviceUpdateKeyGroupMembership, datePairMembership.second);
					updatedItems.add(deviceUpdateKeyGroupMembership);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tGroup memberships has no updates");
			}

			LoggerUtil.log(LOG_TAG, "\tUpdating eventlogs");
			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyEventlog = DeviceUpdate.DeviceUpdateKey.EVENTLOGS;
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}
			Pair<Date, Date> datePairEventlogs = isRemoteUpdated(deviceUpdateKeyEventlog, deviceUpdates);
			if (datePairEventlogs != null) {
				LoggerUtil.log(LOG_TAG, "\tEventlogs  has updates");
				// The event log download also stores its own position. Its key is reported only
				// when every page succeeded.
				if (updateAttendanceAndAccessEventlogs(datePairEventlogs)) {
					updatedItems.add(deviceUpdateKeyEventlog);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tEventlogs has no updates");
			}

			printRosterItems();
			completed = true;

		} finally {
			// completed is false after an early return or an exception. The synchronizer state
			// then tells a deliberate stop apart from a failure in the log.
			if (completed) {
				LoggerUtil.log(LOG_TAG, "Sync from Server completed!");
			} else if (!continueSyncFromServer()) {
				LoggerUtil.log(LOG_TAG, "Cannot continue sync from server!");
			} else {
				LoggerUtil.log(LOG_TAG, "Failed to sync from server!");
			}
		}

		return syncResults;
	}

    /**
     * Uploads pending local data in this order: persons, authentication data, event logs with
     * their id data, unidentified events. An item that fails with a status other than
     * USER_NOT_AVAILABLE is left unchanged locally, while USER_NOT_AVAILABLE deletes that person's
     * local data. continueSyncFromServer is checked between items, and the method returns as soon
     * as it fails. Exceptions are logged, not thrown, so syncCheck goes on to the download. The
     * method is synchronized on this object, which is a separate monitor from syncLock.
     */
    private synchronized void syncToServer() {
        LoggerUtil.log(LOG_TAG, "syncToServer time zone " + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        boolean completed = false;
        try {
            LoggerUtil.log(LOG_TAG, "Synchronizing to the Server");
            if (!continueSyncFromServer()) {
                return;
            }
            // Person
            LoggerUtil.log(LOG_TAG, "\t" + "Synchronizing to the Server: PERSON");
            // Reports the PERSON_UPLOAD stage with a step of 0 before any person is sent.
            updateCallback(setSyncProgress(0, SyncProgressData.SyncState.PERSON_UPLOAD));
            DebugUtil.delay(false);
            List<Person> personList = DataServiceLocal.getUnSyncedPersonList();
            if (personList.size() > 0) {
                for (Person person : personList) {
                    NCheckResponse<Person> response;
                    if (!continueSyncFromServer()) {
                        return;
                    }

                    LoggerUtil.log(LOG_TAG, "\t\t" + person.getEmployeeCode());
                    response = DataServiceRemote.syncPerson(person);

                    if (!continueSyncFromServer()) {
                        return;
                    }
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        Person returnPerson = response.getReturnValue();
                        // A server reply that marks the person deleted removes the local copy.
                        // Otherwise the local row takes the server's system id and becomes
                        // SUCCESS.
                        if (returnPerson != null && returnPerson.isDeleted()) {
                            DataServiceLocal.deletePersonBySystemId(person.getSystemId());
                        } else {
                            person.setSystemId(response.getReturnValue().getSystemId());
                            if (returnPerson != null) {
                                person.setDeleted(returnPerson.isDeleted());
                            }
                            person.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                            DataServiceLocal.updatePerson(person);
                        }
                    } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                        LoggerUtil.log(LOG_TAG, "Sync person details to server failed: USER_NOT_AVAILABLE. ");
                        try {
                            DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                        } catch (Exception ex) {
                            LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "\t\t" + "Failed to sync person status code: " + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                + " systemID: " + (person.getSystemId() != null ? person.getSystemId() : "null") );
                    }
                    // One step of 1 per person, pairing with the one count per pending person that
                    // getDeviceUpdates adds to the total.
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.PERSON_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "\t" + "No persons to sync");
            }


            if (!continueSyncFromServer()) {
                return;
            }
            // Auth data
            DebugUtil.delay(false);
            LoggerUtil.log(LOG_TAG, "   " + "Synchronizing to the Server: AUTHENTICATION_DATA");
            List<AuthenticationData> authenticationDataList = DataServiceLocal.getUnSyncedAuthenticationDataList();
            if (authenticationDataList.size() > 0) {
                for (AuthenticationData authData : authenticationDataList) {
                    if (!continueSyncFromServer()) {
                        return;
                    }
                    LoggerUtil.log(LOG_TAG, "       " + "syncing auth data: " + authData.getPersonId() + " " + authData.getDataId());
                    // Deleted entries are sent without template and raw data, and their local row
                    // is deleted once the server accepts them.
                    if (authData.isDeleted()) {
                        authData.setTemplateData(null);
                        authData.setRawData(null);
                        NCheckResponse<Void> response = DataServiceRemote.syncDeletedAuthData(authData);
                        if (!continueSyncFromServer()) {
                            return;
                        }
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            DataServiceLocal.deleteAuthenticationData(authData);
                        } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            SyncEntity person = DataServiceLocal.getPersonById(authData.getPersonId());
                            LoggerUtil.log(LOG_TAG, "Sync deleted auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "       " + "Failed to sync deleted authentication data status code: "
                                    + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                    + " personID: " + (authData.getPersonId() != null ? authData.getPersonId() : "null") );
                        }
                    } else {
                        // Added entries load their raw data from local storage and are sent with
                        // the owning person's system id. On success they take the server's system
                        // id and become SUCCESS.
                        SyncEntity person = DataServiceLocal.getPersonById(authData.getPersonId());
                        authData.setRawData(DataServiceLocal.getRawDataFromAuthenticationData(authData.getDataId()));
                        NCheckResponse<AuthenticationData> response = DataServiceRemote.syncAddedAuthData(authData, person.getSystemId());
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            authData.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                            authData.setSystemId(response.getReturnValue().getSystemId());
                            DataServiceLocal.updateAuthenticationData(authData);
                            LoggerUtil.log(LOG_TAG, "        auth data synced: "
                                    + authData.getPersonId() + " " + authData.getDataId());
                        } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            LoggerUtil.log(LOG_TAG, "Sync auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "       " + "Failed to sync authentication data status code: "
                                    + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                    + " personID: " + (authData.getPersonId() != null ? authData.getPersonId() : "null") );
                        }
                    }
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.AUTHDATA_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "\t" + "No authentication data available to sync");
            }


            // The event log upload that follows picks its method from the server version held in
            // serviceInfo.
            if (!continueSyncFromServer()) {
                return;
            }
            // Event log
            synchronizeEventlogs();

            if (!continueSyncFromServer()) {
                return;
            }
            // Unidentified event log
            DebugUtil.delay(false);
            LoggerUtil.log(LOG_TAG, "   Synchronizing to the Server: UNIDENTIFIED");
            // Unboxed to a long here; unidentified events are read only when the count is
            // positive.
            long unIdentifiedEventlogCount = DataServiceLocal.getPendingUnidentifiedEventlogCount();
            if (unIdentifiedEventlogCount > 0) {
                LoggerUtil.log(LOG_TAG, "   Unidentified Eventlog count: " + unIdentifiedEventlogCount);
                List<UnIdentifiedEventLog> unIdentifiedEventLogList = DataServiceLocal.getUnidentifiedEventlog();
                for (UnIdentifiedEventLog eventLog : unIdentifiedEventLogList) {
                    if (!continueSyncFromServer()) {
                        return;
                    }
                    SyncUnIdentifiedEventlogView syncEventLog = new SyncUnIdentifiedEventlogView();
                    syncEventLog.setErrorEventType(eventLog.getErrorEventType());

                    if (eventLog.getPersonId() != null) {
                        SyncEntity person = DataServiceLocal.getPersonById(eventLog.getPersonId());
                        if (person != null) {
                            syncEventLog.setPersonSytemId(person.getSystemId());
                        }
                    }

                    AttendanceEventData attendanceEventData = new AttendanceEventData();
                    attendanceEventData.setAddress(eventLog.getAddress());
                    attendanceEventData.setClientEventTime(eventLog.getTimeLocal());
                    attendanceEventData.setEventTime(eventLog.getServerTime());
                    attendanceEventData.setEventTimeZone(eventLog.getTimeZone());
                    // Coordinates are stored as strings and parsed here, and a missing one is sent
                    // as Double.MIN_VALUE. The location source is always sent as GPS.
                    attendanceEventData.setLat(eventLog.getLatitude() != null ? Double.parseDouble(eventLog.getLatitude()) : Double.MIN_VALUE);
                    attendanceEventData.setLocationSource(LocationSource.GPS);
                    attendanceEventData.setLon(eventLog.getLongitude() != null ? Double.parseDouble(eventLog.getLongitude()) : Double.MIN_VALUE);
                    attendanceEventData.setCompliance(eventLog.getCompliance());
                    attendanceEventData.setNonCompliance(eventLog.getNonCompliance());
                    syncEventLog.setAttendanceEventData(attendanceEventData);

                    // Each attached id entry is converted, with its peripheral code when that
                    // peripheral is still stored locally.
                    List<UnIdentifiedIdData> unIdentifiedIdDataList = DataServiceLocal.getUnidentifiedIdDataByByEventlogId(eventLog.getEventId());
                    if (unIdentifiedIdDataList != null) {
                        List<SyncUnIdentifiedIdDataView> syncUnidentifiedIdDataViews = new ArrayList<>();
                        for (UnIdentifiedIdData idData : unIdentifiedIdDataList) {
                            SyncUnIdentifiedIdDataView syncIdDataView = new SyncUnIdentifiedIdDataView();
                            syncIdDataView.setIdDataSubType(idData.getIdDataSubType());
                            Peripheral peripheral = DataServiceLocal.getPeripheral(idData.getPeripheralId());
                            if (peripheral != null) {
                                syncIdDataView.setPeripheralCode(peripheral.getPeripheralCode());
                            }
                            syncIdDataView.setRawData(idData.getRawData());
                            syncIdDataView.setTemplateData(idData.getTemplateData());
                            syncIdDataView.setComplianceValues(idData.getComplianceValues());
                            syncUnidentifiedIdDataViews.add(syncIdDataView);
                        }
                        syncEventLog.setUnIdentifiedIdData(syncUnidentifiedIdDataViews);
                    }

                    NCheckResponse<Void> response = DataServiceRemote.syncUnidentifiedEventlogs(syncEventLog);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // Accepted events are deleted locally, not marked, so they drop out of the
                        // unidentified count.
                        DataServiceLocal.deleteUnidentifiedEventlogs(eventLog);
                    } else if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                        if (eventLog.getPersonId() != null) {
                            SyncEntity person = DataServiceLocal.getPersonById(eventLog.getPersonId());
                            LoggerUtil.log(LOG_TAG, "Sync auth data client to server failed: USER_NOT_AVAILABLE. ");
                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());
                            } catch (Exception ex) {
                                LoggerUtil.log(LOG_TAG, "\t" + "Failed to permanently delete person: ", ex);
                            }
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "   " + "Failed to sync unidentified event log status code: "
                                + (response != null && response.getStatusCode() != null ? response.getStatusCode().toString() : "null")
                                + " personId: " + (eventLog.getPersonId() != null ? eventLog.getPersonId() : "null") + ": " );
                    }
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.UNIDENTIFIED_EVENTLOG_UPLOAD));
                }
            } else {
                LoggerUtil.log(LOG_TAG, "   " + "No unidentified event logs available.");
            }

            completed = true;
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "Exception on sync to server", ex);
        } finally {
            // Failure messages are logged only when the upload did not run to the end
            if (!completed) {
                if (!continueSyncFromServer()) {
                    LoggerUtil.log(LOG_TAG, "Cannot continue sync to server as Synchronizer already stopped!");
                } else {
                    LoggerUtil.log(LOG_TAG, "Sync to Server failed!");
                }
            }
        }
        if (completed) {
            LoggerUtil.log(LOG_TAG, "Sync to server completed!");
        }
    }
    
    
    /**
     * Uses the batched upload when no server info is known, or when VersionUtil.isCompatible
     * accepts the server version against 5.1.14.226. Otherwise it uses the older pair-by-pair
     * upload.
     */
    private void synchronizeEventlogs() throws DeviceNotRegisteredException {
        DebugUtil.delay(false);

        if (serviceInfo == null || VersionUtil.isCompatible(serviceInfo.getServerVersion(), "5.1.14.226")) {
            synchronizeEventlogsNew();

        } else {
            synchronizeEventlogsOld();
        }
    }

    /**
     * Older upload path. It sends check-in/check-out pairs and lone check-ins or check-outs one at
     * a time, ordered by check-in time. For each accepted entry, it marks the local events SUCCESS
     * and uploads their id data against the server ids.
     */
    private void synchronizeEventlogsOld() throws DeviceNotRegisteredException {
        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENTLOG_DATA");
        
        Long count = DataServiceLocal.getPendingEventlogCount();
        
        if (count > 0) {
            
            LoggerUtil.log(LOG_TAG, "   Eventlog count: " + count);
            
            List<EventlogPairView> eventlogs = new ArrayList<>();
            
			// RESULT_DIALOG_TIMEOUT, in seconds. When the setting is missing or not an integer,
			// parseInt throws NumberFormatException and 5 is kept.
			int timeoutSec = 5;
			try {
				timeoutSec = Integer.parseInt(DataServiceLocal.getSetting(SettingsKey.RESULT_DIALOG_TIMEOUT));
			} catch (NumberFormatException e) {
				LoggerUtil.log(LOG_TAG, "Invalid Result dialog timeout value: " +
						DataServiceLocal.getSetting(SettingsKey.RESULT_DIALOG_TIMEOUT), e);
			}

            // Current time minus the default zone's offset, then moved back by timeoutSec through
            // DateUtil.addTime. With an offset of +2 h, the base is two hours before now. The same
            // cutoff is passed to all three queries.
            Date now = new Date(System.currentTimeMillis() - TimeZone.getDefault().getOffset(System.currentTimeMillis()));
			Date timeAgo = DateUtil.addTime(now, -timeoutSec);
            List<EventlogPairView> checkins = DataServiceLocal.getCheckinOnly(timeAgo);
            List<EventlogPairView> checkinCheckouts = DataServiceLocal.getCheckinCheckoutPair(timeAgo);
            List<EventlogPairView> checkouts = DataServiceLocal.getCheckoutOnly(timeAgo);
            
            eventlogs.addAll(checkins);
            eventlogs.addAll(checkinCheckouts);
            eventlogs.addAll(checkouts);
            
            // Entries whose check-in time, or the other entry's check-in time, is null compare as
            // equal.
            Collections.sort(eventlogs, (a, b) -> {
                if (a.getCheckinTime() != null && b.getCheckinTime() != null) {
                    return a.getCheckinTime().compareTo(b.getCheckinTime());
                        
                } else {
                    return 0;
                }
            });

            LoggerUtil.log(LOG_TAG, "Event logs to Sync: " + eventlogs.size());
            
            try {
                for (EventlogPairView view : eventlogs) {
                    if (!continueSyncFromServer())
                        return;
                    
                    // A null or failed response leaves both events pending; progress still
                    // advances by one.
                    NCheckResponse response = DataServiceRemote.syncAddedEventlogs(view);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        LoggerUtil.log(LOG_TAG, "Event log synchronized");

                        if (view.getCheckinId() != null) {
                            if (response.getReturnValue() != null && (((EventlogPairView) response.getReturnValue()).getCheckinId() != null)) {
                                LoggerUtil.log(LOG_TAG, "Synchronized checkin ID: "
                                        + ((EventlogPairView) response.getReturnValue()).getCheckinId());

                                // Id data is sent only when the server returned an id for this
                                // side. The local event becomes SUCCESS in either case once the
                                // pair was accepted.
                                synchronizeEventIdData(view.getCheckinId(), ((EventlogPairView) response.getReturnValue()).getCheckinId());
                            }

                            Eventlog eventlog = DataServiceLocal.getEventlogById(view.getCheckinId());
                            if (eventlog != null) {
                                eventlog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                DataServiceLocal.updateEventLog(eventlog);
                            }
                        }

                        if (view.getCheckoutId() != null) {
                            if (response.getReturnValue() != null && (((EventlogPairView) response.getReturnValue()).getCheckoutId() != null)) {
                                LoggerUtil.log(LOG_TAG, "Synchronized checkout ID: "
                                        + ((EventlogPairView) response.getReturnValue()).getCheckoutId());

                                synchronizeEventIdData(view.getCheckoutId(), ((EventlogPairView) response.getReturnValue()).getCheckoutId());
                            }

                            Eventlog eventlog = DataServiceLocal.getEventlogById(view.getCheckoutId());
                            if (eventlog != null) {
                                eventlog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                DataServiceLocal.updateEventLog(eventlog);
                            }
                        }

                    } else {
                        LoggerUtil.log(LOG_TAG, "Failed to Sync eventlog "
                                + (response == null ? "NULL response" : response.getStatusCode()));
                    }
                    
                    updateCallback(setSyncProgress(1, SyncProgressData.SyncState.EVENTLOG_UPLOAD));
                }
                
            } catch (IOException ex) {
                // An IOException ends the remaining pairs. Pairs already sent keep their new
                // state.
                LoggerUtil.log(LOG_TAG, "Failed to synchronize eventlog", ex);
            }
            
        } else {
            LoggerUtil.log(LOG_TAG, "   No event logs available.");
        }
    }

    /**
     * Sends event logs in batches, then each pending event id data entry with its event log,
     * person and task attached, using -1 as the remote event id.
     */
    private void synchronizeEventlogsNew() throws DeviceNotRegisteredException {
        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENTLOG_DATA");

        synchronizeAttendanceAndAccessEventLogs();

        if (!continueSyncFromServer()) {
            LoggerUtil.log(LOG_TAG, "Synchronizer stopped!");
            return;
        }

        LoggerUtil.log(LOG_TAG, "\tSynchronizing to the Server: EVENT_ID_DATA");

        List<EventIdDataEntity> eventIdDataEntities = DataServiceLocal.getPendingEventIdData();

        if (eventIdDataEntities.size() > 0) {
            for (EventIdDataEntity data : eventIdDataEntities) {

                // A stop before an entry breaks the loop; a stop after an entry's upload returns.
                if (!continueSyncFromServer())
                    break;

                try {
                    SyncEventIdData syncEventIdData = new SyncEventIdData();
                    syncEventIdData.setEventIdReference(data.getDataId());
                    syncEventIdData.setTemplateData(data.getTemplateData());
                    syncEventIdData.setRawData(data.getRawData());

                    if (data.getRawData() != null) {
                        LoggerUtil.log(LOG_TAG, "Raw data size: " + data.getRawData().length);
                    }

                    syncEventIdData.setIdDataSubType(data.getIdDataSubType());
                    syncEventIdData.setPeripheral(DataServiceLocal.getPeripheral(data.getPeripheralId()));
                    syncEventIdData.setComplianceValues(data.getComplianceValues());

                    Eventlog eventlog = DataServiceLocal.getEventlogById(data.getEventLogId());

                    // Entries whose event log no longer exists locally are skipped. The continue
                    // also jumps past this entry's progress report.
                    if (eventlog == null) {
                        LoggerUtil.log(LOG_TAG, "Eventlog not available!  IdData:" + data.getDataId() + " EventLog:" + data.getEventLogId());
                        continue;
                    }

                    Person person = DataServiceLocal.getPersonById(eventlog.getPersonId());
                    Task task = (eventlog.getTaskId() == null) ? null : DataServiceLocal.getTaskById(eventlog.getTaskId());
                    eventlog.setPerson(person);
                    eventlog.setTask(task);
                    syncEventIdData.setEventlog(eventlog);

                    NCheckResponse<Void> response = DataServiceRemote.setEventlogIdData(-1, syncEventIdData);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        data.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                        DataServiceLocal.updateEventIdData(data);

                    } else {
                        // USER_NOT_AVAILABLE deletes the local data of the event's person. Other
                        // failures leave the entry pending.
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                            LoggerUtil.log(LOG_TAG, "Sync events to server failed: USER_NOT_AVAILABLE. ");

                            try {
                                DataServiceLocal.deleteLocalPersonData(person.getSystemId());

                            } catch (Exception e) {
                                LoggerUtil.log(LOG_TAG, "\tFailed to permanently delete person: ", e);
                            }

                        } else {
                            LoggerUtil.log(LOG_TAG, "Failed to sync Event id data! " +
                                    data.getDataId() + "\t" + (response != null ? response.getStatusCode() : "NULL"));
                        }
                    }

                    if (!continueSyncFromServer()) {
                        LoggerUtil.log(LOG_TAG, "Stopping event id data synchronization as synchronizer stopped!");
                        return;
                    }

                } catch (Exception ex) {
                    // An exception for one entry is logged, and the loop goes on with the next
                    // entry.
                    LoggerUtil.log(LOG_TAG, "Failed to sync Event id data! " + data.getDataId(), ex);
                }

                updateCallback(setSyncProgress(1, SyncProgressData.SyncState.EVENTLOG_UPLOAD));
            }

        } else {
            LoggerUtil.log(LOG_TAG, "\tNo event id data available.");
        }
    }

    /**
     * Uploads pending attendance and access events in batches of 50 and marks each event the
     * server accepted as SUCCESS. Replies carry no local id, so each reply is matched to the sent
     * views by person system id, task system id, event type, shift start and event time.
     */
    private void synchronizeAttendanceAndAccessEventLogs() {
        String TAG = LOG_TAG + "_syncToServer";
        Long eventlogCount = DataServiceLocal.getPendingEventlogCount();

        if (eventlogCount > 0) {
            LoggerUtil.log(TAG, "\tEventlog count: " + eventlogCount);

            // Reads all pending events up to the current time minus the zone offset, then sorts
            // them by event time; entries where either event time is null compare as equal.
            Date now = new Date(System.currentTimeMillis() - TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            List<SyncEventlogView> eventlogViewList = DataServiceLocal.getEventlogViews(now);

            Collections.sort(eventlogViewList, (a, b) -> {
                if (a.getEventTime() != null && b.getEventTime() != null) {
                    return a.getEventTime().compareTo(b.getEventTime());

                } else {
                    return 0;
                }
            });

            LoggerUtil.log(TAG, "\t\tEvent logs to Sync: " + eventlogViewList.size());

            int batchSize = 50;
            List<List<SyncEventlogView>> eventLogBatches = new ArrayList<>();

            //Create batches of events for synchronization
            for (int i = 0; i < eventlogViewList.size(); i += batchSize) {
                // subList views of at most 50 items. For 120 events, the batches hold items 0–49,
                // 50–99 and 100–119, which makes three pages.
                eventLogBatches.add(eventlogViewList.subList(i, Math.min(i + batchSize, eventlogViewList.size())));
            }

            LoggerUtil.log(TAG, "number of paging events: " + eventLogBatches.size());

            int pageNumber = 0;

            try {
                for (List<SyncEventlogView> eventlogPageView : eventLogBatches) {
                    // Batches are sent one after another. An exception ends the remaining batches,
                    // while a failed status only logs and moves on.
                    NCheckResponse<List<SyncEventlogResponseView>> response = DataServiceRemote.updateEventlogs(eventlogPageView);
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        LoggerUtil.log(TAG, "Events synchronized successfully to the server page number: " + pageNumber);

                        if (response.getReturnValue() != null) {
                            for (SyncEventlogResponseView eventlog : response.getReturnValue()) {
                                if (eventlog.getResponseStatus() == NCheckResponseStatus.SUCCESS) {
                                    SyncEventlogView syncEventlogView = eventlog.getSyncEventlogView();
                                    if (syncEventlogView != null) {
                                        LoggerUtil.log(TAG, "synced event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL") +
                                                " time: " + (syncEventlogView.getEventTime() != null ? syncEventlogView.getEventTime() : "NULL") +
                                                " person system ID: " + (syncEventlogView.getPersonSystemId() != null ? syncEventlogView.getPersonSystemId() : "NULL"));

                                        boolean matchingEventFound = false;
                                        for (SyncEventlogView view : eventlogPageView) {
                                            // Every sent view that matches all five fields is
                                            // marked, so two identical local events are both
                                            // marked by one reply. Times are compared by their
                                            // millisecond values, and the tasks match when both
                                            // are null or both are equal.
                                            if (view.getPersonSystemId().equals(syncEventlogView.getPersonSystemId()) &&
                                                    (view.getTaskSystemId() == null && syncEventlogView.getTaskSystemId() == null || view.getTaskSystemId() != null && view.getTaskSystemId().equals(syncEventlogView.getTaskSystemId())) &&
                                                    view.getEventType() == syncEventlogView.getEventType() &&
                                                    view.getShiftStart().getTime() == syncEventlogView.getShiftStart().getTime() &&
                                                    view.getEventTime().getTime() == syncEventlogView.getEventTime().getTime()) {

                                               Eventlog eventLog = DataServiceLocal.getEventlogById(view.getEventId());

                                                if (eventLog != null) {
                                                    eventLog.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                                                    DataServiceLocal.updateEventLog(eventLog);

                                                    LoggerUtil.log(TAG, "updated the sync status as success" +
                                                                    " client event id: " + eventLog.getEventId() +
                                                                    " server event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL"));
                                                    matchingEventFound = true;
                                                }
                                            }
                                        }

                                        if (!matchingEventFound) {
                                            LoggerUtil.log(TAG, "Unable to find client event related to server event id: " + (syncEventlogView.getEventId() != null ? syncEventlogView.getEventId() : "NULL"));
                                        }

                                    } else {
                                        LoggerUtil.log(TAG, "Eventlog view success but null SyncEventLogView in the reponse");
                                    }

                                } else if (eventlog.getResponseStatus() == NCheckResponseStatus.USER_NOT_AVAILABLE) {
                                    // USER_NOT_AVAILABLE for one event deletes that person's local
                                    // data, using the system id in the reply.
                                    LoggerUtil.log(LOG_TAG, "Sync events to server failed: USER_NOT_AVAILABLE. ");

                                    try {
                                        DataServiceLocal.deleteLocalPersonData(eventlog.getSyncEventlogView().getPersonSystemId());

                                    } catch (Exception ex) {
                                        LoggerUtil.log(LOG_TAG, "\tFailed to permanently delete person: ", ex);
                                    }

                                } else {
                                    LoggerUtil.log(TAG, "Failed to sync event log" + " eventlog ID " + (eventlog.getSyncEventlogView() != null ? eventlog.getSyncEventlogView().getEventId() : "null"));
                                }
                            }
                        } else {
                            LoggerUtil.log(TAG, "Null return value from offlineDeviceControllerInterface.updateEventlogs ");
                        }
                    } else {
                        LoggerUtil.log(TAG, "Failed to Sync eventlog "
                                + (response == null ? "NULL response" : response.getStatusCode()));
                    }
                    pageNumber++;
                    // The value passed is the number of pages done so far: 1, 2 and 3 for three
                    // batches.
                    updateCallback(setSyncProgress(pageNumber, SyncProgressData.SyncState.EVENTLOG_UPLOAD));

                    if (!continueSyncFromServer()) {
                        LoggerUtil.log(TAG, "Stopping eventlog synchronization as synchronizer stopped!");
                        return;
                    }
                }
            } catch (Exception ex) {
                LoggerUtil.log(TAG, "Failed to synchronize eventlog", ex);
            }

        } else {
            LoggerUtil.log(TAG, "\tNo event logs available.");
        }
    }

    /**
     * Used by the older upload. It sends every pending id data entry of a local event against the
     * server's id for that event and marks each accepted entry SUCCESS. Failures stay pending and
     * are only logged.
     */
    private void synchronizeEventIdData(long localId, long remoteId) throws DeviceNotRegisteredException {
        List<EventIdDataEntity> eventIdDataList = DataServiceLocal.getPendingEventIdData(localId);

        for (EventIdDataEntity data : eventIdDataList) {
            LoggerUtil.log(LOG_TAG, "Synchronize Event ID Data");

            SyncEventIdData syncEventIdData = new SyncEventIdData();
            syncEventIdData.setEventIdReference(data.getDataId());
            syncEventIdData.setTemplateData(data.getTemplateData());
            syncEventIdData.setRawData(data.getRawData());

            if (data.getRawData() != null) {
                LoggerUtil.log(LOG_TAG, "Raw data size: " + data.getRawData().length);
            }

            syncEventIdData.setIdDataSubType(data.getIdDataSubType());
            syncEventIdData.setPeripheral(DataServiceLocal.getPeripheral(data.getPeripheralId()));

            NCheckResponse<Void> response = DataServiceRemote.setEventlogIdData(remoteId, syncEventIdData);

            LoggerUtil.log(LOG_TAG, "Response: " + (response != null ? response.getStatusCode() : "Null"));

            if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                data.setSyncStatus(SyncEntity.SyncStatus.SUCCESS);
                DataServiceLocal.updateEventIdData(data);

            } else {
                LoggerUtil.log(LOG_TAG, "failed to sync event ID data status code: " + (response != null && (response.getStatusCode() != null) ? response.getStatusCode().toString() : "null"));
            }
        }
    }

	/**
	 * Downloads event logs changed on the server since the stored time, 1000 per page, applying
	 * deletes, inserts and updates and restoring check-in to check-out links. After each page, and
	 * whenever it stops early, it stores the latest modification time seen, moved back through
	 * DateUtil.addTime(..., -1), with the id of the last event handled. Only a run in which every
	 * page succeeded stores the server time from the pair, and only such a run returns true.
	 */
	private boolean updateAttendanceAndAccessEventlogs(Pair<Date, Date> dates) {
		long lastEventUpdateId;
		String logTag = LOG_TAG + "_syncFromServer";
		DeviceUpdate lastEventUpdate = getDeviceUpdate(EVENTLOGS);

		if (lastEventUpdate == null) {
			lastEventUpdateId = 0;
		} else {
			lastEventUpdateId = lastEventUpdate.getLastUpdateId();
		}
		LoggerUtil.log(LOG_TAG, "	updateAttendanceAndAccessEventlogs Last Sync event Id: " + lastEventUpdateId);

		// the request keeps the initial id; this one tracks the last synced event
		long nextEventId = lastEventUpdateId;
		boolean syncSuccess;
		NCheckResponse<List<SyncEventlogView>> eventlogUpdates;
		Date lastSyncEventModifiedTime;
		Date newLastSyncEventModifiedTime;
		// A page is full at 1000 events, and only a full page leads to another request. For 2300
		// changes the pages hold 1000, 1000 and 300, and the loop ends after the third. For
		// exactly 2000, a third request returns 0.
		int PAGE_LENGTH = 1000;
		int i = 1;
		boolean lastCallWasFailed = false;
		int receivedDataSize = 0;
		// Starts at the stored local time and only ever moves later, so the saved position is
		// never earlier than where this run began, apart from the one-step back-off.
		lastSyncEventModifiedTime = dates.first;
		do {
			try {
				String start = DateUtil.getYMDHMSSFormat().format(dates.first);

				// Every page uses the same since-time and starting id; only the page number i
				// changes.
				eventlogUpdates = DataServiceRemote.getPersonEventlogViewUpdates(start, lastEventUpdateId, i, PAGE_LENGTH);

				if (continueSyncFromServer()) {

					if (eventlogUpdates != null) {
						if (eventlogUpdates.getStatusCode() == NCheckResponseStatus.SUCCESS) {
							List<SyncEventlogView> eventlogs = eventlogUpdates.getReturnValue();

							if (eventlogs != null) {
								receivedDataSize = eventlogs.size();
								Eventlog paired_event;
								for (SyncEventlogView ev : eventlogs) {
									if (continueSyncFromServer()) {
										if (ev.isDelete()) {
											LoggerUtil.log(logTag, "		Syncing deleted server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " time: " + (ev.getEventTime() != null ? ev.getEventTime() : "NULL") + " person system ID: " + (ev.getPersonSystemId() != null ? ev.getPersonSystemId() : "NULL"));
											// A deleted server event is matched to a local event
											// by person, task, type, time and shift start. A
											// check-in that points at that local event has its
											// link cleared before the delete.
											Eventlog localEv = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getEventType(), ev.getEventTime(), ev.getShiftStart());
											if (localEv != null) {
												paired_event = DataServiceLocal.getCoupledCheckinEvent(localEv.getEventId());
												if (paired_event != null) {
													paired_event.setNextEventId(null);
													DataServiceLocal.updateEventlog(paired_event);
												}
												DataServiceLocal.deleteEventLog(localEv);
												LoggerUtil.log(logTag, "		Synced Deleted server eventId : " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " client event id" + localEv.getEventId());
											}

										} else if (ev.getEventTime() != null) {
											LoggerUtil.log(logTag, "		Syncing server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL"));
											LoggerUtil.log(logTag, "		Syncing server event time: " + (ev.getEventTime() != null ? ev.getEventTime() : "NULL"));

											Task eventTask = null;

											if (ev.getTaskSystemId() != null) {
												eventTask = DataServiceLocal.getTaskBySystemId(ev.getTaskSystemId());
											}

											Person eventPerson = DataServiceLocal.getPersonBySystemId(ev.getPersonSystemId());

											// Events of persons not stored locally are skipped.
											// The continue also skips the position tracking below
											// for that event.
											if (eventPerson == null) {
												LoggerUtil.log(logTag, "		Can not sync server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + "Person not available in the local database person systemID:" + (ev.getPersonSystemId() != null ? ev.getPersonSystemId() : "NULL"));
												continue;
											}

											//check if similar event already present in the system
											Eventlog localEv = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getEventType(), ev.getEventTime(), ev.getShiftStart());

											// No similar local event means the server event is
											// new. It is inserted as ONLINE and SUCCESS with all
											// server fields, and its local time is the event time
											// shifted by its zone through DateUtil.addTime.
											if (localEv == null) {
												Eventlog eventlog = new Eventlog();
												eventlog.setSyncStatus(SyncStatus.SUCCESS);
												eventlog.setEventOrigin(EventOrigin.ONLINE);
												eventlog.setTaskId(eventTask != null ? eventTask.getTaskId() : null);
												eventlog.setPersonId(eventPerson.getPersonId());
												eventlog.setEventTime(ev.getEventTime());
												eventlog.setEventTimeZone(ev.getEventTimezone());
												eventlog.setEventTimeLocal(DateUtil.addTime(ev.getEventTime(), ev.getEventTimezone()));
												eventlog.setServerTime(ev.getEventTime());
												eventlog.setEventType(ev.getEventType());
												eventlog.setShiftStart(ev.getShiftStart());
												eventlog.setShiftSpanSeconds(ev.getShiftSpanSeconds());
												eventlog.setWorkHours(ev.getWorkHours());
												eventlog.setOtEnabled(ev.isOtEnabled());
												eventlog.setOtStart(ev.getOtStart());
												eventlog.setOtSpanSeconds(ev.getOtSpanSeconds());
												eventlog.setLimitOT(ev.isLimitOT());
												eventlog.setMaxOT(ev.getMaxOT());
												eventlog.setLatitude(ev.getEventLatitude());
												eventlog.setLongitude(ev.getEventLongitude());
												eventlog.setAddress(ev.getEventAddress());
												eventlog.setJobCode(ev.getJobCode());
												eventlog.setNonCompliance(ev.getNonCompliance());
												eventlog.setCompliance(ev.getCompliance());
												if (ev.getModifiedAt() != null) {
													eventlog.setModifiedAt(ev.getModifiedAt());
												}
												long new_event_id = DataServiceLocal.insertEventlog(eventlog);

												localEv = DataServiceLocal.getEventlogById(new_event_id);

											} else {
												// An existing event is marked SUCCESS and its link
												// is cleared. The link is rebuilt from the paired
												// event below when the server names one.
												localEv.setNextEventId(null);
												localEv.setSyncStatus(SyncStatus.SUCCESS);
												if (ev.getModifiedAt() != null) {
													localEv.setModifiedAt(ev.getModifiedAt());
												}
												DataServiceLocal.updateEventlog(localEv);

											}
											LoggerUtil.log(logTag, "		Event synchronized server event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + " client event id: " + localEv.getEventId());

											if (ev.getPairedEventId() != null) {

												Eventlog pairedEvent = DataServiceLocal.getSimilarEventLog(ev.getPersonSystemId(), ev.getTaskSystemId() == null, ev.getTaskSystemId(), ev.getPairedEventType(), ev.getPairedEventTime(), ev.getShiftStart());

												if (pairedEvent != null) {

													// Links always run from check-in to check-out:
													// whichever of the two events is the check-in gets
													// nextEventId set to the other's id. Other type
													// combinations stay unlinked.
													if (localEv.getEventType() == EventType.CHECKIN && pairedEvent.getEventType() == EventType.CHECKOUT) {
														localEv.setNextEventId(pairedEvent.getEventId());
														DataServiceLocal.updateEventlog(localEv);
														LoggerUtil.log(logTag, "		Updated next event of the synced event from paired event id: " + pairedEvent.getEventId());

													} else if (localEv.getEventType() == EventType.CHECKOUT && pairedEvent.getEventType() == EventType.CHECKIN) {
														pairedEvent.setNextEventId(localEv.getEventId());
														DataServiceLocal.updateEventlog(pairedEvent);
														LoggerUtil.log(logTag, "		Updated next event of the paired event from synced event. paired event id: " + pairedEvent.getEventId());
													}
												}
											}
										} else {

											LoggerUtil.log(logTag, "		Eventlogs sync to client. Can not save event id: " + (ev.getEventId() != null ? ev.getEventId() : "NULL") + ". Event time is null");
										}
										Date evMod = ev.getModifiedAt();
										// Tracks the latest server modification time seen, which
										// becomes the saved position.
										if (evMod != null && evMod.after(lastSyncEventModifiedTime)) {
											LoggerUtil.log(logTag, "		Eventlogs last event updated  " + evMod);
											lastSyncEventModifiedTime = evMod;
										}
										nextEventId = ev.getEventId();
									} else {
										// Stopping in mid-page saves the position reached and
										// returns false without a further request.
										newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
										updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
										LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
										LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
										return false;
									}
								}

								// One progress step per page, however many events it held.
								updateCallback(setSyncProgress(1, EVENTLOG_UPDATE));

								newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
								updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
								LoggerUtil.log(LOG_TAG, "		Eventlogs page update completed. Last sync event modified time: " + newLastSyncEventModifiedTime + " next event id: " + nextEventId);

							} else {
								LoggerUtil.log(logTag, "		Eventlogs sync to client success. But return value is null");
								// Recorded so that the final saved position is the backed-off one
								// instead of the server time.
								lastCallWasFailed = true;
							}
						} else {
							LoggerUtil.log(logTag, "		Eventlogs sync to client failed. response code: " + (eventlogUpdates.getStatusCode() != null ? eventlogUpdates.getStatusCode().name() : "null"));
							lastCallWasFailed = true;
						}
					} else {
						LoggerUtil.log(logTag, "		Eventlogs sync eventlogUpdates is null ");
						lastCallWasFailed = true;
					}
				} else {
					newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
					updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
					LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
					LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
					return false;
				}
			} catch (Exception e) {
				LoggerUtil.log(logTag, "	Eventlogs exception: ", e);
				newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
				updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
				return false;
			} catch (Throwable t) {
				// keep the sync position before passing on the error
				newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
				updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
				LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
				throw t;
			}
			i++;
		} while (continueSyncFromServer() && receivedDataSize == PAGE_LENGTH);

		// Success needs the synchronizer to be still running and no failed page.
		syncSuccess = continueSyncFromServer() && !lastCallWasFailed;

		if (syncSuccess) {

			updateLocalUpdateTime(EVENTLOGS, dates.second, nextEventId);
			LoggerUtil.log(logTag, "		Eventlogs eventlogs Update completed " + dates.second + " " + nextEventId);
		} else {
			newLastSyncEventModifiedTime = DateUtil.addTime(lastSyncEventModifiedTime, -1);
			updateLocalUpdateTime(EVENTLOGS, newLastSyncEventModifiedTime, nextEventId);
			LoggerUtil.log(LOG_TAG, "		Eventlogs eventlogs update stopped " + lastSyncEventModifiedTime + " " + nextEventId);
			LoggerUtil.log(LOG_TAG, "		Eventlogs next events request time " + newLastSyncEventModifiedTime);
		}

		return syncSuccess;
	}

	/**
	 * Reports the sync progress to the callback, if one is set.
	 *
	 * @param data the progress data
	 */
	private void updateCallback(SyncProgressData data) {
		if (callback != null) {
			LoggerUtil.log(LOG_TAG, "Sync progress: " + (data != null ? data.getProgress() : "null"));
			callback.synchronizerStatusChanged(data);
		}
	}

	/**
	 * Gets the device from server and stores it locally.
	 *
	 * @return the updated device, or null if the update failed
	 */
	private Device updateDevice() throws DeviceNotRegisteredException {
		NCheckResponse<Device> response = DataServiceRemote.getDevice();
		if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS
				&& response.getReturnValue() != null) {
			Device device = response.getReturnValue();
			DataServiceLocal.updateDeviceToLocalDB(device);
			// Peripherals and DeviceSettings are refreshed from the same fetched device after its
			// local database copy is stored.
			DeviceSettings.updatePeripherals(device.getPeripherals(), device.getDefaultConfiguration());
			DeviceSettings.updateDevice(device);
			return device;
		}
		LoggerUtil.log(LOG_TAG, "updateDevice Failed to update device. status code: "
				+ (response != null && response.getStatusCode() != null ? response.getStatusCode().name() : "null"));
		return null;
	}

	/**
	 * Applies the roster item updates from server to the local database.
	 *
	 * @param rosterItems the updated roster items
	 */
	private void updateGroupRosterItemFromServer(Collection<RosterItem> rosterItems) {
		for (RosterItem rosterItem : rosterItems) {
			if (rosterItem.getDeletedDate() != null) {
				LoggerUtil.log(LOG_TAG, "Deleted: " + rosterItem.getRosterItemId());
				DataServiceLocal.deleteRosterItem(rosterItem.getSystemId());
				if (rosterItem.getJobLocation() != null) {
					PhysicalLocation location = DataServiceLocal.findLocationByLocationCode(
							rosterItem.getJobLocation().getLocationCode());
					// the location goes when no roster item refers to it any more
					if (location != null && DataServiceLocal.getRosterItemByLocationId(location.getId()).isEmpty()) {
						DataServiceLocal.deleteLocationById(location.getId());
					}
				}
			} else {
				LoggerUtil.log(LOG_TAG, "Updated: " + rosterItem.getRosterItemId());
				if (rosterItem.getJobLocation() != null) {
					PhysicalLocation location = DataServiceLocal.findLocationByLocationCode(
							rosterItem.getJobLocation().getLocationCode());
					// Job locations are shared by location code: an existing one is reused;
					// otherwise the server's location is inserted and its new id used.
					rosterItem.setJobLocationId(location == null
							? DataServiceLocal.insertLocation(rosterItem.getJobLocation()) : location.getId());
				}
				// The roster must already be stored locally; syncFromServer downloads ROSTER
				// before ROSTER_ITEM.
				Roster roster = DataServiceLocal.getRosterBySystemId(rosterItem.getRoster().getSystemId());
				Task task = rosterItem.getTask() == null
						? null : DataServiceLocal.getTaskBySystemId(rosterItem.getTask().getSystemId());
				rosterItem.setRosterId(roster.getRosterId());
				rosterItem.setTaskId(task == null ? null : task.getTaskId());
				Long rosterItemId = DataServiceLocal.updateRosterItem(rosterItem);
				// All group links of this item are deleted and rebuilt from the server data, so
				// links removed on the server disappear locally.
				DataServiceLocal.deleteRIPGByRosterItemId(rosterItemId);

				Set<UserGroup> assignedGroups = new HashSet<>();
				if (rosterItem.getAssignedGroup() != null) {
					UserGroup assignedGroup = DataServiceLocal.getUserGroupByCode(
							rosterItem.getAssignedGroup().getGroupCode());
					if (assignedGroup != null) {
						assignedGroups.add(assignedGroup);
					}
				}
				Set<RosterItemPersonGroup> peopleGroups = rosterItem.getPeopleGroups();
				boolean hasUnassignedEntry = false;
				if (peopleGroups != null) {
					// Entries that name a user are not stored here; updatePersons creates the
					// per-person links.
					for (RosterItemPersonGroup personGroup : peopleGroups) {
						if (personGroup.getAssignedUser() == null) {
							if (personGroup.getAssignedGroup() != null) {
								UserGroup userGroup = DataServiceLocal.getUserGroupByCode(
										personGroup.getAssignedGroup().getGroupCode());
								if (userGroup != null) {
									assignedGroups.add(userGroup);
								}
							} else {
								// entry with neither user nor group
								hasUnassignedEntry = true;
							}
						}
					}
				}
				// Groups are collected in a HashSet first, and one link row is inserted per
				// element of the set.
				for (UserGroup userGroup : assignedGroups) {
					RosterItemPersonGroup personGroup = new RosterItemPersonGroup();
					personGroup.setAssignedGroupId(userGroup.getGroupId());
					personGroup.setRosterItemId(rosterItemId);
					DataServiceLocal.insertRIPG(personGroup);
				}
				// Any number of entries with neither user nor group produce a single link row with
				// neither set.
				if (hasUnassignedEntry) {
					RosterItemPersonGroup personGroup = new RosterItemPersonGroup();
					personGroup.setRosterItemId(rosterItemId);
					DataServiceLocal.insertRIPG(personGroup);
				}
			}
		}
	}

	/**
	 * Gets the user group updates from server.
	 *
	 * @param lastUpdateTimestamp time of the last update
	 */
	private boolean updateGroups(Date lastUpdateTimestamp) throws DeviceNotRegisteredException {
		LoggerUtil.log(LOG_TAG, "\tupdateGroups Updates from Server: UserGroup Item");
		NCheckResponse<List<UserGroup>> response =
				DataServiceRemote.getUpdatedGroups(DateUtil.getYMDHMSSFormat().format(lastUpdateTimestamp));

		if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS
				&& response.getReturnValue() != null) {
			LoggerUtil.log(LOG_TAG, "\tupdateGroups Number of updates: " + response.getReturnValue().size());
			for (UserGroup userGroup : response.getReturnValue()) {
				// Deleted groups are removed by code. Other groups are matched by code, inserted
				// when they have no group id yet and updated otherwise, with their deleted date
				// cleared.
				if (userGroup.getDeletedDate() != null) {
					LoggerUtil.log(LOG_TAG, "\tupdateGroups Deleted: " + userGroup.getGroupCode());
					DataServiceLocal.deleteUserGroupByCode(userGroup.getGroupCode());
				} else {
					LoggerUtil.log(LOG_TAG, "\tupdateGroups Updated: " + userGroup.getGroupCode());
					UserGroup localUserGroup = DataServiceLocal.getUserGroupByCode(userGroup.getGroupCode());
					if (localUserGroup == null) {
						//new userGroup
						localUserGroup = new UserGroup();
						localUserGroup.setGroupCode(userGroup.getGroupCode());
					}
					localUserGroup.setDeletedDate(null);
					localUserGroup.setDescription(userGroup.getDescription());
					if (localUserGroup.getGroupId() == null) {
						DataServiceLocal.insertUserGroup(localUserGroup);
					} else {
						DataServiceLocal.updateUserGroup(localUserGroup);
					}
				}
			}
			// Returns true whenever the server answered. A false result leaves the stored GROUPS
			// time as it was.
			return true;
		}
		LoggerUtil.log(LOG_TAG, "\tupdateGroups failed to update groups. Status: "
				+ (response != null && response.getStatusCode() != null ? response.getStatusCode() : "null"));

		return false;
	}

	/**
	 * Stores the last update time for the given key.
	 *
	 * @param updateKey the update key
	 * @param dbTime    the last update time
	 */
	private void updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey updateKey,
			Date dbTime) {
		// A record missing from preferences is read from the database and deleted there, so
		// saveDeviceUpdate moves it over. Its creation time is kept and only lastUpdate and
		// modifiedAt change.
		DeviceUpdate update = getDeviceUpdate(updateKey);
		if (update == null) {
			update = DataServiceLocal.getDeviceUpdate(updateKey);
			DataServiceLocal.deleteDeviceUpdate(updateKey);
		}
		if (update == null) {
			update = new DeviceUpdate(updateKey, null, 0L);
			update.setCreatedAt(new Date());
		}
		update.setLastUpdate(dbTime);

		update.setModifiedAt(new Date());
		saveDeviceUpdate(updateKey, update);
	}

	/**
	 * Gets the group membership updates from server.
	 *
	 * @param lastUpdateTimestamp time of the last update
	 */
	private boolean updateMemberships(Date lastUpdateTimestamp) throws DeviceNotRegisteredException {
		LoggerUtil.log(LOG_TAG, "\tupdateMemberships Updates from Server: Group Membership");
		NCheckResponse<List<SyncMembershipView>> response =
				DataServiceRemote.getUpdatedMemberships(DateUtil.getYMDHMSSFormat().format(lastUpdateTimestamp));
		if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS
				&& response.getReturnValue() != null) {
			LoggerUtil.log(LOG_TAG, "\tupdateMemberships Number of updates: " + response.getReturnValue().size());
			for (SyncMembershipView membershipView : response.getReturnValue()) {
				Person person = DataServiceLocal.getPersonBySystemId(membershipView.getPersonSystemId());
				UserGroup userGroup = DataServiceLocal.getUserGroupByCode(membershipView.getGroupCode());

				// A change is applied only when both the person and the group already exist
				// locally; syncFromServer downloads PERSON and GROUPS earlier. Other entries are
				// logged and dropped, and the call still returns true.
				if (person != null && userGroup != null) {
					UserGroupMembership localMembership =
							DataServiceLocal.getUserGroupMembership(person.getPersonId(),
									userGroup.getGroupId());
					// With an end date, an existing membership is deleted. Otherwise a membership
					// missing locally is inserted, starting now, and an existing one is left
					// unchanged.
					if (membershipView.getEndDate() != null && localMembership != null) {
						//membership is deleted
						LoggerUtil.log(LOG_TAG, "\tupdateMemberships Deleted: " + person.getFirstName()
								+ " " + userGroup.getGroupCode());
						DataServiceLocal.deleteUserGroupMembership(localMembership);
					} else {
						if (localMembership == null) {
							//new Membership
							LoggerUtil.log(LOG_TAG, "\tupdateMemberships Updated: " + person.getFirstName()
									+ " " + userGroup.getGroupCode());
							localMembership = new UserGroupMembership();
							localMembership.setMember(person.getPersonId());
							localMembership.setAssignedGroupId(userGroup.getGroupId());
							localMembership.setStartDate(new Date());
							DataServiceLocal.insertUserGroupMembership(localMembership);
						}
					}
				} else {
					LoggerUtil.log(LOG_TAG, "\tupdateMemberships Person or group not available: "
							+ membershipView.getPersonSystemId() + "  "
							+ membershipView.getGroupCode());
				}
			}
			return true;
		}
		LoggerUtil.log(LOG_TAG, "\tupdateMemberships failed to update memberships. Status: "
				+ (response != null && response.getStatusCode() != null ? response.getStatusCode() : "null"));

		return false;
	}

	/**
	 * Gets the pass assignment updates from server.
	 */
	private boolean updatePassAssignments(Date lastUpdate) throws DeviceNotRegisteredException {
		LoggerUtil.log(LOG_TAG, "\tStart of pass assignments update");
		NCheckResponse<List<SyncPassView>> response =
				DataServiceRemote.getPasses(DateUtil.getYMDHMSSFormat().format(lastUpdate));
		// Checked after the request, so a stop during it leaves PASS at its stored time.
		if (!continueSyncFromServer()) {
			return false;
		}
		if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
			List<SyncPassView> passViewList = response.getReturnValue();
			// Only a non-empty list returns true. An empty list, like a failed response, returns
			// false, so the stored PASS time stays and the same range is asked for again at the
			// next sync.
			if (passViewList != null && passViewList.size() > 0) {
				for (SyncPassView passView : passViewList) {
					if (passView.getDeletedAt() != null) {
						DataServiceLocal.deletePassBySystemId(passView.getSystemId());
					} else {
						try {
							DataServiceLocal.updatePass(passView);
						} catch (Exception ex) {
							LoggerUtil.log(LOG_TAG, "\tupdatePassAssignments exception in update pass " +
									"assignments: ", ex);
							// One failing pass ends the loop with false, and the passes applied
							// before it remain stored.
							return false;
						}
					}
				}
				return true;
			} else {
				LoggerUtil.log(LOG_TAG, "\tupdatePassAssignments passUpdates sync to client success. But " +
						"return value is null");
			}
		}
		LoggerUtil.log(LOG_TAG, "\tupdatePassAssignments End of pass assignments update");
		return false;
	}

	/**
	 * Downloads changed persons 20 per page, relative to the stored PERSON position, and rebuilds
	 * each person's local data: person row, thumbnail, biometric data and engine enrollment,
	 * roster links, restricted locations and leaves. After every page, the latest modification
	 * time and last person id are saved, so a stop resumes near that point. A run through all
	 * pages stores the server time from the pair instead. Exceptions are logged and end the run
	 * with the partial position.
	 */
	private void updatePersons(Pair<Date, Date> personSyncData) {
		DeviceUpdate personUpdate = getDeviceUpdate(DeviceUpdate.DeviceUpdateKey.PERSON);
		long lastUpdateId = personUpdate == null ? 0 : personUpdate.getLastUpdateId();
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Last Sync person Id: " + lastUpdateId);
		boolean hasMore;
		Date personLastModifiedAt = personSyncData.first;
		boolean updateStarted = true;
		boolean updateCompleted = false;
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Person updated on Server at : " + personSyncData.second);
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Person updated on Local at: " + personSyncData.first);
		long lastSyncPersonId = lastUpdateId;
		int currentPage = 1;
		try {
			pageLoop:
			do {
				hasMore = false;
				// Every page is requested relative to the sync point stored before this run
				NCheckResponse<PageData<Person>> personList = DataServiceRemote.getUpdatedPersons(DateUtil.getYMDHMSSFormat().format(personSyncData.first), lastUpdateId, currentPage, 20);
				if (!continueSyncFromServer()) {
					updateStarted = false;
					break;
				}
				if (personList != null && personList.getStatusCode() == NCheckResponseStatus.SUCCESS && personList.getReturnValue() != null) {
					PageData<Person> personPage = personList.getReturnValue();
					int totalPages = personPage.getTotalPages();
					// The record total is page size times page count, so 5 pages of 20 give 100.
					int totalRecords = personPage.getPageSize() * totalPages;
					LoggerUtil.log(LOG_TAG, "\tPage:" + (personPage.getPageNumber() + 1) + " Total Pages:  " + personPage.getTotalPages() + " Number of updates: " + personPage.getData().size());
					for (Person person : personPage.getData()) {
						long currentPersonId = person.getPersonId();
						BaseTimestampEntity timestampEntity = person;
						String personName = person.getFirstName() + " " + person.getLastName();
						// Deleted persons only lose their local data. A failure there is logged,
						// and the person still counts as handled.
						if (person.isDeleted()) {
							try {
								DataServiceLocal.deleteLocalPersonData(person.getSystemId());
							} catch (Exception e) {
								LoggerUtil.log(LOG_TAG, "\t\tFailed to delete person and pass assignments: ", e);
							}
						} else {
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Updated Person: " + personName + " " + person.getEmployeeCode());
							String systemId = person.getSystemId();
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Downloading thumbnail");
							NCheckResponse<String> thumbNailResponse = DataServiceRemote.getUserThumbnail(systemId);
							if (!continueSyncFromServer()) {
								updateStarted = false;
								break pageLoop;
							}
							if (thumbNailResponse != null && thumbNailResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
								// Thumbnail and template strings arrive Base64-encoded and are
								// decoded with android.util.Base64. A failed thumbnail call leaves
								// the person's thumbnail as received.
								person.setThumbnail(Base64.decode(thumbNailResponse.getReturnValue(), Base64.DEFAULT));
							}
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Downloading person update " + personName);
							NCheckResponse<PersonUpdateData> response = DataServiceRemote.getPersonUpdateData(systemId, false, true);
							if (!continueSyncFromServer()) {
								updateStarted = false;
								break pageLoop;
							}
							// The person is stored before its related data, because the related
							// rows use the local key returned here.
							Person existingPerson = getLocalPerson(person);
							long personId;
							if (existingPerson == null) {
								person.setPrimaryKey(null);
								personId = DataServiceLocal.insertPerson(person);
							} else {
								person.setPrimaryKey(existingPerson.getPrimaryKey());
								DataServiceLocal.updatePerson(person);
								personId = person.getPrimaryKey();
							}
							if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null) {
								Collection<AuthenticationData> personAuthenticationData = response.getReturnValue().getAuthenticationData();
								if (personAuthenticationData != null) {
									LoggerUtil.log(LOG_TAG, personName + " \t\tupdatePersons Authentication data: " + personAuthenticationData.size());
									for (AuthenticationData authenticationData : personAuthenticationData) {
										// Only face, finger and iris data is prepared here. A
										// missing template is downloaded, then a missing image if
										// there is still no template, and a template extracted
										// from the image drops the raw image when extraction
										// yields one. Entries of other modalities keep their
										// fields as received.
										if (authenticationData.getModality() == BiometricType.face || authenticationData.getModality() == BiometricType.finger || authenticationData.getModality() == BiometricType.iris) {

											if (authenticationData.getTemplateData() == null) {
												NCheckResponse<String> templateResponse = DataServiceRemote.getAuthenticationTemplate(authenticationData.getSystemId());
												if (!continueSyncFromServer()) {
													updateStarted = false;
													break pageLoop;
												}
												if (templateResponse != null && templateResponse.getStatusCode() == NCheckResponseStatus.SUCCESS)
													authenticationData.setTemplateData(Base64.decode(templateResponse.getReturnValue(), Base64.DEFAULT));
											}
											if (authenticationData.getTemplateData() == null && authenticationData.getRawData() == null) {
												NCheckResponse<String> imageResponse = DataServiceRemote.getAuthenticationThumbnail(authenticationData.getSystemId());
												if (!continueSyncFromServer()) {
													updateStarted = false;
													break pageLoop;
												}
												if (imageResponse != null && imageResponse.getStatusCode() == NCheckResponseStatus.SUCCESS)
													authenticationData.setRawData(Base64.decode(imageResponse.getReturnValue(), Base64.DEFAULT));
											}
											if (authenticationData.getTemplateData() == null && authenticationData.getRawData() != null) {
												LoggerUtil.log(LOG_TAG, personName + "\t\t\tupdatePersons Template not available, Extracting from image...");
												authenticationData.setTemplateData(DataServiceLocal.extractTemplate(authenticationData.getRawData(), authenticationData.getModality()));
												if (authenticationData.getTemplateData() != null) {
													authenticationData.setRawData(null);
												}
											}
											// The server's data id is cleared and the local person
											// id set before storing.
											authenticationData.setDataId(null);
											authenticationData.setPersonId(personId);

										}
									}
								}
								// Old templates are removed from the engine and the database
								// before the new set is stored and enrolled, so only the data in
								// this update remains for the person.
								for (AuthenticationData ad : DataServiceLocal.getAuthenticationDataByPersonId(personId)) {
									DataServiceLocal.deleteTemplateFromEngine(ad);
								}
								DataServiceLocal.deleteAuthenticationDataByPersonId(personId);
								if (personAuthenticationData != null && !personAuthenticationData.isEmpty()) {
									DataServiceLocal.updateAuthenticationData(personAuthenticationData);
									DataServiceLocal.enrollWithoutDuplicateCheck(personId);
								}
								// Per-person roster links are deleted and recreated from the
								// update. Roster items not yet on the device are created from
								// their system id, and their roster must already be stored
								// locally.
								DataServiceLocal.deleteRIPGByPersonId(personId);
								Collection<RosterItem> rosterForPerson = response.getReturnValue().getRosterItems();
								if (rosterForPerson != null && !rosterForPerson.isEmpty()) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Roster items: " + rosterForPerson.size());
									for (RosterItem rosterItem : rosterForPerson) {
										LoggerUtil.log(LOG_TAG, personName + "\t\t\tupdatePersons Updated: " + rosterItem.getSystemId());
										RosterItem existingRosterItem = DataServiceLocal.getRosterItemBySystemId(rosterItem.getSystemId());
										if (existingRosterItem == null) {
											existingRosterItem = new RosterItem();
											existingRosterItem.setSystemId(rosterItem.getSystemId());
										}
										Roster roster = DataServiceLocal.getRosterBySystemId(rosterItem.getRoster().getSystemId());
										Task task = rosterItem.getTask() == null ? null : DataServiceLocal.getTaskBySystemId(rosterItem.getTask().getSystemId());
										existingRosterItem.setRosterId(roster.getRosterId());
										existingRosterItem.setTaskId(task == null ? null : task.getTaskId());
										existingRosterItem.setDayNumber(rosterItem.getDayNumber());
										Long rosterItemId = DataServiceLocal.updateRosterItem(existingRosterItem);
										Objects.requireNonNull(rosterItemId);
										RosterItemPersonGroup ripg = new RosterItemPersonGroup();
										ripg.setRosterItemId(rosterItemId);
										ripg.setAssignedUserId(personId);
										DataServiceLocal.insertRIPG(ripg);
									}
								}
								Collection<RestrictedLocation> restrictedLocations = response.getReturnValue().getRestrictedLocations();
								// Restricted locations and leaves are replaced, not merged: the
								// old rows are deleted even when the server sends none.
								DataServiceLocal.deleteRestrictedLocationByPersonId(personId);
								if (restrictedLocations != null) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Restricted locations: " + restrictedLocations.size());
									for (RestrictedLocation restrictedLocation : restrictedLocations) {
										restrictedLocation.setAssignedUserId(personId);
									}
									DataServiceLocal.updateRestrictedLocation(restrictedLocations);
								}
								Collection<LeaveAndMission> leaveAndMissions = response.getReturnValue().getLeaveAndMissions();
								DataServiceLocal.deleteLeaveAndMissionByPersonId(personId);
								if (leaveAndMissions != null) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Leave and missions: " + leaveAndMissions.size());
									for (LeaveAndMission leaveAndMission : leaveAndMissions) {
										leaveAndMission.setPersonId(personId);
										leaveAndMission.setLeaveId(null);
									}
									DataServiceLocal.updateLeaveAndMission(leaveAndMissions);
								}
							}
						}
						// modifiedAt is read for every downloaded person, deleted or not, and it
						// moves the saved position forward only when it is later.
						if (timestampEntity.getModifiedAt().after(personLastModifiedAt)) {
							personLastModifiedAt = timestampEntity.getModifiedAt();
							LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Person updated  " + personLastModifiedAt);
						}
						// The person counts as synced only once it has been fully processed
						lastSyncPersonId = currentPersonId;
						if (!continueSyncFromServer()) {
							updateStarted = false;
							break pageLoop;
						}
						if (syncProgressData != null && !syncProgressData.isServerStaticsAvailable()) {
							// Without server statistics, each person adds 450 / totalRecords; with
							// 100 estimated records, each adds 4.5 and a full run adds 450. With
							// statistics, each person adds 1, matching the server PERSON count
							// that getDeviceUpdates added to the total.
							updateCallback(setSyncProgress(450 / (double) totalRecords, SyncProgressData.SyncState.PERSON_UPDATE));
						} else {
							updateCallback(setSyncProgress(1, SyncProgressData.SyncState.PERSON_UPDATE));
						}
					}
					// Saving after every page means a stop or crash loses at most the current
					// page's progress.
					updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personLastModifiedAt, lastSyncPersonId);
					LoggerUtil.log(LOG_TAG, "\tPerson page " + currentPage + " completed. Last sync person id: " + lastSyncPersonId + " modifed on: " + personLastModifiedAt);
					if (totalPages > 0) {
						LoggerUtil.log(LOG_TAG, "\tupdatePersons Person update percentage: " + ((int) ((((float) currentPage / (float) totalPages)) * 100)));
					}
					currentPage++;
					// Ends after the last page, or when the synchronizer stops.
					hasMore = continueSyncFromServer() && currentPage <= totalPages;
				} else {
					LoggerUtil.log(LOG_TAG, "\tupdatePersons failed to update person list. page " + currentPage + " Status: " + (personList != null && personList.getStatusCode() != null ? personList.getStatusCode() : "null"));
					break;
				}
			} while (hasMore);
			updateCompleted = updateStarted && continueSyncFromServer();
		} catch (Exception e) {
			LoggerUtil.log(LOG_TAG, "\tupdatePersons Failed to update person list", e);
		} finally {
			if (updateCompleted) {
				// Only a run that covered every page without a stop stores the server time.
				// Otherwise the latest modification time reached is kept.
				updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personSyncData.second, lastSyncPersonId);
				LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Person Update completed " + personSyncData.second + " " + lastSyncPersonId);
			} else {
				updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personLastModifiedAt, lastSyncPersonId);
				LoggerUtil.log(LOG_TAG, "\t\tPerson Update stopped " + personLastModifiedAt + " " + lastSyncPersonId);
			}
			// TOTAL_USER_COUNT was stored from the ping at the start of this full sync; here it is
			// parsed only for the log line.
			long totalUserCount = Long.parseLong(DataServiceLocal.getOfflineSettings(OfflineSettings.OfflineSettingKey.TOTAL_USER_COUNT));
			long existingPersonCount = DataServiceLocal.getExistingPersonCount();
			LoggerUtil.log(LOG_TAG, "\tPerson Sync stats: " + existingPersonCount + " / " + totalUserCount);
		}
	}


  /**
   * Fetches the complete group-level list, not only changes since a time. It deletes the stored
   * group-level locations, stores the new list and hands it to DeviceSettings. A false result
   * leaves the stored list and the RESTRICTED_LOCATIONS time unchanged.
   */
  private boolean updateRestrictedLocations() throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateRestrictedLocations Updates from Server: Restricted locations");

    NCheckResponse restrictedLocationListResponse = DataServiceRemote.getUpdatedRestrictedLocations();

    if (restrictedLocationListResponse != null
            && restrictedLocationListResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && restrictedLocationListResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateRestrictedLocations Number of updates: " + ((List) restrictedLocationListResponse.getReturnValue()).size());

      // Replace with updates
      DataServiceLocal.deleteRestrictedLocationByGroup();
      DataServiceLocal.updateRestrictedLocation((Collection) restrictedLocationListResponse
              .getReturnValue());

      DeviceSettings.updateRestrictedLocations((List) restrictedLocationListResponse.getReturnValue());
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateRestrictedLocations failed to update restricted location. status: " + (restrictedLocationListResponse != null && restrictedLocationListResponse.getStatusCode() != null ? restrictedLocationListResponse.getStatusCode() : "null"));
      return false;
    }
  }

  /**
   * Fetches rosters changed since the given time. Deleted rosters are removed by system id, and
   * the others are stored through updateRoster. Any failed response returns false, so the ROSTER
   * time stays.
   */
  private boolean updateRoster(Date updateDate) throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateRoster Updates from Server: Roster");

    NCheckResponse<List<Roster>> updatedRostersResponse = DataServiceRemote.getUpdatedRosters(DateUtil.getYMDHMSSFormat().format(updateDate));
    if (updatedRostersResponse != null
            && updatedRostersResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && updatedRostersResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateRoster Number of updates: " + updatedRostersResponse.getReturnValue().size());
      for (Roster roster : updatedRostersResponse.getReturnValue()) {
        if (roster.getDeletedDate() != null) {
          LoggerUtil.log(LOG_TAG, "\tupdateRoster Deleted: " + roster.getRosterName());
          DataServiceLocal.deleteRosterBySystemId(
                  roster.getSystemId());

        } else {
          LoggerUtil.log(LOG_TAG, "\tupdateRoster Updated: " + roster.getRosterName());
          // Update
          DataServiceLocal
                  .updateRoster(roster);
        }
      }
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateRoster failed to update roster. Status: " + (updatedRostersResponse != null && updatedRostersResponse.getStatusCode() != null ? updatedRostersResponse.getStatusCode() : "null"));
      return false;
    }
  }

  /**
   * Fetches roster items changed since the given time and applies them through
   * updateGroupRosterItemFromServer; false on a failed or empty response.
   */
  private boolean updateRosterItem(Date date) throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateRosterItem Updates from Server: Roster Item");

    NCheckResponse updatedRosterItemsResponse = DataServiceRemote.getUpdatedRosterItems(DateUtil.getYMDHMSSFormat().format(date));
    if (updatedRosterItemsResponse != null
            && updatedRosterItemsResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && updatedRosterItemsResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateRosterItem Number of updates: " + ((List) updatedRosterItemsResponse.getReturnValue()).size());
      updateGroupRosterItemFromServer((Collection) updatedRosterItemsResponse.getReturnValue());
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateRosterItem failed to update roster items. Status: " + (updatedRosterItemsResponse != null && updatedRosterItemsResponse.getStatusCode() != null ? updatedRosterItemsResponse.getStatusCode() : "null"));
      return false;
    }
  }

  /**
   * Fetches the full server settings list. Before applying it, the local settings map is saved as
   * settingsBeforeLastUpdate when the local read succeeds; otherwise the previous snapshot stays.
   * Server values then go to DeviceSettings and are written row by row, new rows getting creation
   * and modification times of now.
   */
  private boolean updateSettings() throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateSettings Updates from Server: Settings");

    NCheckResponse<List<DeviceSetting>> settingUpdatesResponse = DataServiceRemote.getUpdatedSettings();
    if (settingUpdatesResponse != null
            && settingUpdatesResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && settingUpdatesResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateSettings Number of updates: " + settingUpdatesResponse.getReturnValue().size());

      NCheckResponse<Map<SettingsKey, String>> settingsBeforeLastUpdateResponse = DataServiceLocal.getDeviceSettings();
      if (settingsBeforeLastUpdateResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
        settingsBeforeLastUpdate = settingsBeforeLastUpdateResponse.getReturnValue();
      }

      DeviceSettings.updateSettings(settingUpdatesResponse.getReturnValue());

      for (DeviceSetting setting : settingUpdatesResponse.getReturnValue()) {
        LoggerUtil.log(LOG_TAG, "\tupdateSettings Updated: " + setting.getSettingKey() + " " + setting.getSettingValue());
        // Entries with a null key are skipped for the local rows, though they were already passed
        // to DeviceSettings.updateSettings.
        if (setting.getSettingKey() != null) {
          if (setting.getSettingKey() == SettingsKey.GPS_REQUIREMENT) {
            LoggerUtil.log(LOG_TAG, "\tsq");

          }
          DeviceSetting localSetting = DataServiceLocal
                  .getDeviceSettingByKey(setting.getSettingKey());
          if (localSetting == null) {
            localSetting = new DeviceSetting();
            localSetting.setSettingKey(setting.getSettingKey());
            localSetting.setSettingValue(setting.getSettingValue());
            localSetting.setCreatedAt(new Date());
            localSetting.setModifiedAt(new Date());
            DataServiceLocal.insertDeviceSetting(localSetting);
          } else {
            localSetting.setSettingValue(setting.getSettingValue());
            localSetting.setModifiedAt(new Date());
            DataServiceLocal.updateDeviceSetting(localSetting);
          }
        }
      }
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateSettings failed to update settings. Status: " + (settingUpdatesResponse != null && settingUpdatesResponse.getStatusCode() != null ? settingUpdatesResponse.getStatusCode() : "null"));
      return false;
    }
  }

  /**
   * Fetches tasks changed since the given time and stores each through
   * DataServiceLocal.updateTask; false on a failed or empty response.
   */
  private boolean updateTask(Date date) throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateTask Updates from Server: Task");

    NCheckResponse<List<Task>> updatedTasksResponse = DataServiceRemote.getUpdatedTasks(DateUtil.getYMDHMSSFormat().format(date));
    if (updatedTasksResponse != null
            && updatedTasksResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && updatedTasksResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateTask Number of updates: " + updatedTasksResponse.getReturnValue().size());
      for (Task task : updatedTasksResponse
              .getReturnValue()) {
        LoggerUtil.log(LOG_TAG, "\tupdateTask Updated: " + task.getName());
        DataServiceLocal.updateTask(task);
      }
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateTask failed to update task. Status: " + (updatedTasksResponse != null && updatedTasksResponse.getStatusCode() != null ? updatedTasksResponse.getStatusCode() : "null"));
      return false;
    }
  }

  /**
   * Requests an upload-only sync. It is ignored when any request is pending or a sync is running,
   * so an upload is never queued behind another sync.
   */
  public void forceSyncToServer() {
    // only if no request pending
    if (null == syncRequest) {
      if (isSyncRunning) {
        LoggerUtil.log(LOG_TAG, "Sync in progress. Remove force sync request.");
        return;
      }
      LoggerUtil.log(LOG_TAG, "Requesting force Sync");

      syncRequest = new SyncRequest( true);
      syncCheck();
    }
  }

  /**
   * Snapshot from the last updateSettings call, or null if none has run.
   */
  public Map<SettingsKey, String> getSettingsBeforeLastSync() {
    return settingsBeforeLastUpdate;
  }

  public MutableLiveData getSyncStatsLiveData() {
    return mSyncStatsLiveData;
  }


  /**
   * Returns true when DataServiceRemote.healthCheck returns normally, and false for other
   * exceptions.
   */
  public boolean healthCheck() {
    try {
      DataServiceRemote.healthCheck();
      return true;
    } catch (Exception e) {
      // SSL handshake failures are passed on to the caller
      if (e instanceof SSLHandshakeException) {
        throw sneakyThrow(e);
      }
      return false;
    }
  }

  /**
   * Must run before ping, startPingTask or any sync request. It creates the lock every sync thread
   * synchronizes on, the preferences that hold the sync positions, and the key label. Calling it
   * again replaces the lock.
   */
  public void initialize(Context context) {
    syncLock = new Object();
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    DEVICE_UPDATE_LABEL = context.getString(R.string.device_update_key);
  }

  public boolean isDeviceNotRegistered() {
    return mDeviceNotRegistered;
  }

  /**
   * Disposes the one-shot ping and stops the periodic task. Stopping also sets active to false, so
   * a running sync thread stops at its next check.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    disposeDisposable(mPingDisposable);
    stopPingTask();
  }

  /**
   * Runs the ping source once on an io thread and posts emitted stats to the LiveData on the main
   * thread, where LiveData.setValue must be called. enableGPS is passed as the manual flag, so
   * true requests a full sync even inside the interval.
   */
  public void ping(boolean enableGPS) {
    mPingDisposable = io.reactivex.rxjava3.core.Observable.<SyncStats>create(getObservableSyncStats(enableGPS)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SyncStats>() {

              public void onComplete() {
              }

              public void onError(Throwable throwable) {
                LoggerUtil.log("ping", "exception on ping", throwable);
              }

              public void onNext(SyncStats stats) {
                getSyncStatsLiveData().setValue(stats);
              }
            });
  }


  public void setCallback(SynchronizerCallback mCallback) {
    this.callback = mCallback;
  }

  /**
   * Clears the callback and marks the synchronizer inactive, so a running sync stops at its next
   * check without further callbacks. The periodic subscription is not disposed here; a sync later
   * requested by a tick reaches syncCheck, which finds active false and only logs.
   */
  public void shutdown() {
    LoggerUtil.log(LOG_TAG, "Stopping offline synchronizer");
    callback = null;
    active = false;

  }

  /**
   * Starts the periodic ping task and marks the synchronizer active. A second call while the task
   * runs is ignored.
   */
  public void startPingTask(boolean enableGPS) {
    if (pingTaskDisposable != null && !pingTaskDisposable.isDisposed()) {
      return;
    }
    LoggerUtil.log(LOG_TAG, "startPingTask");

    active = true;
    ObservableOnSubscribe<SyncStats> observableSyncStats = getObservableSyncStats(enableGPS);

    // The first tick comes after 3 s and then one every 5 s (3, 8, 13 s and so on). Each tick
    // re-runs the same source through pingTick, and its emissions reach the LiveData on the main
    // thread.
    pingTaskDisposable = io.reactivex.rxjava3.core.Observable
            .interval(3, 5, TimeUnit.SECONDS)
            .flatMap(tick -> pingTick(observableSyncStats, tick))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<SyncStats>() {

              public void onComplete() {
              }

              public void onError(Throwable throwable) {
                LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", throwable);
              }

              public void onNext(SyncStats syncStats) {
                getSyncStatsLiveData().setValue(syncStats);

              }
            });


  }

  /**
   * Can be called repeatedly. It also resets active, which startPingTask sets again.
   */
  public void stopPingTask() {
    if (pingTaskDisposable != null && !pingTaskDisposable.isDisposed()) {
      pingTaskDisposable.dispose();
    }
    active = false;
    pingTaskDisposable = null;
    LoggerUtil.log(LOG_TAG, "stopPingTask");

  }

  /**
   * Same as the two-argument form, but it also stores the last handled id, which the person and
   * event log downloads send back as their starting id. A value found only in the database is
   * moved to preferences and deleted there.
   */
  private void updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey deviceUpdateKey,
                                     Date receivedUpdateDate, long lastUpdatedId) {
    DeviceUpdate deviceUpdate = getDeviceUpdate(deviceUpdateKey);
    if (null == deviceUpdate) {
      // Remove old device update
      deviceUpdate = DataServiceLocal.getDeviceUpdate(deviceUpdateKey);
      DataServiceLocal.deleteDeviceUpdate(deviceUpdateKey);
    }

    if (null == deviceUpdate) {
      deviceUpdate = new DeviceUpdate(deviceUpdateKey, null, 0L);
      deviceUpdate.setCreatedAt(new Date());
    }
    deviceUpdate.setLastUpdate(receivedUpdateDate);
    deviceUpdate.setLastUpdateId(lastUpdatedId);
    deviceUpdate.setModifiedAt(new Date());
    saveDeviceUpdate(deviceUpdateKey, deviceUpdate);
  }

  /**
   * Sends the given device to the server. On a successful response with a body, the server's copy
   * is stored locally and returned; otherwise the result is null.
   */
  public Device updateDevice(Device device) {
    Device returnValue = null;
    try {
      NCheckResponse<Device> deviceUpdatedResponse = DataServiceRemote
              .syncDevice(device);

      if (deviceUpdatedResponse != null
              && deviceUpdatedResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
              && deviceUpdatedResponse.getReturnValue() != null) {
        DataServiceLocal.updateDeviceToLocalDB(deviceUpdatedResponse
                .getReturnValue());
        returnValue = deviceUpdatedResponse.getReturnValue();
      }
    } catch (Exception e) {
      // Only I/O and registration failures are swallowed
      if (!(e instanceof IOException) && !(e instanceof DeviceNotRegisteredException)) {
        throw sneakyThrow(e);
      }
      e.printStackTrace();
    }
    return returnValue;
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call sites, and the cast is erased at runtime, so a
    // checked exception escapes without a throws clause. The declared return type only lets
    // callers write throw sneakyThrow(e).
    throw (T) thrown;
  }

  /**
   * Five upload steps with the spans 0–10, 10–20, 20–30, 30–40 and 40–50 out of 50, in the same
   * order as the uploads in syncToServer. diff is each span's width, 10.
   */
  public enum SyncToServerSteps {
    PERSON(0, 10), AUTHENTICATION_DATA(10, 20), EVENTLOGS(20, 30), EVENT_ID_DATA(30, 40), UNIDENTIFIED(
            40, 50);
    float min, max, diff;

    SyncToServerSteps(final int min, final int max) {
      this.min = min;
      this.max = max;
      this.diff = max - min;
    }
  }

}
