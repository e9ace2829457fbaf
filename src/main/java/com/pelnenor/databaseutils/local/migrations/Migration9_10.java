/*
 * Upgrades to version 10 in two parts. restricted_location is dropped and recreated empty with a
 * new layout, so its version 9 rows are discarded rather than copied. eventlog is rebuilt by
 * copy-and-swap to add a nullable faceMaskConfidence column; syncStatus is reset on every copied
 * row and the three eventlog indexes are recreated at the end.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration9_10 extends Migration {
    public Migration9_10() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // With no IF EXISTS, this throws if restricted_location is missing at version 9; because
        // of the drop, the IF NOT EXISTS that follows always creates the table.
        db.execSQL("DROP TABLE restricted_location; ");
        // assignedUserId is nullable, so a location may have no assigned person; deleting the
        // referenced person deletes the location row instead of clearing the column.
        db.execSQL("CREATE TABLE IF NOT EXISTS restricted_location ('locationId' INTEGER NOT NULL, " +
                "'name' TEXT NOT NULL, " +
                "'description' TEXT," +
                " 'latitude' REAL NOT NULL, " +
                "'longitude' REAL NOT NULL, " +
                "'address' TEXT, " +
                "'radius' INTEGER NOT NULL, " +
                "'allowBypass' INTEGER NOT NULL, " +
                "'assignedUserId' INTEGER, " +
                "PRIMARY KEY('locationId'), " +
                " FOREIGN KEY('assignedUserId') REFERENCES 'person'('personId') ON UPDATE NO ACTION ON DELETE CASCADE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_restricted_location_assignedUserId ON restricted_location(assignedUserId)");

        // Same layout as the version 5 eventlog plus faceMaskConfidence, except that syncStatus is
        // NOT NULL with no default, so the copy must supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS eventlog_temp (" +
                "eventId INTEGER NOT NULL, " +
                "eventOrigin TEXT NOT NULL, " +
                "personId INTEGER NOT NULL, " +
                "taskId INTEGER, " +
                "eventTimeLocal TEXT NOT NULL, " +
                "eventTime TEXT NOT NULL, " +
                "eventTimeZone INTEGER NOT NULL, " +
                "serverTime TEXT NOT NULL, " +
                "eventType TEXT NOT NULL, " +
                "faceMaskConfidence INTEGER, " +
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
                "syncStatus TEXT NOT NULL, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(eventId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(nextEventId) REFERENCES eventlog_temp(eventId) ON UPDATE NO ACTION ON DELETE SET NULL )");

        // faceMaskConfidence is absent from the insert list, so copied rows get NULL there. The
        // other 26 columns are matched by position, and syncStatus becomes 'PENDING' instead of
        // keeping its version 9 value.
        db.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, personId, taskId, eventTimeLocal," +
                " eventTime, eventTimeZone, serverTime, eventType," +
                "shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, " +
                "isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, syncStatus, " +
                "createdAt, modifiedAt) " +
                "SELECT eventId, eventOrigin, personId, taskId, eventTimeLocal," +
                " eventTime, eventTimeZone, serverTime, eventType, " +
                "shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, " +
                "isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, 'PENDING', " +
                "createdAt, modifiedAt " +
                "FROM eventlog");
        db.execSQL(" DROP TABLE eventlog; ");
        db.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        // Created after the drop, since the old indexes with these names lasted until then and IF
        // NOT EXISTS would have skipped them.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");
    }
}
