/*
 * Upgrades schema 20 to 21 in three ordered steps: create physical_location, rebuild roster_item
 * so jobLocationId becomes a foreign key to it, and rebuild eventlog to add jobCode. Each rebuild
 * copies every row into a temp table, drops the original and renames the temp into place, because
 * SQLite's ALTER TABLE cannot add a foreign key constraint to an existing table. A dropped table's
 * indexes go with it, so each rebuild ends by recreating them.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration20_21 extends Migration {
    public Migration20_21() {
        super(20, 21);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Only locationCode is required. Coordinates here are stored as REAL, whereas eventlog
        // keeps latitude and longitude as TEXT.
        database.execSQL("CREATE TABLE IF NOT EXISTS physical_location (" +
                "id INTEGER NOT NULL," +
                " locationCode TEXT NOT NULL," +
                " name TEXT," +
                " description TEXT," +
                " latitude REAL," +
                " longitude REAL," +
                " createdAt TEXT," +
                " modifiedAt TEXT," +
                " PRIMARY KEY(id))");

        database.execSQL("CREATE INDEX IF NOT EXISTS index_physical_location_id ON physical_location (id)");

        // The columns are unchanged. What is new is the third foreign key, which ties
        // jobLocationId to physical_location(id) with cascade, so deleting a location deletes its
        // roster items. A NULL jobLocationId is not checked against the parent table.
        database.execSQL("CREATE TABLE IF NOT EXISTS roster_item_temp (rosterItemId INTEGER NOT NULL, " +
                "rosterId INTEGER NOT NULL, " +
                "taskId INTEGER NOT NULL, " +
                "jobLocationId INTEGER, " +
                "dayNumber INTEGER NOT NULL, " +
                "deletedDate TEXT, " +
                "systemId TEXT, " +
                "syncStatus TEXT NOT NULL, " +
                "startDate TEXT, " +
                "endDate TEXT, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(rosterItemId), " +
                "FOREIGN KEY(rosterId) " +
                "REFERENCES roster(rosterId)" +
                " ON UPDATE NO ACTION " +
                "ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) " +
                "REFERENCES task(taskId) " +
                "ON UPDATE NO ACTION " +
                "ON DELETE CASCADE, " +
                "FOREIGN KEY(jobLocationId) " +
                "REFERENCES physical_location(id) " +
                "ON UPDATE NO ACTION " +
                "ON DELETE CASCADE " +
                ")");

        // Every column is copied unchanged, jobLocationId included, and both column lists pair up
        // by position.
        database.execSQL("INSERT INTO roster_item_temp(rosterItemId, rosterId, taskId, jobLocationId, dayNumber, deletedDate, systemId, syncStatus, startDate, endDate, createdAt, modifiedAt) " +
                "SELECT rosterItemId, rosterId, taskId, jobLocationId, dayNumber, deletedDate, systemId, syncStatus, startDate, endDate, createdAt, modifiedAt FROM roster_item");

        // Dropping roster_item also drops its indexes; the three indexes are recreated on the
        // renamed table right after.
        database.execSQL("DROP TABLE roster_item; ");
        database.execSQL("ALTER TABLE roster_item_temp RENAME TO roster_item");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_rosterId ON roster_item (rosterId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_taskId ON roster_item (taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_systemId ON roster_item (systemId)");

        // The rebuilt eventlog keeps every earlier column and adds the nullable jobCode. The
        // nextEventId foreign key names eventlog rather than eventlog_temp, so once the temp table
        // is renamed the reference points back at this same table. ON DELETE SET NULL clears a
        // successor link instead of deleting the earlier event.
        database.execSQL("CREATE TABLE IF NOT EXISTS eventlog_temp (" +
                "eventId INTEGER NOT NULL, " +
                "eventOrigin TEXT NOT NULL, " +
                "personId INTEGER NOT NULL, " +
                "taskId INTEGER, " +
                "eventTimeLocal TEXT NOT NULL, " +
                "eventTime TEXT NOT NULL, " +
                "eventTimeZone INTEGER NOT NULL, " +
                "serverTime TEXT NOT NULL, " +
                "eventType TEXT NOT NULL, " +
                "shiftStart TEXT NOT NULL, " +
                "shiftSpanSeconds INTEGER NOT NULL, " +
                "workHours INTEGER NOT NULL, " +
                "isOtEnabled INTEGER NOT NULL, " +
                "otStart TEXT, " +
                "otSpanSeconds INTEGER, " +
                "isLimitOT INTEGER NOT NULL, " +
                "maxOT INTEGER, " +
                "latitude TEXT, " +
                "longitude TEXT, " +
                "address TEXT, " +
                "description TEXT, " +
                "thumbnail BLOB, " +
                "nextEventId INTEGER, " +
                "faceMaskConfidence INTEGER, " +
                "sensorData TEXT, " +
                "jobCode TEXT, " +
                "syncStatus TEXT NOT NULL, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(eventId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(nextEventId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE SET NULL " +
                ")");

        // Columns are listed by name on both sides and pair up by position, for example
        // faceMaskConfidence to faceMaskConfidence. jobCode receives NULL for every existing
        // event.
        database.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, " +
                        "personId, taskId, eventTimeLocal, eventTime," +
                        " eventTimeZone, serverTime, eventType,shiftStart, shiftSpanSeconds," +
                        " workHours, isOtEnabled, otStart, otSpanSeconds," +
                        " isLimitOT, maxOT, latitude, longitude, address, description, thumbnail," +
                        " nextEventId, faceMaskConfidence ,sensorData, jobCode, syncStatus, " +
                        "createdAt, modifiedAt) " +
                        "SELECT eventId, eventOrigin," +
                        " personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime," +
                        " eventType, shiftStart, shiftSpanSeconds, workHours, isOtEnabled," +
                        " otStart, otSpanSeconds, isLimitOT, maxOT, latitude, longitude, " +
                        "address, description, thumbnail, nextEventId, faceMaskConfidence ," +
                        "sensorData, null, syncStatus, createdAt, modifiedAt FROM eventlog");

        // After this drop and the rename, the indexes on personId, taskId and nextEventId must be
        // recreated because they disappeared with the old table.
        database.execSQL("DROP TABLE eventlog; ");
        database.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");
    }
}
