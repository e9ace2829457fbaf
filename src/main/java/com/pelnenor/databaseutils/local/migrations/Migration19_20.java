/*
 * Upgrades schema 19 to 20 by adding three tables without touching existing data. The new tables
 * are person_pass and two tables that each reference a person_pass id with ON DELETE CASCADE.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration19_20 extends Migration {
    public Migration19_20() {
        super(19, 20);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // These CREATE TABLE statements have no IF NOT EXISTS, so each one fails if its table
        // already exists, and that aborts the migration.
        database.execSQL("CREATE TABLE person_pass (" +
            " id INTEGER NOT NULL," +
            " systemId TEXT," +
            " passCode TEXT NOT NULL," +
            " createdAt TEXT," +
            " modifiedAt TEXT," +
            " PRIMARY KEY(id));");

        // Each row links one pass to one person. Deleting either the pass or the person removes
        // the link through cascade. validFrom and validTo are nullable text.
        database.execSQL("CREATE TABLE person_pass_assignment (" +
            " passAssignmentId INTEGER NOT NULL," +
            " systemId TEXT," +
            " assignedPassId INTEGER NOT NULL," +
            " assignedPersonId INTEGER NOT NULL," +
            " validFrom TEXT," +
            " validTo TEXT," +
            " createdAt TEXT," +
            " modifiedAt TEXT," +
            " PRIMARY KEY(passAssignmentId)," +
            " FOREIGN KEY(`assignedPassId`)" +
            " REFERENCES `person_pass`(`id`)" +
            " ON UPDATE NO ACTION" +
            " ON DELETE CASCADE," +
            "FOREIGN KEY(`assignedPersonId`)" +
            " REFERENCES `person`(`personId`)" +
            " ON UPDATE NO ACTION" +
            " ON DELETE CASCADE);");

        // Rows here belong to a pass through passId and are deleted together with it.
        database.execSQL("CREATE TABLE person_pass_id (" +
            " id INTEGER NOT NULL," +
            " passCode TEXT NOT NULL," +
            "passIdType TEXT NOT NULL," +
            " passId INTEGER NOT NULL," +
            "  createdAt TEXT," +
            " modifiedAt TEXT," +
            " PRIMARY KEY(id)," +
            " FOREIGN KEY(`passId`)" +
            " REFERENCES `person_pass`(`id`)" +
            " ON UPDATE NO ACTION" +
            " ON DELETE CASCADE);");
    }
}
