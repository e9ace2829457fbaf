/*
 * Moves the schema from 11 to 12. It adds an offlinesettings table and rebuilds device_update with
 * a new lastUpdateId column, keeping its rows. It also rebuilds roster_item without assignment
 * columns and moves assignments into a new roster_item_person_group link table. As in the previous
 * step, roster items are dropped rather than copied, so both roster tables start empty and the
 * ROSTER_ITEM marker is cleared to match.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration11_12 extends Migration {

    public Migration11_12() {
        super(11, 12);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS offlinesettings (settingId INTEGER NOT NULL, settingKey TEXT NOT NULL, settingsValue TEXT, PRIMARY KEY(settingId))");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_offlinesettings_settingId ON offlinesettings (settingId)");

        // Uses the create, copy, drop and rename pattern so that lastUpdateId can be NOT NULL
        // while the existing rows are kept.
        database.execSQL("CREATE TABLE IF NOT EXISTS device_update_temp (deviceUpdateId INTEGER NOT NULL, deviceUpdateKey TEXT NOT NULL, lastUpdate TEXT, lastUpdateId INTEGER NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(deviceUpdateId))");
        // Every copied row gets lastUpdateId 0; the other columns carry over unchanged.
        database.execSQL("INSERT INTO device_update_temp(deviceUpdateId, deviceUpdateKey, lastUpdate, lastUpdateId, createdAt, modifiedAt) SELECT deviceUpdateId, deviceUpdateKey, lastUpdate, 0, createdAt, modifiedAt FROM device_update");
        database.execSQL(" DROP TABLE device_update; ");
        database.execSQL("ALTER TABLE device_update_temp RENAME TO device_update");
        // The index is recreated after the rename because dropping the old device_update also
        // dropped its index.
        database.execSQL("CREATE INDEX IF NOT EXISTS index_device_update_deviceUpdateKey ON device_update (deviceUpdateKey)");

        database.execSQL("DROP TABLE roster_item;");
        database.execSQL("CREATE TABLE IF NOT EXISTS roster_item (rosterItemId INTEGER NOT NULL, rosterId INTEGER NOT NULL, taskId INTEGER NOT NULL, dayNumber INTEGER NOT NULL, deletedDate TEXT, systemId TEXT, syncStatus TEXT NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(rosterItemId), FOREIGN KEY(rosterId) REFERENCES roster(rosterId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_rosterId ON roster_item (rosterId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_taskId ON roster_item (taskId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_systemId ON roster_item (systemId)");

        // Each row links one roster item to a group, a user or both. rosterItemPersonGroupId is an
        // INTEGER primary key, so SQLite assigns it when an insert leaves it null. Deleting the
        // roster item, person or group removes the link row.
        database.execSQL("CREATE TABLE IF NOT EXISTS roster_item_person_group (rosterItemPersonGroupId INTEGER, rosterItemId INTEGER NOT NULL, assignedGroupId INTEGER, assignedUserId INTEGER, PRIMARY KEY(rosterItemPersonGroupId), FOREIGN KEY(rosterItemId) REFERENCES roster_item(rosterItemId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(assignedUserId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(assignedGroupId) REFERENCES usergroup(groupId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_rosterItemId ON roster_item_person_group (rosterItemId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_assignedUserId ON roster_item_person_group (assignedUserId)");
        database.execSQL("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_assignedGroupId ON roster_item_person_group (assignedGroupId)");
        database.execSQL("DELETE FROM device_update WHERE deviceUpdateKey = 'ROSTER_ITEM'");
    }
}
