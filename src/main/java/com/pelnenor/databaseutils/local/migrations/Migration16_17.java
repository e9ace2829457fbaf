/*
 * Moves the schema from 16 to 17 by deleting every device_update row, so no stored last-update
 * record remains.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration16_17 extends Migration {

    public Migration16_17() {
        super(16, 17);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("DELETE FROM device_update");
    }
}
