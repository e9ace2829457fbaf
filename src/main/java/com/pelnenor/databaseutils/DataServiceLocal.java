/*
 * Exposes the app's local database through static methods that forward to four controllers, all
 * built over one LocalDatabase instance. initialize must run first. It closes any earlier
 * connection, opens the database and creates the device, control panel and admin controllers, plus
 * an offline sync controller on remote connections. The device-controller methods mostly call
 * straight through. Every offline-sync method first checks for its controller and returns null or
 * does nothing when it is absent. setOfflineMode and setOfflineControlPanel hand the current
 * controllers to DataServiceOffline. All state lives in static fields shared by every caller, and
 * only initialize takes the lock.
 */
package com.pelnenor.databaseutils;

import android.content.Context;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.local.LocalAdminControllerImpl;
import com.pelnenor.databaseutils.local.LocalControlPanelControllerImpl;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.databaseutils.local.LocalDeviceControllerImpl;
import com.pelnenor.databaseutils.local.OfflineSyncController;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers use the class name directly and share one set of controllers.
 */
public class DataServiceLocal {

	private static final String LOG_TAG = DataServiceLocal.class.getSimpleName();
	/**
	 * Lock used only by initialize, so two concurrent initialize calls cannot interleave their
	 * close-and-rebuild steps; every other method reads the fields without it.
	 */
	private static final Object syncObject = new Object();

	/**
	 * Set by initialize and cleared by closeConnections. Apart from initalizeMatchingClient, the
	 * device-controller methods below dereference it without a null check.
	 */
	private static LocalDeviceControllerImpl localDeviceController;
	private static LocalControlPanelControllerImpl localControlPanelController;
	/**
	 * Unlike the device and control panel controllers, this one is not cleared by
	 * closeConnections, so getLocalAdminController keeps returning the last one built.
	 */
	private static LocalAdminControllerImpl mLocalAdminController;
	/**
	 * Its null value is what turns each offline-sync method below into a null return or a no-op.
	 * closeConnections leaves it alone; only the next initialize replaces it.
	 */
	private static OfflineSyncController offlineSyncController;

	/**
	 * Kept so that setOfflineMode can later pass the same version name to DataServiceOffline.
	 */
	private static String mVersionName;
	/**
	 * Only ever assigned true, and only inside initialize.
	 */
	private static boolean initialized = false;
	
	/**
	 * Reports whether initialize has been entered at least once; a later closeConnections does not
	 * turn it back to false.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Initialize connection for local database; any existing connection is closed first.
	 */
	public static void initialize(Context context, ConnectionParameters connectionParameters, boolean resetDatabase, String versionName, String clientName) {
		// Holding the lock makes closing the old controllers and assigning the new ones one step
		// with respect to other initialize calls.
		synchronized (syncObject) {			
			// Stops the old device controller and, because true is passed, calls
			// LocalDatabase.destroyInstance before the database is requested again below.
			closeConnections(true);
			// The flag is set before the database is opened, so it is already true if
			// getAppDatabase or a controller constructor throws.
			initialized = true;
			mVersionName = versionName;
			// resetDatabase is passed through unchanged, and every controller created below
			// receives this same instance.
			LocalDatabase localDatabase = LocalDatabase.getAppDatabase(context, connectionParameters, resetDatabase);
			localDeviceController = new LocalDeviceControllerImpl(localDatabase, mVersionName, clientName);
			localControlPanelController = new LocalControlPanelControllerImpl(localDatabase);
			// The second argument is true exactly when the app is not in standalone mode.
			mLocalAdminController = new LocalAdminControllerImpl(localDatabase, !AppSettings.isStandaloneMode(context));
			// Only a remote connection gets an offline sync controller. For a non-remote
			// connection the field is set to null.
			if(connectionParameters.isRemote()) {
				offlineSyncController = new OfflineSyncController(localDatabase);
			} else {
				offlineSyncController = null;
			}
		}
	}	
	
	/**
	 * Forwards whatever controllers are currently held. If called before initialize or after
	 * closeConnections, the device and control panel controllers passed are null. The final true
	 * is passed as is.
	 */
	public static void setOfflineMode() {
		DataServiceOffline.initialize(mVersionName, localDeviceController, localControlPanelController, true);
	}
	
	/**
	 * After closeConnections the field is null, so null is handed to DataServiceOffline.
	 */
	public static void setOfflineControlPanel() {
		DataServiceOffline.setControlPanel(localControlPanelController);
	}
	
	/**
	 * Clears only the device and control panel controllers. The admin controller, the offline sync
	 * controller and the initialized flag keep their values until the next initialize.
	 */
	public static void closeConnections(boolean closeOfflineDB) {
		LoggerUtil.log(LOG_TAG, "Closing data service");		
		
		if(localDeviceController != null) {
			// The controller is stopped before the field is nulled, so it is stopped once and
			// later calls see null.
			localDeviceController.stopController();
			localDeviceController = null;
		}
		localControlPanelController = null;
		// With false, the database instance is left in place, while the admin and offline sync
		// controllers, which this method does not clear, remain assigned.
		if(closeOfflineDB) {
			LocalDatabase.destroyInstance();
		}
	}
	
	/**
	 * Returns null before the first initialize; otherwise returns the controller from the latest
	 * initialize, even after closeConnections.
	 */
	public static LocalAdminControllerImpl getLocalAdminController() {
		return mLocalAdminController;
	}
	// ///////////////////////////// Local Device Controller ////////////////
	
	public static void initalizeMatchingClient(DataServiceCallBacks initCallback) {
		// Without a device controller the request is dropped, and initCallback is not called from
		// here.
		if (localDeviceController != null) {
			localDeviceController.initializeMatchingClient(initCallback);
		}
	}

	/**
	 * Reads through the device controller, unlike getAllSettingsBO and getSetting below, which go
	 * through the offline sync controller and so return null on a non-remote connection. Like
	 * getSyncStats and logAdminLogin, it throws NullPointerException when called before initialize
	 * or after closeConnections.
	 */
	public static NCheckResponse<Map<SettingsKey, String>> getDeviceSettings() {
		return localDeviceController.getAllSettings();
	}
	
	public static SyncStats getSyncStats() {
		return localDeviceController.getSyncStats();
	}
	
	public static void logAdminLogin() {
		localDeviceController.logAdminLogin();
	}


	// ////////////////////////// Offline Sync Controler////////////////////////
	public static List<UnIdentifiedIdData> getUnidentifiedIdDataByByEventlogId(
			Long eventlogId) {
		// From here on, each method checks offlineSyncController first. A null result can mean
		// there is no controller (a non-remote connection or no initialize yet) or that the
		// controller itself returned null, and callers cannot tell the two apart.
		if (offlineSyncController != null) {
			return offlineSyncController.getUnidentifiedIdDataByByEventlogId(eventlogId);
		} else {
			return null;
		}
	}

	/**
	 * Takes a primitive long, so a caller passing a null Long gets a NullPointerException during
	 * unboxing before the controller check runs. The overload below takes no eventlog id.
	 */
	public static List<EventIdDataEntity> getPendingEventIdData(long eventlogId) {

		if (offlineSyncController != null) {
			return offlineSyncController.getPendingEventIdData(eventlogId);
		}
		return null;
	}
	
	public static List<EventIdDataEntity> getPendingEventIdData() {

		if (offlineSyncController != null) {
			return offlineSyncController.getPendingEventIdData();
		}
		return null;
	}

	public static void deleteUnidentifiedEventlogs(UnIdentifiedEventLog entity) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteUnidentifiedEventlogs(entity);
		}
	}

	public static RosterItem getRosterItemBySystemId(String systemId ) {
		if( offlineSyncController != null ) {
			return offlineSyncController.getRosterItemBySystemId( systemId );
		}
		return null;
	}

	public static Eventlog getEventlogById(Long id) {
		if (offlineSyncController != null) {
			return offlineSyncController.getEventlogById(id);
		}
		return null;
	}

	/**
	 * Forwards to the controller's updateEventlog. The separate updateEventLog further down
	 * forwards to the controller's updateEventLog, so two names that differ only in the case of
	 * one letter reach different controller methods.
	 */
	public static void updateEventlog(Eventlog entity) {
		if (offlineSyncController != null) {
			offlineSyncController.updateEventlog(entity);
		}
	}

	public static void deleteOldEventlogs(Date currentTIme) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteOldEventlogs(currentTIme);
		}
	}

	/**
	 * Returns a boxed Long. For example, long id = insertEventlog(e) throws NullPointerException
	 * when no offline sync controller exists, because null is returned and then unboxed. The same
	 * holds for every Long-returning method below.
	 */
	public static Long insertEventlog(Eventlog entity) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertEventlog(entity);
		}
		return null;
	}

	public static List<AuthenticationData> getUnSyncedAuthenticationDataList() {
		if (offlineSyncController != null) {
			return offlineSyncController.getUnSyncedAuthenticationDataList();
		}
		return null;
	}

	/**
	 * Passes the whole collection in one call; the overload that follows forwards a single record
	 * instead.
	 */
	public static void updateAuthenticationData(Collection<AuthenticationData> data) {
		if (offlineSyncController != null) {
			offlineSyncController.updateAuthenticationData(data);
		}
	}
	
	public static void updateAuthenticationData(AuthenticationData data) {
		if (offlineSyncController != null) {
			offlineSyncController.updateAuthenticationData(data);
		}
	}

	public static void deleteTemplateFromEngine(AuthenticationData entity) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteTemplateFromEngine(entity);
		}
	}

	public static void deleteLocalPersonData(String emplpoyeeCode) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteLocalPersonData(emplpoyeeCode);
		}
	}

	public static void enrollWithoutDuplicateCheck(Long personID) {
		if (offlineSyncController != null) {
			offlineSyncController.enrollWithoutDuplicateCheck(personID);
		}
	}

	public static List<Person> getUnSyncedPersonList() {

		if (offlineSyncController != null) {
			return offlineSyncController.getUnSyncedPersonList();
		}
		return null;
	}

	public static List<DeviceSetting> getAllSettingsBO() {

		if (offlineSyncController != null) {
			return offlineSyncController.getAllSettingsBO();
		}
		return null;
	}
	
	/**
	 * Forwards a single key to the controller's getSettings.
	 */
	public static String getSetting(SettingsKey key) {

		if (offlineSyncController != null) {
			return offlineSyncController.getSettings(key);
		}
		return null;
	}
	
	public static DeviceSetting getDeviceSettingByKey(SettingsKey key) {

		if (offlineSyncController != null) {
			return offlineSyncController.getDeviceSettingByKey(key);
		}
		return null;
	}

	/**
	 * Returns null rather than zero when there is no controller, so callers must check for null
	 * before comparing or unboxing the count.
	 */
	public static Long getExistingPersonCount() {
		if (offlineSyncController != null) {
			return offlineSyncController.getExistingPersonCount();
		} else {
			return null;
		}
	}

	public static Long insertDeviceSetting(DeviceSetting entity) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertDeviceSetting(entity);
		} else {
			return null;
		}
	}

	public static byte[] getRawDataFromAuthenticationData(
			Long authenticationDataId) {
		if (offlineSyncController != null) {
			return offlineSyncController
					.getRawDataFromAuthenticationData(authenticationDataId);
		} else {
			return null;
		}
	}

	public static Long insertPerson(Person entity) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertPerson(entity);
		} else {
			return null;
		}
	}

	public static void updatePerson(Person entity) {
		if (offlineSyncController != null) {
			offlineSyncController.updatePerson(entity);
		}
	}

	public static Long insertRIPG(RosterItemPersonGroup entity) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertRIPG(entity);
		} else {
			return null;
		}
	}

	/**
	 * A null result does not show whether the controller was missing or its extraction returned
	 * null.
	 */
	public static byte[] extractTemplate(byte[] background,
			BiometricType biometricType) {
		if (offlineSyncController != null) {
			return offlineSyncController
					.extractTemplate(background, biometricType);
		} else {
			return null;
		}
	}

	/**
	 * Like the other offline-sync methods, this does nothing without an offline sync controller.
	 */
	public static void updateDeviceSetting(DeviceSetting entity) {
		if (offlineSyncController != null) {
			offlineSyncController.updateDeviceSetting(entity);
		}
	}

	public static void updateDeviceToLocalDB(Device device) {
		if (offlineSyncController != null) {
			offlineSyncController.updateDeviceToLocalDB(device);
		}
	}
	
	public static String getOfflineSettings(OfflineSettings.OfflineSettingKey key) {
		if (offlineSyncController != null) {
			return offlineSyncController.getOfflineSettings(key);
		} else {
			return null;
		}
	}
	
	public static void updateOfflineSettings(OfflineSettings.OfflineSettingKey key, String value) {
		if (offlineSyncController != null) {
			offlineSyncController.updateOfflineSettings(key, value);
		}
	}

	public static void deleteUserGroupByCode(String taskCodeValue) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteUserGroupByCode(taskCodeValue);
		}
	}
	

	public static void deleteRIPGByPersonId(Long id) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteRIPGByPersonId(id);
		}
	}
	
	public static void deleteRIPGByRosterItemId(Long id) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteRIPGByRosterItemId(id);
		}
	}
	
	/**
	 * Primitive long parameter, so passing a null Long throws during unboxing before the
	 * controller check.
	 */
	public static void deleteAuthenticationDataByPersonId(long personId) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteAuthenticationDataByPersonId(personId);
		}
	}

	public static void deleteLocationById(Long id) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteLocationById(id);
		}
	}

	public static PeripheralConfiguration getDefaultPeripheralConfiguration() {
		if (offlineSyncController != null) {
			return offlineSyncController.getDefaultPeripheralConfiguration();
		}
		return null;
	}

	public static Roster getRosterBySystemId(String systemId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getRosterBySystemId(systemId);
		}
		return null;
	}

	public static void deleteRosterBySystemId(String systemId) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteRosterBySystemId(systemId);
		}
	}

	public static List<RosterItem> getRosterItemByLocationId(
			Long physicalLocationId) {

		if (offlineSyncController != null) {
			return offlineSyncController
					.getRosterItemByLocationId(physicalLocationId);
		}
		return null;
	}

	public static Long updateRosterItem(RosterItem rosterItem) {
		if (offlineSyncController != null) {
			return offlineSyncController.updateRosterItem(rosterItem);
		}
		return null;
	}

	public static Long updateRoster(Roster roster) {
		if (offlineSyncController != null) {
			return offlineSyncController.updateRoster(roster);
		}
		return null;
	}

	public static Long updatePeripheral(Peripheral peripheral) {
		if (offlineSyncController != null) {
			return offlineSyncController.updatePeripheral(peripheral);
		}
		return null;
	}

	public static void updateUserGroup(UserGroup swipedUserGroup) {
		if (offlineSyncController != null) {
			offlineSyncController.updateUserGroup(swipedUserGroup);
		}

	}

	public static void updateEventIdData(EventIdDataEntity pendingIdEntity) {
		if (offlineSyncController != null) {
			offlineSyncController.updateEventIdData(pendingIdEntity);
		}
	}

	public static Long updatePeripheralConfiguration(PeripheralConfiguration c) {
		if (offlineSyncController != null) {
			return offlineSyncController.updatePeripheralConfiguration(c);
		}
		return null;
	}

	public static Person getPersonByEmployeeCode(String employeeCode) {
		if (offlineSyncController != null) {
			return offlineSyncController.getPersonByEmployeeCode(employeeCode);			
		}
		return null;
	}

	public static List<Peripheral> getPeripherals() {
		if (offlineSyncController != null) {
			return offlineSyncController.getPeripherals();
		} else {
			return null;
		}
	}

	/**
	 * Forwards to the controller's updateEventLog, a different method from the one updateEventlog
	 * above reaches.
	 */
	public static void updateEventLog(Eventlog entity) {
		if (offlineSyncController != null) {
			offlineSyncController.updateEventLog(entity);
		}
	}
	
	public static void deleteEventLog(Eventlog entity) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteEventLog(entity);
		}
	}

	public static DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey key) {
		if (offlineSyncController != null) {
			return offlineSyncController.getDeviceUpdate(key);
		} else {
			return null;
		}
	}

	public static void deleteDeviceUpdate(DeviceUpdate.DeviceUpdateKey key) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteDeviceUpdate(key);
		}
	}

	public static Person getPersonBySystemId(String rosterSystemId) {

		if (offlineSyncController != null) {
			return offlineSyncController.getPersonBySystemId(rosterSystemId);
		} else {
			return null;
		}
	}

	/**
	 * Primitive long id, so a null Long argument fails during unboxing before the null check on
	 * the controller.
	 */
	public static List<ExternalExecutable> getExternalExecutables(long id) {
		if (offlineSyncController != null) {
			return offlineSyncController.getExternalExecutables(id);
		} else {
			return null;
		}
	}

	public static Long updateExternalExecutable(ExternalExecutable executable) {
		if (offlineSyncController != null) {
			return offlineSyncController.updateExternalExecutable(executable);
		}
		return null;
	}

	public static void deleteAllExternalExecutables() {
		if (offlineSyncController != null) {
			offlineSyncController.deleteAllExternalExecutables();
		}
	}

	/**
	 * The three pair queries and getEventlogViews each forward the same kind of eventTime argument
	 * unchanged; how it bounds the result is decided by the controller.
	 */
	public static List<EventlogPairView> getCheckinOnly(Date eventTime) {
		if (offlineSyncController != null) {
			return offlineSyncController.getCheckinOnly(eventTime);
		}
		return null;
	}

	public static List<EventlogPairView> getCheckinCheckoutPair(Date eventTime) {
		if (offlineSyncController != null) {
			return offlineSyncController.getCheckinCheckoutPair(eventTime);
		}
		return null;
	}

	public static List<EventlogPairView> getCheckoutOnly(Date eventTime) {
		if (offlineSyncController != null) {
			return offlineSyncController.getCheckoutOnly(eventTime);
		}
		return null;
	}
	public static List<SyncEventlogView> getEventlogViews(Date eventTime) {
		if (offlineSyncController != null) {
			return offlineSyncController.getEventlogViews(eventTime);
		}
		return null;
	}
	public static void updatePass(SyncPassView syncPassView) {
		if (offlineSyncController != null) {
			offlineSyncController.updatePass(syncPassView);
		}
	}
	public static void updateRestrictedLocation(Collection<RestrictedLocation> restrictedLocations) {
		if(offlineSyncController != null) {
			offlineSyncController.updateRestrictedLocation(restrictedLocations);
		}
	}
	public static void deleteRestrictedLocationByGroup() {
		if(offlineSyncController != null) {
			offlineSyncController.deleteRestrictedLocationByGroup();
		}
	}
	public static void updateLeaveAndMission(
			Collection<LeaveAndMission> entities) {
		if (offlineSyncController != null) {
			offlineSyncController.updateLeaveAndMission(entities);
		}
	}

	public static UserGroup getUserGroupByCode(String groupCode) {
		if (offlineSyncController != null) {
			return offlineSyncController.getUserGroupByCode(groupCode);
		}
		return null;
	}

	public static Eventlog getCoupledCheckinEvent(Long eventlogId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getCoupledCheckinEvent(eventlogId);
		} else {
			return null;
		}
	}
	 
	/**
	 * All six arguments pass through in their original order; the controller decides how startDate
	 * and endDate limit the search.
	 */
	public static Eventlog getSimilarEventLog(String findByIdValue, boolean mIsVerified, String clientDeviceCode, EventType eventType, Date startDate, Date endDate ){
		
		if (offlineSyncController != null) {
			return offlineSyncController.getSimilarEventLog( findByIdValue, mIsVerified, clientDeviceCode, eventType, startDate, endDate );
		}
		
		return null;
		
	}

	public static List<RosterItem> getAllRosterItems() {
		if (offlineSyncController != null) {
			return offlineSyncController.getAllRosterItems();
		} else {
			return null;
		}
	} 
	public static void deleteRosterItem(String mRosterSystemId){
		if (offlineSyncController != null) {
			offlineSyncController.deleteRosterItem( mRosterSystemId);
		}
	} 
	
	public static void deletePersonBySystemId(String mPersonSystemId){
		if (offlineSyncController != null) {
			offlineSyncController.deletePersonBySystemId( mPersonSystemId);
		}
	} 
	
	/**
	 * The argument is passed unchanged to the controller's deletePassBySystemId.
	 */
	public static void deletePassBySystemId(String mPersonSystemId){
		if (offlineSyncController != null) {
			offlineSyncController.deletePassBySystemId( mPersonSystemId);
		}
	}

	public static List<RestrictedLocation> getRestrictedLocationsForPerson(
			Long localId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getRestrictedLocationsForPerson(localId);
		} else {
			return null; 
		}
	}

	public static void deleteRestrictedLocationByPersonId(Long personId) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteRestrictedLocationByPersonId(personId);
		}
	}

	public static List<RestrictedLocation> getRestrictedLocationsForGroup() {
		if (offlineSyncController != null) {
			return offlineSyncController.getRestrictedLocationsForGroup();
		} else {
			return null; 
		}
	}

	public static Task getTaskById(Long taskId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getTaskById(taskId);
		} 
		return null;
	}
	
	public static Task getTaskBySystemId(String taskSystemId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getTaskBySystemId(taskSystemId);
		} 
		return null;
	}

	public static Long updateTask(Task task) {
		if (offlineSyncController != null) {
			return offlineSyncController.updateTask(task);
		}
		return null;
	}

	public static UserGroupMembership getUserGroupMembership(
			Long userGroupId, Long personId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getUserGroupMembership(userGroupId, personId);
		}
		return null;
	}

	public static Long insertUserGroupMembership(UserGroupMembership ugm) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertUserGroupMembership(ugm);
		}
		return null;
	}

	public static void deleteUserGroupMembership(UserGroupMembership membership) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteUserGroupMembership(membership);
		}
	}

	public static Long insertUserGroup(UserGroup usergroup) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertUserGroup(usergroup);
		}
		return null;
	}

	public static Peripheral getPeripheral(Long id) {
		if (offlineSyncController != null) {
			return offlineSyncController.getPeripheral(id);
		}
		return null;
	}

	public static PhysicalLocation findLocationByLocationCode(String pelnenorLocationCode) {
		if (offlineSyncController != null) {
			return offlineSyncController.findLocationByLocationCode(pelnenorLocationCode);
		}
		return null;
	}

	public static Long insertLocation(PhysicalLocation location) {
		if (offlineSyncController != null) {
			return offlineSyncController.insertLocation(location);
		}
		return null;
	}
	
	public static List<AuthenticationData> getAuthenticationDataByPersonId(
			Long personId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getAuthenticationDataByPersonId(personId);
		}
		return null;
	}
	public static List<UnIdentifiedEventLog> getUnidentifiedEventlog() {
		if (offlineSyncController != null) {
			return offlineSyncController.getUnidentifiedEventlog();
		}
		return null;
	}
	/**
	 * As with getExistingPersonCount, null here means there is no controller, not a count of zero.
	 */
	public static Long getPendingEventlogCount() {
		if (offlineSyncController != null) {
			return offlineSyncController.getPendingEventlogCount();
		}
		return null;
	}
	
	public static void deleteAuthenticationData(AuthenticationData data) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteAuthenticationData(data);
		}
	}
	/**
	 * Also returns null, not zero, without a controller.
	 */
	public static Long getPendingUnidentifiedEventlogCount() {
		if (offlineSyncController != null) {
			return offlineSyncController.getPendingUnidentifiedEventlogCount();
		}
		return null;
	}
	public static void deleteLeaveAndMissionByPersonId(Long personId) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteLeaveAndMissionByPersonId(personId);
		}
		
	}

	public static void deleteEventImages(Date currentCardScanTime) {
		if (offlineSyncController != null) {
			offlineSyncController.deleteEventImages(currentCardScanTime);
		}
		
	}
	public static List<RosterItemPersonGroup> getRosterItemPersonGroupByRosterItemId( Long id) {
		if (offlineSyncController != null) {
			return offlineSyncController.getRosterItemPersonGroupByRosterItemId(id);
		}
		return null;
	}
	
	public static Person getPersonById(Long personId) {
		if (offlineSyncController != null) {
			return offlineSyncController.getPersonById(personId);
		}
		return null;
	}

}
