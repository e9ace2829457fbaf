/*
 * Builds a version-1 database file by hand and checks that opening it through DataServiceLocal
 * brings it to the current schema without losing rows. The file is first created through SQLCipher
 * with the app's key, then filled through the framework SQLiteDatabase from VERSION_1 with one
 * person, one task and one check-in, and stamped with version 1. The app then opens it on a worker
 * thread, and the rows are read back through LocalAdminControllerImpl and DataServiceOffline,
 * including values for columns that version 1 lacks.
 */
package com.pelnenor.databaseutils.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.databaseutils.DataServiceLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * A database written by version 1 of the schema is migrated to version 23 when the app opens it,
 * and keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseMigrationTest {

    // The tables of version 1 that later versions read, rebuild or drop, with the columns the
    // migrations copy, and the untouched tables as version 23 has them.
    private static final String[] VERSION_1 = {
            "CREATE TABLE external_executable (id INTEGER PRIMARY KEY)",
            "CREATE TABLE restricted_location (locationId INTEGER PRIMARY KEY)",
            "CREATE TABLE roster_item (rosterItemId INTEGER PRIMARY KEY)",
            "CREATE TABLE person (personId INTEGER NOT NULL PRIMARY KEY, email TEXT, password TEXT, usePassword INTEGER, employeeCode TEXT NOT NULL, barCode TEXT, rfid TEXT, cardNumber TEXT, firstName TEXT NOT NULL, lastName TEXT NOT NULL, primaryTelephone TEXT, address1 TEXT, address2 TEXT, city TEXT, country TEXT, stateProvinceRegion TEXT, zipOrPostalCode TEXT, thumbnail BLOB, deleted INTEGER NOT NULL, systemId TEXT, syncStatus TEXT NOT NULL, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE eventlog (eventId INTEGER NOT NULL PRIMARY KEY, eventOrigin TEXT, personId INTEGER, taskId INTEGER, eventTimeLocal TEXT, eventTime TEXT, eventTimeZone INTEGER, serverTime TEXT, eventType TEXT, shiftStart TEXT, shiftSpanSeconds INTEGER, workHours INTEGER, isOtEnabled INTEGER, otStart TEXT, otSpanSeconds INTEGER, isLimitOT INTEGER, maxOT INTEGER, latitude TEXT, longitude TEXT, address TEXT, description TEXT, thumbnail BLOB, nextEventId INTEGER, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE peripheral_configuration (peripheralConfigurationId INTEGER NOT NULL PRIMARY KEY, configurationName TEXT, description TEXT, authenticationMode TEXT, events TEXT, defaultConfig INTEGER, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE peripheral (peripheralId INTEGER NOT NULL PRIMARY KEY, peripheralCode TEXT, peripheralName TEXT, peripheralType TEXT, blocked INTEGER, connected INTEGER, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE device_update (deviceUpdateId INTEGER NOT NULL PRIMARY KEY, deviceUpdateKey TEXT, lastUpdate TEXT, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE roster (rosterId INTEGER NOT NULL PRIMARY KEY, rosterName TEXT, startDate TEXT, endDate TEXT, rosterType TEXT, repetition INTEGER, deletedDate TEXT, systemId TEXT, syncStatus TEXT, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE unidentified_eventlog (eventId INTEGER NOT NULL PRIMARY KEY, personId INTEGER, serverTime TEXT, timeZone INTEGER, timeLocal TEXT, latitude TEXT, longitude TEXT, address TEXT, errorEventType TEXT, isDeleted INTEGER, createdAt TEXT, modifiedAt TEXT)",
            "CREATE TABLE unidentified_id_data (dataId INTEGER NOT NULL PRIMARY KEY, peripheralId INTEGER, idDataSubType TEXT, unIdentifiedEventLogId INTEGER, rawData BLOB, templateData BLOB)",
            "CREATE TABLE `authenticationdata` (`dataId` INTEGER NOT NULL, `personId` INTEGER NOT NULL, `modality` TEXT NOT NULL, `strData` TEXT, `rawData` BLOB, `templateData` BLOB, `deleted` INTEGER NOT NULL, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`dataId`), FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_authenticationdata_personId` ON `authenticationdata` (`personId`)",
            "CREATE INDEX `index_authenticationdata_systemId` ON `authenticationdata` (`systemId`)",
            "CREATE TABLE `settings` (`deviceSettingsId` INTEGER NOT NULL, `settingKey` TEXT NOT NULL, `settingValue` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`deviceSettingsId`))",
            "CREATE TABLE `task` (`taskId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `startTimeSeconds` INTEGER NOT NULL, `restrictCheckin` INTEGER NOT NULL, `checkinStart` INTEGER, `checkinEnd` INTEGER, `endTimeSeconds` INTEGER NOT NULL, `restrictCheckout` INTEGER NOT NULL, `checkoutStart` INTEGER, `checkoutEnd` INTEGER, `workHours` INTEGER NOT NULL, `restrictOT` INTEGER NOT NULL, `otStart` INTEGER, `otEnd` INTEGER, `limitOT` INTEGER NOT NULL, `maxOT` INTEGER, `isDeleted` INTEGER NOT NULL, `redlineEnabled` INTEGER NOT NULL, `redLine` INTEGER, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`taskId`))",
            "CREATE INDEX `index_task_systemId` ON `task` (`systemId`)",
            "CREATE TABLE `cloud_date` (`cloudDateId` INTEGER NOT NULL, `cloudDate` TEXT NOT NULL, PRIMARY KEY(`cloudDateId`))",
            "CREATE TABLE `boolean_table` (`booleanId` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`booleanId`))",
            "INSERT INTO person (personId, employeeCode, firstName, lastName, deleted, syncStatus) VALUES (7, 'E7', 'Grace', 'Hopper', 0, 'SUCCESS')",
            "INSERT INTO task (taskId, name, startTimeSeconds, restrictCheckin, endTimeSeconds, restrictCheckout, workHours, restrictOT, limitOT, isDeleted, redlineEnabled, syncStatus) VALUES (3, 'Day', 28800, 0, 61200, 0, 28800, 0, 0, 0, 0, 'SUCCESS')",
            "INSERT INTO eventlog (eventId, eventOrigin, personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime, eventType, shiftStart, shiftSpanSeconds, workHours, isOtEnabled, isLimitOT) VALUES (11, 'OFFLINE', 7, 3, '2020-05-04 09:00:00', '2020-05-04 09:00:00', 0, '2020-05-04 09:00:00', 'CHECKIN', '2020-05-04 08:00:00', 32400, 28800, 0, 0)",
    };

    /**
     * The file name, key and connection parameters all come from the same DeviceSettings and
     * AppSettings values, so the app opens exactly the file built here.
     */
    @Test
    public void versionOneDatabaseIsMigratedAndKeepsItsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppStorageUtil is initialized first, since the database directory is read from it on the
        // next line.
        AppStorageUtil.initialize(context, null);
        File file = new File(AppStorageUtil.getDatabaseDirPath(), DeviceSettings.getDbId() + ".db");
        // Creates the database directory when it is missing, since a file cannot be created in a
        // directory that does not exist.
        file.getParentFile().mkdirs();
        // Creates the file through SQLCipher with the key AppSettings keeps for this context and
        // closes it at once; nothing is written through this connection.
        net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(file, AppSettings.getEncryptionKey(context), null).close();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        // Runs the statements in array order, so each table exists before its indexes and before
        // the inserts that fill it.
        for (String sql : VERSION_1) {
            old.execSQL(sql);
        }
        // Sets SQLite's user_version to 1, the number an open helper compares with the current
        // schema version to decide which migrations to run.
        old.setVersion(1);
        // Closed before the app opens the file, so only the app's connection is open during the
        // migration.
        old.close();

        // The database work runs on a single-thread executor rather than on the test thread; get()
        // waits for it and rethrows a failed assertion inside it as an ExecutionException, which
        // fails the test.
        Executors.newSingleThreadExecutor().submit(() -> {
            // Initializing with the same database id opens the file built above and migrates it
            // from version 1.
            DataServiceLocal.initialize(context, AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(), "", ""), false, "1", "1");
            // Offline mode is set before any controller or DataServiceOffline call below.
            DataServiceLocal.setOfflineMode();
            LocalAdminControllerImpl admin = DataServiceLocal.getLocalAdminController();
            // Person 7 was inserted with only the required columns of version 1.
            Person person = admin.getPerson(7).getReturnValue();
            assertEquals("Grace", person.getFirstName());
            // The version-1 person table has no blocked column, so the migrated row must read as
            // not blocked.
            assertFalse(person.isBlocked());
            // Event 11 must keep its CHECKIN type and its link to person 7.
            Eventlog eventlog = admin.getEventlog(11L).getReturnValue();
            assertEquals(EventType.CHECKIN, eventlog.getEventType());
            assertEquals(Long.valueOf(7), eventlog.getPersonId());
            // The version-1 eventlog table has no syncStatus column, yet the migrated event reads
            // as PENDING.
            assertEquals(SyncEntity.SyncStatus.PENDING, eventlog.getSyncStatus());
            // Task 3 is the only task inserted, so it is the first entry of the list.
            List<Task> tasks = DataServiceOffline.getTasks().getReturnValue().getData();
            assertEquals("Day", tasks.get(0).getName());
            // Returning null makes the lambda a Callable, whose body may throw checked exceptions.
            return null;
        }).get();
        // Connections are closed on the test thread once the checks are done.
        DataServiceLocal.closeConnections(true);
    }
}
