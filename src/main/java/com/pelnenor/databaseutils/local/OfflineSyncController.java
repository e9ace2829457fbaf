package com.pelnenor.databaseutils.local;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.commonutils.bo.view.sync.PassIdDataView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassAssignment;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * Thin layer over one LocalDatabase handed in at construction. Nearly every method passes straight
 * to a single DAO call and keeps no state of its own. The multi-step work is in
 * deleteLocalPersonData, updateDeviceToLocalDB, updateOfflineSettings and updatePass.
 */
public class OfflineSyncController {
    public static final String LOG_TAG = "OfflineSyncController";
    private LocalDatabase mLocalDatabase;

    public OfflineSyncController(LocalDatabase localDatabase) {
        this.mLocalDatabase = localDatabase;
    }

    /**
     * Finds the local copy of a server person. Both lookups always run, the system ID one first. A
     * match by system ID wins over a match by employee code, and null comes back only when neither
     * finds a row.
     */
    private Person getLocalPerson(Person serverPerson) {
        Person localPerson = DataServiceLocal.getPersonBySystemId(serverPerson.getSystemId());
        Person localPersonByEmployeeCode = DataServiceLocal.getPersonByEmployeeCode(serverPerson.getEmployeeCode());
        if (localPerson == null && localPersonByEmployeeCode == null) {
            return null;
        }
        // When both lookups hit different rows, the system ID row is returned and the employee
        // code row is ignored.
        return Optional.ofNullable(localPerson).orElse(localPersonByEmployeeCode);
    }

    /**
     * Deletes all external executables available in the database.
     */
    public void deleteAllExternalExecutables() {
        mLocalDatabase.externalExecutableDao().deleteAll();
    }

    /**
     * Deletes authentication data entry in the database.
     * @param authenticationData to be deleted
     */
    public void deleteAuthenticationData(AuthenticationData authenticationData) {
        mLocalDatabase.authenticationdataDao().delete(authenticationData);
    }

    /**
     * Deletes authentication data by person ID in the database.
     * @param personId to be deleted
     */
    public void deleteAuthenticationDataByPersonId(long personId) {
        mLocalDatabase.authenticationdataDao().deleteByPerson(personId);
    }

    /**
     * Deletes device update entry from the database.
     * @param key Device Update Key
     */
    public void deleteDeviceUpdate(com.pelnenor.commonutils.bo.DeviceUpdate.DeviceUpdateKey key) {
        mLocalDatabase.deviceUpdateDao().deleteDeviceUpdate(key);
    }

    /**
     * Deletes event images from an event ID Data.
     * @param threshold for deletion
     */
    public void deleteEventImages(Date threshold){
        mLocalDatabase.eventIdDataDao().deleteEventImages(threshold);
    }

    /**
     * Deletes an event log entry from the database.
     * @param eventlog to be deleted
     */
    public void deleteEventLog(Eventlog eventlog){
        mLocalDatabase.eventlogDao().delete(eventlog);
    }

    /**
     * Deletes a leave and mission data of a person by person ID.
     * @param personId of the person
     */
    public void deleteLeaveAndMissionByPersonId(Long personId) {
        mLocalDatabase.leaveAndMissionDao().deleteByPerson(personId);
    }

    /**
     * Deletes all data related to a person in the local database
     * @param personSystemId of the person to be deleted
     */
    public void deleteLocalPersonData(String personSystemId) {
        // All the reads and deletes below run inside the one runInTransaction call. A system ID
        // with no local person only logs, so calling this twice for the same ID is harmless.
        mLocalDatabase.runInTransaction(() -> {
            Person person = mLocalDatabase.personDao().findBySystemId_2(personSystemId);
            if (person != null) {
                //remove assigned group
                mLocalDatabase.rosterItemPersonGroupDao().deleteGroupItemsByPersonId(person.getPersonId());


                //remove assigned passes
                List<PassAssignment> assignments = mLocalDatabase.passAssignmentDao().getPassAssignments(person.getPersonId());
                // The assignment counts are read while the person and their assignments still
                // exist. A count of exactly one therefore means this person holds the only
                // assignment of that pass, and only then is the pass itself removed. Passes shared
                // with other people are kept.
                for (PassAssignment assignment : assignments) {
                    List<PassAssignment> passAssignments = mLocalDatabase.passAssignmentDao().getPassAssignmentsByPassId(assignment.getAssignedPassId());
                    // A null result from the DAO is treated like "more than one", so the pass is
                    // kept.
                    if (passAssignments != null && passAssignments.size() == 1) {
                        //delete pass as well if there is only one pass assignment
                        mLocalDatabase.passDao().deleteByPassId(assignment.getAssignedPassId());
                    }
                }

                //remove biometric data from the engine
                List<AuthenticationData> list = mLocalDatabase.authenticationdataDao().getList(person.getPersonId());
                for (AuthenticationData data : list) {
                    mLocalDatabase.deleteTemplateFromEngine(data);
                }

                // Kept in a local so the log line below can name the person after the row is gone.
                String employeeCode = person.getEmployeeCode();

                //delete person from local db
                mLocalDatabase.personDao().deleteBySystemId(personSystemId);

                LoggerUtil.log(LOG_TAG, "\tPerson: " + person.getFirstName() + " "
                        + person.getLastName() + " " + employeeCode + " " +
                        personSystemId + "Completely deleted from the client");
            } else {
                LoggerUtil.log(LOG_TAG, "Person system ID = " + personSystemId + " is already deleted.");
            }
        });
    }

    /**
     * Deletes a physical location by location ID from the database.
     * @param locationId of the location entry to be deleted
     */
    public void deleteLocationById(Long locationId){
        mLocalDatabase.physicalLocationDao().deleteById(locationId);
    }

    /**
     * Deletes eventlog entries by date from the database.
     * @param toDate of deletion
     */
    public void deleteOldEventlogs(Date toDate){
        mLocalDatabase.eventlogDao().deleteOldEventlogs(toDate);
    }

    /**
     * deletePassBySystemId from database
     * @param passSystemId
     */
    public void deletePassBySystemId(String passSystemId){
        mLocalDatabase.passDao().deleteBySystemId(passSystemId);
    }

    /**
     * delete Person by System Id from database
     * @param systemId
     */
    public void deletePersonBySystemId(String systemId){
        mLocalDatabase.personDao().deleteBySystemId(systemId);
    }

    /**
     * delete RosterItemPersonGroup by person id from database
     * @param personId
     */
    public void deleteRIPGByPersonId(Long personId){
        mLocalDatabase.rosterItemPersonGroupDao().deleteByPersonId(personId);
    }

    /**
     * delete RosterItemPersonGroup by roster Item ID from database
     * @param rosterItemId
     */
    public void deleteRIPGByRosterItemId(Long rosterItemId){
        mLocalDatabase.rosterItemPersonGroupDao().deleteByGroupItemsByRosterItem(rosterItemId);
    }

    /**
     * Deletes restricted location by group from database
     */
    public void deleteRestrictedLocationByGroup(){
        mLocalDatabase.restrictedLocationDao().deleteByGroup();
    }

    /**
     * Deletes restricted location by a person ID
     * @param personId
     */
    public void deleteRestrictedLocationByPersonId(Long personId){
        mLocalDatabase.restrictedLocationDao().deleteByPerson(personId);
    }

    /**
     * Delete Roster by system ID from database
     * @param systemId
     */
    public void deleteRosterBySystemId(String systemId){
        mLocalDatabase.rosterDao().deleteBySystemId(systemId);
    }

    /**
     * Delete Roster Item with system ID from database
     * @param systemId to be deleted
     */
    public void deleteRosterItem(String systemId){
        mLocalDatabase.rosterItemDao().deleteBySystemId(systemId);
    }

    /**
     * Deletes template from engine
     * @param authenticationData that contains the data for deletion
     */
    public void deleteTemplateFromEngine(AuthenticationData authenticationData){
        mLocalDatabase.deleteTemplateFromEngine(authenticationData);
    }

    /**
     * Deletes an unidentified log entry
     * @param unidentifiedEventLog unidentified log entry to be deleted
     */
    public void deleteUnidentifiedEventlogs(UnIdentifiedEventLog unidentifiedEventLog){
        mLocalDatabase.unidentifiedEventlogDao().delete(unidentifiedEventLog);
    }

    /**
     * Deletes user group by group code from the database
     * @param groupCode to be deleted
     */
    public void deleteUserGroupByCode(String groupCode){
        mLocalDatabase.userGroupDao().deleteByGroupCode(groupCode);
    }

    /**
     * Deletes user group membership by passing in a group membership data
     * @param userGroupMembership to be deleted
     */
    public void deleteUserGroupMembership(UserGroupMembership userGroupMembership) {
        mLocalDatabase.userGroupMembershipDao().delete(userGroupMembership);
    }

    /**
     * Enrolls a person without checking the duplicate
     * @param personId
     */
    public void enrollWithoutDuplicateCheck(Long personId){
        // Enrolls every authentication row stored for the person in one call. A person with no
        // rows passes an empty list.
        mLocalDatabase.enrollWithoutDuplicateCheck(mLocalDatabase.authenticationdataDao().getList(personId));
    }

    /**
     * Extracts a template from raw byte array
     * @param data to extract the template from
     * @param biometricType type of biometric
     * @return template of byte array
     */
    public byte[] extractTemplate(byte[] data, BiometricType biometricType){
        return mLocalDatabase.extractTemplate(data, biometricType);
    }

    /**
     * Finds a physical location by location code
     * @param locationCode used to look for the location
     * @return physical location object for the database
     */
    public PhysicalLocation findLocationByLocationCode(String locationCode){
        return mLocalDatabase.physicalLocationDao().findByLocationCode(locationCode);
    }

    /**
     * Gets all the roster items
     * @return list of all the roster items
     */
    public List<RosterItem> getAllRosterItems(){
        return mLocalDatabase.rosterItemDao().getAllRosterItem();
    }

    /**
     * Gets all settings as business objects
     * @return list of device setting business objects
     */
    public List<DeviceSetting> getAllSettingsBO(){
        return mLocalDatabase.getAllSettingsBO();
    }

    /**
     * Gets authentication data by person ID
     * @param personId
     * @return list of authentication data object
     */
    public List<AuthenticationData> getAuthenticationDataByPersonId(Long personId){
        return mLocalDatabase.authenticationdataDao().getList(personId);
    }

    /**
     * Gets a list of check in and cehckout pairs
     * @param passingDate
     * @return list of event log pair views
     */
    public List<EventlogPairView> getCheckinCheckoutPair(Date passingDate){
        return mLocalDatabase.eventlogDao().getCheckinCheckoutPair(passingDate);
    }

    /**
     * Gets only checkin event log
     * @param eventDate
     * @return list of event log pair views
     */
    public List<EventlogPairView> getCheckinOnly(Date eventDate){
        return mLocalDatabase.eventlogDao().getCheckinOnly(eventDate);
    }

    /**
     * Gets only checkout event log
     * @param eventDate
     * @return list of event log pair views
     */
    public List<EventlogPairView> getCheckoutOnly(Date eventDate){
        return mLocalDatabase.eventlogDao().getCheckoutOnly(eventDate);
    }

    /**
     * Gets coupled checkin eventlog based on a check-out ID
     * @param eventlogId to identify the eventlog entry
     * @return the event log object
     */
    public Eventlog getCoupledCheckinEvent(Long eventlogId){
        return mLocalDatabase.eventlogDao().getCoupledCheckinEvent(eventlogId);
    }

    /**
     * Gets the default peripheral configuration
     * @return peripheral configuration object
     */
    public PeripheralConfiguration getDefaultPeripheralConfiguration(){
        return mLocalDatabase.peripheralConfigurationDao().findDefaultConfiguration();
    }

    /**
     * Gets the device setting by settings key
     * @param settingsKey to identify the setting
     * @return device setting object
     */
    public DeviceSetting getDeviceSettingByKey(SettingsKey settingsKey){
        return mLocalDatabase.settingsDao().findByKey(settingsKey);
    }

    /**
     * Gets the device update with device update key
     * @param deviceUpdateKey to identify the device update
     * @return Device update object
     */
    public DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey deviceUpdateKey){
        return mLocalDatabase.deviceUpdateDao().getDeviceUpdate(deviceUpdateKey);
    }

    /**
     * Gets the eventlog by ID
     * @param eventLogId to identify the eventlog
     * @return Eventlog object
     */
    public Eventlog getEventlogById(Long eventLogId){
        return mLocalDatabase.eventlogDao().findById(eventLogId);
    }

    /**
     * Gets eventlog views for synchronization
     * @param eventDate date passed to the query
     * @return list of eventlog view
     */
    public List<SyncEventlogView> getEventlogViews(Date eventDate){
        return mLocalDatabase.eventlogDao().getEventlogViews(eventDate);
    }

    /**
     * Gets the existing person count
     * @return the existing person count
     */
    public long getExistingPersonCount(){
        return mLocalDatabase.personDao().getExistingPersonCount();
    }

    /**
     * Gets the external executables of a peripheral configuration
     * @param peripheralConfigurationId assigned to executable
     * @return list of external executable business objects
     */
    public List<ExternalExecutable> getExternalExecutables(Long peripheralConfigurationId){
        return mLocalDatabase.externalExecutableDao().getListBO(peripheralConfigurationId);
    }

    /**
     * Gets the offline settings according to setting key
     * @param offlineSettingKey used to identify the setting
     * @return offline setting value
     */
    public String getOfflineSettings(OfflineSettings.OfflineSettingKey offlineSettingKey){
        // A key with no stored row falls back to the key's own default value instead of returning
        // null from the missing row.
        OfflineSettings offlineSettings = mLocalDatabase.offlineSettingsDao().getByKey(offlineSettingKey);
        if (offlineSettings != null) {
            return offlineSettings.getSettingsValue();
        } else {
            return offlineSettingKey.getDefaultValue();
        }
    }

    /**
     * Gets a pending EventIdData list that needs to be synced.
     * @param upToNumberOfEntries number of event IDs to be returned.
     * @return list of pending EventIdData entities.
     */
    public List<EventIdDataEntity> getPendingEventIdData(long upToNumberOfEntries) {
        // Returns at most upToNumberOfEntries rows, so a caller can sync in batches. The overload
        // at the end of the class takes no limit.
        return mLocalDatabase.eventIdDataDao().getPendingEventIdData(upToNumberOfEntries);
    }

    /**
     * Get pending Eventlog count.
     *
     * @return pending log count.
     */
    public long getPendingEventlogCount(){
        return mLocalDatabase.eventlogDao().getPendingEventlogCount();
    }

    /**
     * Get pending Unidentified Eventlog count.
     *
     * @return pending log count.
     */
    public long getPendingUnidentifiedEventlogCount(){
        return mLocalDatabase.unidentifiedEventlogDao().getPendingUnidentifiedEventlogCount();
    }

    /**
     * Get peripheral by ID
     *
     * @return the peripheral.
     */
    public Peripheral getPeripheral(Long id) {
        return mLocalDatabase.peripheralDao().getPeripheral(id);
    }

    /**
     * Get peripheral list
     *
     * @return list of peripherals.
     */
    public List<Peripheral> getPeripherals() {
        return mLocalDatabase.peripheralDao().getPeripherals();
    }

    /**
     * Gets person by employee code
     * @param employeeCode
     * @return Person business object
     */
    public Person getPersonByEmployeeCode(String employeeCode){
        return mLocalDatabase.personDao().findExistingPersonByEmployeeCode(employeeCode);
    }

    /**
     * Gets an existing person by ID
     * @param personId to identify the person
     * @return person object
     */
    public Person getPersonById(Long personId){
        return mLocalDatabase.personDao().findExistingPersonById(personId);
    }

    /**
     * Gets person by system ID
     * @param systemId to identify the person
     * @return person object
     */
    public Person getPersonBySystemId(String systemId){
        return mLocalDatabase.personDao().findBySystemId_2(systemId);
    }

    /**
     * Gets raw data byte array
     * @param authenticationDataHashId to identify the authentication data
     * @return byte array withiris/face/finger data
     */
    public byte[] getRawDataFromAuthenticationData(Long authenticationDataHashId){
        return mLocalDatabase.authenticationdataDao().getRawData(authenticationDataHashId);
    }

    /**
     * Gets the restricted locations of groups
     * @return list of restricted locations
     */
    public List<RestrictedLocation> getRestrictedLocationsForGroup(){
        return mLocalDatabase.restrictedLocationDao().getByGroup();
    }

    /**
     * Gets a restricted location by a person id
     * @param personId
     * @return list of restricted locations
     */
    public List<RestrictedLocation> getRestrictedLocationsForPerson(Long personId){
        return mLocalDatabase.restrictedLocationDao().getByPerson(personId);
    }

    /**
     * Gets a Roster by System ID
     * @param systemId
     * @return the roster
     */
    public Roster getRosterBySystemId(String systemId){
        return mLocalDatabase.rosterDao().findBySystemId_2(systemId);
    }

    /**
     * Gets a RosterItem by Location ID
     * @param locationId
     * @return A list of RosterItem
     */
    public List<RosterItem> getRosterItemByLocationId(Long locationId){
        return mLocalDatabase.rosterItemDao().findByLocationId(locationId);
    }

    /**
     * Gets a roster item by system ID
     * @param systemId
     * @return The RosterItem
     */
    public RosterItem getRosterItemBySystemId(String systemId){
        return mLocalDatabase.rosterItemDao().findBySystemId_2(systemId);
    }

    /**
     * Gets the list of RosterItemPersonGroups by the RosterItemId
     * @param rosterItemId used to identify the RosterItemPersonGroup
     * @return A list of RosterItemPersonGroup
     */
    public List<RosterItemPersonGroup> getRosterItemPersonGroupByRosterItemId(Long rosterItemId){
        return mLocalDatabase.rosterItemPersonGroupDao().getByRosterItem(rosterItemId);
    }

    /**
     * Gets the value for a Settings Key
     * @param key
     * @return the setting Value in string
     */
    public String getSetting(SettingsKey key) {
        // Same result as getSettings; both names are kept for callers.
        return getSettings(key);
    }

    /**
     * Gets value by settings key
     * @param settingsKey to identify the setting
     * @return the setting Value in string
     */
    public String getSettings(SettingsKey settingsKey){
        // As with offline settings, a key never written locally yields its default value.
        DeviceSetting deviceSetting = mLocalDatabase.settingsDao().findByKey(settingsKey);
        if (deviceSetting == null) {
            return settingsKey.getDefaultValue();
        } else {
            return deviceSetting.getSettingValue();
        }
    }

    /**
     * Gets a similar event log data given ID, date, location
     * @param identifier used for checking a similar log
     * @param checkedin used for checking a similar log
     * @param locationCode used for checking a similar log
     * @param eventType used for checking a similar log
     * @param beforeDate to check a log
     * @param afterDate to check a log
     * @return the similar event log.
     */
    public Eventlog getSimilarEventLog(String identifier, boolean checkedin, String locationCode, EventType eventType, Date beforeDate, Date afterDate){
        return mLocalDatabase.eventlogDao().getSimilarLog(identifier, checkedin, locationCode, eventType, beforeDate, afterDate);
    }

    /**
     * Gets a Task Object by ID
     * @param taskId to identify the task
     * @return the Task Object
     */
    public Task getTaskById(Long taskId){
        return mLocalDatabase.taskDao().findByTaskId(taskId);
    }

    /**
     * Gets a Task Object using System ID
     * @param systemId to identify the task
     * @return the Task Object
     */
    public Task getTaskBySystemId(String systemId){
        return mLocalDatabase.taskDao().findBySystemId_2(systemId);
    }

    /**
     * Gets a list of Unsynced authenticationdata
     * @return list of unsynced authentication data
     */
    public List<AuthenticationData> getUnSyncedAuthenticationDataList(){
        return mLocalDatabase.authenticationdataDao().getUnSyncedAuthenticationDataList();
    }

    /**
     * Gets the list of unsynced person
     * @return the unsynced person list
     */
    public List<Person> getUnSyncedPersonList(){
        return mLocalDatabase.personDao().getUnSyncedPersonList();
    }

    /**
     * Gets Unidentified eventLogs
     * @return a list of UnIdentified EventLogs
     */
    public List<UnIdentifiedEventLog> getUnidentifiedEventlog(){
        return mLocalDatabase.unidentifiedEventlogDao().findAll();
    }

    /**
     * Gets Unidentified IdData by event ID
     * @param unidentifiedEventlogId id to identify the unidentified event
     * @return list of unidentified id data objects
     */
    public List<UnIdentifiedIdData> getUnidentifiedIdDataByByEventlogId(Long unidentifiedEventlogId){
        return mLocalDatabase.unidentifiedIdDataDao().findByUnidentifiedEventlog(unidentifiedEventlogId);
    }

    /**
     * Get the user group by group code
     * @param groupCode to identify the user group
     * @return user group business object
     */
    public UserGroup getUserGroupByCode(String groupCode){
        return mLocalDatabase.userGroupDao().findByGroupCode(groupCode);
    }

    /**
     * Gets a user group membership by person id and user group id
     * @param personId to identify the user
     * @param userGroupId to identify the user group
     * @return user's membership to a user group
     */
    public UserGroupMembership getUserGroupMembership(Long personId, Long userGroupId){
        return mLocalDatabase.userGroupMembershipDao().findByMemberAndGroup(personId, userGroupId);
    }

    /**
     * Inserts a device setting object
     * @param deviceSetting to be inserted
     * @return long number
     */
    public Long insertDeviceSetting(DeviceSetting deviceSetting){
        return mLocalDatabase.settingsDao().insert(deviceSetting);
    }

    /**
     * Inserts an Eventlog
     * @param eventlog to be inserted
     * @return long number
     */
    public Long insertEventlog(Eventlog eventlog){
        return mLocalDatabase.eventlogDao().insert(eventlog);
    }

    /**
     * Inserts a Location
     * @param physicalLocation to be inserted
     * @return long number
     */
    public Long insertLocation(PhysicalLocation physicalLocation){
        return mLocalDatabase.physicalLocationDao().insert(physicalLocation);
    }

    /**
     * Inserts a Person
     * @param person to be inserted
     * @return long number
     */
    public Long insertPerson(Person person){
        return mLocalDatabase.personDao().insert(person);
    }

    /**
     * Inserts a Roster Item Person Group
     * @param rosterItemPersonGroup to be inserted
     * @return long number
     */
    public Long insertRIPG(RosterItemPersonGroup rosterItemPersonGroup){
        return mLocalDatabase.rosterItemPersonGroupDao().insert(rosterItemPersonGroup);
    }

    /**
     * Inserts a User Group
     * @param userGroup to be inserted
     * @return long number
     */
    public Long insertUserGroup(UserGroup userGroup){
        return mLocalDatabase.userGroupDao().insert(userGroup);
    }

    /**
     * Inserts a User Group Membership
     * @param userGroupMembership to be inserted
     * @return long number
     */
    public Long insertUserGroupMembership(UserGroupMembership userGroupMembership){
        return mLocalDatabase.userGroupMembershipDao().insert(userGroupMembership);
    }

    /**
     * Updates a list of AuthenticationData
     * @param authenticationDataList to be updated
     */
    public void updateAuthenticationData(Collection<AuthenticationData> authenticationDataList){
        // Goes through LocalDatabase.upsert rather than the DAO's update, unlike updatePerson or
        // updateUserGroup, which only call update.
        LocalDatabase.upsert(mLocalDatabase.authenticationdataDao(), authenticationDataList);
    }

    public void updateAuthenticationData(AuthenticationData data) {
        LocalDatabase.upsert(mLocalDatabase.authenticationdataDao(), data);
    }

    /**
     * Updates a device setting
     * @param deviceSetting to be updates
     */
    public void updateDeviceSetting(DeviceSetting deviceSetting){
        mLocalDatabase.settingsDao().update(deviceSetting);
    }

    /**
     * Updates a device from server to local DB any available updates
     * @param serverDevice that contains the updates
     */
    public void updateDeviceToLocalDB(Device serverDevice){
        // Without a default configuration from the server, the local configuration and external
        // executables stay untouched. Only the peripherals loop below still runs.
        if (serverDevice.getDefaultConfiguration() != null) {
            PeripheralConfiguration serverPeripheralConfiguration = serverDevice.getDefaultConfiguration();
            // The server configuration is flagged as the default so the findDefaultConfiguration
            // lookup can find it after the upsert.
            serverPeripheralConfiguration.setDefaultConfig(true);
            PeripheralConfiguration localPeripheralConfiguration = getDefaultPeripheralConfiguration();
            if (localPeripheralConfiguration != null) {
                // The server configuration takes over the local default's ID, so the upsert
                // rewrites that row instead of adding a second default. On first sync there is no
                // local default and the ID is left as the server sent it.
                serverPeripheralConfiguration.setPeripheralConfigurationId(localPeripheralConfiguration.getPeripheralConfigurationId());
            }
            LocalDatabase.upsert(mLocalDatabase.peripheralConfigurationDao(), serverDevice.getDefaultConfiguration());
            // Read again after the upsert to get the ID under which the default is now stored.
            // This matters on first sync, when no local ID was known beforehand.
            localPeripheralConfiguration = getDefaultPeripheralConfiguration();
            if (localPeripheralConfiguration != null) {
                //delete external executables if any exist
                mLocalDatabase.externalExecutableDao().deleteAll();
                // getExternalExecutables must not return null here, or the loop throws before any
                // executable is re-added. An empty list leaves the table empty.
                for (ExternalExecutable ee : serverPeripheralConfiguration.getExternalExecutables()) {
                    // Each executable is tied to the local configuration ID read above, not to any
                    // ID the server object carried.
                    ee.setPeripheralConfigurationId(localPeripheralConfiguration.getPeripheralConfigurationId());
                    LocalDatabase.upsert(mLocalDatabase.externalExecutableDao(), ee);
                }
            }
        }

        // Peripherals are only upserted. A peripheral the server no longer sends stays in the
        // local table. A null peripheral list throws here.
        for (Peripheral peripheral : serverDevice.getPeripherals()) {
            LocalDatabase.upsert(mLocalDatabase.peripheralDao(), peripheral);
        }
    }

    /**
     * Updates EventIdData entryy
     * @param eventIdDataEntity entry to be updated
     */
    public void updateEventIdData(EventIdDataEntity eventIdDataEntity){
        mLocalDatabase.eventIdDataDao().update(eventIdDataEntity);
    }

    /**
     * Updates an eventLog
     * @param eventlog to be updated
     */
    public void updateEventLog(Eventlog eventlog){
        mLocalDatabase.eventlogDao().update(eventlog);
    }

    /**
     * Same body as updateEventLog; both spellings are in use.
     */
    public void updateEventlog(Eventlog eventlog) {
        mLocalDatabase.eventlogDao().update(eventlog);
    }

    /**
     * updates external executable object.
     *
     * @param externalExecutable to be updated.
     */
    public Long updateExternalExecutable(ExternalExecutable externalExecutable) {
        return LocalDatabase.upsert(mLocalDatabase.externalExecutableDao(), externalExecutable);
    }

    /**
     * Updates a leave and mission entry
     * @param leaveAndMissionList list of Leave and mission, assigned to a person
     */
    public void updateLeaveAndMission(Collection<LeaveAndMission> leaveAndMissionList){
        LocalDatabase.upsert(mLocalDatabase.leaveAndMissionDao(), leaveAndMissionList);
    }

    /**
     * update settings
     * @param settingsKey
     * @param settingsValue
     */
    public void updateOfflineSettings(OfflineSettings.OfflineSettingKey settingsKey, String settingsValue){

        // Upsert by key: a missing key gets a new row, an existing one has only its value
        // replaced.
        OfflineSettings offlineSettings = mLocalDatabase.offlineSettingsDao().getByKey(settingsKey);
        if (offlineSettings == null) {
            offlineSettings = new OfflineSettings();
            offlineSettings.setSettingKey(settingsKey);
            offlineSettings.setSettingsValue(settingsValue);
            mLocalDatabase.offlineSettingsDao().insert(offlineSettings);
        } else {
            offlineSettings.setSettingsValue(settingsValue);
            mLocalDatabase.offlineSettingsDao().update(offlineSettings);
        }
    }

    /**
     * Updates or inserts pass with id_data and an assignment given.
     * @param syncPassView to be inserted to the local database
     */
    public void updatePass(SyncPassView syncPassView){
        // One runInTransaction call covers the pass row, its ID data and its assignments.
        mLocalDatabase.runInTransaction(() -> {
            Pass pass = syncPassView.getPass();
            long passId;
            // The server pass is matched to a local one by system ID only.
            Pass localPass = mLocalDatabase.passDao().getPassBySystemId(pass.getSystemId());

            //if the pass does not exist in the database create the pass and save id data and pass assignments if any
            // otherwise update the pass information
            if (localPass == null) {
                // The row ID returned by insert becomes passId, which the ID data and assignments
                // below are keyed to.
                passId = mLocalDatabase.passDao().insert(pass);
                LoggerUtil.log(LOG_TAG, "updatePassAssignments deleted pass system id :" + syncPassView.getSystemId());
            } else {
                // The server pass takes the local row ID so the update targets the existing row.
                pass.setId(localPass.getId());
                mLocalDatabase.passDao().update(pass);
                passId = localPass.getId();
            }
            // ID data is replaced wholesale only when the server sends at least one entry. A null
            // or empty list keeps whatever ID data is stored for the pass.
            if (syncPassView.getPassIdData() != null && syncPassView.getPassIdData().size() > 0) {
                mLocalDatabase.passIdDataDao().deleteByPassId(passId);
                for (PassIdDataView idDataView : syncPassView.getPassIdData()) {
                    // Each view is turned into a row for the local passId. Views that produce null
                    // are skipped, so fewer rows than views may be stored.
                    PassIdData idData = idDataView.getPassIdData(passId);
                    if (idData != null) {
                        mLocalDatabase.passIdDataDao().insert(idData);
                    }
                }
            } else {
                LoggerUtil.log(LOG_TAG, "updatePassAssignments no pass id data to update for pass system id: " + syncPassView.getSystemId());
            }
            // Assignments are merged one at a time by system ID. Local assignments missing from
            // this list are neither updated nor removed.
            if (syncPassView.getPassAssignments() != null && syncPassView.getPassAssignments().size() > 0) {
                for (SyncPassAssignment syncPassAssignment : syncPassView.getPassAssignments()) {
                    // A server assignment marked deleted is removed locally by system ID, whatever
                    // the state of its person. If there is no local copy, this only logs.
                    if (syncPassAssignment.getDeletedAt() != null) {
                        PassAssignment localPassAssignment = mLocalDatabase.passAssignmentDao().getPassAssignmentBySystemId(syncPassAssignment.getSystemId());
                        //if assignment is deleted there is no need to check beneficiary, delete the assignment
                        if (localPassAssignment != null) {
                            mLocalDatabase.passAssignmentDao().deleteBySystemId(localPassAssignment.getSystemId());
                            LoggerUtil.log(LOG_TAG, "updatePassAssignments pass assignment deleted. system id: " + syncPassAssignment.getSystemId());

                            //if there are no more pass assignment for a pass remove the pass from local db
                            List<PassAssignment> passAssignments = mLocalDatabase.passAssignmentDao().getPassAssignmentsByPassId(localPassAssignment.getAssignedPassId());
                            if (passAssignments != null && passAssignments.isEmpty()) {
                                //delete pass as well if there is no pass assignment left
                                mLocalDatabase.passDao().deleteBySystemId(syncPassView.getSystemId());
                                LoggerUtil.log(LOG_TAG, "updatePassAssignments no pass assignment(s) for pass. Pass deleted. system id: " + syncPassView.getSystemId());
                            }
                        } else {
                            LoggerUtil.log(LOG_TAG, "updatePassAssignments pass assignment already deleted. system id: " + syncPassAssignment.getSystemId());
                        }
                        //if the person associated to the assignment is deleted no need to consider it after deleting it from local otherwise continue with saving
                    } else if (syncPassAssignment.getPersonView() == null || syncPassAssignment.getPersonView().isDeleted()) {
                        continue;
                    } else {
                        // The server person is resolved to a local one by system ID, then by
                        // employee code. The local person ID, not the server one, goes into the
                        // assignment.
                        Person beneficiary = getLocalPerson(syncPassAssignment.getPersonView());
                        if (beneficiary != null) {
                            // Built with the local pass ID and local person ID, so it points at
                            // rows in this database.
                            PassAssignment localAssignment = syncPassAssignment.getPassAssignment(passId, beneficiary.getPersonId());
                            // The lookup is by the server system ID, so a resend of the same
                            // assignment updates the row instead of duplicating it.
                            PassAssignment existingAssignment = mLocalDatabase.passAssignmentDao().getPassAssignmentBySystemId(syncPassAssignment.getSystemId());
                            if (existingAssignment == null) {
                                mLocalDatabase.passAssignmentDao().insert(localAssignment);
                                LoggerUtil.log(LOG_TAG, "updatePassAssignments pass assignment inserted. system id: " + localAssignment.getSystemId());
                            } else {
                                // Keeps the local primary key so the update replaces the stored
                                // row.
                                localAssignment.setPassAssignmentId(existingAssignment.getPassAssignmentId());
                                mLocalDatabase.passAssignmentDao().update(localAssignment);
                                //if there are no more pass assignment for an existing pass remove this previous pass from local db
                                if (existingAssignment.getAssignedPassId().longValue() != passId) {
                                    List<PassAssignment> passAssignments = mLocalDatabase.passAssignmentDao().getPassAssignmentsByPassId(existingAssignment.getAssignedPassId());
                                    if (passAssignments != null && passAssignments.isEmpty()) {
                                        //delete previous pass as well if there is no pass assignment left
                                        mLocalDatabase.passDao().deleteByPassId(existingAssignment.getAssignedPassId());
                                    }
                                }
                            }
                        } else {
                            // Assignments for people absent locally are skipped, not stored with a
                            // missing person.
                            LoggerUtil.log(LOG_TAG, "updatePassAssignments server person is not in the database. might be a visitor.");
                        }
                    }
                }
            } else {
                LoggerUtil.log(LOG_TAG, "updatePassAssignments no pass assignments to update for pass system id: " + syncPassView.getSystemId());
            }
        });
    }

    public Long updatePeripheral(Peripheral peripheral) {
        return LocalDatabase.upsert(mLocalDatabase.peripheralDao(), peripheral);
    }

    /**
     * Update peripheral configuration.
     *
     * @param peripheralConfiguration to be updated.
     */
    public Long updatePeripheralConfiguration(PeripheralConfiguration peripheralConfiguration) {
        return LocalDatabase.upsert(mLocalDatabase.peripheralConfigurationDao(), peripheralConfiguration);
    }

    /**
     * Updates a person.
     * @param person to be identified and updated.
     */
    public void updatePerson(Person person){
        mLocalDatabase.personDao().update(person);
    }

    /**
     * Updates restricted location from server to client.
     * @param restrictedLocationList restrcited location list
     */
    public void updateRestrictedLocation(Collection<RestrictedLocation> restrictedLocationList){
        LocalDatabase.upsert(mLocalDatabase.restrictedLocationDao(), restrictedLocationList);
    }

    /**
     * Updates roster from server.
     * @param roster to be identified and updated.
     */
    public Long updateRoster(Roster roster){
        // Roster, roster item and task go through upsertBySystemID, unlike the other update
        // methods, which use upsert or plain update.
        return LocalDatabase.upsertBySystemID(mLocalDatabase.rosterDao(), roster);
    }

    /**
     * Updates roster Item from server.
     * @param rosterItem to be identified and updated.
     */
    public Long updateRosterItem(RosterItem rosterItem){
        return LocalDatabase.upsertBySystemID(mLocalDatabase.rosterItemDao(), rosterItem);
    }

    /**
     * Updates task from server.
     * @param task to be identified and updated.
     */
    public Long updateTask(Task task){
        return LocalDatabase.upsertBySystemID(mLocalDatabase.taskDao(), task);
    }

    /**
     * Updates user group.
     * @param userGroup to be identified and updated.
     */
    public void updateUserGroup(UserGroup userGroup){
        mLocalDatabase.userGroupDao().update(userGroup);
    }

    /**
     * Get Pending EventIdData entries.
     *
     * @return list of EventIdData.
     */
    public List<EventIdDataEntity> getPendingEventIdData() {
        // Unlimited form of getPendingEventIdData. It returns every pending row at once.
        return mLocalDatabase.eventIdDataDao().getPendingEventIdData();
    }
}
