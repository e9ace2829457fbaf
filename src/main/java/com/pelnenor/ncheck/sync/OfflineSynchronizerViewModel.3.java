package com.pelnenor.ncheck.sync;

import android.util.Pair;

import androidx.lifecycle.ViewModel;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DebugUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.util.SyncFromServerResults;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class OfflineSynchronizerViewModel extends ViewModel {

	private static final String LOG_TAG;

	/**
	 * Runs every update stage in a fixed order and returns whatever finished before a stop, a null
	 * update list, or an offline-disabled setting. Between stages continueSyncFromServer() is
	 * asked again, and a false answer returns the partial results at once. Exceptions, including
	 * DeviceNotRegisteredException, pass through after the finally block logs.
	 */
	private SyncFromServerResults syncFromServer(List<DeviceUpdate> deviceUpdates) throws DeviceNotRegisteredException {
		// Offset is in seconds, so a default zone two hours ahead of UTC logs 7200.
		LoggerUtil.log(LOG_TAG, "syncFromServer timezone " + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));

		SyncFromServerResults syncResults = new SyncFromServerResults();
		Set<DeviceUpdate.DeviceUpdateKey> updatedItems = new HashSet<>();
		// The set is attached first and then only added to, never set on syncResults again. Early
		// returns therefore carry the keys recorded so far.
		syncResults.setResults(updatedItems);
		Device device = null;
		// set when the sync ran to its end or was skipped because offline mode is disabled
		boolean completed = false;
		try {
			LoggerUtil.log(LOG_TAG, "Sync from Server");
			// A null list returns empty results without setting completed, so the finally block
			// logs a failure or a stop rather than completion.
			if (deviceUpdates == null) {
				LoggerUtil.log(LOG_TAG, "Empty device updates!");
				return syncResults;
			}

			DebugUtil.delay(false);
			updateCallback(setSyncProgress(1.0, SyncProgressData.SyncState.DEVICE_UPDATE));
			DebugUtil.delay(false);

			if (!continueSyncFromServer()) {
				return syncResults;
			}

			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyLicense = DeviceUpdate.DeviceUpdateKey.LICENSE;
			Pair<Date, Date> datePair = isRemoteUpdated(deviceUpdateKeyLicense, deviceUpdates);
			// The license has no update call of its own. Seeing a remote change is enough to store
			// its time and report the key.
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

			// One updateDevice() call serves both keys. Each key's local time moves only if that
			// key changed, but both keys are reported together.
			if ((datePairDevice != null) || (datePairPeripheralConfig != null)) {
				LoggerUtil.log(LOG_TAG, "\tDevice or Default config has update");
				device = updateDevice();

				// A null device leaves both times unchanged, adds neither key and does not set the
				// blocked flag.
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
				// A stage's local time moves to the pair's second date only when its update
				// returns true. A failed stage keeps its old time and is left out of the results.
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

			DeviceSetting offlineEnabledSetting = DataServiceLocal.getDeviceSettingByKey(SettingsKey.OFFLINE_ENABLED);
			boolean offlineEnabled;
			// A missing setting falls back to the key's default. Boolean.parseBoolean gives false
			// for anything other than "true" in any case, including null.
			if (offlineEnabledSetting != null) {
				offlineEnabled = Boolean.parseBoolean(offlineEnabledSetting.getSettingValue());
			} else {
				offlineEnabled = Boolean.parseBoolean(SettingsKey.OFFLINE_ENABLED.getDefaultValue());
			}
			// Every stage from groups on runs only with offline mode on. This return still counts
			// as completed.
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
				// The pair's first date goes to the updater, and its second date is stored as the
				// new local time.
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

			// Persons post no progress state of their own.
			LoggerUtil.log(LOG_TAG, "\tUpdating persons");
			DeviceUpdate.DeviceUpdateKey deviceUpdateKeyPersons = DeviceUpdate.DeviceUpdateKey.PERSON;
			DebugUtil.delay(false);
			if (!continueSyncFromServer()) {
				return syncResults;
			}

			Pair<Date, Date> datePairPersons = isRemoteUpdated(deviceUpdateKeyPersons, deviceUpdates);
			if (datePairPersons != null) {
				LoggerUtil.log(LOG_TAG, "\tPersons has updates");
				// The whole pair goes to updatePersons. No local time or result key is recorded
				// for persons here.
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
				// The local time for event logs is not stored in this method. Only the result key
				// is added on success.
				if (updateAttendanceAndAccessEventlogs(datePairEventlogs)) {
					updatedItems.add(deviceUpdateKeyEventlog);
				}
			} else {
				LoggerUtil.log(LOG_TAG, "\tEventlogs has no updates");
			}

			printRosterItems();
			completed = true;

		} finally {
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

}
