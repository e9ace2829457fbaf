/*
 * Upgrades schema 21 to 22 by rebuilding four tables with the same copy, drop, rename and reindex
 * sequence. event_id_data and unidentified_id_data gain a nullable complianceValues column,
 * eventlog and unidentified_eventlog gain a nullable nonCompliance column, and eventlog loses
 * faceMaskConfidence. The new columns start as NULL in every migrated row, and the four rebuilds
 * run one after another in the order written.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration21_22 extends Migration {
    public Migration21_22() {
        super(21, 22);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // This keeps the old table's shape plus complianceValues. Rows cascade away when their
        // eventlog entry or their peripheral is deleted.
        database.execSQL("CREATE TABLE IF NOT EXISTS event_id_data_temp (" +
                "dataId INTEGER NOT NULL, " +
                "eventLogId INTEGER NOT NULL, " +
                "peripheralId INTEGER NOT NULL, " +
                "idDataSubType TEXT NOT NULL, " +
                "rawData BLOB, " +
                "templateData BLOB, " +
                "syncStatus TEXT NOT NULL, " +
                "complianceValues TEXT, " +
                "FOREIGN KEY(eventLogId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "FOREIGN KEY(peripheralId) REFERENCES peripheral(peripheralId) ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "PRIMARY KEY(dataId))");
        // NULL fills complianceValues for each copied row, and the other seven columns are carried
        // over unchanged.
        database.execSQL("INSERT INTO event_id_data_temp(dataId, eventLogId, peripheralId, idDataSubType, rawData, templateData, syncStatus, complianceValues)" +
                " SELECT dataId, eventLogId, peripheralId, idDataSubType, rawData, templateData, syncStatus, NULL from event_id_data");
        // Dropping the original also drops its indexes, which the two statements after the rename
        // restore on eventLogId and peripheralId.
        database.execSQL("DROP TABLE event_id_data");
        database.execSQL("ALTER TABLE event_id_data_temp RENAME TO event_id_data");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_event_id_data_eventLogId ON event_id_data(eventLogId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_event_id_data_peripheralId ON event_id_data(peripheralId)");

        // The column list leaves out faceMaskConfidence, which the previous eventlog had, and adds
        // nonCompliance. The self-referencing nextEventId key names eventlog, so it resolves to
        // this table once the table is renamed.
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
                "nonCompliance INTEGER, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(eventId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(nextEventId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE SET NULL )");

        // faceMaskConfidence is not selected, so its values are not carried into the new table,
        // and nonCompliance is set to NULL for each event. Columns pair up by their position in
        // the two lists, for example jobCode to jobCode and syncStatus to syncStatus.
        database.execSQL("INSERT INTO eventlog_temp(eventId, eventOrigin, " +
                "personId, taskId, eventTimeLocal, eventTime, " +
                "eventTimeZone, serverTime, eventType,shiftStart, shiftSpanSeconds, " +
                "workHours, isOtEnabled, otStart, otSpanSeconds, isLimitOT, maxOT," +
                " latitude, longitude, address, description, thumbnail, nextEventId ," +
                "sensorData, jobCode, syncStatus, nonCompliance, createdAt, modifiedAt) " +
                "SELECT eventId, eventOrigin, " +
                "personId, taskId, eventTimeLocal, eventTime, eventTimeZone, serverTime, eventType," +
                " shiftStart, shiftSpanSeconds, workHours, isOtEnabled, otStart, otSpanSeconds," +
                " isLimitOT, maxOT, latitude, longitude, address, description, thumbnail, nextEventId ," +
                "sensorData, jobCode, syncStatus, NULL, createdAt, modifiedAt FROM eventlog");
        database.execSQL("DROP TABLE eventlog");
        database.execSQL("ALTER TABLE eventlog_temp RENAME TO eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_personId ON eventlog(personId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_taskId ON eventlog(taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_eventlog_nextEventId ON eventlog(nextEventId)");


        // There is no IF NOT EXISTS, so this statement fails if a table of that name already
        // exists. Rows depend on unidentified_eventlog and on peripheral, and are removed by
        // cascade when either parent row is deleted.
        database.execSQL("CREATE TABLE unidentified_id_data_temp (" +
                "dataId INTEGER NOT NULL, " +
                "peripheralId INTEGER NOT NULL, " +
                "idDataSubType TEXT NOT NULL, " +
                "unIdentifiedEventLogId INTEGER NOT NULL, " +
                "rawData BLOB, " +
                "templateData BLOB, " +
                "complianceValues TEXT, " +
                "FOREIGN KEY(peripheralId) REFERENCES peripheral(peripheralId) ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "FOREIGN KEY(unIdentifiedEventLogId) REFERENCES unidentified_eventlog(eventId) ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "PRIMARY KEY(dataId))");
        // Existing rows keep their raw and template data, and complianceValues starts as NULL.
        database.execSQL("INSERT INTO unidentified_id_data_temp(dataId, peripheralId, idDataSubType, unIdentifiedEventLogId, rawData, templateData, complianceValues)" +
                " SELECT dataId, peripheralId, idDataSubType, unIdentifiedEventLogId, rawData, templateData, null from unidentified_id_data");
        database.execSQL("DROP TABLE unidentified_id_data");
        database.execSQL("ALTER TABLE unidentified_id_data_temp RENAME TO unidentified_id_data");
        // The two indexes removed by the drop are recreated on the renamed table.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_unidentified_id_data_unIdentifiedEventLogId ON unidentified_id_data(unIdentifiedEventLogId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_unidentified_id_data_peripheralId ON unidentified_id_data(peripheralId)");

        // personId is nullable here, unlike in eventlog, and a NULL personId is not checked
        // against person. nonCompliance is the only new column, and like the statement above this
        // one has no IF NOT EXISTS.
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
                "nonCompliance INTEGER, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +

                "FOREIGN KEY(personId) REFERENCES person(personId) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "PRIMARY KEY(eventId))");

        // nonCompliance receives null in each copied row. timeZone and isDeleted are NOT NULL in
        // the new table and are copied directly from the old one.
        database.execSQL("INSERT INTO unidentified_eventlog_temp(eventId, personId, serverTime, " +
                "timeZone, timeLocal, latitude," +
                " longitude, address, errorEventType, isDeleted, nonCompliance, createdAt,modifiedAt)" +
                " SELECT  eventId, personId, serverTime, timeZone, timeLocal, latitude, longitude, address," +
                " errorEventType, isDeleted, null, createdAt,modifiedAt from unidentified_eventlog");
        // The personId index is dropped together with the table and is recreated by the statement
        // after the rename.
        database.execSQL("DROP TABLE unidentified_eventlog");
        database.execSQL("ALTER TABLE unidentified_eventlog_temp RENAME TO unidentified_eventlog");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_unidentified_eventlog_personId" +
                " ON unidentified_eventlog(personId)");
    }
}
