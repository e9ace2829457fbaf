package com.pelnenor.databaseutils.local.migrations;

import com.microsoft.clarity.a4.b;
import com.microsoft.clarity.e4.g;

public class Migration5_6 extends b {

    public Migration5_6() {
        super(5, 6);
    }

    @Override
    public void migrate(g db) {
        // A leave row belongs to one person; deleting that person deletes its leave rows through
        // the cascade.
        db.g("CREATE TABLE IF NOT EXISTS leave_and_mission (" +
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
        // Indexing the foreign key column keeps person deletes and per-person lookups from
        // scanning this table.
        db.g("CREATE INDEX IF NOT EXISTS index_leave_and_mission_personId ON leave_and_mission(personId)");
    }
}
