/*
 * Moves the schema from 14 to 15 by rebuilding event_id_data with a NOT NULL syncStatus column.
 * Each row's status is taken from the event log row it belongs to, and the two indexes are
 * recreated afterwards.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration14_15 extends Migration {

    public Migration14_15() {
        super(14, 15);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `event_id_data_temp` (`dataId` INTEGER NOT NULL, `eventLogId` INTEGER NOT NULL, `peripheralId` INTEGER NOT NULL, `idDataSubType` TEXT NOT NULL, `rawData` BLOB, `templateData` BLOB, `syncStatus` TEXT NOT NULL, PRIMARY KEY(`dataId`), FOREIGN KEY(`eventLogId`) REFERENCES `eventlog`(`eventId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`peripheralId`) REFERENCES `peripheral`(`peripheralId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The INNER JOIN copies only rows whose eventLogId matches an eventlog row. A row without
        // a matching event is not copied and is lost when the old table is dropped. For example, a
        // row with eventLogId 7 and no event 7 disappears.
        database.execSQL("INSERT INTO event_id_data_temp(dataId , eventLogId , peripheralId , idDataSubType, rawData, templateData, syncStatus) " +
                " SELECT EID.dataId , EID.eventLogId , EID.peripheralId , EID.idDataSubType, EID.rawData, EID.templateData, E.syncStatus FROM event_id_data EID INNER JOIN eventlog E ON EID.eventLogId = E.eventId");
        database.execSQL("DROP TABLE event_id_data");
        database.execSQL("ALTER TABLE event_id_data_temp RENAME TO event_id_data");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_event_id_data_eventLogId` ON `event_id_data` (`eventLogId`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_event_id_data_peripheralId` ON `event_id_data` (`peripheralId`)");
    }
}
