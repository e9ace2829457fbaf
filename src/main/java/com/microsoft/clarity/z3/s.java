package com.microsoft.clarity.z3;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adapter: under this name LocalDatabase_Impl uses Room's RoomOpenHelper, with s.b for its
 * Delegate and s.c for its ValidationResult.
 */
public class s extends RoomOpenHelper {

    public s(DatabaseConfiguration configuration, b delegate, String identityHash, String legacyHash) {
        super(configuration, delegate, identityHash, legacyHash);
    }

    public abstract static class b extends RoomOpenHelper.Delegate {

        public b(int version) {
            super(version);
        }

        @Override
        public abstract c onValidateSchema(SupportSQLiteDatabase db);
    }

    public static class c extends RoomOpenHelper.ValidationResult {

        public c(boolean isValid, String expectedFoundMsg) {
            super(isValid, expectedFoundMsg);
        }
    }
}
