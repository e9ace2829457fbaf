package com.pelnenor.ncheck.sync;

import androidx.lifecycle.r;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.DataServiceRemote;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * View model that pulls device, group, membership, roster item and pass changes from the server
 * and writes them to the local database.
 */
public class OfflineSynchronizerViewModel extends r {

	private static final String LOG_TAG = OfflineSynchronizerViewModel.class.getSimpleName();

	private SynchronizerCallback callback;

	/**
	 * Reports the sync progress to the callback, if one is set.
	 *
	 * @param data the progress data
	 */
	private void updateCallback(SyncProgressData data) {
		if (callback != null) {
			// Null progress data is logged as "null" and still passed to the callback.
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
			// Stored locally before the device settings are updated. Any failed response,
			// including a null body, changes nothing and returns null.
			DataServiceLocal.updateDeviceToLocalDB(device);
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
					// the location goes when only one roster item refers to it
					if (location != null && DataServiceLocal.getRosterItemByLocationId(location.getId()).size() == 1) {
						DataServiceLocal.deleteLocationById(location.getId());
					}
				}
			} else {
				LoggerUtil.log(LOG_TAG, "Updated: " + rosterItem.getRosterItemId());
				if (rosterItem.getJobLocation() != null) {
					PhysicalLocation location = DataServiceLocal.findLocationByLocationCode(
							rosterItem.getJobLocation().getLocationCode());
					// Locations are shared by location code: an existing one is reused, and only
					// an unknown code inserts a new row.
					rosterItem.setJobLocationId(location == null
							? DataServiceLocal.insertLocation(rosterItem.getJobLocation()) : location.getId());
				}
				Roster roster = DataServiceLocal.getRosterBySystemId(rosterItem.getRoster().getSystemId());
				Task task = rosterItem.getTask() == null
						? null : DataServiceLocal.getTaskBySystemId(rosterItem.getTask().getSystemId());
				rosterItem.setRosterId(roster.getRosterId());
				rosterItem.setTaskId(task == null ? null : task.getTaskId());
				// All person-group rows of the item are deleted and rebuilt from this update, so
				// the local rows always mirror the latest server list.
				Long rosterItemId = DataServiceLocal.updateRosterItem(rosterItem);
				DataServiceLocal.deleteRIPGByRosterItemId(rosterItemId);

				// A set, so a group named both as the assigned group and in the people groups gets
				// one row, as far as UserGroup equality matches them.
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
					for (RosterItemPersonGroup personGroup : peopleGroups) {
						// Entries with an assigned user add nothing here. A group unknown locally
						// is dropped without a log.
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
				for (UserGroup userGroup : assignedGroups) {
					RosterItemPersonGroup personGroup = new RosterItemPersonGroup();
					personGroup.setAssignedGroupId(userGroup.getGroupId());
					personGroup.setRosterItemId(rosterItemId);
					DataServiceLocal.insertRIPG(personGroup);
				}
				// However many empty entries arrive, they collapse into one row with neither user
				// nor group.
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
					// Clears any deleted date the stored group holds, so a re-sent group is active
					// again.
					localUserGroup.setDeletedDate(null);
					localUserGroup.setDescription(userGroup.getDescription());
					// A null id means the group is not stored yet, whether it is new or was looked
					// up without one.
					if (localUserGroup.getGroupId() == null) {
						DataServiceLocal.insertUserGroup(localUserGroup);
					} else {
						DataServiceLocal.updateUserGroup(localUserGroup);
					}
				}
			}
			// True even for an empty update list. Only a failed or empty response returns false.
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
		// An existing record is reloaded and deleted first, so saveDeviceUpdate always writes a
		// fresh record. Its creation time is kept and only lastUpdate and modifiedAt change.
		DeviceUpdate update = getDeviceUpdate(updateKey);
		if (update != null) {
			update = DataServiceLocal.getDeviceUpdate(updateKey);
			DataServiceLocal.deleteDeviceUpdate(updateKey);
		}
		if (update == null) {
			// A key seen for the first time gets a new record stamped with the current time.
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

				if (person != null && userGroup != null) {
					UserGroupMembership localMembership =
							DataServiceLocal.getUserGroupMembership(person.getPersonId(),
									userGroup.getGroupId());
					if (membershipView.getEndDate() != null && localMembership != null) {
						//membership is deleted
						LoggerUtil.log(LOG_TAG, "\tupdateMemberships Deleted: " + person.getFirstName()
								+ " " + userGroup.getGroupCode());
						DataServiceLocal.deleteUserGroupMembership(localMembership);
					} else {
						// Only a missing membership is inserted. An existing one with no end date
						// is left unchanged.
						if (localMembership == null) {
							//new Membership
							LoggerUtil.log(LOG_TAG, "\tupdateMemberships Updated: " + person.getFirstName()
									+ " " + userGroup.getGroupCode());
							localMembership = new UserGroupMembership();
							localMembership.setMember(person.getPersonId());
							localMembership.setAssignedGroupId(userGroup.getGroupId());
							// The start date is the device's current time, not a server value.
							localMembership.setStartDate(new Date());
							DataServiceLocal.insertUserGroupMembership(localMembership);
						}
					}
				} else {
					// Records whose person or group is not stored locally are skipped, and the
					// method still returns true.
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
		// Checked after the request returns but before any pass is applied. A stop here leaves the
		// local passes untouched and reports failure.
		if (!continueSyncFromServer()) {
			return false;
		}
		if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
			List<SyncPassView> passViewList = response.getReturnValue();
			// Unlike groups and memberships, an empty or null list counts as failure here.
			if (passViewList != null && passViewList.size() > 0) {
				for (SyncPassView passView : passViewList) {
					if (passView.getDeletedAt() != null) {
						DataServiceLocal.deletePassBySystemId(passView.getSystemId());
					} else {
						try {
							// The first failing pass ends the loop with false. Passes applied
							// before it stay applied, and deletions are not guarded.
							DataServiceLocal.updatePass(passView);
						} catch (Exception ex) {
							LoggerUtil.log(LOG_TAG, "\tupdatePassAssignments exception in update pass " +
									"assignments: ", ex);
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

}
