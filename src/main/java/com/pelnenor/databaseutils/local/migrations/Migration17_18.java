/*
 * Moves the schema from 17 to 18 by adding integer event columns next to two existing text
 * columns. peripheral_configuration gains allowedEvents, derived from events, and
 * externalexecutable gains triggeron_events, derived from triggerOn. Each table is rebuilt by
 * create, copy, drop and rename. Every copied row first gets a default value, which later UPDATE
 * statements overwrite for each recognised text value. peripheral_configuration is rebuilt first,
 * and externalexecutable's foreign key points at it. Configuration ids are copied unchanged, so
 * existing executable rows still match their configurations.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration17_18 extends Migration {

    public Migration17_18() {
        super(17, 18);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        //Peripheral Configuration Migration
        database.execSQL("CREATE TABLE IF NOT EXISTS 'peripheral_configuration_temp' ('peripheralConfigurationId' INTEGER NOT NULL, " +
                "'description' TEXT, 'authenticationMode'\tTEXT NOT NULL, " +
                "'events' TEXT NOT NULL, " +
                "'allowedEvents' INTEGER NOT NULL, " +
                "'captureIdFirst'\tINTEGER NOT NULL, " +
                "'verifyOnDuplicate' INTEGER NOT NULL,  " +
                "'defaultConfig' INTEGER NOT NULL, " +
                "'createdAt'\tTEXT, " +
                "'modifiedAt'\tTEXT, " +
                "PRIMARY KEY('peripheralConfigurationId'))");
        // Every copied row starts with allowedEvents 3; any events value other than the ones
        // handled below keeps that 3.
        database.execSQL("INSERT INTO peripheral_configuration_temp(peripheralConfigurationId, description , authenticationMode, events, allowedEvents, captureIdFirst, verifyOnDuplicate, defaultConfig, createdAt, modifiedAt) " +
                "SELECT peripheralConfigurationId, description , authenticationMode, events, 3, captureIdFirst, verifyOnDuplicate, defaultConfig, createdAt, modifiedAt FROM peripheral_configuration");
        // ANY maps to 3, the same value the insert already gave, so this statement leaves those
        // rows as they were.
        database.execSQL("UPDATE peripheral_configuration_temp " +
                " SET allowedEvents = 3 " +
                " WHERE peripheralConfigurationId IN (SELECT peripheralConfigurationId FROM peripheral_configuration_temp WHERE events = 'ANY')");
        // A configuration with events CHECK_IN gets allowedEvents 1.
        database.execSQL("UPDATE peripheral_configuration_temp " +
                " SET allowedEvents = 1 " +
                " WHERE peripheralConfigurationId IN (SELECT peripheralConfigurationId FROM peripheral_configuration_temp WHERE events = 'CHECK_IN')");
        // A configuration with events CHECK_OUT gets allowedEvents 2.
        database.execSQL("UPDATE peripheral_configuration_temp " +
                " SET allowedEvents = 2 " +
                " WHERE peripheralConfigurationId IN (SELECT peripheralConfigurationId FROM peripheral_configuration_temp WHERE events = 'CHECK_OUT')");
        database.execSQL(" DROP TABLE peripheral_configuration; ");
        database.execSQL("ALTER TABLE peripheral_configuration_temp RENAME TO peripheral_configuration");

        //External Exe Migration
        database.execSQL("CREATE TABLE 'externalexecutable_temp'(" +
                "'externalExecutableId' INTEGER PRIMARY KEY NOT NULL ," +
                "'createdAt' TEXT, " +
                "'modifiedAt' TEXT, " +
                "'blocked' INTEGER NOT NULL, " +
                "'name' TEXT, " +
                "'triggerOn' TEXT NOT NULL, " +
                "'parameters' TEXT, " +
                "'path' TEXT," +
                "'triggeron_events' INTEGER NOT NULL," +
                "'peripheralConfigurationId' INTEGER NOT NULL," +
                "FOREIGN KEY (peripheralConfigurationId) REFERENCES peripheral_configuration(peripheralConfigurationId) ON UPDATE NO ACTION ON DELETE CASCADE)");
        // Every copied executable starts with triggeron_events 15; any triggerOn value other than
        // ANY, CHECK_IN, CHECK_OUT or UNIDENTIFIED keeps 15.
        database.execSQL("INSERT INTO externalexecutable_temp(externalExecutableId, createdAt , modifiedAt, blocked, name, triggerOn, parameters, path, triggeron_events, peripheralConfigurationId) " +
                "SELECT externalExecutableId, createdAt , modifiedAt, blocked, name, triggerOn, parameters, path, 15, peripheralConfigurationId FROM externalexecutable");
        database.execSQL("UPDATE externalexecutable_temp " +
                " SET triggeron_events = 15 " +
                " WHERE externalExecutableId IN (SELECT externalExecutableId FROM externalexecutable_temp WHERE triggerOn = 'ANY')");
        // triggerOn CHECK_IN maps to 1.
        database.execSQL("UPDATE externalexecutable_temp " +
                " SET triggeron_events = 1 " +
                " WHERE externalExecutableId IN (SELECT externalExecutableId FROM externalexecutable_temp WHERE triggerOn = 'CHECK_IN')");
        // triggerOn CHECK_OUT maps to 2.
        database.execSQL("UPDATE externalexecutable_temp " +
                " SET triggeron_events = 2 " +
                " WHERE externalExecutableId IN (SELECT externalExecutableId FROM externalexecutable_temp WHERE triggerOn = 'CHECK_OUT')");
        // triggerOn UNIDENTIFIED maps to 8; for example, a row with that trigger ends with
        // triggeron_events 8 instead of the default 15.
        database.execSQL("UPDATE externalexecutable_temp " +
                " SET triggeron_events = 8 " +
                " WHERE externalExecutableId IN (SELECT externalExecutableId FROM externalexecutable_temp WHERE triggerOn = 'UNIDENTIFIED')");
        database.execSQL(" PRAGMA foreign_keys=off; ");
        database.execSQL(" DROP TABLE externalexecutable; ");
        database.execSQL("ALTER TABLE externalexecutable_temp RENAME TO externalexecutable");
        // The index is created after the rename because the rebuilt table has none yet. SQLite
        // table names are case-insensitive, so ExternalExecutable names the renamed
        // externalexecutable table.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_externalexecutable_peripheralConfigurationId ON ExternalExecutable(peripheralConfigurationId)");
        database.execSQL(" PRAGMA foreign_keys=on; ");
    }
}
