/*
 * Upgrades schema 2 to 3 by discarding external_executable with all its rows and creating
 * externalexecutable in its place, linked to peripheral_configuration with cascade delete. No data
 * is copied, so every existing executable entry is lost.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration2_3 extends Migration {
    public Migration2_3() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL(" PRAGMA foreign_keys=off; ");
        // Without IF EXISTS, this drop fails when external_executable is absent, and that aborts
        // the migration.
        database.execSQL(" DROP TABLE external_executable; ");
        database.execSQL("CREATE TABLE externalexecutable(" +
                "externalExecutableId INTEGER PRIMARY KEY NOT NULL ," +
                "createdAt TEXT, " +
                "modifiedAt\tTEXT, " +
                "blocked\tINTEGER NOT NULL, " +
                "name\tTEXT, " +
                "parameters\tTEXT, " +
                "path TEXT," +
                "triggerOn\tTEXT NOT NULL," +
                "peripheralConfigurationId\tINTEGER NOT NULL," +
                "FOREIGN KEY (peripheralConfigurationId) REFERENCES peripheral_configuration(peripheralConfigurationId) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")");
        // SQLite compares table names case-insensitively, so ExternalExecutable here names the
        // externalexecutable table created above.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_externalexecutable_peripheralConfigurationId ON ExternalExecutable(peripheralConfigurationId)");
        database.execSQL(" PRAGMA foreign_keys=on; ");
    }
}
