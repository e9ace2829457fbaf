/*
 * Adds for version 6 a leave_and_mission table keyed by leaveId, each row tied to a person and
 * removed when that person is deleted.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration5_6 extends Migration {

    public Migration5_6() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS leave_and_mission (" +
                "leaveId INTEGER NOT NULL, " +
                "personId INTEGER NOT NULL, "+
                "startDate TEXT NOT NULL, "+
                "endDate TEXT NOT NULL, " +
                "leaveDays INTEGER NOT NULL, " +
                "leavePolicy TEXT, " +
                "approvalStatus TEXT, " +
                "isDeleted INTEGER NOT NULL, " +
                "PRIMARY KEY(leaveId), " +
                "FOREIGN KEY(personId) REFERENCES person(personId) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The personId index serves the cascade and lookups by person; Migration7_8 rebuilds this
        // table and recreates the same index.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_leave_and_mission_personId ON leave_and_mission(personId)");
    }
}
