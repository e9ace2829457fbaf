/*
 * Moves the schema from 15 to 16 by rebuilding peripheral_configuration with a new NOT NULL
 * verifyOnDuplicate column, placed between captureIdFirst and defaultConfig. Every row is copied,
 * and each one gets verifyOnDuplicate 0.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration15_16 extends Migration {

    public Migration15_16() {
        super(15, 16);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `peripheral_configuration_temp` (`peripheralConfigurationId` INTEGER NOT NULL, `description` TEXT, `authenticationMode` TEXT NOT NULL, `events` TEXT NOT NULL, `captureIdFirst` INTEGER NOT NULL, `verifyOnDuplicate` INTEGER NOT NULL, `defaultConfig` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`peripheralConfigurationId`))");
        // Columns are listed explicitly on both sides, so the new column order does not shift
        // values into the wrong columns.
        database.execSQL("INSERT INTO peripheral_configuration_temp(peripheralConfigurationId, description, authenticationMode, events, captureIdFirst, verifyOnDuplicate, defaultConfig, createdAt, modifiedAt) SELECT peripheralConfigurationId, description, authenticationMode, events, captureIdFirst, 0, defaultConfig, createdAt, modifiedAt FROM peripheral_configuration");
        database.execSQL(" DROP TABLE peripheral_configuration; ");
        database.execSQL("ALTER TABLE peripheral_configuration_temp RENAME TO peripheral_configuration");
    }
}
