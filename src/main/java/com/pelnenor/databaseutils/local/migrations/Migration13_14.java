/*
 * Moves the schema from 13 to 14 by rebuilding peripheral_configuration with a new NOT NULL
 * captureIdFirst column. Every existing configuration row is copied, and each one gets
 * captureIdFirst set to 1.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration13_14 extends Migration {

    public Migration13_14() {
        super(13, 14);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS peripheral_configuration_temp (`peripheralConfigurationId` INTEGER NOT NULL, `description` TEXT, `authenticationMode` TEXT NOT NULL, `events` TEXT NOT NULL, `defaultConfig` INTEGER NOT NULL, `captureIdFirst` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`peripheralConfigurationId`))");
        // The literal 1 fills the new NOT NULL column for all copied rows.
        database.execSQL("INSERT INTO peripheral_configuration_temp(peripheralConfigurationId , description , authenticationMode,events, defaultConfig, captureIdFirst, createdAt, modifiedAt) SELECT peripheralConfigurationId , description , authenticationMode, events, defaultConfig, 1, createdAt, modifiedAt FROM peripheral_configuration");
        database.execSQL(" DROP TABLE peripheral_configuration; ");
        database.execSQL("ALTER TABLE peripheral_configuration_temp RENAME TO peripheral_configuration");
    }
}
