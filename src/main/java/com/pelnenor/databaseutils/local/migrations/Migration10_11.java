/*
 * Moves the local database from schema 10 to 11. It rebuilds roster_item with nullable person and
 * group assignment columns and adds the usergroup and user_group_membership tables with their
 * indexes. No roster item data survives: the old table is dropped before the new one is created,
 * and nothing is copied across.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration10_11 extends Migration {

    public Migration10_11() {
        super(10, 11);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Dropping first lets the following CREATE ... IF NOT EXISTS actually build the new layout
        // instead of skipping because the old table still exists.
        database.execSQL(" DROP TABLE roster_item");
        // The group foreign key names usergroup, which is only created further down; SQLite allows
        // a foreign key to name a table that does not exist yet at CREATE time.
        database.execSQL("CREATE TABLE IF NOT EXISTS `roster_item` (`rosterItemId` INTEGER NOT NULL, `rosterId` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `assignedPersonId` INTEGER, `assignedGroupId` INTEGER, `dayNumber` INTEGER NOT NULL, `deletedDate` TEXT, `systemId` TEXT, `syncStatus` TEXT NOT NULL, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`rosterItemId`), FOREIGN KEY(`rosterId`) REFERENCES `roster`(`rosterId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`taskId`) REFERENCES `task`(`taskId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assignedPersonId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assignedGroupId`) REFERENCES `usergroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_rosterId` ON `roster_item` (`rosterId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_assignedPersonId` ON `roster_item` (`assignedPersonId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_assignedGroupId` ON `roster_item` (`assignedGroupId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_taskId` ON `roster_item` (`taskId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_roster_item_systemId` ON `roster_item` (`systemId`)");
        // The ROSTER_ITEM entry in device_update is deleted because the table it describes was
        // just emptied.
        database.execSQL("DELETE FROM device_update WHERE deviceUpdateKey='ROSTER_ITEM'");
        // IF NOT EXISTS keeps any existing usergroup table and its rows untouched.
        database.execSQL("CREATE TABLE IF NOT EXISTS usergroup (groupId INTEGER NOT NULL, description TEXT, groupCode TEXT, createdAt TEXT , modifiedAt TEXT, PRIMARY KEY(groupId))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_group_membership` (`userGroupMembershipId` INTEGER NOT NULL, `assignedGroupId` INTEGER, `member` INTEGER, `startDate` TEXT, `endDate` TEXT, `createdAt` TEXT, `modifiedAt` TEXT, PRIMARY KEY(`userGroupMembershipId`), FOREIGN KEY(`assignedGroupId`) REFERENCES `usergroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`member`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_membership_member` ON `user_group_membership` (`member`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_membership_assignedGroupId` ON `user_group_membership` (`assignedGroupId`)");
    }
}
