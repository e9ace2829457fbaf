/*
 * Upgrades the Room database from schema 18 to 19 by rebuilding roster_item and then roster, and
 * finally updating one device_update row. Each rebuild creates a temp table with the new column
 * set and copies the old rows into it, writing NULL for columns the old table lacked. It then
 * drops the old table, renames the temp table into its place, and recreates the indexes that were
 * dropped with the old table.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration18_19 extends Migration {
    public Migration18_19() {
        super(18, 19);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // The temp table adds jobLocationId, startDate and endDate. All three are nullable, so
        // every copied row can hold NULL in them.
        database.execSQL("CREATE TABLE IF NOT EXISTS roster_item_temp (rosterItemId INTEGER NOT NULL, rosterId INTEGER NOT NULL, taskId INTEGER NOT NULL, jobLocationId INTEGER, dayNumber INTEGER NOT NULL, deletedDate TEXT, systemId TEXT, syncStatus TEXT NOT NULL, startDate TEXT, endDate TEXT, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(rosterItemId), FOREIGN KEY(rosterId) REFERENCES roster(rosterId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("INSERT INTO roster_item_temp(rosterItemId, rosterId, taskId, jobLocationId, dayNumber, deletedDate, systemId, syncStatus, startDate, endDate, createdAt, modifiedAt) SELECT rosterItemId, rosterId, taskId, null, dayNumber, deletedDate, systemId, syncStatus, null, null, createdAt, modifiedAt FROM roster_item");
        database.execSQL("DROP TABLE roster_item; ");
        database.execSQL("ALTER TABLE roster_item_temp RENAME TO roster_item");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_rosterId ON roster_item (rosterId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_taskId ON roster_item (taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_systemId ON roster_item (systemId)");

        // roster gains the nullable rosterCreator column, and each copied row gets NULL there.
        database.execSQL("CREATE TABLE IF NOT EXISTS roster_temp (rosterId INTEGER NOT NULL,rosterName TEXT NOT NULL, startDate TEXT NOT NULL, endDate TEXT, rosterType TEXT NOT NULL, repetition INTEGER NOT NULL, deletedDate TEXT, rosterCreator TEXT, systemId TEXT, syncStatus TEXT NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(rosterId))");
        database.execSQL("INSERT INTO roster_temp(rosterId, rosterName, startDate, endDate, rosterType, repetition, deletedDate, rosterCreator, systemId, syncStatus, createdAt, modifiedAt) SELECT rosterId, rosterName, startDate, endDate, rosterType, repetition, deletedDate, null, systemId, syncStatus, createdAt, modifiedAt from roster");
        database.execSQL("DROP TABLE roster; ");
        database.execSQL("ALTER TABLE roster_temp RENAME TO roster");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_rosterId ON roster (rosterId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_systemId ON roster (systemId)");

        // Only the row keyed SETTINGS changes: its lastUpdate and modifiedAt are both set to the
        // same fixed timestamp literal. If no such row exists, nothing is updated.
        database.execSQL("UPDATE device_update set lastUpdate = '2020-01-01 00:00:00', modifiedAt = '2020-01-01 00:00:00' WHERE deviceUpdateKey = 'SETTINGS'");
    }
}
