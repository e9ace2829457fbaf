package com.microsoft.clarity.z3;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.microsoft.clarity.e4.k;

/**
 * Adapter: under this name the DAOs use Room's SharedSQLiteStatement. acquire hands out the
 * statement as an e4.k; release takes the real statement back, as Room compares it by identity.
 */
public abstract class w extends SharedSQLiteStatement {

    public w(RoomDatabase database) {
        super(database);
    }

    @Override
    public k acquire() {
        return k.a(super.acquire());
    }

    @Override
    public void release(SupportSQLiteStatement statement) {
        super.release(k.b(statement));
    }
}
