package com.pelnenor.ncheck.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;
import com.microsoft.clarity.ge.b;
import com.microsoft.clarity.he.e;
import com.microsoft.clarity.ie.c;
import com.microsoft.clarity.n3.m;
import com.microsoft.clarity.re.a;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.R;
import com.pelnenor.remote.DataServiceRemote;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

public class OfflineSynchronizerViewModel extends ViewModel {
  private static final String LOG_TAG;
  private String DEVICE_UPDATE_LABEL;
  private SynchronizerCallback callback;
  private boolean mDeviceNotRegistered = false;
  private SharedPreferences sharedPreferences = null;
  private Map<SettingsKey, String> settingsBeforeLastUpdate;
  private m mSyncStatsLiveData = new m<>();
  private c mPingDisposable = null;
  private c pingTaskDisposable = null;
  private boolean active = true;
  private boolean isSyncRunning = false;

  private SyncRequest syncRequest;
  private Object syncLock;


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

      // The in-memory copy is given the same list, so it matches the stored rows.
      DeviceSettings.updateRestrictedLocations((List) restrictedLocationListResponse.getReturnValue());
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateRestrictedLocations failed to update restricted location. status: " + (restrictedLocationListResponse != null && restrictedLocationListResponse.getStatusCode() != null ? restrictedLocationListResponse.getStatusCode() : "null"));
      return false;
    }
  }

  private boolean updateRoster(Date updateDate) throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateRoster Updates from Server: Roster");

    // The server returns rosters changed since updateDate. The date is sent in the YMDHMSS format
    // that DateUtil provides.
    NCheckResponse<List<Roster>> updatedRostersResponse = DataServiceRemote.getUpdatedRosters(DateUtil.getYMDHMSSFormat().format(updateDate));
    if (updatedRostersResponse != null
            && updatedRostersResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && updatedRostersResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateRoster Number of updates: " + updatedRostersResponse.getReturnValue().size());
      // Rosters carrying a deleted date take a different branch from those to be updated.
      for (Roster roster : updatedRostersResponse.getReturnValue()) {
        if (roster.getDeletedDate() != null) {
          LoggerUtil.log(LOG_TAG, "\tupdateRoster Deleted: " + roster.getRosterName());
          DataServiceLocal.getRosterBySystemId(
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

  private boolean updateRosterItem(Date date) throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateRosterItem Updates from Server: Roster Item");

    NCheckResponse updatedRosterItemsResponse = DataServiceRemote.getUpdatedRosterItems(DateUtil.getYMDHMSSFormat().format(date));
    if (updatedRosterItemsResponse != null
            && updatedRosterItemsResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && updatedRosterItemsResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateRosterItem Number of updates: " + ((List) updatedRosterItemsResponse.getReturnValue()).size());
      // The whole received collection is handed on at once rather than item by item.
      updateGroupRosterItemFromServer((Collection) updatedRosterItemsResponse.getReturnValue());
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateRosterItem failed to update roster items. Status: " + (updatedRosterItemsResponse != null && updatedRosterItemsResponse.getStatusCode() != null ? updatedRosterItemsResponse.getStatusCode() : "null"));
      return false;
    }
  }

  private boolean updateSettings() throws DeviceNotRegisteredException {
    LoggerUtil.log(LOG_TAG, "\tupdateSettings Updates from Server: Settings");

    NCheckResponse<List<DeviceSetting>> settingUpdatesResponse = DataServiceRemote.getUpdatedSettings();
    if (settingUpdatesResponse != null
            && settingUpdatesResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
            && settingUpdatesResponse.getReturnValue() != null) {

      LoggerUtil.log(LOG_TAG, "\tupdateSettings Number of updates: " + settingUpdatesResponse.getReturnValue().size());

      // Keeps the settings as they were before this update so getSettingsBeforeLastSync can
      // compare old and new values. If the local read fails, the previous snapshot stays.
      NCheckResponse<Map<SettingsKey, String>> settingsBeforeLastUpdateResponse = DataServiceLocal.getDeviceSettings();
      if (settingsBeforeLastUpdateResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
        settingsBeforeLastUpdate = settingsBeforeLastUpdateResponse.getReturnValue();
      }

      // The in-memory settings are applied before the local rows below are written.
      DeviceSettings.updateSettings(settingUpdatesResponse.getReturnValue());

      for (DeviceSetting setting : settingUpdatesResponse.getReturnValue()) {
        LoggerUtil.log(LOG_TAG, "\tupdateSettings Updated: " + setting.getSettingKey() + " " + setting.getSettingValue());
        // Entries without a key are skipped. The others are upserted: a missing local row is
        // inserted with creation and change times, and an existing one gets its new value and
        // change time.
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
        // Every received task goes through updateTask. There is no separate branch for deletions.
        DataServiceLocal.updateTask(task);
      }
      return true;
    } else {
      LoggerUtil.log(LOG_TAG, "\tupdateTask failed to update task. Status: " + (updatedTasksResponse != null && updatedTasksResponse.getStatusCode() != null ? updatedTasksResponse.getStatusCode() : "null"));
      return false;
    }
  }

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

  public Map<SettingsKey, String> getSettingsBeforeLastSync() {
    return settingsBeforeLastUpdate;
  }

  public m getSyncStatsLiveData() {
    return mSyncStatsLiveData;
  }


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
   * Must run before any sync work, since the lock, preferences and update label are only set here.
   */
  public void initialize(Context context) {
    syncLock = new Object();
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    DEVICE_UPDATE_LABEL = context.getString(R.string.device_update_key);
  }

  public boolean isDeviceNotRegistered() {
    return mDeviceNotRegistered;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Both the one-shot ping and the repeating ping task are stopped, so neither keeps running
    // after the ViewModel is gone.
    disposeDisposable(mPingDisposable);
    stopPingTask();
  }

  public void ping(boolean enableGPS) {
    // One-shot ping. Each call replaces the stored disposable with the new subscription.
    mPingDisposable = com.microsoft.clarity.he.c.c(getObservableSyncStats(enableGPS)).p(com.microsoft.clarity.ue.a.b())
            .k(b.d()).q(new a<SyncStats>() {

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
   * Clearing the callback stops status reports from reaching the old listener after shutdown.
   */
  public void shutdown() {
    LoggerUtil.log(LOG_TAG, "Stopping offline synchronizer");
    callback = null;
    active = false;

  }

  /**
   * active starts as true, so this returns at once until stopPingTask or shutdown has cleared the
   * flag. A second call while running is ignored.
   */
  public void startPingTask(boolean enableGPS) {
    if (active) {
      return;
    }
    LoggerUtil.log(LOG_TAG, "startPingTask");

    active = true;
    // The stats source is built once here and reused by every tick.
    e<SyncStats> observableSyncStats = getObservableSyncStats(enableGPS);

    pingTaskDisposable = com.microsoft.clarity.he.c
            .i(3, 5, TimeUnit.SECONDS)
            .e(tick -> pingTick(observableSyncStats, tick))
            .p(com.microsoft.clarity.ue.a.b())
            .k(b.d())
            .q(new a<SyncStats>() {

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
   * Can be called repeatedly. It also resets active, which is what lets startPingTask run again.
   */
  public void stopPingTask() {
    if (pingTaskDisposable != null && !pingTaskDisposable.isDisposed()) {
      pingTaskDisposable.dispose();
    }
    active = false;
    pingTaskDisposable = null;
    LoggerUtil.log(LOG_TAG, "stopPingTask");

  }

  private void updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey deviceUpdateKey,
                                     Date receivedUpdateDate, long lastUpdatedId) {
    // If getDeviceUpdate gives nothing, the stored row is read and then deleted. Its values are
    // written back through saveDeviceUpdate below.
    DeviceUpdate deviceUpdate = getDeviceUpdate(deviceUpdateKey);
    if (null == deviceUpdate) {
      // Remove old device update
      deviceUpdate = DataServiceLocal.getDeviceUpdate(deviceUpdateKey);
      DataServiceLocal.deleteDeviceUpdate(deviceUpdateKey);
    }

    // With no row anywhere, a fresh entry is made and only it gets a creation time. An existing
    // entry keeps its creation time.
    if (null == deviceUpdate) {
      deviceUpdate = new DeviceUpdate(deviceUpdateKey, null, 0L);
      deviceUpdate.setCreatedAt(new Date());
    }
    deviceUpdate.setLastUpdate(receivedUpdateDate);
    deviceUpdate.setLastUpdateId(lastUpdatedId);
    deviceUpdate.setModifiedAt(new Date());
    saveDeviceUpdate(deviceUpdateKey, deviceUpdate);
  }

  public Device updateDevice(Device device) {
    Device returnValue = null;
    try {
      NCheckResponse<Device> deviceUpdatedResponse = DataServiceRemote
              .syncDevice(device);

      if (deviceUpdatedResponse != null
              && deviceUpdatedResponse.getStatusCode() == NCheckResponseStatus.SUCCESS
              && deviceUpdatedResponse.getReturnValue() != null) {
        // The local device record is written only for a successful, non-empty response. Otherwise
        // the method returns null.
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
    // Erasure turns the cast to T into an unchecked no-op, so any Throwable, checked or not, is
    // thrown as is. Callers write "throw sneakyThrow(e)" so the compiler sees the branch end; the
    // method itself never returns.
    throw (T) thrown;
  }

  /**
   * partial tells a partial sync apart from a full one. SynchronizerCallback reports each kind
   * through its own completion method.
   */
  public class SyncRequest {

    private final boolean partial;

    public SyncRequest( boolean partial) {
      this.partial = partial;
    }

    public boolean isPartial() {
      return partial;
    }
  }

  public interface SynchronizerCallback {
    public void synchronizerStatusChanged(SyncProgressData syncProgressData);

    public void fullSyncCompleted(PingResult pingResult);

    public void partialSyncCompleted();

  }

  /**
   * Progress ranges per upload step. They are contiguous, each starting where the previous one
   * ends, from 0 up to 50.
   */
  public enum SyncToServerSteps {
    PERSON(0, 10), AUTHENTICATION_DATA(10, 20), EVENTLOGS(20, 30), EVENT_ID_DATA(30, 40), UNIDENTIFIED(
            40, 50);
    float min, max, diff;

    SyncToServerSteps(final int min, final int max) {
      this.min = min;
      this.max = max;
      // Span of the step, for example EVENTLOGS 30 - 20 = 10. Every step spans 10.
      this.diff = max - min;
    }
  }
}
