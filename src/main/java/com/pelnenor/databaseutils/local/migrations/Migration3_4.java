/*
 * Moves the schema from version 3 to 4 by adding an event_id_data table whose rows each belong to
 * one peripheral row and one eventlog row, and are deleted with either parent.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration3_4 extends Migration {
    public Migration3_4() {
        super(3, 4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS event_id_data (dataId INTEGER NOT NULL PRIMARY KEY, " +
                " eventLogId INTEGER NOT NULL, " +
                " peripheralId INTEGER NOT NULL," +
                " idDataSubType TEXT NOT NULL ,rawData BLOB, templateData BLOB," +
                "FOREIGN KEY (peripheralId) REFERENCES peripheral(peripheralId) ON UPDATE NO ACTION ON DELETE CASCADE, " +
                "FOREIGN KEY (eventLogId) REFERENCES eventlog(eventId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes on both foreign-key columns let cascading deletes and lookups by parent find
        // child rows without a full table scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_event_id_data_peripheralId ON event_id_data(peripheralId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_event_id_data_eventLogId ON event_id_data(eventLogId)");
    }
}
