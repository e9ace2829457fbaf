/*
 * Rebuilds the eventlog table for version 5 by copy-and-swap. A table with the new layout is
 * created under a temporary name and every row is copied into it. The old table is then dropped,
 * the new one is renamed into its place, and its indexes are recreated. Copied rows keep all their
 * values except syncStatus, which is reset.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration4_5 extends Migration {
    public Migration4_5() {
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // syncStatus is NOT NULL with default 'PENDING', so later inserts that omit it still
        // satisfy the constraint.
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
                "syncStatus TEXT NOT NULL default 'PENDING', " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(eventId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(nextEventId) REFERENCES eventlog_temp(eventId) ON UPDATE NO ACTION ON DELETE SET NULL )");

        // The two column lists are matched by position, 26 entries each, so reordering one without
        // the other puts values in the wrong columns. The SELECT needs the other 25 columns to
        // exist in the version 4 eventlog, and syncStatus takes the literal 'PENDING', so every
        // migrated row starts with that value.
        db.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, personId, taskId, eventTimeLocal," +
                " eventTime, eventTimeZone, serverTime, eventType, " +
                "shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, " +
                "isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, syncStatus, " +
                "createdAt, modifiedAt) " +
                "SELECT eventId, eventOrigin, personId, taskId, eventTimeLocal," +
                " eventTime, eventTimeZone, serverTime, eventType, " +
                "shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, " +
                "isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, 'PENDING', " +
                "createdAt, modifiedAt " +
                "FROM eventlog");
        // Dropping the old table also drops its indexes, which frees the index names reused below.
        db.execSQL(" DROP TABLE eventlog; ");
        db.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        // Indexes are created only after the drop. Created earlier, IF NOT EXISTS would find the
        // old index of the same name and skip, and the drop would then remove it.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");
    }
}
