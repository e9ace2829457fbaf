/*
 * Rebuilds the peripheral table for version 9 with exactly the eight listed columns, copying each
 * row's values and then swapping the copy in for the original.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration8_9 extends Migration {
    public Migration8_9() {
        super(8, 9);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // The new table declares no foreign keys or indexes, so none are recreated after the
        // rename; any version 8 column not listed here is lost with the old table.
        db.execSQL("CREATE TABLE IF NOT EXISTS peripheral_temp ('peripheralId' INTEGER NOT NULL, " +
                "'peripheralCode' TEXT NOT NULL, " +
                "'peripheralName' TEXT, " +
                "'peripheralType' TEXT NOT NULL, " +
                "'blocked' INTEGER NOT NULL, " +
                "'connected' INTEGER NOT NULL, " +
                "'createdAt' TEXT, " +
                "'modifiedAt' TEXT, PRIMARY KEY('peripheralId'))");
        db.execSQL("INSERT INTO peripheral_temp(peripheralId ,peripheralCode ," +
                " peripheralName , peripheralType, blocked, connected, " +
                "createdAt, modifiedAt) " +
                "SELECT peripheralId ,peripheralCode ," +
                " peripheralName , peripheralType, blocked, connected, createdAt, modifiedAt " +
                "FROM peripheral");

        db.execSQL("DROP TABLE peripheral; ");
        db.execSQL("ALTER TABLE peripheral_temp RENAME TO peripheral");
    }
}
