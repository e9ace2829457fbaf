/*
 * Rebuilds the person table for version 7 so that it gains a non-null blocked column. A temporary
 * table with the new layout is filled from person, then the old table is dropped, the copy is
 * renamed and the systemId index is recreated.
 */
package com.pelnenor.databaseutils.local.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration6_7 extends Migration {
    public Migration6_7() {
        super(6, 7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // blocked is NOT NULL with no default, so the copy below must supply a value for it;
        // usePassword stays nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS person_temp (`personId` INTEGER NOT NULL, " +
                "`email` TEXT, " +
                "`password` TEXT, " +
                "`usePassword` INTEGER," +
                " `employeeCode` TEXT NOT NULL, `barCode` TEXT," +
                " `rfid` TEXT, `cardNumber` TEXT, " +
                "`firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, " +
                "`primaryTelephone` TEXT, `address1` TEXT, `address2` TEXT," +
                " `city` TEXT, " +
                "`country` TEXT, `stateProvinceRegion` TEXT, `zipOrPostalCode` TEXT," +
                " `thumbnail` BLOB, " +
                "`deleted` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, " +
                "`systemId` TEXT, `syncStatus` TEXT NOT NULL, " +
                "`createdAt` TEXT, `modifiedAt` TEXT, " +
                "PRIMARY KEY(`personId`))");
        // The column lists are matched by position. blocked receives the literal 0 in place of a
        // source column, so every existing person starts with blocked = 0, and all other values
        // are copied unchanged.
        db.execSQL("INSERT INTO person_temp(personId ,email , password , usePassword , employeeCode," +
                " barCode , rfid , cardNumber, firstName , lastName   ," +
                " primaryTelephone, address1, address2 , " +
                "city , country , stateProvinceRegion , zipOrPostalCode," +
                " thumbnail, deleted  , blocked, systemId," +
                " syncStatus   , createdAt, modifiedAt) " +
                "SELECT personId ,email , password , usePassword , employeeCode," +
                " barCode , rfid , cardNumber, firstName , lastName   ," +
                " primaryTelephone, address1, address2 , " +
                "city , country , stateProvinceRegion , zipOrPostalCode," +
                " thumbnail, deleted  , 0, systemId," +
                " syncStatus   , createdAt, modifiedAt " +
                "FROM person");
        db.execSQL(" DROP TABLE person; ");
        db.execSQL("ALTER TABLE person_temp RENAME TO person");
        // Created after the drop and rename, because the old index of this name disappears only
        // when the old table is dropped.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_person_systemId ON person(systemId)");
    }
}
