/*
 * Upgrades schema 1 to 2 by creating the audit_log table. Only username and auditAction are
 * required; the before and after values, the description and the timestamps may be NULL. IF NOT
 * EXISTS makes the statement a no-op when the table is already present.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration1_2 extends Migration {
    public Migration1_2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS audit_log (" +
                "auditLogId INTEGER NOT NULL, " +
                " username TEXT NOT NULL, " +
                " auditAction TEXT NOT NULL, " +
                "beforeAction TEXT ," +
                "afterAction TEXT , " +
                "description TEXT, " +
                "createdAt TEXT, " +
                "modifiedAt TEXT, " +
                "PRIMARY KEY(auditLogId))");
    }
}
