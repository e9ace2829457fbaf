package com.microsoft.clarity.z3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.microsoft.clarity.e4.k;

/**
 * Adapter: under this name the DAOs use Room's EntityInsertionAdapter, binding through e4.k.
 */
public abstract class i<T> extends EntityInsertionAdapter<T> {

    public i(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(k statement, T entity);

    @Override
    protected final void bind(SupportSQLiteStatement statement, T entity) {
        bind(k.a(statement), entity);
    }
}
