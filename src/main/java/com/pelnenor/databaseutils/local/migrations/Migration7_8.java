/*
 * Performs two independent rebuilds for version 8, each by creating a temporary table, copying
 * rows, dropping the original and renaming the copy. peripheral_configuration gains a non-null
 * captureIdFirst column. leave_and_mission is rebuilt with only the listed columns, so its
 * leaveDays values are not carried over.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration7_8 extends Migration {
    public Migration7_8() {
        super(7, 8);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS peripheral_configuration_temp (`peripheralConfigurationId`" +
                " INTEGER NOT NULL, " +
                "`configurationName` TEXT NOT NULL, " +
                "`description` TEXT, `authenticationMode` TEXT NOT NULL, " +
                "`events` TEXT NOT NULL, `defaultConfig` INTEGER NOT NULL, " +
                "`captureIdFirst` INTEGER NOT NULL," +
                " `createdAt` TEXT, `modifiedAt` TEXT, " +
                "PRIMARY KEY(`peripheralConfigurationId`))");
        // captureIdFirst is filled with the literal 1 for every existing configuration, since the
        // new column is NOT NULL and has no default.
        db.execSQL("INSERT INTO peripheral_configuration_temp(peripheralConfigurationId ," +
                "configurationName , description , authenticationMode,events, defaultConfig, " +
                "captureIdFirst, createdAt, " +
                "modifiedAt) " +
                "SELECT peripheralConfigurationId ,configurationName , description , " +
                "authenticationMode, " +
                "events, defaultConfig, 1, " +
                "createdAt, modifiedAt " +
                "FROM peripheral_configuration");

        db.execSQL(" DROP TABLE peripheral_configuration; ");
        db.execSQL("ALTER TABLE peripheral_configuration_temp RENAME TO peripheral_configuration");

        // Unlike the first temporary table, this CREATE has no IF NOT EXISTS, so it fails if
        // leave_and_mission_temp already exists; the tab characters in the SQL are plain
        // whitespace.
        db.execSQL("CREATE TABLE leave_and_mission_temp (`leaveId`\tINTEGER NOT NULL," +
                "`personId`\tINTEGER NOT NULL, " +
                "`startDate` TEXT NOT NULL, " +
                "`endDate` TEXT NOT NULL, " +
                "`leavePolicy`\tTEXT, " +
                "`approvalStatus`\tTEXT," +
                "`isDeleted` INTEGER NOT NULL, " +
                " PRIMARY KEY(`leaveId`), " +
                "FOREIGN KEY(`personId`) REFERENCES `person`(`personId`) ON UPDATE NO ACTION ON DELETE CASCADE)");
        // Seven columns are copied by position, and every NOT NULL column in the new table has a
        // source value.
        db.execSQL("INSERT INTO leave_and_mission_temp(leaveId ," +
                "personId, startDate, endDate, leavePolicy, approvalStatus, isDeleted) " +
                "SELECT leaveId ,personId, startDate, endDate, leavePolicy, approvalStatus, isDeleted " +
                "FROM leave_and_mission");

        db.execSQL(" DROP TABLE leave_and_mission; ");
        db.execSQL("ALTER TABLE leave_and_mission_temp RENAME TO leave_and_mission");
        // Recreated after the drop, because the index of this name belonged to the dropped table.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_leave_and_mission_personId ON leave_and_mission(personId)");
    }
}
