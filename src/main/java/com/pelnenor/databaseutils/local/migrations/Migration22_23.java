/*
 * Upgrades schema 22 to 23 by rebuilding eventlog and unidentified_eventlog to add a nullable
 * compliance column next to nonCompliance. Each table goes through the same steps: create a temp
 * table, copy, drop, rename and reindex. Every other column, including nonCompliance, is carried
 * over unchanged, and compliance starts as NULL in every migrated row.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration22_23 extends Migration {
    public Migration22_23() {
        super(22, 23);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // This matches the eventlog layout built by the 21-to-22 migration except for the extra
        // compliance column. The nextEventId foreign key names eventlog, so after the rename it
        // refers to this rebuilt table.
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
                "sensorData TEXT, " +
                "jobCode TEXT, " +
                "syncStatus TEXT NOT NULL, " +
                "compliance INTEGER, " +
                "nonCompliance INTEGER, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(eventId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(nextEventId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE SET NULL )");

        // compliance is left out of both column lists, so SQLite gives it its default, NULL, for
        // every copied event. Everything else, nonCompliance included, is copied across by
        // matching list position.
        database.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, " +
                "personId, taskId, eventTimeLocal, eventTime, eventTimeZone, " +
                "serverTime, eventType, shiftStart, shiftSpanSeconds, " +
                "workHours, isOtEnabled, otStart, otSpanSeconds, " +
                "isLimitOT, maxOT, latitude, longitude, address, description, " +
                "thumbnail, nextEventId ,sensorData, jobCode, syncStatus, nonCompliance, " +
                "createdAt, modifiedAt) SELECT eventId, eventOrigin, " +
                "personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime, " +
                "eventType, shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, " +
                "otSpanSeconds, isLimitOT, maxOT, latitude, longitude, address, description, " +
                "thumbnail, nextEventId ,sensorData, jobCode, syncStatus, nonCompliance, " +
                "createdAt, modifiedAt FROM eventlog");
        // The drop also removes the old indexes, so the three on personId, taskId and nextEventId
        // are recreated after the rename.
        database.execSQL("DROP TABLE eventlog");
        database.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");

        // Without IF NOT EXISTS, this statement fails if unidentified_eventlog_temp already
        // exists. personId stays nullable, and cascade deletes rows together with their person.
        database.execSQL("CREATE TABLE unidentified_eventlog_temp (" +
                "eventId INTEGER NOT NULL, " +
                "personId INTEGER, " +
                "serverTime TEXT, " +
                "timeZone INTEGER NOT NULL, " +
                "timeLocal TEXT, " +
                "latitude TEXT, " +
                "longitude TEXT, " +
                "address TEXT, " +
                "errorEventType TEXT, " +
                "isDeleted INTEGER NOT NULL, " +
                "compliance INTEGER, " +
                "nonCompliance INTEGER, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +

                "FOREIGN KEY(personId) REFERENCES person(personId) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "PRIMARY KEY(eventId))");

        // Here compliance is listed explicitly and given null, which has the same effect as
        // leaving it out in the eventlog copy above; nonCompliance carries over.
        database.execSQL("INSERT INTO unidentified_eventlog_temp(eventId, personId, serverTime, " +
                "timeZone, timeLocal, latitude," +
                " longitude, address, errorEventType, isDeleted, compliance, nonCompliance, createdAt,modifiedAt)" +
                " SELECT  eventId, personId, serverTime, timeZone, timeLocal, latitude, longitude, address," +
                " errorEventType, isDeleted, null, nonCompliance, createdAt,modifiedAt from unidentified_eventlog");
        // The personId index is dropped along with the table and recreated below.
        database.execSQL("DROP TABLE unidentified_eventlog");
        database.execSQL("ALTER TABLE unidentified_eventlog_temp RENAME TO unidentified_eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_unidentified_eventlog_personId" +
                " ON unidentified_eventlog(personId)");
    }
}
