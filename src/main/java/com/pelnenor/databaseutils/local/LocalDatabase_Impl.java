/*
 * Builds the concrete Room database behind LocalDatabase. It creates, checks, drops and empties
 * the SQLite tables for persons, event logs, rosters, tasks, peripherals, passes, groups and
 * settings, and hands out one lazily built DAO per interface. createOpenHelper wires a
 * RoomOpenHelper.Delegate whose callbacks Room drives when the file is created, migrated or
 * opened, and onOpen turns on foreign-key enforcement so that the cascade rules written into the
 * tables take effect. The create, drop, clear, invalidation and validation code all name the same
 * tables in the same order, so a table added in one place must be added to the others too.
 */
package com.pelnenor.databaseutils.local;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomOpenHelper;
import com.pelnenor.databaseutils.local.dao.AuditlogDao;
import com.pelnenor.databaseutils.local.dao.AuditlogDao_Impl;
import com.pelnenor.databaseutils.local.dao.AuthenticationdataDao;
import com.pelnenor.databaseutils.local.dao.AuthenticationdataDao_Impl;
import com.pelnenor.databaseutils.local.dao.CommonDao;
import com.pelnenor.databaseutils.local.dao.CommonDao_Impl;
import com.pelnenor.databaseutils.local.dao.DeviceUpdateDao;
import com.pelnenor.databaseutils.local.dao.DeviceUpdateDao_Impl;
import com.pelnenor.databaseutils.local.dao.EventIdDataDao;
import com.pelnenor.databaseutils.local.dao.EventIdDataDao_Impl;
import com.pelnenor.databaseutils.local.dao.EventlogDao;
import com.pelnenor.databaseutils.local.dao.EventlogDao_Impl;
import com.pelnenor.databaseutils.local.dao.ExternalExecutableDao;
import com.pelnenor.databaseutils.local.dao.ExternalExecutableDao_Impl;
import com.pelnenor.databaseutils.local.dao.LeaveAndMissionDao;
import com.pelnenor.databaseutils.local.dao.LeaveAndMissionDao_Impl;
import com.pelnenor.databaseutils.local.dao.OfflineSettingsDao;
import com.pelnenor.databaseutils.local.dao.OfflineSettingsDao_Impl;
import com.pelnenor.databaseutils.local.dao.PassAssignmentDao;
import com.pelnenor.databaseutils.local.dao.PassAssignmentDao_Impl;
import com.pelnenor.databaseutils.local.dao.PassDao;
import com.pelnenor.databaseutils.local.dao.PassDao_Impl;
import com.pelnenor.databaseutils.local.dao.PassIdDataDao;
import com.pelnenor.databaseutils.local.dao.PassIdDataDao_Impl;
import com.pelnenor.databaseutils.local.dao.PeripheralConfigurationDao;
import com.pelnenor.databaseutils.local.dao.PeripheralConfigurationDao_Impl;
import com.pelnenor.databaseutils.local.dao.PeripheralDao;
import com.pelnenor.databaseutils.local.dao.PeripheralDao_Impl;
import com.pelnenor.databaseutils.local.dao.PersonDao;
import com.pelnenor.databaseutils.local.dao.PersonDao_Impl;
import com.pelnenor.databaseutils.local.dao.PhysicalLocationDao;
import com.pelnenor.databaseutils.local.dao.PhysicalLocationDao_Impl;
import com.pelnenor.databaseutils.local.dao.RestrictedLocationDao;
import com.pelnenor.databaseutils.local.dao.RestrictedLocationDao_Impl;
import com.pelnenor.databaseutils.local.dao.RosterDao;
import com.pelnenor.databaseutils.local.dao.RosterDao_Impl;
import com.pelnenor.databaseutils.local.dao.RosterItemDao;
import com.pelnenor.databaseutils.local.dao.RosterItemDao_Impl;
import com.pelnenor.databaseutils.local.dao.RosterItemPersonGroupDao;
import com.pelnenor.databaseutils.local.dao.RosterItemPersonGroupDao_Impl;
import com.pelnenor.databaseutils.local.dao.SettingsDao;
import com.pelnenor.databaseutils.local.dao.SettingsDao_Impl;
import com.pelnenor.databaseutils.local.dao.TaskDao;
import com.pelnenor.databaseutils.local.dao.TaskDao_Impl;
import com.pelnenor.databaseutils.local.dao.UnidentifiedEventlogDao;
import com.pelnenor.databaseutils.local.dao.UnidentifiedEventlogDao_Impl;
import com.pelnenor.databaseutils.local.dao.UnidentifiedIdDataDao;
import com.pelnenor.databaseutils.local.dao.UnidentifiedIdDataDao_Impl;
import com.pelnenor.databaseutils.local.dao.UserGroupDao;
import com.pelnenor.databaseutils.local.dao.UserGroupDao_Impl;
import com.pelnenor.databaseutils.local.dao.UserGroupMembershipDao;
import com.pelnenor.databaseutils.local.dao.UserGroupMembershipDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation for LocalDatabase: every DAO accessor is backed by one volatile
 * field, and the CREATE statements, the expected TableInfo descriptions in onValidateSchema and
 * the table lists used for tracking and clearing must agree name for name and column for column.
 */
@SuppressWarnings("unchecked")
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * Cache for the instance returned by authenticationdataDao(). Each volatile DAO field below does
   * the same job for its own getter: it starts null, is set once while the lock on this database
   * is held, and is then read without locking. Being volatile means a thread that sees it non-null
   * also sees the fully built DAO.
   */
  private volatile AuthenticationdataDao _authenticationdataDao;

  private volatile AuditlogDao _auditlogDao;

  private volatile CommonDao _commonDao;

  private volatile DeviceUpdateDao _deviceUpdateDao;

  private volatile EventIdDataDao _eventIdDataDao;

  private volatile EventlogDao _eventlogDao;

  private volatile ExternalExecutableDao _externalExecutableDao;

  private volatile LeaveAndMissionDao _leaveAndMissionDao;

  private volatile PassDao _passDao;

  private volatile PassAssignmentDao _passAssignmentDao;

  private volatile PassIdDataDao _passIdDataDao;

  private volatile PeripheralDao _peripheralDao;

  private volatile PeripheralConfigurationDao _peripheralConfigurationDao;

  private volatile PersonDao _personDao;

  private volatile PhysicalLocationDao _physicalLocationDao;

  private volatile RestrictedLocationDao _restrictedLocationDao;

  private volatile RosterDao _rosterDao;

  private volatile RosterItemDao _rosterItemDao;

  private volatile RosterItemPersonGroupDao _rosterItemPersonGroupDao;

  private volatile SettingsDao _settingsDao;

  private volatile TaskDao _taskDao;

  private volatile UnidentifiedEventlogDao _unidentifiedEventlogDao;

  private volatile UnidentifiedIdDataDao _unidentifiedIdDataDao;

  private volatile UserGroupDao _userGroupDao;

  private volatile UserGroupMembershipDao _userGroupMembershipDao;

  private volatile OfflineSettingsDao _offlineSettingsDao;

  /**
   * Builds the SupportSQLiteOpenHelper that Room uses for this file. Schema work happens later,
   * through the delegate callbacks, when a connection is first opened. The configuration passed in
   * supplies the context, the file name, the migrations and the helper factory.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the delegate is the schema version. The open helper compares it with
    // the version stored in the file to choose between creating, upgrading, downgrading or simply
    // opening, and a file at a lower version goes through the configured migrations before
    // onValidateSchema checks the result.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      // Runs on a brand-new file, and again right after dropAllTables when a migration is
      // destructive. Every CREATE statement uses IF NOT EXISTS, so running this against tables
      // that already exist leaves them and their rows as they are instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Child of person: deleting a person deletes that person's authenticationdata rows through
        // ON DELETE CASCADE. The table is created before person, which SQLite allows because a
        // foreign key's parent is resolved only when rows are written. Both indexes are
        // non-unique, so several rows may share a personId or a systemId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `authenticationdata` (`dataId` INTEGER NOT NULL, `personId` INTEGER NOT NULL, `modality` TEXT NOT NULL, `strData` TEXT, `rawData` BLOB, `templateData` BLOB, `deleted` INTEGER NOT NULL, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`dataId`), FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_authenticationdata_personId` ON `authenticationdata` (`personId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_authenticationdata_systemId` ON `authenticationdata` (`systemId`)");
        // eventlog hangs off person and task and also points at itself. If event 5 has nextEventId
        // 6 and event 6 is deleted, ON DELETE SET NULL turns event 5's nextEventId into NULL.
        // Deleting a person or a task deletes their events. Rows whose taskId is NULL are not
        // bound to any task, because SQLite skips foreign-key checks on NULL child keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `eventlog` (`eventId` INTEGER NOT NULL, `eventOrigin` TEXT NOT NULL, `personId` INTEGER NOT NULL, `taskId` INTEGER, `eventTimeLocal` TEXT NOT NULL, `eventTime` TEXT NOT NULL, `eventTimeZone` INTEGER NOT NULL, `serverTime` TEXT NOT NULL, `eventType` TEXT NOT NULL, `shiftStart` TEXT NOT NULL, `shiftSpanSeconds` INTEGER NOT NULL, `workHours` INTEGER NOT NULL, `isOtEnabled` INTEGER NOT NULL, `otStart` TEXT, `otSpanSeconds` INTEGER, `isLimitOT` INTEGER NOT NULL, `maxOT` INTEGER, `latitude` TEXT, `longitude` TEXT, `address` TEXT, `description` TEXT, `thumbnail` BLOB, `nextEventId` INTEGER, `sensorData` TEXT, `jobCode` TEXT, `nonCompliance` INTEGER, `compliance` INTEGER, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`eventId`), FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`taskId`) REFERENCES `task`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`nextEventId`) REFERENCES `eventlog`(`eventId`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_eventlog_personId` ON `eventlog` (`personId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_eventlog_taskId` ON `eventlog` (`taskId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_eventlog_nextEventId` ON `eventlog` (`nextEventId`)");
        // event_id_data is the second link in a cascade chain. Deleting a person removes that
        // person's eventlog rows, and those deletions in turn remove the event_id_data rows whose
        // eventLogId pointed at them. Deleting a peripheral also removes every event_id_data row
        // that names it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_id_data` (`dataId` INTEGER NOT NULL, `eventLogId` INTEGER NOT NULL, `peripheralId` INTEGER NOT NULL, `idDataSubType` TEXT NOT NULL, `rawData` BLOB, `templateData` BLOB, `complianceValues` TEXT, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`dataId`), FOREIGN KEY(`eventLogId`) REFERENCES `eventlog`(`eventId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`peripheralId`) REFERENCES `peripheral`(`peripheralId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_event_id_data_eventLogId` ON `event_id_data` (`eventLogId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_event_id_data_peripheralId` ON `event_id_data` (`peripheralId`)");
        // Each row must name an existing peripheral_configuration once foreign keys are enforced,
        // and it disappears when that configuration is deleted. The column triggeron_events is
        // spelled in lower case here and in onValidateSchema, and the two spellings must stay the
        // same.
        db.execSQL("CREATE TABLE IF NOT EXISTS `externalexecutable` (`externalExecutableId` INTEGER NOT NULL, `name` TEXT, `path` TEXT, `triggerOn` TEXT NOT NULL, `parameters` TEXT, `triggeron_events` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, `peripheralConfigurationId` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`externalExecutableId`), FOREIGN KEY(`peripheralConfigurationId`) REFERENCES `peripheral_configuration`(`peripheralConfigurationId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_externalexecutable_peripheralConfigurationId` ON `externalexecutable` (`peripheralConfigurationId`)");
        // Parent table with no foreign keys of its own. Its only dependents are externalexecutable
        // rows, which are deleted along with it. Several boolean-like flags are stored as INTEGER
        // NOT NULL, so inserts must supply a value for each of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `peripheral_configuration` (`peripheralConfigurationId` INTEGER NOT NULL, `description` TEXT, `authenticationMode` TEXT NOT NULL, `events` TEXT NOT NULL, `allowedEvents` INTEGER NOT NULL, `captureIdFirst` INTEGER NOT NULL, `verifyOnDuplicate` INTEGER NOT NULL, `defaultConfig` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`peripheralConfigurationId`))");
        // Parent of both event_id_data and unidentified_id_data through their peripheralId
        // columns. Deleting a peripheral row therefore removes the identification data of both
        // identified and unidentified events.
        db.execSQL("CREATE TABLE IF NOT EXISTS `peripheral` (`peripheralId` INTEGER NOT NULL, `peripheralCode` TEXT NOT NULL, `peripheralName` TEXT, `peripheralType` TEXT NOT NULL, `blocked` INTEGER NOT NULL, `connected` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`peripheralId`))");
        // Most tables depend on person. Deleting one person cascades into authenticationdata,
        // eventlog and then event_id_data, restricted_location, unidentified_eventlog and then
        // unidentified_id_data, leave_and_mission, user_group_membership, roster_item_person_group
        // and person_pass_assignment. This happens only on connections where onOpen has switched
        // foreign keys on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `person` (`personId` INTEGER NOT NULL, `email` TEXT, `password` TEXT, `usePassword` INTEGER, `employeeCode` TEXT NOT NULL, `barCode` TEXT, `rfid` TEXT, `cardNumber` TEXT, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `primaryTelephone` TEXT, `address1` TEXT, `address2` TEXT, `city` TEXT, `country` TEXT, `stateProvinceRegion` TEXT, `zipOrPostalCode` TEXT, `thumbnail` BLOB, `deleted` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`personId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_person_systemId` ON `person` (`systemId`)");
        // Parent of roster_item. Deleting a roster removes its items, and through them the
        // roster_item_person_group rows of those items. Besides the primary key, rosterId carries
        // its own named index, which onValidateSchema expects to find.
        db.execSQL("CREATE TABLE IF NOT EXISTS `roster` (`rosterId` INTEGER NOT NULL, `rosterName` TEXT NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT, `rosterType` TEXT NOT NULL, `repetition` INTEGER NOT NULL, `deletedDate` TEXT, `rosterCreator` TEXT, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`rosterId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_rosterId` ON `roster` (`rosterId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_systemId` ON `roster` (`systemId`)");
        // roster_item needs a roster and a task (both NOT NULL) and may name a physical_location
        // through jobLocationId. All three relations cascade, so deleting a task or a location
        // also removes the items that use it and their person and group assignments. No index is
        // declared on jobLocationId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `roster_item` (`rosterItemId` INTEGER NOT NULL, `rosterId` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `jobLocationId` INTEGER, `startDate` TEXT, `endDate` TEXT, `dayNumber` INTEGER NOT NULL, `deletedDate` TEXT, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`rosterItemId`), FOREIGN KEY(`rosterId`) REFERENCES `roster`(`rosterId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`taskId`) REFERENCES `task`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`jobLocationId`) REFERENCES `physical_location`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_rosterId` ON `roster_item` (`rosterId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_taskId` ON `roster_item` (`taskId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_systemId` ON `roster_item` (`systemId`)");
        // Key and value are both NOT NULL TEXT, and settingKey carries no unique constraint or
        // index, so the table itself does not stop two rows from having the same key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`deviceSettingsId` INTEGER NOT NULL, `settingKey` TEXT NOT NULL, `settingValue` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`deviceSettingsId`))");
        // deviceUpdateKey has a non-unique index: lookups by key are indexed, but duplicate keys
        // are still accepted. lastUpdateId is NOT NULL while lastUpdate may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_update` (`deviceUpdateId` INTEGER NOT NULL, `deviceUpdateKey` TEXT NOT NULL, `lastUpdate` TEXT, `lastUpdateId` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`deviceUpdateId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_device_update_deviceUpdateKey` ON `device_update` (`deviceUpdateKey`)");
        // Times are stored as INTEGER seconds columns, with the optional check-in, check-out and
        // overtime bounds left nullable. Deleting a task cascades to eventlog rows with that
        // taskId and to roster_item rows, and from there to roster_item_person_group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`taskId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `startTimeSeconds` INTEGER NOT NULL, `restrictCheckin` INTEGER NOT NULL, `checkinStart` INTEGER, `checkinEnd` INTEGER, `endTimeSeconds` INTEGER NOT NULL, `restrictCheckout` INTEGER NOT NULL, `checkoutStart` INTEGER, `checkoutEnd` INTEGER, `workHours` INTEGER NOT NULL, `restrictOT` INTEGER NOT NULL, `otStart` INTEGER, `otEnd` INTEGER, `limitOT` INTEGER NOT NULL, `maxOT` INTEGER, `isDeleted` INTEGER NOT NULL, `redlineEnabled` INTEGER NOT NULL, `redLine` INTEGER, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`taskId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_task_systemId` ON `task` (`systemId`)");
        // assignedUserId is nullable. A location with no assigned user is not tied to any person,
        // while one assigned to a person is deleted together with that person. Coordinates are
        // REAL NOT NULL here, unlike the TEXT coordinates in eventlog.
        db.execSQL("CREATE TABLE IF NOT EXISTS `restricted_location` (`locationId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT, `radius` INTEGER NOT NULL, `allowBypass` INTEGER NOT NULL, `assignedUserId` INTEGER, PRIMARY KEY(`locationId`), FOREIGN KEY(`assignedUserId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_restricted_location_assignedUserId` ON `restricted_location` (`assignedUserId`)");
        // Two-column table with no relations. cloudDate is NOT NULL TEXT, so any row written must
        // carry a date string.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_date` (`cloudDateId` INTEGER NOT NULL, `cloudDate` TEXT NOT NULL, PRIMARY KEY(`cloudDateId`))");
        // Unlike eventlog, personId is nullable here, so an event with no matched person can be
        // stored. Once a personId is set, deleting that person deletes the row, and through
        // unidentified_id_data its identification data as well.
        db.execSQL("CREATE TABLE IF NOT EXISTS `unidentified_eventlog` (`eventId` INTEGER NOT NULL, `personId` INTEGER, `serverTime` TEXT, `timeZone` INTEGER NOT NULL, `timeLocal` TEXT, `latitude` TEXT, `longitude` TEXT, `address` TEXT, `errorEventType` TEXT, `isDeleted` INTEGER NOT NULL, `nonCompliance` INTEGER, `compliance` INTEGER, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`eventId`), FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_unidentified_eventlog_personId` ON `unidentified_eventlog` (`personId`)");
        // Child of both unidentified_eventlog and peripheral, and deleted along with either. The
        // CREATE statement lists columns in a different order than event_id_data; onValidateSchema
        // looks columns up by name, so their order does not matter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `unidentified_id_data` (`dataId` INTEGER NOT NULL, `peripheralId` INTEGER NOT NULL, `idDataSubType` TEXT NOT NULL, `unIdentifiedEventLogId` INTEGER NOT NULL, `complianceValues` TEXT, `rawData` BLOB, `templateData` BLOB, PRIMARY KEY(`dataId`), FOREIGN KEY(`unIdentifiedEventLogId`) REFERENCES `unidentified_eventlog`(`eventId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`peripheralId`) REFERENCES `peripheral`(`peripheralId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_unidentified_id_data_unIdentifiedEventLogId` ON `unidentified_id_data` (`unIdentifiedEventLogId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_unidentified_id_data_peripheralId` ON `unidentified_id_data` (`peripheralId`)");
        // Has no foreign keys, so audit rows stay when the persons or records they describe are
        // deleted. username and auditAction are required, and the before and after values are
        // optional text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audit_log` (`auditLogId` INTEGER NOT NULL, `username` TEXT NOT NULL, `auditAction` TEXT NOT NULL, `beforeAction` TEXT, `afterAction` TEXT, `description` TEXT, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`auditLogId`))");
        // Each leave row belongs to one person (NOT NULL) and is removed by cascade with that
        // person. Start and end dates are required TEXT, and deletion is also recorded as a flag
        // in isDeleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `leave_and_mission` (`leaveId` INTEGER NOT NULL, `personId` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `leavePolicy` TEXT, `approvalStatus` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`leaveId`), FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_leave_and_mission_personId` ON `leave_and_mission` (`personId`)");
        // Minimal key and value table. value is INTEGER NOT NULL, so storing a row requires an
        // explicit value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `boolean_table` (`booleanId` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`booleanId`))");
        // Parent of user_group_membership and roster_item_person_group through their
        // assignedGroupId columns. Deleting a group deletes the memberships and roster assignments
        // that name it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `usergroup` (`groupId` INTEGER NOT NULL, `description` TEXT, `groupCode` TEXT, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`groupId`))");
        // Both assignedGroupId and member are nullable. A membership row is deleted when its group
        // or its person is deleted, and a row with NULL in either column is not checked against
        // that parent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_group_membership` (`userGroupMembershipId` INTEGER NOT NULL, `assignedGroupId` INTEGER, `member` INTEGER, `startDate` TEXT, `endDate` TEXT, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`userGroupMembershipId`), FOREIGN KEY(`assignedGroupId`) REFERENCES `usergroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`member`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_membership_member` ON `user_group_membership` (`member`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_membership_assignedGroupId` ON `user_group_membership` (`assignedGroupId`)");
        // settingsValue may be NULL while settingKey may not. The extra index on settingId covers
        // the primary key column and is part of the shape onValidateSchema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `offlinesettings` (`settingId` INTEGER NOT NULL, `settingKey` TEXT NOT NULL, `settingsValue` TEXT, PRIMARY KEY(`settingId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_offlinesettings_settingId` ON `offlinesettings` (`settingId`)");
        // rosterItemPersonGroupId is INTEGER PRIMARY KEY without NOT NULL. In SQLite that column
        // aliases the rowid, so inserting NULL gets an id assigned. The row cascades away with its
        // roster item, its person or its group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `roster_item_person_group` (`rosterItemPersonGroupId` INTEGER, `rosterItemId` INTEGER NOT NULL, `assignedGroupId` INTEGER, `assignedUserId` INTEGER, PRIMARY KEY(`rosterItemPersonGroupId`), FOREIGN KEY(`rosterItemId`) REFERENCES `roster_item`(`rosterItemId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assignedUserId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assignedGroupId`) REFERENCES `usergroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_person_group_rosterItemId` ON `roster_item_person_group` (`rosterItemId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_person_group_assignedUserId` ON `roster_item_person_group` (`assignedUserId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_person_group_assignedGroupId` ON `roster_item_person_group` (`assignedGroupId`)");
        // Links a pass to a person, and is deleted when either side is deleted. It references
        // person_pass, which is only created by the next statement; SQLite accepts this because
        // parents are resolved when rows are written. No index is declared on either foreign-key
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `person_pass_assignment` (`passAssignmentId` INTEGER NOT NULL, `systemId` TEXT, `assignedPassId` INTEGER NOT NULL, `assignedPersonId` INTEGER NOT NULL, `validFrom` TEXT, `validTo` TEXT, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`passAssignmentId`), FOREIGN KEY(`assignedPassId`) REFERENCES `person_pass`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assignedPersonId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Parent of person_pass_assignment and person_pass_id. Deleting a pass removes its
        // assignments and its id entries. passCode is required, and nothing here makes it unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS `person_pass` (`id` INTEGER NOT NULL, `systemId` TEXT, `passCode` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`id`))");
        // Each entry belongs to one pass through passId, which references person_pass.id, and is
        // removed with that pass. passCode is stored again on this row beside the reference.
        db.execSQL("CREATE TABLE IF NOT EXISTS `person_pass_id` (`id` INTEGER NOT NULL, `passCode` TEXT NOT NULL, `passIdType` TEXT NOT NULL, `passId` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`passId`) REFERENCES `person_pass`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Parent of roster_item through jobLocationId. Latitude and longitude are REAL and may be
        // NULL. The index on id covers the primary key and is expected by onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `physical_location` (`id` INTEGER NOT NULL, `locationCode` TEXT NOT NULL, `name` TEXT, `description` TEXT, `latitude` REAL, `longitude` REAL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_physical_location_id` ON `physical_location` (`id`)");
        // Room's own bookkeeping table. It is not in the drop, clear or invalidation lists, so it
        // outlives destructive migrations and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must be the same string as the first hash passed to RoomOpenHelper
        // after the delegate. When the file is opened, RoomOpenHelper compares the stored value
        // with the expected ones and throws on a mismatch. INSERT OR REPLACE with a fixed id
        // overwrites that row rather than adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66881de297b9f7e61f62f4e045d5e1d9')");
      }

      // Called by RoomOpenHelper when a migration is destructive, just before createAllTables
      // runs, so all rows in these tables are lost. The tables are dropped in creation order,
      // parents before some of their children. Foreign-key enforcement is switched on by this
      // class only in onOpen.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `authenticationdata`");
        db.execSQL("DROP TABLE IF EXISTS `eventlog`");
        db.execSQL("DROP TABLE IF EXISTS `event_id_data`");
        db.execSQL("DROP TABLE IF EXISTS `externalexecutable`");
        db.execSQL("DROP TABLE IF EXISTS `peripheral_configuration`");
        db.execSQL("DROP TABLE IF EXISTS `peripheral`");
        db.execSQL("DROP TABLE IF EXISTS `person`");
        db.execSQL("DROP TABLE IF EXISTS `roster`");
        db.execSQL("DROP TABLE IF EXISTS `roster_item`");
        db.execSQL("DROP TABLE IF EXISTS `settings`");
        db.execSQL("DROP TABLE IF EXISTS `device_update`");
        db.execSQL("DROP TABLE IF EXISTS `task`");
        db.execSQL("DROP TABLE IF EXISTS `restricted_location`");
        db.execSQL("DROP TABLE IF EXISTS `cloud_date`");
        db.execSQL("DROP TABLE IF EXISTS `unidentified_eventlog`");
        db.execSQL("DROP TABLE IF EXISTS `unidentified_id_data`");
        db.execSQL("DROP TABLE IF EXISTS `audit_log`");
        db.execSQL("DROP TABLE IF EXISTS `leave_and_mission`");
        db.execSQL("DROP TABLE IF EXISTS `boolean_table`");
        db.execSQL("DROP TABLE IF EXISTS `usergroup`");
        db.execSQL("DROP TABLE IF EXISTS `user_group_membership`");
        db.execSQL("DROP TABLE IF EXISTS `offlinesettings`");
        db.execSQL("DROP TABLE IF EXISTS `roster_item_person_group`");
        db.execSQL("DROP TABLE IF EXISTS `person_pass_assignment`");
        db.execSQL("DROP TABLE IF EXISTS `person_pass`");
        db.execSQL("DROP TABLE IF EXISTS `person_pass_id`");
        db.execSQL("DROP TABLE IF EXISTS `physical_location`");
        // Destructive-migration callbacks run after the drops and before createAllTables recreates
        // the tables, so at that moment the file has none of these tables. mCallbacks is null when
        // no callback was registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables has built a new file. It forwards to each registered
      // callback in registration order, so those callbacks can seed rows into the freshly created
      // tables.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs every time a connection is opened, after any create or migration step. The order
      // matters: the connection is stored first, foreign keys are enabled next, the invalidation
      // tracker is prepared after that, and user callbacks see all three.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // RoomDatabase keeps this connection for later work. It is set before anything else so
        // that tracker setup and callbacks that go through the database object find it.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection for the tables named in
        // createInvalidationTracker, before user callbacks run, so changes made through Room can
        // be reported to observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before migrations. DBUtil.dropFtsSyncTriggers removes Room's full-text sync triggers;
      // this schema declares no shadow tables, and onPostMigrate recreates nothing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No post-migration work: there are no views or full-text triggers to rebuild after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Called after migrations to prove the file matches what this code expects. For each table
      // in creation order it builds the expected TableInfo, reads the real one with TableInfo.read
      // and compares the two, returning at the first difference.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected description of authenticationdata. Each TableInfo.Column gives the name,
        // declared type, NOT NULL flag, primary-key position (1 for dataId, 0 for the other
        // columns) and no default value. The map capacity of 11 equals the number of columns added
        // below.
        final HashMap<String, TableInfo.Column> _columnsAuthenticationdata = new HashMap<String, TableInfo.Column>(11);
        _columnsAuthenticationdata.put("dataId", new TableInfo.Column("dataId", "INTEGER", true, 1, null, 1));
        _columnsAuthenticationdata.put("personId", new TableInfo.Column("personId", "INTEGER", true, 0, null, 1));
        _columnsAuthenticationdata.put("modality", new TableInfo.Column("modality", "TEXT", true, 0, null, 1));
        _columnsAuthenticationdata.put("strData", new TableInfo.Column("strData", "TEXT", false, 0, null, 1));
        _columnsAuthenticationdata.put("rawData", new TableInfo.Column("rawData", "BLOB", false, 0, null, 1));
        _columnsAuthenticationdata.put("templateData", new TableInfo.Column("templateData", "BLOB", false, 0, null, 1));
        _columnsAuthenticationdata.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsAuthenticationdata.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsAuthenticationdata.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsAuthenticationdata.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsAuthenticationdata.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthenticationdata = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. CASCADE and NO ACTION must match the CREATE
        // statement, so a migration that drops the cascade clause fails here.
        _foreignKeysAuthenticationdata.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("personId"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesAuthenticationdata = new HashSet<TableInfo.Index>(2);
        // Indexes are compared by name, uniqueness and columns. Renaming
        // index_authenticationdata_personId only in the CREATE INDEX statement would make a
        // migrated file fail this check.
        _indicesAuthenticationdata.add(new TableInfo.Index("index_authenticationdata_personId", false, Arrays.asList("personId")));
        _indicesAuthenticationdata.add(new TableInfo.Index("index_authenticationdata_systemId", false, Arrays.asList("systemId")));
        final TableInfo _infoAuthenticationdata = new TableInfo("authenticationdata", _columnsAuthenticationdata, _foreignKeysAuthenticationdata, _indicesAuthenticationdata);
        // TableInfo.read asks SQLite for the table's columns, foreign keys and indexes in the
        // actual file. If the table does not exist, the result has no columns and cannot equal the
        // expected description.
        final TableInfo _existingAuthenticationdata = TableInfo.read(db, "authenticationdata");
        // A mismatch ends validation at once: the result is false with an Expected and Found dump,
        // and the later tables are not compared. RoomOpenHelper turns that result into an
        // exception after a migration, so the app cannot use a file with the wrong shape.
        if (!_infoAuthenticationdata.equals(_existingAuthenticationdata)) {
          return new RoomOpenHelper.ValidationResult(false, "authenticationdata(com.pelnenor.commonutils.bo.AuthenticationData).\n"
                  + " Expected:\n" + _infoAuthenticationdata + "\n"
                  + " Found:\n" + _existingAuthenticationdata);
        }
        // Expected eventlog shape: 30 columns keyed by name. Only eventId is a primary key, and
        // taskId, nextEventId and the overtime limits are allowed to be NULL.
        final HashMap<String, TableInfo.Column> _columnsEventlog = new HashMap<String, TableInfo.Column>(30);
        _columnsEventlog.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, 1));
        _columnsEventlog.put("eventOrigin", new TableInfo.Column("eventOrigin", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("personId", new TableInfo.Column("personId", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("eventTimeLocal", new TableInfo.Column("eventTimeLocal", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("eventTime", new TableInfo.Column("eventTime", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("eventTimeZone", new TableInfo.Column("eventTimeZone", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("serverTime", new TableInfo.Column("serverTime", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("shiftStart", new TableInfo.Column("shiftStart", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("shiftSpanSeconds", new TableInfo.Column("shiftSpanSeconds", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("workHours", new TableInfo.Column("workHours", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("isOtEnabled", new TableInfo.Column("isOtEnabled", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("otStart", new TableInfo.Column("otStart", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("otSpanSeconds", new TableInfo.Column("otSpanSeconds", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("isLimitOT", new TableInfo.Column("isLimitOT", "INTEGER", true, 0, null, 1));
        _columnsEventlog.put("maxOT", new TableInfo.Column("maxOT", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("thumbnail", new TableInfo.Column("thumbnail", "BLOB", false, 0, null, 1));
        _columnsEventlog.put("nextEventId", new TableInfo.Column("nextEventId", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("sensorData", new TableInfo.Column("sensorData", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("jobCode", new TableInfo.Column("jobCode", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("nonCompliance", new TableInfo.Column("nonCompliance", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("compliance", new TableInfo.Column("compliance", "INTEGER", false, 0, null, 1));
        _columnsEventlog.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsEventlog.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsEventlog.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventlog = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysEventlog.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("personId"), Arrays.asList("personId")));
        _foreignKeysEventlog.add(new TableInfo.ForeignKey("task", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("taskId")));
        // The self-reference is checked too: nextEventId must point at eventlog.eventId with SET
        // NULL on delete, matching the FOREIGN KEY clause that clears links to deleted events.
        _foreignKeysEventlog.add(new TableInfo.ForeignKey("eventlog", "SET NULL", "NO ACTION", Arrays.asList("nextEventId"), Arrays.asList("eventId")));
        final HashSet<TableInfo.Index> _indicesEventlog = new HashSet<TableInfo.Index>(3);
        _indicesEventlog.add(new TableInfo.Index("index_eventlog_personId", false, Arrays.asList("personId")));
        _indicesEventlog.add(new TableInfo.Index("index_eventlog_taskId", false, Arrays.asList("taskId")));
        _indicesEventlog.add(new TableInfo.Index("index_eventlog_nextEventId", false, Arrays.asList("nextEventId")));
        final TableInfo _infoEventlog = new TableInfo("eventlog", _columnsEventlog, _foreignKeysEventlog, _indicesEventlog);
        final TableInfo _existingEventlog = TableInfo.read(db, "eventlog");
        if (!_infoEventlog.equals(_existingEventlog)) {
          return new RoomOpenHelper.ValidationResult(false, "eventlog(com.pelnenor.commonutils.bo.Eventlog).\n"
                  + " Expected:\n" + _infoEventlog + "\n"
                  + " Found:\n" + _existingEventlog);
        }
        // event_id_data has no createdAt or modifiedAt columns, unlike most tables here. Its
        // expected set of eight columns must still match the CREATE statement exactly; any extra
        // column in the file counts as a mismatch.
        final HashMap<String, TableInfo.Column> _columnsEventIdData = new HashMap<String, TableInfo.Column>(8);
        _columnsEventIdData.put("dataId", new TableInfo.Column("dataId", "INTEGER", true, 1, null, 1));
        _columnsEventIdData.put("eventLogId", new TableInfo.Column("eventLogId", "INTEGER", true, 0, null, 1));
        _columnsEventIdData.put("peripheralId", new TableInfo.Column("peripheralId", "INTEGER", true, 0, null, 1));
        _columnsEventIdData.put("idDataSubType", new TableInfo.Column("idDataSubType", "TEXT", true, 0, null, 1));
        _columnsEventIdData.put("rawData", new TableInfo.Column("rawData", "BLOB", false, 0, null, 1));
        _columnsEventIdData.put("templateData", new TableInfo.Column("templateData", "BLOB", false, 0, null, 1));
        _columnsEventIdData.put("complianceValues", new TableInfo.Column("complianceValues", "TEXT", false, 0, null, 1));
        _columnsEventIdData.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventIdData = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysEventIdData.add(new TableInfo.ForeignKey("eventlog", "CASCADE", "NO ACTION", Arrays.asList("eventLogId"), Arrays.asList("eventId")));
        _foreignKeysEventIdData.add(new TableInfo.ForeignKey("peripheral", "CASCADE", "NO ACTION", Arrays.asList("peripheralId"), Arrays.asList("peripheralId")));
        final HashSet<TableInfo.Index> _indicesEventIdData = new HashSet<TableInfo.Index>(2);
        _indicesEventIdData.add(new TableInfo.Index("index_event_id_data_eventLogId", false, Arrays.asList("eventLogId")));
        _indicesEventIdData.add(new TableInfo.Index("index_event_id_data_peripheralId", false, Arrays.asList("peripheralId")));
        final TableInfo _infoEventIdData = new TableInfo("event_id_data", _columnsEventIdData, _foreignKeysEventIdData, _indicesEventIdData);
        final TableInfo _existingEventIdData = TableInfo.read(db, "event_id_data");
        if (!_infoEventIdData.equals(_existingEventIdData)) {
          return new RoomOpenHelper.ValidationResult(false, "event_id_data(com.pelnenor.databaseutils.local.entity.EventIdDataEntity).\n"
                  + " Expected:\n" + _infoEventIdData + "\n"
                  + " Found:\n" + _existingEventIdData);
        }
        // Columns are looked up by exact name, so triggeron_events must keep the same spelling
        // here and in the CREATE statement. A migration that renamed it to camel case in only one
        // place would fail validation.
        final HashMap<String, TableInfo.Column> _columnsExternalexecutable = new HashMap<String, TableInfo.Column>(10);
        _columnsExternalexecutable.put("externalExecutableId", new TableInfo.Column("externalExecutableId", "INTEGER", true, 1, null, 1));
        _columnsExternalexecutable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsExternalexecutable.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsExternalexecutable.put("triggerOn", new TableInfo.Column("triggerOn", "TEXT", true, 0, null, 1));
        _columnsExternalexecutable.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0, null, 1));
        _columnsExternalexecutable.put("triggeron_events", new TableInfo.Column("triggeron_events", "INTEGER", true, 0, null, 1));
        _columnsExternalexecutable.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0, null, 1));
        _columnsExternalexecutable.put("peripheralConfigurationId", new TableInfo.Column("peripheralConfigurationId", "INTEGER", true, 0, null, 1));
        _columnsExternalexecutable.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsExternalexecutable.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExternalexecutable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysExternalexecutable.add(new TableInfo.ForeignKey("peripheral_configuration", "CASCADE", "NO ACTION", Arrays.asList("peripheralConfigurationId"), Arrays.asList("peripheralConfigurationId")));
        final HashSet<TableInfo.Index> _indicesExternalexecutable = new HashSet<TableInfo.Index>(1);
        _indicesExternalexecutable.add(new TableInfo.Index("index_externalexecutable_peripheralConfigurationId", false, Arrays.asList("peripheralConfigurationId")));
        final TableInfo _infoExternalexecutable = new TableInfo("externalexecutable", _columnsExternalexecutable, _foreignKeysExternalexecutable, _indicesExternalexecutable);
        final TableInfo _existingExternalexecutable = TableInfo.read(db, "externalexecutable");
        if (!_infoExternalexecutable.equals(_existingExternalexecutable)) {
          return new RoomOpenHelper.ValidationResult(false, "externalexecutable(com.pelnenor.commonutils.bo.ExternalExecutable).\n"
                  + " Expected:\n" + _infoExternalexecutable + "\n"
                  + " Found:\n" + _existingExternalexecutable);
        }
        // The empty foreign-key and index sets mean the table must have neither. A migration that
        // adds an index to peripheral_configuration without changing this code makes validation
        // return false.
        final HashMap<String, TableInfo.Column> _columnsPeripheralConfiguration = new HashMap<String, TableInfo.Column>(10);
        _columnsPeripheralConfiguration.put("peripheralConfigurationId", new TableInfo.Column("peripheralConfigurationId", "INTEGER", true, 1, null, 1));
        _columnsPeripheralConfiguration.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPeripheralConfiguration.put("authenticationMode", new TableInfo.Column("authenticationMode", "TEXT", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("events", new TableInfo.Column("events", "TEXT", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("allowedEvents", new TableInfo.Column("allowedEvents", "INTEGER", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("captureIdFirst", new TableInfo.Column("captureIdFirst", "INTEGER", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("verifyOnDuplicate", new TableInfo.Column("verifyOnDuplicate", "INTEGER", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("defaultConfig", new TableInfo.Column("defaultConfig", "INTEGER", true, 0, null, 1));
        _columnsPeripheralConfiguration.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPeripheralConfiguration.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeripheralConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeripheralConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeripheralConfiguration = new TableInfo("peripheral_configuration", _columnsPeripheralConfiguration, _foreignKeysPeripheralConfiguration, _indicesPeripheralConfiguration);
        final TableInfo _existingPeripheralConfiguration = TableInfo.read(db, "peripheral_configuration");
        if (!_infoPeripheralConfiguration.equals(_existingPeripheralConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "peripheral_configuration(com.pelnenor.commonutils.bo.PeripheralConfiguration).\n"
                  + " Expected:\n" + _infoPeripheralConfiguration + "\n"
                  + " Found:\n" + _existingPeripheralConfiguration);
        }
        // peripheral is expected with two required flags (blocked and connected) as INTEGER NOT
        // NULL, and with no foreign keys or indexes.
        final HashMap<String, TableInfo.Column> _columnsPeripheral = new HashMap<String, TableInfo.Column>(8);
        _columnsPeripheral.put("peripheralId", new TableInfo.Column("peripheralId", "INTEGER", true, 1, null, 1));
        _columnsPeripheral.put("peripheralCode", new TableInfo.Column("peripheralCode", "TEXT", true, 0, null, 1));
        _columnsPeripheral.put("peripheralName", new TableInfo.Column("peripheralName", "TEXT", false, 0, null, 1));
        _columnsPeripheral.put("peripheralType", new TableInfo.Column("peripheralType", "TEXT", true, 0, null, 1));
        _columnsPeripheral.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0, null, 1));
        _columnsPeripheral.put("connected", new TableInfo.Column("connected", "INTEGER", true, 0, null, 1));
        _columnsPeripheral.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPeripheral.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeripheral = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeripheral = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeripheral = new TableInfo("peripheral", _columnsPeripheral, _foreignKeysPeripheral, _indicesPeripheral);
        final TableInfo _existingPeripheral = TableInfo.read(db, "peripheral");
        if (!_infoPeripheral.equals(_existingPeripheral)) {
          return new RoomOpenHelper.ValidationResult(false, "peripheral(com.pelnenor.commonutils.bo.Peripheral).\n"
                  + " Expected:\n" + _infoPeripheral + "\n"
                  + " Found:\n" + _existingPeripheral);
        }
        // person must have exactly 24 columns and one non-unique index on systemId. usePassword is
        // a nullable INTEGER while deleted and blocked are NOT NULL, and each NOT NULL flag must
        // match the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(24);
        _columnsPerson.put("personId", new TableInfo.Column("personId", "INTEGER", true, 1, null, 1));
        _columnsPerson.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsPerson.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsPerson.put("usePassword", new TableInfo.Column("usePassword", "INTEGER", false, 0, null, 1));
        _columnsPerson.put("employeeCode", new TableInfo.Column("employeeCode", "TEXT", true, 0, null, 1));
        _columnsPerson.put("barCode", new TableInfo.Column("barCode", "TEXT", false, 0, null, 1));
        _columnsPerson.put("rfid", new TableInfo.Column("rfid", "TEXT", false, 0, null, 1));
        _columnsPerson.put("cardNumber", new TableInfo.Column("cardNumber", "TEXT", false, 0, null, 1));
        _columnsPerson.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsPerson.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        _columnsPerson.put("primaryTelephone", new TableInfo.Column("primaryTelephone", "TEXT", false, 0, null, 1));
        _columnsPerson.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, 1));
        _columnsPerson.put("address2", new TableInfo.Column("address2", "TEXT", false, 0, null, 1));
        _columnsPerson.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsPerson.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsPerson.put("stateProvinceRegion", new TableInfo.Column("stateProvinceRegion", "TEXT", false, 0, null, 1));
        _columnsPerson.put("zipOrPostalCode", new TableInfo.Column("zipOrPostalCode", "TEXT", false, 0, null, 1));
        _columnsPerson.put("thumbnail", new TableInfo.Column("thumbnail", "BLOB", false, 0, null, 1));
        _columnsPerson.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsPerson.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0, null, 1));
        _columnsPerson.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsPerson.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsPerson.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPerson.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(1);
        _indicesPerson.add(new TableInfo.Index("index_person_systemId", false, Arrays.asList("systemId")));
        final TableInfo _infoPerson = new TableInfo("person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        final TableInfo _existingPerson = TableInfo.read(db, "person");
        if (!_infoPerson.equals(_existingPerson)) {
          return new RoomOpenHelper.ValidationResult(false, "person(com.pelnenor.commonutils.bo.Person).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        // roster is expected with two indexes, one on rosterId and one on systemId. Removing
        // either from the file would fail this comparison even though the primary key still covers
        // rosterId.
        final HashMap<String, TableInfo.Column> _columnsRoster = new HashMap<String, TableInfo.Column>(12);
        _columnsRoster.put("rosterId", new TableInfo.Column("rosterId", "INTEGER", true, 1, null, 1));
        _columnsRoster.put("rosterName", new TableInfo.Column("rosterName", "TEXT", true, 0, null, 1));
        _columnsRoster.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, 1));
        _columnsRoster.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsRoster.put("rosterType", new TableInfo.Column("rosterType", "TEXT", true, 0, null, 1));
        _columnsRoster.put("repetition", new TableInfo.Column("repetition", "INTEGER", true, 0, null, 1));
        _columnsRoster.put("deletedDate", new TableInfo.Column("deletedDate", "TEXT", false, 0, null, 1));
        _columnsRoster.put("rosterCreator", new TableInfo.Column("rosterCreator", "TEXT", false, 0, null, 1));
        _columnsRoster.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsRoster.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsRoster.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsRoster.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoster = new HashSet<TableInfo.Index>(2);
        _indicesRoster.add(new TableInfo.Index("index_roster_rosterId", false, Arrays.asList("rosterId")));
        _indicesRoster.add(new TableInfo.Index("index_roster_systemId", false, Arrays.asList("systemId")));
        final TableInfo _infoRoster = new TableInfo("roster", _columnsRoster, _foreignKeysRoster, _indicesRoster);
        final TableInfo _existingRoster = TableInfo.read(db, "roster");
        if (!_infoRoster.equals(_existingRoster)) {
          return new RoomOpenHelper.ValidationResult(false, "roster(com.pelnenor.commonutils.bo.Roster).\n"
                  + " Expected:\n" + _infoRoster + "\n"
                  + " Found:\n" + _existingRoster);
        }
        // roster_item is checked for three cascading foreign keys but only three indexes
        // (rosterId, taskId, systemId). This matches the CREATE statements, which declare no index
        // on jobLocationId.
        final HashMap<String, TableInfo.Column> _columnsRosterItem = new HashMap<String, TableInfo.Column>(12);
        _columnsRosterItem.put("rosterItemId", new TableInfo.Column("rosterItemId", "INTEGER", true, 1, null, 1));
        _columnsRosterItem.put("rosterId", new TableInfo.Column("rosterId", "INTEGER", true, 0, null, 1));
        _columnsRosterItem.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, null, 1));
        _columnsRosterItem.put("jobLocationId", new TableInfo.Column("jobLocationId", "INTEGER", false, 0, null, 1));
        _columnsRosterItem.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsRosterItem.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsRosterItem.put("dayNumber", new TableInfo.Column("dayNumber", "INTEGER", true, 0, null, 1));
        _columnsRosterItem.put("deletedDate", new TableInfo.Column("deletedDate", "TEXT", false, 0, null, 1));
        _columnsRosterItem.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsRosterItem.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsRosterItem.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsRosterItem.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRosterItem = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysRosterItem.add(new TableInfo.ForeignKey("roster", "CASCADE", "NO ACTION", Arrays.asList("rosterId"), Arrays.asList("rosterId")));
        _foreignKeysRosterItem.add(new TableInfo.ForeignKey("task", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("taskId")));
        _foreignKeysRosterItem.add(new TableInfo.ForeignKey("physical_location", "CASCADE", "NO ACTION", Arrays.asList("jobLocationId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRosterItem = new HashSet<TableInfo.Index>(3);
        _indicesRosterItem.add(new TableInfo.Index("index_roster_item_rosterId", false, Arrays.asList("rosterId")));
        _indicesRosterItem.add(new TableInfo.Index("index_roster_item_taskId", false, Arrays.asList("taskId")));
        _indicesRosterItem.add(new TableInfo.Index("index_roster_item_systemId", false, Arrays.asList("systemId")));
        final TableInfo _infoRosterItem = new TableInfo("roster_item", _columnsRosterItem, _foreignKeysRosterItem, _indicesRosterItem);
        final TableInfo _existingRosterItem = TableInfo.read(db, "roster_item");
        if (!_infoRosterItem.equals(_existingRosterItem)) {
          return new RoomOpenHelper.ValidationResult(false, "roster_item(com.pelnenor.commonutils.bo.RosterItem).\n"
                  + " Expected:\n" + _infoRosterItem + "\n"
                  + " Found:\n" + _existingRosterItem);
        }
        // settings needs settingKey and settingValue as NOT NULL TEXT. Relaxing either to nullable
        // in a migration would change the notNull flag and fail validation.
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsSettings.put("deviceSettingsId", new TableInfo.Column("deviceSettingsId", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("settingKey", new TableInfo.Column("settingKey", "TEXT", true, 0, null, 1));
        _columnsSettings.put("settingValue", new TableInfo.Column("settingValue", "TEXT", true, 0, null, 1));
        _columnsSettings.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsSettings.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(db, "settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "settings(com.pelnenor.commonutils.bo.DeviceSetting).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // device_update expects lastUpdateId NOT NULL but lastUpdate nullable, plus the non-unique
        // index on deviceUpdateKey.
        final HashMap<String, TableInfo.Column> _columnsDeviceUpdate = new HashMap<String, TableInfo.Column>(6);
        _columnsDeviceUpdate.put("deviceUpdateId", new TableInfo.Column("deviceUpdateId", "INTEGER", true, 1, null, 1));
        _columnsDeviceUpdate.put("deviceUpdateKey", new TableInfo.Column("deviceUpdateKey", "TEXT", true, 0, null, 1));
        _columnsDeviceUpdate.put("lastUpdate", new TableInfo.Column("lastUpdate", "TEXT", false, 0, null, 1));
        _columnsDeviceUpdate.put("lastUpdateId", new TableInfo.Column("lastUpdateId", "INTEGER", true, 0, null, 1));
        _columnsDeviceUpdate.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsDeviceUpdate.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceUpdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceUpdate = new HashSet<TableInfo.Index>(1);
        _indicesDeviceUpdate.add(new TableInfo.Index("index_device_update_deviceUpdateKey", false, Arrays.asList("deviceUpdateKey")));
        final TableInfo _infoDeviceUpdate = new TableInfo("device_update", _columnsDeviceUpdate, _foreignKeysDeviceUpdate, _indicesDeviceUpdate);
        final TableInfo _existingDeviceUpdate = TableInfo.read(db, "device_update");
        if (!_infoDeviceUpdate.equals(_existingDeviceUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "device_update(com.pelnenor.commonutils.bo.DeviceUpdate).\n"
                  + " Expected:\n" + _infoDeviceUpdate + "\n"
                  + " Found:\n" + _existingDeviceUpdate);
        }
        // task has 24 expected columns. The restrict and limit flags are NOT NULL, while the
        // matching bounds (checkinStart, otEnd, maxOT and so on) are nullable integers.
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(24);
        _columnsTask.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, 1));
        _columnsTask.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTask.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsTask.put("startTimeSeconds", new TableInfo.Column("startTimeSeconds", "INTEGER", true, 0, null, 1));
        _columnsTask.put("restrictCheckin", new TableInfo.Column("restrictCheckin", "INTEGER", true, 0, null, 1));
        _columnsTask.put("checkinStart", new TableInfo.Column("checkinStart", "INTEGER", false, 0, null, 1));
        _columnsTask.put("checkinEnd", new TableInfo.Column("checkinEnd", "INTEGER", false, 0, null, 1));
        _columnsTask.put("endTimeSeconds", new TableInfo.Column("endTimeSeconds", "INTEGER", true, 0, null, 1));
        _columnsTask.put("restrictCheckout", new TableInfo.Column("restrictCheckout", "INTEGER", true, 0, null, 1));
        _columnsTask.put("checkoutStart", new TableInfo.Column("checkoutStart", "INTEGER", false, 0, null, 1));
        _columnsTask.put("checkoutEnd", new TableInfo.Column("checkoutEnd", "INTEGER", false, 0, null, 1));
        _columnsTask.put("workHours", new TableInfo.Column("workHours", "INTEGER", true, 0, null, 1));
        _columnsTask.put("restrictOT", new TableInfo.Column("restrictOT", "INTEGER", true, 0, null, 1));
        _columnsTask.put("otStart", new TableInfo.Column("otStart", "INTEGER", false, 0, null, 1));
        _columnsTask.put("otEnd", new TableInfo.Column("otEnd", "INTEGER", false, 0, null, 1));
        _columnsTask.put("limitOT", new TableInfo.Column("limitOT", "INTEGER", true, 0, null, 1));
        _columnsTask.put("maxOT", new TableInfo.Column("maxOT", "INTEGER", false, 0, null, 1));
        _columnsTask.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        _columnsTask.put("redlineEnabled", new TableInfo.Column("redlineEnabled", "INTEGER", true, 0, null, 1));
        _columnsTask.put("redLine", new TableInfo.Column("redLine", "INTEGER", false, 0, null, 1));
        _columnsTask.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsTask.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsTask.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsTask.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(1);
        _indicesTask.add(new TableInfo.Index("index_task_systemId", false, Arrays.asList("systemId")));
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(db, "task");
        if (!_infoTask.equals(_existingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "task(com.pelnenor.commonutils.bo.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // Declared types are compared, so latitude and longitude must stay REAL NOT NULL here.
        // Changing them to TEXT, as eventlog uses, would be reported as a mismatch.
        final HashMap<String, TableInfo.Column> _columnsRestrictedLocation = new HashMap<String, TableInfo.Column>(9);
        _columnsRestrictedLocation.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 1, null, 1));
        _columnsRestrictedLocation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRestrictedLocation.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsRestrictedLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsRestrictedLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsRestrictedLocation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsRestrictedLocation.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, 1));
        _columnsRestrictedLocation.put("allowBypass", new TableInfo.Column("allowBypass", "INTEGER", true, 0, null, 1));
        _columnsRestrictedLocation.put("assignedUserId", new TableInfo.Column("assignedUserId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestrictedLocation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRestrictedLocation.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("assignedUserId"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesRestrictedLocation = new HashSet<TableInfo.Index>(1);
        _indicesRestrictedLocation.add(new TableInfo.Index("index_restricted_location_assignedUserId", false, Arrays.asList("assignedUserId")));
        final TableInfo _infoRestrictedLocation = new TableInfo("restricted_location", _columnsRestrictedLocation, _foreignKeysRestrictedLocation, _indicesRestrictedLocation);
        final TableInfo _existingRestrictedLocation = TableInfo.read(db, "restricted_location");
        if (!_infoRestrictedLocation.equals(_existingRestrictedLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "restricted_location(com.pelnenor.commonutils.bo.RestrictedLocation).\n"
                  + " Expected:\n" + _infoRestrictedLocation + "\n"
                  + " Found:\n" + _existingRestrictedLocation);
        }
        // cloud_date is the smallest shape checked: a required integer key and a required date
        // string.
        final HashMap<String, TableInfo.Column> _columnsCloudDate = new HashMap<String, TableInfo.Column>(2);
        _columnsCloudDate.put("cloudDateId", new TableInfo.Column("cloudDateId", "INTEGER", true, 1, null, 1));
        _columnsCloudDate.put("cloudDate", new TableInfo.Column("cloudDate", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudDate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudDate = new TableInfo("cloud_date", _columnsCloudDate, _foreignKeysCloudDate, _indicesCloudDate);
        final TableInfo _existingCloudDate = TableInfo.read(db, "cloud_date");
        if (!_infoCloudDate.equals(_existingCloudDate)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_date(com.pelnenor.commonutils.bo.CloudDateTable).\n"
                  + " Expected:\n" + _infoCloudDate + "\n"
                  + " Found:\n" + _existingCloudDate);
        }
        // timeZone is NOT NULL while serverTime and timeLocal are nullable. The person foreign key
        // is checked even though personId itself may be NULL.
        final HashMap<String, TableInfo.Column> _columnsUnidentifiedEventlog = new HashMap<String, TableInfo.Column>(14);
        _columnsUnidentifiedEventlog.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, 1));
        _columnsUnidentifiedEventlog.put("personId", new TableInfo.Column("personId", "INTEGER", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("serverTime", new TableInfo.Column("serverTime", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("timeZone", new TableInfo.Column("timeZone", "INTEGER", true, 0, null, 1));
        _columnsUnidentifiedEventlog.put("timeLocal", new TableInfo.Column("timeLocal", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("errorEventType", new TableInfo.Column("errorEventType", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        _columnsUnidentifiedEventlog.put("nonCompliance", new TableInfo.Column("nonCompliance", "INTEGER", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("compliance", new TableInfo.Column("compliance", "INTEGER", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedEventlog.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnidentifiedEventlog = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUnidentifiedEventlog.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("personId"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesUnidentifiedEventlog = new HashSet<TableInfo.Index>(1);
        _indicesUnidentifiedEventlog.add(new TableInfo.Index("index_unidentified_eventlog_personId", false, Arrays.asList("personId")));
        final TableInfo _infoUnidentifiedEventlog = new TableInfo("unidentified_eventlog", _columnsUnidentifiedEventlog, _foreignKeysUnidentifiedEventlog, _indicesUnidentifiedEventlog);
        final TableInfo _existingUnidentifiedEventlog = TableInfo.read(db, "unidentified_eventlog");
        if (!_infoUnidentifiedEventlog.equals(_existingUnidentifiedEventlog)) {
          return new RoomOpenHelper.ValidationResult(false, "unidentified_eventlog(com.pelnenor.commonutils.bo.UnIdentifiedEventLog).\n"
                  + " Expected:\n" + _infoUnidentifiedEventlog + "\n"
                  + " Found:\n" + _existingUnidentifiedEventlog);
        }
        // The map is keyed by column name, so the order of columns in the CREATE statement is not
        // compared; only names, types, nullability and key positions are.
        final HashMap<String, TableInfo.Column> _columnsUnidentifiedIdData = new HashMap<String, TableInfo.Column>(7);
        _columnsUnidentifiedIdData.put("dataId", new TableInfo.Column("dataId", "INTEGER", true, 1, null, 1));
        _columnsUnidentifiedIdData.put("peripheralId", new TableInfo.Column("peripheralId", "INTEGER", true, 0, null, 1));
        _columnsUnidentifiedIdData.put("idDataSubType", new TableInfo.Column("idDataSubType", "TEXT", true, 0, null, 1));
        _columnsUnidentifiedIdData.put("unIdentifiedEventLogId", new TableInfo.Column("unIdentifiedEventLogId", "INTEGER", true, 0, null, 1));
        _columnsUnidentifiedIdData.put("complianceValues", new TableInfo.Column("complianceValues", "TEXT", false, 0, null, 1));
        _columnsUnidentifiedIdData.put("rawData", new TableInfo.Column("rawData", "BLOB", false, 0, null, 1));
        _columnsUnidentifiedIdData.put("templateData", new TableInfo.Column("templateData", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnidentifiedIdData = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUnidentifiedIdData.add(new TableInfo.ForeignKey("unidentified_eventlog", "CASCADE", "NO ACTION", Arrays.asList("unIdentifiedEventLogId"), Arrays.asList("eventId")));
        _foreignKeysUnidentifiedIdData.add(new TableInfo.ForeignKey("peripheral", "CASCADE", "NO ACTION", Arrays.asList("peripheralId"), Arrays.asList("peripheralId")));
        final HashSet<TableInfo.Index> _indicesUnidentifiedIdData = new HashSet<TableInfo.Index>(2);
        _indicesUnidentifiedIdData.add(new TableInfo.Index("index_unidentified_id_data_unIdentifiedEventLogId", false, Arrays.asList("unIdentifiedEventLogId")));
        _indicesUnidentifiedIdData.add(new TableInfo.Index("index_unidentified_id_data_peripheralId", false, Arrays.asList("peripheralId")));
        final TableInfo _infoUnidentifiedIdData = new TableInfo("unidentified_id_data", _columnsUnidentifiedIdData, _foreignKeysUnidentifiedIdData, _indicesUnidentifiedIdData);
        final TableInfo _existingUnidentifiedIdData = TableInfo.read(db, "unidentified_id_data");
        if (!_infoUnidentifiedIdData.equals(_existingUnidentifiedIdData)) {
          return new RoomOpenHelper.ValidationResult(false, "unidentified_id_data(com.pelnenor.commonutils.bo.UnIdentifiedIdData).\n"
                  + " Expected:\n" + _infoUnidentifiedIdData + "\n"
                  + " Found:\n" + _existingUnidentifiedIdData);
        }
        // audit_log is expected with no foreign keys and no indexes. username and auditAction are
        // required, and the other text columns are optional.
        final HashMap<String, TableInfo.Column> _columnsAuditLog = new HashMap<String, TableInfo.Column>(8);
        _columnsAuditLog.put("auditLogId", new TableInfo.Column("auditLogId", "INTEGER", true, 1, null, 1));
        _columnsAuditLog.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsAuditLog.put("auditAction", new TableInfo.Column("auditAction", "TEXT", true, 0, null, 1));
        _columnsAuditLog.put("beforeAction", new TableInfo.Column("beforeAction", "TEXT", false, 0, null, 1));
        _columnsAuditLog.put("afterAction", new TableInfo.Column("afterAction", "TEXT", false, 0, null, 1));
        _columnsAuditLog.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsAuditLog.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsAuditLog.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuditLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuditLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuditLog = new TableInfo("audit_log", _columnsAuditLog, _foreignKeysAuditLog, _indicesAuditLog);
        final TableInfo _existingAuditLog = TableInfo.read(db, "audit_log");
        if (!_infoAuditLog.equals(_existingAuditLog)) {
          return new RoomOpenHelper.ValidationResult(false, "audit_log(com.pelnenor.commonutils.bo.AuditLog).\n"
                  + " Expected:\n" + _infoAuditLog + "\n"
                  + " Found:\n" + _existingAuditLog);
        }
        // leave_and_mission needs a required personId with a cascading reference to person and the
        // index on that column.
        final HashMap<String, TableInfo.Column> _columnsLeaveAndMission = new HashMap<String, TableInfo.Column>(7);
        _columnsLeaveAndMission.put("leaveId", new TableInfo.Column("leaveId", "INTEGER", true, 1, null, 1));
        _columnsLeaveAndMission.put("personId", new TableInfo.Column("personId", "INTEGER", true, 0, null, 1));
        _columnsLeaveAndMission.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, 1));
        _columnsLeaveAndMission.put("endDate", new TableInfo.Column("endDate", "TEXT", true, 0, null, 1));
        _columnsLeaveAndMission.put("leavePolicy", new TableInfo.Column("leavePolicy", "TEXT", false, 0, null, 1));
        _columnsLeaveAndMission.put("approvalStatus", new TableInfo.Column("approvalStatus", "TEXT", false, 0, null, 1));
        _columnsLeaveAndMission.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveAndMission = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLeaveAndMission.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("personId"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesLeaveAndMission = new HashSet<TableInfo.Index>(1);
        _indicesLeaveAndMission.add(new TableInfo.Index("index_leave_and_mission_personId", false, Arrays.asList("personId")));
        final TableInfo _infoLeaveAndMission = new TableInfo("leave_and_mission", _columnsLeaveAndMission, _foreignKeysLeaveAndMission, _indicesLeaveAndMission);
        final TableInfo _existingLeaveAndMission = TableInfo.read(db, "leave_and_mission");
        if (!_infoLeaveAndMission.equals(_existingLeaveAndMission)) {
          return new RoomOpenHelper.ValidationResult(false, "leave_and_mission(com.pelnenor.commonutils.bo.LeaveAndMission).\n"
                  + " Expected:\n" + _infoLeaveAndMission + "\n"
                  + " Found:\n" + _existingLeaveAndMission);
        }
        // boolean_table is expected with exactly two required integer columns and nothing else.
        final HashMap<String, TableInfo.Column> _columnsBooleanTable = new HashMap<String, TableInfo.Column>(2);
        _columnsBooleanTable.put("booleanId", new TableInfo.Column("booleanId", "INTEGER", true, 1, null, 1));
        _columnsBooleanTable.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBooleanTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBooleanTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBooleanTable = new TableInfo("boolean_table", _columnsBooleanTable, _foreignKeysBooleanTable, _indicesBooleanTable);
        final TableInfo _existingBooleanTable = TableInfo.read(db, "boolean_table");
        if (!_infoBooleanTable.equals(_existingBooleanTable)) {
          return new RoomOpenHelper.ValidationResult(false, "boolean_table(com.pelnenor.commonutils.bo.BooleanTable).\n"
                  + " Expected:\n" + _infoBooleanTable + "\n"
                  + " Found:\n" + _existingBooleanTable);
        }
        // usergroup has only optional text columns besides its key, and no foreign keys or
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsUsergroup = new HashMap<String, TableInfo.Column>(5);
        _columnsUsergroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, 1));
        _columnsUsergroup.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsUsergroup.put("groupCode", new TableInfo.Column("groupCode", "TEXT", false, 0, null, 1));
        _columnsUsergroup.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsUsergroup.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsergroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsergroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsergroup = new TableInfo("usergroup", _columnsUsergroup, _foreignKeysUsergroup, _indicesUsergroup);
        final TableInfo _existingUsergroup = TableInfo.read(db, "usergroup");
        if (!_infoUsergroup.equals(_existingUsergroup)) {
          return new RoomOpenHelper.ValidationResult(false, "usergroup(com.pelnenor.commonutils.bo.UserGroup).\n"
                  + " Expected:\n" + _infoUsergroup + "\n"
                  + " Found:\n" + _existingUsergroup);
        }
        // Both references in user_group_membership are nullable, and each has its own index and
        // its own cascading foreign key, all of which must be present.
        final HashMap<String, TableInfo.Column> _columnsUserGroupMembership = new HashMap<String, TableInfo.Column>(7);
        _columnsUserGroupMembership.put("userGroupMembershipId", new TableInfo.Column("userGroupMembershipId", "INTEGER", true, 1, null, 1));
        _columnsUserGroupMembership.put("assignedGroupId", new TableInfo.Column("assignedGroupId", "INTEGER", false, 0, null, 1));
        _columnsUserGroupMembership.put("member", new TableInfo.Column("member", "INTEGER", false, 0, null, 1));
        _columnsUserGroupMembership.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsUserGroupMembership.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsUserGroupMembership.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsUserGroupMembership.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserGroupMembership = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserGroupMembership.add(new TableInfo.ForeignKey("usergroup", "CASCADE", "NO ACTION", Arrays.asList("assignedGroupId"), Arrays.asList("groupId")));
        _foreignKeysUserGroupMembership.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("member"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesUserGroupMembership = new HashSet<TableInfo.Index>(2);
        _indicesUserGroupMembership.add(new TableInfo.Index("index_user_group_membership_member", false, Arrays.asList("member")));
        _indicesUserGroupMembership.add(new TableInfo.Index("index_user_group_membership_assignedGroupId", false, Arrays.asList("assignedGroupId")));
        final TableInfo _infoUserGroupMembership = new TableInfo("user_group_membership", _columnsUserGroupMembership, _foreignKeysUserGroupMembership, _indicesUserGroupMembership);
        final TableInfo _existingUserGroupMembership = TableInfo.read(db, "user_group_membership");
        if (!_infoUserGroupMembership.equals(_existingUserGroupMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "user_group_membership(com.pelnenor.commonutils.bo.UserGroupMembership).\n"
                  + " Expected:\n" + _infoUserGroupMembership + "\n"
                  + " Found:\n" + _existingUserGroupMembership);
        }
        // The value column is named settingsValue while the key column is settingKey. Both names
        // must match the CREATE statement exactly.
        final HashMap<String, TableInfo.Column> _columnsOfflinesettings = new HashMap<String, TableInfo.Column>(3);
        _columnsOfflinesettings.put("settingId", new TableInfo.Column("settingId", "INTEGER", true, 1, null, 1));
        _columnsOfflinesettings.put("settingKey", new TableInfo.Column("settingKey", "TEXT", true, 0, null, 1));
        _columnsOfflinesettings.put("settingsValue", new TableInfo.Column("settingsValue", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflinesettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflinesettings = new HashSet<TableInfo.Index>(1);
        _indicesOfflinesettings.add(new TableInfo.Index("index_offlinesettings_settingId", false, Arrays.asList("settingId")));
        final TableInfo _infoOfflinesettings = new TableInfo("offlinesettings", _columnsOfflinesettings, _foreignKeysOfflinesettings, _indicesOfflinesettings);
        final TableInfo _existingOfflinesettings = TableInfo.read(db, "offlinesettings");
        if (!_infoOfflinesettings.equals(_existingOfflinesettings)) {
          return new RoomOpenHelper.ValidationResult(false, "offlinesettings(com.pelnenor.commonutils.bo.OfflineSettings).\n"
                  + " Expected:\n" + _infoOfflinesettings + "\n"
                  + " Found:\n" + _existingOfflinesettings);
        }
        final HashMap<String, TableInfo.Column> _columnsRosterItemPersonGroup = new HashMap<String, TableInfo.Column>(4);
        // The primary key here is not NOT NULL, so its notNull flag is false while its key
        // position is 1. This mirrors the CREATE statement; changing one without the other breaks
        // validation.
        _columnsRosterItemPersonGroup.put("rosterItemPersonGroupId", new TableInfo.Column("rosterItemPersonGroupId", "INTEGER", false, 1, null, 1));
        _columnsRosterItemPersonGroup.put("rosterItemId", new TableInfo.Column("rosterItemId", "INTEGER", true, 0, null, 1));
        _columnsRosterItemPersonGroup.put("assignedGroupId", new TableInfo.Column("assignedGroupId", "INTEGER", false, 0, null, 1));
        _columnsRosterItemPersonGroup.put("assignedUserId", new TableInfo.Column("assignedUserId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRosterItemPersonGroup = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysRosterItemPersonGroup.add(new TableInfo.ForeignKey("roster_item", "CASCADE", "NO ACTION", Arrays.asList("rosterItemId"), Arrays.asList("rosterItemId")));
        _foreignKeysRosterItemPersonGroup.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("assignedUserId"), Arrays.asList("personId")));
        _foreignKeysRosterItemPersonGroup.add(new TableInfo.ForeignKey("usergroup", "CASCADE", "NO ACTION", Arrays.asList("assignedGroupId"), Arrays.asList("groupId")));
        final HashSet<TableInfo.Index> _indicesRosterItemPersonGroup = new HashSet<TableInfo.Index>(3);
        _indicesRosterItemPersonGroup.add(new TableInfo.Index("index_roster_item_person_group_rosterItemId", false, Arrays.asList("rosterItemId")));
        _indicesRosterItemPersonGroup.add(new TableInfo.Index("index_roster_item_person_group_assignedUserId", false, Arrays.asList("assignedUserId")));
        _indicesRosterItemPersonGroup.add(new TableInfo.Index("index_roster_item_person_group_assignedGroupId", false, Arrays.asList("assignedGroupId")));
        final TableInfo _infoRosterItemPersonGroup = new TableInfo("roster_item_person_group", _columnsRosterItemPersonGroup, _foreignKeysRosterItemPersonGroup, _indicesRosterItemPersonGroup);
        final TableInfo _existingRosterItemPersonGroup = TableInfo.read(db, "roster_item_person_group");
        if (!_infoRosterItemPersonGroup.equals(_existingRosterItemPersonGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "roster_item_person_group(com.pelnenor.commonutils.bo.RosterItemPersonGroup).\n"
                  + " Expected:\n" + _infoRosterItemPersonGroup + "\n"
                  + " Found:\n" + _existingRosterItemPersonGroup);
        }
        // No indexes are expected on person_pass_assignment, matching the CREATE statement, which
        // declares none for assignedPassId or assignedPersonId.
        final HashMap<String, TableInfo.Column> _columnsPersonPassAssignment = new HashMap<String, TableInfo.Column>(8);
        _columnsPersonPassAssignment.put("passAssignmentId", new TableInfo.Column("passAssignmentId", "INTEGER", true, 1, null, 1));
        _columnsPersonPassAssignment.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsPersonPassAssignment.put("assignedPassId", new TableInfo.Column("assignedPassId", "INTEGER", true, 0, null, 1));
        _columnsPersonPassAssignment.put("assignedPersonId", new TableInfo.Column("assignedPersonId", "INTEGER", true, 0, null, 1));
        _columnsPersonPassAssignment.put("validFrom", new TableInfo.Column("validFrom", "TEXT", false, 0, null, 1));
        _columnsPersonPassAssignment.put("validTo", new TableInfo.Column("validTo", "TEXT", false, 0, null, 1));
        _columnsPersonPassAssignment.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPersonPassAssignment.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonPassAssignment = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPersonPassAssignment.add(new TableInfo.ForeignKey("person_pass", "CASCADE", "NO ACTION", Arrays.asList("assignedPassId"), Arrays.asList("id")));
        _foreignKeysPersonPassAssignment.add(new TableInfo.ForeignKey("person", "CASCADE", "NO ACTION", Arrays.asList("assignedPersonId"), Arrays.asList("personId")));
        final HashSet<TableInfo.Index> _indicesPersonPassAssignment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonPassAssignment = new TableInfo("person_pass_assignment", _columnsPersonPassAssignment, _foreignKeysPersonPassAssignment, _indicesPersonPassAssignment);
        final TableInfo _existingPersonPassAssignment = TableInfo.read(db, "person_pass_assignment");
        if (!_infoPersonPassAssignment.equals(_existingPersonPassAssignment)) {
          return new RoomOpenHelper.ValidationResult(false, "person_pass_assignment(com.pelnenor.commonutils.bo.PassAssignment).\n"
                  + " Expected:\n" + _infoPersonPassAssignment + "\n"
                  + " Found:\n" + _existingPersonPassAssignment);
        }
        // person_pass is expected with a required passCode and no constraints beyond the primary
        // key.
        final HashMap<String, TableInfo.Column> _columnsPersonPass = new HashMap<String, TableInfo.Column>(5);
        _columnsPersonPass.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPersonPass.put("systemId", new TableInfo.Column("systemId", "TEXT", false, 0, null, 1));
        _columnsPersonPass.put("passCode", new TableInfo.Column("passCode", "TEXT", true, 0, null, 1));
        _columnsPersonPass.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPersonPass.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonPass = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonPass = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonPass = new TableInfo("person_pass", _columnsPersonPass, _foreignKeysPersonPass, _indicesPersonPass);
        final TableInfo _existingPersonPass = TableInfo.read(db, "person_pass");
        if (!_infoPersonPass.equals(_existingPersonPass)) {
          return new RoomOpenHelper.ValidationResult(false, "person_pass(com.pelnenor.commonutils.bo.Pass).\n"
                  + " Expected:\n" + _infoPersonPass + "\n"
                  + " Found:\n" + _existingPersonPass);
        }
        // person_pass_id needs passId NOT NULL with a cascading reference to person_pass.id, and
        // no index.
        final HashMap<String, TableInfo.Column> _columnsPersonPassId = new HashMap<String, TableInfo.Column>(6);
        _columnsPersonPassId.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPersonPassId.put("passCode", new TableInfo.Column("passCode", "TEXT", true, 0, null, 1));
        _columnsPersonPassId.put("passIdType", new TableInfo.Column("passIdType", "TEXT", true, 0, null, 1));
        _columnsPersonPassId.put("passId", new TableInfo.Column("passId", "INTEGER", true, 0, null, 1));
        _columnsPersonPassId.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPersonPassId.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonPassId = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPersonPassId.add(new TableInfo.ForeignKey("person_pass", "CASCADE", "NO ACTION", Arrays.asList("passId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPersonPassId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonPassId = new TableInfo("person_pass_id", _columnsPersonPassId, _foreignKeysPersonPassId, _indicesPersonPassId);
        final TableInfo _existingPersonPassId = TableInfo.read(db, "person_pass_id");
        if (!_infoPersonPassId.equals(_existingPersonPassId)) {
          return new RoomOpenHelper.ValidationResult(false, "person_pass_id(com.pelnenor.commonutils.bo.PassIdData).\n"
                  + " Expected:\n" + _infoPersonPassId + "\n"
                  + " Found:\n" + _existingPersonPassId);
        }
        // In physical_location, latitude and longitude are REAL but nullable, unlike in
        // restricted_location, so the notNull flags here are false.
        final HashMap<String, TableInfo.Column> _columnsPhysicalLocation = new HashMap<String, TableInfo.Column>(8);
        _columnsPhysicalLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPhysicalLocation.put("locationCode", new TableInfo.Column("locationCode", "TEXT", true, 0, null, 1));
        _columnsPhysicalLocation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPhysicalLocation.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPhysicalLocation.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsPhysicalLocation.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsPhysicalLocation.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsPhysicalLocation.put("modifiedAt", new TableInfo.Column("modifiedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhysicalLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhysicalLocation = new HashSet<TableInfo.Index>(1);
        _indicesPhysicalLocation.add(new TableInfo.Index("index_physical_location_id", false, Arrays.asList("id")));
        final TableInfo _infoPhysicalLocation = new TableInfo("physical_location", _columnsPhysicalLocation, _foreignKeysPhysicalLocation, _indicesPhysicalLocation);
        final TableInfo _existingPhysicalLocation = TableInfo.read(db, "physical_location");
        if (!_infoPhysicalLocation.equals(_existingPhysicalLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "physical_location(com.pelnenor.commonutils.bo.PhysicalLocation).\n"
                  + " Expected:\n" + _infoPhysicalLocation + "\n"
                  + " Found:\n" + _existingPhysicalLocation);
        }
        // Reached only when all tables matched, so the migration result is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "66881de297b9f7e61f62f4e045d5e1d9", "ea595ce35d55696e2882ebd5513b9926");
    // The open helper configuration carries the context, file name and the RoomOpenHelper
    // callback, which is how the delegate's methods above get invoked.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the Room configuration builds the helper; the file itself is opened only
    // when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes Room reports to observers. The names must match the table names
   * in createAllTables, because observers name tables from this list.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is a full-text table with a content shadow table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views that would map to underlying tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same tables in the same order as createAllTables, dropAllTables and
    // clearAllTables. A table missing here would raise no change notifications when it is
    // modified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "authenticationdata","eventlog","event_id_data","externalexecutable","peripheral_configuration","peripheral","person","roster","roster_item","settings","device_update","task","restricted_location","cloud_date","unidentified_eventlog","unidentified_id_data","audit_log","leave_and_mission","boolean_table","usergroup","user_group_membership","offlinesettings","roster_item_person_group","person_pass_assignment","person_pass","person_pass_id","physical_location");
  }

  /**
   * Deletes the rows of every table in one transaction, then checkpoints and compacts the file.
   * The schema and the room_master_table row stay in place.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed in
    // the builder.
    super.assertNotMainThread();
    // Opens the writable connection if needed, which runs onOpen and so enables foreign keys
    // before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through RoomDatabase so that, when the outermost transaction ends,
      // the invalidation tracker refreshes and notifies observers of the emptied tables.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, cascades can empty child tables early. For example, deleting
      // eventlog on the next statement also deletes every event_id_data row, so the DELETE on
      // event_id_data finds nothing left.
      _db.execSQL("DELETE FROM `authenticationdata`");
      _db.execSQL("DELETE FROM `eventlog`");
      _db.execSQL("DELETE FROM `event_id_data`");
      _db.execSQL("DELETE FROM `externalexecutable`");
      _db.execSQL("DELETE FROM `peripheral_configuration`");
      _db.execSQL("DELETE FROM `peripheral`");
      _db.execSQL("DELETE FROM `person`");
      _db.execSQL("DELETE FROM `roster`");
      _db.execSQL("DELETE FROM `roster_item`");
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `device_update`");
      _db.execSQL("DELETE FROM `task`");
      _db.execSQL("DELETE FROM `restricted_location`");
      _db.execSQL("DELETE FROM `cloud_date`");
      _db.execSQL("DELETE FROM `unidentified_eventlog`");
      _db.execSQL("DELETE FROM `unidentified_id_data`");
      _db.execSQL("DELETE FROM `audit_log`");
      _db.execSQL("DELETE FROM `leave_and_mission`");
      _db.execSQL("DELETE FROM `boolean_table`");
      _db.execSQL("DELETE FROM `usergroup`");
      _db.execSQL("DELETE FROM `user_group_membership`");
      _db.execSQL("DELETE FROM `offlinesettings`");
      _db.execSQL("DELETE FROM `roster_item_person_group`");
      _db.execSQL("DELETE FROM `person_pass_assignment`");
      _db.execSQL("DELETE FROM `person_pass`");
      _db.execSQL("DELETE FROM `person_pass_id`");
      _db.execSQL("DELETE FROM `physical_location`");
      // Marked successful only after all the DELETE statements. If any of them throws,
      // endTransaction rolls every deletion back and the tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the transaction is always closed and the connection is not
      // left inside it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller wrapped clearAllTables in its own
      // transaction, the nested endTransaction leaves that outer transaction open, and compaction
      // is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns one shared AuthenticationdataDao_Impl, built on first use with double-checked locking.
   * The other DAO getters follow the same steps with their own field and implementation class.
   */
  @Override
  public AuthenticationdataDao authenticationdataDao() {
    // Fast path: after the first call this is a single volatile read with no lock.
    if (_authenticationdataDao != null) {
      return _authenticationdataDao;
    } else {
      // The monitor is this database object, shared by every DAO getter, so first-time creation of
      // different DAOs happens one at a time.
      synchronized(this) {
        // Checked again under the lock. If threads A and B both see null at the outer check, A
        // creates the DAO; B then enters, finds it set, and returns A's instance instead of
        // building a second one.
        if(_authenticationdataDao == null) {
          // The implementation receives this database. If its constructor throws, the exception
          // reaches the caller, the field stays null, and the next call tries again.
          _authenticationdataDao = new AuthenticationdataDao_Impl(this);
        }
        // Returns the field as read under the lock, which is non-null on every path that reaches
        // this line.
        return _authenticationdataDao;
      }
    }
  }

  /**
   * The same lazy pattern applies. Callers may keep the returned DAO, because this getter hands
   * back the same object for the life of this database instance.
   */
  @Override
  public AuditlogDao auditlogDao() {
    if (_auditlogDao != null) {
      return _auditlogDao;
    } else {
      synchronized(this) {
        if(_auditlogDao == null) {
          _auditlogDao = new AuditlogDao_Impl(this);
        }
        return _auditlogDao;
      }
    }
  }

  /**
   * The getters are independent of one another, so the order in which callers request DAOs does
   * not matter.
   */
  @Override
  public CommonDao commonDao() {
    if (_commonDao != null) {
      return _commonDao;
    } else {
      synchronized(this) {
        if(_commonDao == null) {
          _commonDao = new CommonDao_Impl(this);
        }
        return _commonDao;
      }
    }
  }

  @Override
  public DeviceUpdateDao deviceUpdateDao() {
    if (_deviceUpdateDao != null) {
      return _deviceUpdateDao;
    } else {
      synchronized(this) {
        if(_deviceUpdateDao == null) {
          _deviceUpdateDao = new DeviceUpdateDao_Impl(this);
        }
        return _deviceUpdateDao;
      }
    }
  }

  @Override
  public EventIdDataDao eventIdDataDao() {
    if (_eventIdDataDao != null) {
      return _eventIdDataDao;
    } else {
      synchronized(this) {
        if(_eventIdDataDao == null) {
          _eventIdDataDao = new EventIdDataDao_Impl(this);
        }
        return _eventIdDataDao;
      }
    }
  }

  /**
   * A DAO built here is never replaced: clearAllTables and dropAllTables remove rows or tables but
   * do not reset these cached fields.
   */
  @Override
  public EventlogDao eventlogDao() {
    if (_eventlogDao != null) {
      return _eventlogDao;
    } else {
      synchronized(this) {
        if(_eventlogDao == null) {
          _eventlogDao = new EventlogDao_Impl(this);
        }
        return _eventlogDao;
      }
    }
  }

  @Override
  public ExternalExecutableDao externalExecutableDao() {
    if (_externalExecutableDao != null) {
      return _externalExecutableDao;
    } else {
      synchronized(this) {
        if(_externalExecutableDao == null) {
          _externalExecutableDao = new ExternalExecutableDao_Impl(this);
        }
        return _externalExecutableDao;
      }
    }
  }

  @Override
  public LeaveAndMissionDao leaveAndMissionDao() {
    if (_leaveAndMissionDao != null) {
      return _leaveAndMissionDao;
    } else {
      synchronized(this) {
        if(_leaveAndMissionDao == null) {
          _leaveAndMissionDao = new LeaveAndMissionDao_Impl(this);
        }
        return _leaveAndMissionDao;
      }
    }
  }

  @Override
  public PassDao passDao() {
    if (_passDao != null) {
      return _passDao;
    } else {
      synchronized(this) {
        if(_passDao == null) {
          _passDao = new PassDao_Impl(this);
        }
        return _passDao;
      }
    }
  }

  @Override
  public PassAssignmentDao passAssignmentDao() {
    if (_passAssignmentDao != null) {
      return _passAssignmentDao;
    } else {
      synchronized(this) {
        if(_passAssignmentDao == null) {
          _passAssignmentDao = new PassAssignmentDao_Impl(this);
        }
        return _passAssignmentDao;
      }
    }
  }

  @Override
  public PassIdDataDao passIdDataDao() {
    if (_passIdDataDao != null) {
      return _passIdDataDao;
    } else {
      synchronized(this) {
        if(_passIdDataDao == null) {
          _passIdDataDao = new PassIdDataDao_Impl(this);
        }
        return _passIdDataDao;
      }
    }
  }

  @Override
  public PeripheralDao peripheralDao() {
    if (_peripheralDao != null) {
      return _peripheralDao;
    } else {
      synchronized(this) {
        if(_peripheralDao == null) {
          _peripheralDao = new PeripheralDao_Impl(this);
        }
        return _peripheralDao;
      }
    }
  }

  @Override
  public PeripheralConfigurationDao peripheralConfigurationDao() {
    if (_peripheralConfigurationDao != null) {
      return _peripheralConfigurationDao;
    } else {
      synchronized(this) {
        if(_peripheralConfigurationDao == null) {
          _peripheralConfigurationDao = new PeripheralConfigurationDao_Impl(this);
        }
        return _peripheralConfigurationDao;
      }
    }
  }

  /**
   * Contention on the shared monitor can only occur while some DAO is still being created; once
   * all fields are set, no getter takes the lock.
   */
  @Override
  public PersonDao personDao() {
    if (_personDao != null) {
      return _personDao;
    } else {
      synchronized(this) {
        if(_personDao == null) {
          _personDao = new PersonDao_Impl(this);
        }
        return _personDao;
      }
    }
  }

  @Override
  public PhysicalLocationDao physicalLocationDao() {
    if (_physicalLocationDao != null) {
      return _physicalLocationDao;
    } else {
      synchronized(this) {
        if(_physicalLocationDao == null) {
          _physicalLocationDao = new PhysicalLocationDao_Impl(this);
        }
        return _physicalLocationDao;
      }
    }
  }

  @Override
  public RestrictedLocationDao restrictedLocationDao() {
    if (_restrictedLocationDao != null) {
      return _restrictedLocationDao;
    } else {
      synchronized(this) {
        if(_restrictedLocationDao == null) {
          _restrictedLocationDao = new RestrictedLocationDao_Impl(this);
        }
        return _restrictedLocationDao;
      }
    }
  }

  @Override
  public RosterDao rosterDao() {
    if (_rosterDao != null) {
      return _rosterDao;
    } else {
      synchronized(this) {
        if(_rosterDao == null) {
          _rosterDao = new RosterDao_Impl(this);
        }
        return _rosterDao;
      }
    }
  }

  @Override
  public RosterItemDao rosterItemDao() {
    if (_rosterItemDao != null) {
      return _rosterItemDao;
    } else {
      synchronized(this) {
        if(_rosterItemDao == null) {
          _rosterItemDao = new RosterItemDao_Impl(this);
        }
        return _rosterItemDao;
      }
    }
  }

  @Override
  public RosterItemPersonGroupDao rosterItemPersonGroupDao() {
    if (_rosterItemPersonGroupDao != null) {
      return _rosterItemPersonGroupDao;
    } else {
      synchronized(this) {
        if(_rosterItemPersonGroupDao == null) {
          _rosterItemPersonGroupDao = new RosterItemPersonGroupDao_Impl(this);
        }
        return _rosterItemPersonGroupDao;
      }
    }
  }

  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  @Override
  public TaskDao taskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  @Override
  public UnidentifiedEventlogDao unidentifiedEventlogDao() {
    if (_unidentifiedEventlogDao != null) {
      return _unidentifiedEventlogDao;
    } else {
      synchronized(this) {
        if(_unidentifiedEventlogDao == null) {
          _unidentifiedEventlogDao = new UnidentifiedEventlogDao_Impl(this);
        }
        return _unidentifiedEventlogDao;
      }
    }
  }

  @Override
  public UnidentifiedIdDataDao unidentifiedIdDataDao() {
    if (_unidentifiedIdDataDao != null) {
      return _unidentifiedIdDataDao;
    } else {
      synchronized(this) {
        if(_unidentifiedIdDataDao == null) {
          _unidentifiedIdDataDao = new UnidentifiedIdDataDao_Impl(this);
        }
        return _unidentifiedIdDataDao;
      }
    }
  }

  @Override
  public UserGroupDao userGroupDao() {
    if (_userGroupDao != null) {
      return _userGroupDao;
    } else {
      synchronized(this) {
        if(_userGroupDao == null) {
          _userGroupDao = new UserGroupDao_Impl(this);
        }
        return _userGroupDao;
      }
    }
  }

  @Override
  public UserGroupMembershipDao userGroupMembershipDao() {
    if (_userGroupMembershipDao != null) {
      return _userGroupMembershipDao;
    } else {
      synchronized(this) {
        if(_userGroupMembershipDao == null) {
          _userGroupMembershipDao = new UserGroupMembershipDao_Impl(this);
        }
        return _userGroupMembershipDao;
      }
    }
  }

  /**
   * Last accessor, with the same locking as the others. Its field is declared last as well, and a
   * new DAO needs both a volatile field and a getter written this way.
   */
  @Override
  public OfflineSettingsDao offlineSettingsDao() {
    if (_offlineSettingsDao != null) {
      return _offlineSettingsDao;
    } else {
      synchronized(this) {
        if(_offlineSettingsDao == null) {
          _offlineSettingsDao = new OfflineSettingsDao_Impl(this);
        }
        return _offlineSettingsDao;
      }
    }
  }
}
