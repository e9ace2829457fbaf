package com.pelnenor.databaseutils.local.migrations;

import com.microsoft.clarity.a4.b;
import com.microsoft.clarity.e4.g;

public class Migration11_12 extends b {

    public Migration11_12() {
        super(11, 12);
    }

    @Override
    public void migrate(g database) {
        database.g("CREATE TABLE IF NOT EXISTS offlinesettings (settingId INTEGER NOT NULL, settingKey TEXT NOT NULL, settingsValue TEXT, PRIMARY KEY(settingId))");
        database.g("CREATE INDEX IF NOT EXISTS index_offlinesettings_settingId ON offlinesettings (settingId)");

        // SQLite cannot ALTER in a NOT NULL column without a default, so device_update is rebuilt:
        // create a copy, fill it, drop the old table, rename. Existing rows get lastUpdateId 0.
        database.g("CREATE TABLE IF NOT EXISTS device_update_temp (deviceUpdateId INTEGER NOT NULL, deviceUpdateKey TEXT NOT NULL, lastUpdate TEXT, lastUpdateId INTEGER NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(deviceUpdateId))");
        database.g("INSERT INTO device_update_temp(deviceUpdateId, deviceUpdateKey, lastUpdate, lastUpdateId, createdAt, modifiedAt) SELECT deviceUpdateId, deviceUpdateKey, lastUpdate, 0, createdAt, modifiedAt FROM device_update");
        database.g(" DROP TABLE device_update; ");
        database.g("ALTER TABLE device_update_temp RENAME TO device_update");
        // Dropping the old table removed its indexes, so the index is created again after the
        // rename.
        database.g("CREATE INDEX IF NOT EXISTS index_device_update_deviceUpdateKey ON device_update (deviceUpdateKey)");

        // roster_item is rebuilt without assignedPersonId and assignedGroupId. Its rows are
        // discarded, not copied.
        database.g("DROP TABLE roster_item;");
        database.g("CREATE TABLE IF NOT EXISTS roster_item (rosterItemId INTEGER NOT NULL, rosterId INTEGER NOT NULL, taskId INTEGER NOT NULL, dayNumber INTEGER NOT NULL, deletedDate TEXT, systemId TEXT, syncStatus TEXT NOT NULL, createdAt TEXT, modifiedAt TEXT, PRIMARY KEY(rosterItemId), FOREIGN KEY(rosterId) REFERENCES roster(rosterId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(taskId) REFERENCES task(taskId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_rosterId ON roster_item (rosterId)");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_taskId ON roster_item (taskId)");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_systemId ON roster_item (systemId)");

        // Person and group assignments now live here, several per roster item. INTEGER PRIMARY KEY
        // aliases the rowid, so a null id gets one assigned.
        database.g("CREATE TABLE IF NOT EXISTS roster_item_person_group (rosterItemPersonGroupId INTEGER, rosterItemId INTEGER NOT NULL, assignedGroupId INTEGER, assignedUserId INTEGER, PRIMARY KEY(rosterItemPersonGroupId), FOREIGN KEY(rosterItemId) REFERENCES roster_item(rosterItemId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(assignedUserId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(assignedGroupId) REFERENCES usergroup(groupId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_rosterItemId ON roster_item_person_group (rosterItemId)");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_assignedUserId ON roster_item_person_group (assignedUserId)");
        database.g("CREATE INDEX IF NOT EXISTS index_roster_item_person_group_assignedGroupId ON roster_item_person_group (assignedGroupId)");
        // Runs after roster_item was emptied, so no roster update marker survives.
        database.g("DELETE FROM device_update WHERE deviceUpdateKey = 'ROSTER_ITEM'");
    }
}
