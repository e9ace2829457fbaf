package com.pelnenor.databaseutils.local.migrations;

import com.microsoft.clarity.a4.b;
import com.microsoft.clarity.e4.g;

public class Migration15_16 extends b {

    public Migration15_16() {
        super(15, 16);
    }

    @Override
    public void migrate(g database) {
        // The column order changes here, so the copy below lists columns by name on both sides.
        database.g("CREATE TABLE IF NOT EXISTS `peripheral_configuration_temp` (`peripheralConfigurationId` INTEGER NOT NULL, `description` TEXT, `authenticationMode` TEXT NOT NULL, `events` TEXT NOT NULL, `captureIdFirst` INTEGER NOT NULL, `verifyOnDuplicate` INTEGER NOT NULL, `defaultConfig` INTEGER NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`peripheralConfigurationId`))");
        // Existing configurations get verifyOnDuplicate = 0. All other columns, including
        // captureIdFirst, copy through unchanged.
        database.g("INSERT INTO peripheral_configuration_temp(peripheralConfigurationId, description, authenticationMode, events, captureIdFirst, verifyOnDuplicate, defaultConfig, createdAt, modifiedAt) SELECT peripheralConfigurationId, description, authenticationMode, events, captureIdFirst, 0, defaultConfig, createdAt, modifiedAt FROM peripheral_configuration");
        database.g(" DROP TABLE peripheral_configuration; ");
        database.g("ALTER TABLE peripheral_configuration_temp RENAME TO peripheral_configuration");
    }
}
