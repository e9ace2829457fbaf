/*
 * Moves the schema from 12 to 13 by rebuilding eventlog with two new nullable columns,
 * faceMaskConfidence and sensorData. The rebuild copies every existing event row. Those two
 * columns are left out of the INSERT, so each copied row holds NULL in both. The three indexes are
 * recreated afterwards because dropping the old table removed them.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration12_13 extends Migration {

    public Migration12_13() {
        super(12, 13);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // nextEventId refers to eventlog by name. After the old table is dropped and this one is
        // renamed, that name resolves to the rebuilt table itself. Deleting the referenced event
        // sets nextEventId to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS eventlog_temp (eventId INTEGER NOT NULL, eventOrigin TEXT NOT NULL, personId INTEGER NOT NULL, taskId INTEGER, eventTimeLocal TEXT NOT NULL, eventTime TEXT NOT NULL, eventTimeZone INTEGER NOT NULL, serverTime TEXT NOT NULL, eventType TEXT NOT NULL, shiftStart TEXT NOT NULL, shiftSpanSeconds INTEGER NOT NULL, workHours INTEGER NOT NULL, isOtEnabled INTEGER NOT NULL, otStart TEXT, otSpanSeconds INTEGER, isLimitOT INTEGER NOT NULL, maxOT INTEGER, latitude TEXT, longitude TEXT, address TEXT, description TEXT, thumbnail BLOB, nextEventId INTEGER, faceMaskConfidence INTEGER, sensorData TEXT, syncStatus TEXT NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(eventId), FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(nextEventId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE SET NULL )");
        // The column lists on both sides must stay in the same order, because INSERT ... SELECT
        // pairs columns by position, not by name.
        database.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime, eventType," +
                "shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, syncStatus, createdAt, modifiedAt) " +
                "SELECT eventId, eventOrigin, personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime, eventType, shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds, isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId, syncStatus, createdAt, modifiedAt FROM eventlog");
        database.execSQL(" DROP TABLE eventlog; ");
        database.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");
    }
}
