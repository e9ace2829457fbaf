package com.pelnenor.databaseutils.local.migrations;

import com.microsoft.clarity.a4.b;
import com.microsoft.clarity.e4.g;

public class Migration2_3 extends b {
    public Migration2_3() {
        super(2, 3);
    }

    @Override
    public void migrate(g database) {
        // Foreign-key enforcement is turned off around the drop and create, then turned back on at
        // the end.
        database.g(" PRAGMA foreign_keys=off; ");
        // This fails if external_executable does not exist. Its rows are not copied, so the
        // replacement table starts empty.
        database.g(" DROP TABLE external_executable; ");
        database.g("CREATE TABLE externalexecutable(" +
                "externalExecutableId INTEGER PRIMARY KEY NOT NULL ," +
                "createdAt TEXT, " +
                "modifiedAt\tTEXT, " +
                "blocked\tINTEGER NOT NULL, " +
                "name\tTEXT, " +
                "parameters\tTEXT, " +
                "path TEXT," +
                "triggerOn\tTEXT NOT NULL," +
                "peripheralConfigurationId\tINTEGER NOT NULL," +
                "FOREIGN KEY (peripheralConfigurationId) REFERENCES peripheral_configuration(peripheralConfigurationId) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")");
        // SQLite table names are case-insensitive, so ExternalExecutable matches the
        // externalexecutable table created above.
        database.g("CREATE INDEX IF NOT EXISTS index_externalexecutable_peripheralConfigurationId ON ExternalExecutable(peripheralConfigurationId)");
        database.g(" PRAGMA foreign_keys=on; ");
    }
}
